/*
 * Base for GET requests run off the main thread. A message whose what equals msgWhat, handled on
 * the main looper, triggers send. send starts a worker thread that fetches url and passes the
 * response body, or the exception text, to callback. fillParams adds the app's package name to a
 * request's parameters.
 */
package com.obsadex.clever;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.mobvista.msdk.base.common.net.CommonRequestParams;
import com.mobvista.msdk.base.common.task.CommonTaskLoader;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;

public abstract class BaseRequest {

	protected Context context;
	protected CommonRequestParams params;
	protected RequestCallback callback;
	protected CommonTaskLoader executor;
	protected Handler handler;
	protected int msgWhat = 1;
	protected String url;

	public BaseRequest(Context context) {
		this.context = context;
		this.executor = new CommonTaskLoader();
		this.handler = new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {
				// Messages with any other what value are ignored, so only msgWhat starts a fetch.
				if (msg.what == msgWhat) {
					send();
				}
			}
		};
	}

	// 在子线程发送GET请求，结果交给callback
	private void send() {
		// url and callback are read when the message is handled, so later changes don't affect a
		// fetch already started.
		final String target = url;
		final RequestCallback cb = callback;
		new Thread(new Runnable() {
			public void run() {
				try {
					String response = EntityUtils.toString(new DefaultHttpClient().execute(new HttpGet(target)).getEntity());
					// The callback runs on the worker thread, not the main thread, and a null
					// callback just drops the result.
					if (cb != null) {
						cb.onSuccess(response);
					}
				} catch (Exception e) {
					if (cb != null) {
						cb.onFailed(String.valueOf(e));
					}
				}
			}
		}).start();
	}

	protected void fillParams(CommonRequestParams param) {
		param.add("package_name", context.getPackageName());
	}
}
