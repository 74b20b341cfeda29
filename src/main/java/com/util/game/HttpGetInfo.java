/*
 * A static helper that makes network calls on new threads and keeps every input and result in
 * static fields. init stores purchase details and reports them to two servers, then passes the
 * result to the native layer and logs an AppsFlyer purchase event. getAd fetches a ranking of ad
 * networks and turns it into the codes _1 to _5. getCmd collects ping times into batches of five
 * and sends each batch to the command server. The runners read the static fields, so a second call
 * made before a thread reads them can change what the earlier thread sends.
 */
package com.util.game;

import android.content.Context;
import android.util.Log;

import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AFInAppEventType;
import com.appsflyer.AppsFlyerLib;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpGetInfo {

	private static Context mContext;
	public static int _1;
	public static int _2;
	public static int _3;
	public static int _4;
	public static int _5;
	private static String _order;
	private static String _google_order;
	private static String _pag;
	private static String _sku;
	private static String _Signature;
	private static String _Token;
	private static long _Time;
	private static int _State;
	private static int _Version;
	private static String _plat;
	private static String _ip;
	private static String _ms;
	private static int _type;
	private static String _one;
	private static String _two;
	private static String _three;
	private static String _four;
	private static String _five;
	/**
	 * Each address passes through server while the class initialises, so game.server must be set
	 * before the class is first used.
	 */
	private static final String callbackUrl = server("http://203.0.113.1/flyController/callback.php");
	private static final String passportUrl = server("http://passport.game.example/SmallGame/paper_175");
	private static final String getAdUrl = server("http://203.0.113.1/flyController/getad.php");
	private static final String cmdUrl = server("http://community.example/index.php/admin/paperFly/getCmd");

	// The setting game.server (scheme://host:port) points the four addresses above at another
	// server; their paths stay.
	private static String server(String url) {
		String server = System.getProperty("game.server");
		return server == null ? url : url.replaceFirst("^http://[^/]+", server);
	}

	public static void init(Context context, String order, String google_order,
			String pag, String sku, String Signature, String Token, long Time,
			int State, int Version, int type) {
		mContext = context;
		_order = order;
		_google_order = google_order;
		_pag = pag;
		_sku = sku;
		_Signature = Signature;
		_Token = Token;
		_Time = Time;
		_State = State;
		_Version = Version;
		_type = type;
		// Every argument is copied into the static fields first, because reportPurchase reads only
		// those copies.
		new Thread(new PurchaseReportRunner()).start();
	}

	public static void getAd(Context context, String plat) {
		_plat = plat;
		new Thread(new AdOrderRunner()).start();
	}

	static int pingSamples1 = 0;
	static int pingSamples2 = 0;
	static int pingSamples3 = 0;
	static int pingSamples4 = 0;
	public static String _1ping = "";
	public static String _2ping = "";
	public static String _3ping = "";
	public static String _4ping = "";
	public static int checkpingnum = 0;

	public static void getCmd(Context context, String ip, String ms) {
		_ip = ip;
		_ms = ms;
		try {
			// Example: "23.4 ms" becomes "23.4".
			String pingTime = ms.replace("ms", "").replace(" ", "").trim();
			// Two separate sample sets are kept, one for the single IP compared here and one for
			// any other ip, and both follow the same checkpingnum phases.
			if (ip.equals("8.8.8.8")) {
				// Phase 0 (default) collects the first batch, phase 1 does nothing, phase 2 sends
				// the first batch and collects a second, and phase 3 resets everything to phase 0.
				switch (checkpingnum) {
				case 1:
					
					break;
				case 2:
					// On the first call in phase 2, the phase-0 batch is sent once and cleared.
					if (_1ping != "") {
						_ms = _1ping;
						new Thread(new PingReportRunner()).start();
						_1ping = "";
					}
					if (pingSamples2 < 5) {
						if (_2ping == "") {
							_2ping = "2-" + pingTime;
						} else {
							_2ping += ";" + pingTime;
						}
						pingSamples2++;
					}
					// After the fifth sample the counter moves to 6, so the batch is sent once and
					// later samples are ignored until phase 3 resets it.
					if (pingSamples2 == 5) {
						pingSamples2++;
						_ms = _2ping;
						new Thread(new PingReportRunner()).start();
					}
					break;
				case 3:
					checkpingnum = 0;
					pingSamples1 = 0;
					pingSamples2 = 0;
					_1ping = "";
					_2ping = "";
					break;
				default:
					if (pingSamples1 < 5) {
						if (_1ping == "") {
							// Example: samples 20, 21 and 19 build "1-20;21;19"; after five
							// samples, further ones are ignored.
							_1ping = "1-" + pingTime;
						} else {
							_1ping += ";" + pingTime;
						}
						pingSamples1++;
					}
					break;
				}
			} else {
				switch (checkpingnum) {
				case 1:
					
					break;
				case 2:
					if (_3ping != "") {
						_ms = _3ping;
						new Thread(new PingReportRunner()).start();
						_3ping = "";
					}
					if (pingSamples4 < 5) {
						if (_4ping == "") {
							_4ping = "2-" + pingTime;
						} else {
							_4ping += ";" + pingTime;
						}
						pingSamples4++;
					}
					if (pingSamples4 == 5) {
						pingSamples4++;
						_ms = _4ping;
						new Thread(new PingReportRunner()).start();
					}
					break;
				case 3:
					checkpingnum = 0;
					pingSamples3 = 0;
					pingSamples4 = 0;
					_3ping = "";
					_4ping = "";
					break;
				default:
					if (pingSamples3 < 5) {
						if (_3ping == "") {
							_3ping = "1-" + pingTime;
						} else {
							_3ping += ";" + pingTime;
						}
						pingSamples3++;
					}
					break;
				}
			}

		} catch (Exception e) {

		}
	}

	static class PurchaseReportRunner implements Runnable {

		public void run() {
			HttpGetInfo.reportPurchase();
		}
	}

	static class AdOrderRunner implements Runnable {

		public void run() {
			HttpGetInfo.requestAdOrder();
		}
	}

	static class PingReportRunner implements Runnable {

		public void run() {
			HttpGetInfo.sendPingReport();
		}
	}

	private static void reportPurchase() {
		try {
			// Each '+' becomes "&*&" before URL encoding, so the servers receive "%26*%26"
			// wherever a plus stood.
			_Signature = _Signature.replace("+", "&*&");
			String signature = new String(_Signature.getBytes(), "UTF-8");
			String newSignature = URLEncoder.encode(signature, "UTF-8");
			String url = callbackUrl + "?order=" + _order + "&google_order="
					+ _google_order + "&pag=" + _pag + "&sku=" + _sku
					+ "&Signature=" + newSignature + "&Token=" + _Token
					+ "&Time=" + _Time + "&Version=" + _Version + "&State="
					+ _State;
			// The response body is read only to complete the request; its content is never
			// checked.
			EntityUtils.toString(new DefaultHttpClient().execute(new HttpGet(url)).getEntity());
			// The second server gets the same query string as the first.
			String urls = passportUrl + "?order=" + _order + "&google_order="
					+ _google_order + "&pag=" + _pag + "&sku=" + _sku
					+ "&Signature=" + newSignature + "&Token=" + _Token
					+ "&Time=" + _Time + "&Version=" + _Version + "&State="
					+ _State;
			EntityUtils.toString(new DefaultHttpClient().execute(new HttpGet(urls)).getEntity());
			// The native layer is told true both here and in the catch block, so a failed report
			// gives the same result as a successful one.
			ThirdPlatImpl.nativePayResult(true, _type, _order);
			Map<String, Object> eventValue = new HashMap<String, Object>();
			eventValue.put(AFInAppEventParameterName.REVENUE,
					ThirdUtil.money);
			eventValue.put(AFInAppEventParameterName.CONTENT_TYPE, "google");
			eventValue.put(AFInAppEventParameterName.CONTENT_ID, _order);
			eventValue.put(AFInAppEventParameterName.CURRENCY, "CHN");
			AppsFlyerLib.getInstance().trackEvent(mContext,
					AFInAppEventType.PURCHASE, eventValue);
		} catch (Exception e) {
			ThirdPlatImpl.nativePayResult(true, _type, _order);
		}
	}

	private static void sendPingReport() {
		try {
			// ip and ms are appended without URL encoding.
			String url = cmdUrl + "?ip=" + _ip + "&ms=" + _ms;
			EntityUtils.toString(new DefaultHttpClient().execute(new HttpGet(url)).getEntity());
		} catch (Exception e) {

		}
	}

	private static void requestAdOrder() {
		String url = getAdUrl + "?plat=" + _plat;
		HttpGet httpget = new HttpGet(url);
		try {
			// The response is logged before it is parsed.
			String file = EntityUtils.toString(new DefaultHttpClient().execute(httpget).getEntity());
			Log.e("paper_175", file);
			parseAdOrder(file);

		} catch (Exception e) {

		}
	}

	// 解析广告平台顺序
	private static void parseAdOrder(String file) {
		try {
			// getString throws if any of the five keys is missing; the catch then leaves every
			// code from _1 to _5 at its earlier value, 0 before the first success.
			JSONObject jsonObject = new JSONObject(file);
			_one = jsonObject.getString("one");
			_two = jsonObject.getString("two");
			_three = jsonObject.getString("three");
			_four = jsonObject.getString("four");
			_five = jsonObject.getString("five");
			// Each slot maps one of five recognised network names to a code from 1 to 5, in the
			// order checked; any other name falls back to 2.
			if (_one.equals("Admob")) {
				_1 = 1;
			} else if (_one.equals("Unity")) {
				_1 = 2;
			} else if (_one.equals("Mobvista")) {
				_1 = 3;
			} else if (_one.equals("Ironsource")) {
				_1 = 4;
			} else if (_one.equals("Vungle")) {
				_1 = 5;
			} else {
				_1 = 2;
			}
			if (_two.equals("Admob")) {
				_2 = 1;
			} else if (_two.equals("Unity")) {
				_2 = 2;
			} else if (_two.equals("Mobvista")) {
				_2 = 3;
			} else if (_two.equals("Ironsource")) {
				_2 = 4;
			} else if (_two.equals("Vungle")) {
				_2 = 5;
			} else {
				_2 = 2;
			}
			if (_three.equals("Admob")) {
				_3 = 1;
			} else if (_three.equals("Unity")) {
				_3 = 2;
			} else if (_three.equals("Mobvista")) {
				_3 = 3;
			} else if (_three.equals("Ironsource")) {
				_3 = 4;
			} else if (_three.equals("Vungle")) {
				_3 = 5;
			} else {
				_3 = 2;
			}
			if (_four.equals("Admob")) {
				_4 = 1;
			} else if (_four.equals("Unity")) {
				_4 = 2;
			} else if (_four.equals("Mobvista")) {
				_4 = 3;
			} else if (_four.equals("Ironsource")) {
				_4 = 4;
			} else if (_four.equals("Vungle")) {
				_4 = 5;
			} else {
				_4 = 2;
			}
			if (_five.equals("Admob")) {
				_5 = 1;
			} else if (_five.equals("Unity")) {
				_5 = 2;
			} else if (_five.equals("Mobvista")) {
				_5 = 3;
			} else if (_five.equals("Ironsource")) {
				_5 = 4;
			} else if (_five.equals("Vungle")) {
				_5 = 5;
			} else {
				_5 = 2;
			}
			Log.e("_one", _one);
			Log.e("_two", _two);
			Log.e("_three", _three);
			Log.e("_four", _four);
			Log.e("_five", _five);
			Log.e("_1", _1 + "");
			Log.e("_2", _2 + "");
			Log.e("_3", _3 + "");
			Log.e("_4", _4 + "");
			Log.e("_5", _5 + "");
		} catch (JSONException e) {

		}
	}
}
