/*
 * Builds and sends one conversion request. load stores the item list, extra text and callback,
 * then hands sendTask to the inherited executor. When sendTask runs, it packs the items into a
 * base64 JSON array under "clever", adds the fixed request fields from fillParams, encodes the
 * whole parameter string and sets url on the server base address. When the task reports FINISH, a
 * message with msgWhat goes to the inherited handler, so the handler side only sees url after
 * runTask has set it.
 */
package com.obsadex.clever;

import android.content.Context;
import android.text.TextUtils;

import com.obsadex.ServerConfig;
import com.obsadex.core.ParamEncoder;
import com.mobvista.msdk.MobVistaConstans;
import com.mobvista.msdk.base.common.net.CommonRequestParams;
import com.mobvista.msdk.base.common.task.CommonTask;
import com.mobvista.msdk.base.utils.CommonBase64Util;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Description:转化类请求
 */
public class CleverRequest extends BaseRequest {

	private List<String> items;
	private String extra;
	private String cleverType;

	public CleverRequest(Context context) {
		super(context);
		// The default "1" is sent as clever_type unless setCleverType is called before the task
		// runs.
		this.cleverType = "1";
		this.params = new CommonRequestParams();
	}

	public void setCleverType(String cleverType) {
		this.cleverType = cleverType;
	}

	public void load(List<String> items, String extra,RequestCallback callback) {
		// A null list sends nothing and leaves the previous callback in place.
		if (items == null) {
			return;
		}
		this.items = items;
		this.extra = extra;
		this.callback = callback;
		// Without an executor or a task, the fields are stored but no request is made.
		if (this.executor != null && this.sendTask != null)
			this.executor.run(this.sendTask,
					new CommonTask.onStateChangeListener() {

						@Override
						public void onstateChanged(CommonTask.State state) {
							// Only FINISH posts the message; other states are ignored, and the
							// message is dropped if context or handler is null by then.
							if ((state == CommonTask.State.FINISH)
									&& (CleverRequest.this.context != null)
									&& (CleverRequest.this.handler != null)) {
								CleverRequest.this.handler
										.sendEmptyMessage(CleverRequest.this.msgWhat);
							}
						}
					});
	}

	private CommonTask sendTask = new CommonTask() {

		@Override
		public void runTask() {
			addItemsParam(items,extra);
			String p = "";
			if (params != null) {
				p = ParamEncoder.encode(params.getParamString());
			}
			// If encoding gives an empty string, url keeps whatever value it held before.
			if (!TextUtils.isEmpty(p)) {
                url =  ServerConfig.baseUrl + "?p=" + p;
			}
		}

		@Override
		public void cancelTask() {

		}

		@Override
		public void pauseTask(boolean isPause) {

		}
	};

	// 上传item简单数据
	private void addItemsParam(List<String> items, String extra) {
		try {
			// An empty list adds neither "clever" nor the fillParams fields, so the encoded string
			// holds only what params already held.
			if (items != null && items.size()!=0) {
				if(TextUtils.isEmpty(extra)){
					
				}
				JSONArray arr = new JSONArray();
				for (int i = 0, size = items.size(); i < size; i++) {
					JSONObject obj = new JSONObject();
					// Example: items ["a","b"] give [{"p":"a","v":""},{"p":"b","v":""}] before
					// base64 encoding.
					obj.put("p", items.get(i));
					obj.put("v", "");
					arr.put(obj);
				}
				String clever = CommonBase64Util.newBase64Encode(arr
						.toString());
				if (params != null && context != null) {
					params.add("clever", clever);
					fillParams(params);
				}
			}
		} catch (Throwable e) {
			// Any failure, including a JSON error, is swallowed, and runTask goes on to encode
			// whatever params holds.
			if (MobVistaConstans.DEBUG) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 填充转化参数
	 * 
	 * @param param
	 */
	@Override
	protected void fillParams(CommonRequestParams param) {
		// The base fields go in first, then the fixed conversion fields.
		super.fillParams(param);
		param.add("clever_type", this.cleverType);
		param.add("ad_num", "1");
		param.add("tnum", "0");
		param.add("only_impression", "1");
		param.add("ping_mode", "1");
		param.add("offset", "0");
	}

}
