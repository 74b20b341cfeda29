/*
 * Bridges the game engine to the Android platform through static calls: it reads device, package
 * and location data, opens links, restarts the app, writes a log file and turns game events into
 * analytics calls. init must run first, because it stores the Context and the SharedPreferences
 * that almost every other method reads through static fields. Most public methods only forward to
 * GameActivity.thirdPlat, so that field must be set before they are called. Payment records live
 * under the "ordersuccess" key as "itemId;orderId" pairs joined by "&": the "pay_ok" branch of
 * LogEvent removes settled entries, and ReCheckPay sends whatever remains to native code and then
 * clears the key. The native declarations at the end are implemented outside Java, and only
 * nativeRePayCheck is called from this class.
 */
package com.util.game;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.tendcloud.tenddata.TDGAAccount;
import com.tendcloud.tenddata.TDGAItem;
import com.tendcloud.tenddata.TDGAMission;
import com.tendcloud.tenddata.TDGAVirtualCurrency;
import com.tendcloud.tenddata.TalkingDataGA;
import com.zhangdong.eatblock.GameActivity;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceUtil
{
    static Thread idleThread = new Thread(new Runnable() {
        public void run() {
        }
    });


    /**
     * Preferences file "zdjoys", opened by init; ReCheckPay and the "pay_ok" branch of LogEvent
     * read and write its "ordersuccess" key, so both need init to have run.
     */
    public static SharedPreferences sharedPreferences;
    /**
     * Holds the admin area of the last successful reverse geocode; it stays "" until
     * updateToNewLocation finds an address, and a failed lookup leaves the previous value in
     * place.
     */
    public static String provinces = "";
    public static String scity = "";
    static String TD_Channel = "";


    /**
     * Must be called before any other method in the class, since they all dereference sContext or
     * sharedPreferences. The channel read here is later passed to
     * TDGAVirtualCurrency.onChargeRequest for "pay_rq" events.
     */
    public static void init(Context context)
    {     
        // MODE_PRIVATE keeps the preferences file readable only by this app's user id.
        sharedPreferences = context.getSharedPreferences("zdjoys", Context.MODE_PRIVATE);  
        sContext = context;
        try
        {
            ApplicationInfo applicationInfo = sContext.getPackageManager().getApplicationInfo(sContext.getPackageName(),PackageManager.GET_META_DATA);
            // The channel comes from a <meta-data android:name="TD_CHANNEL"> entry in the
            // manifest; if the package lookup fails, TD_Channel stays "".
            TD_Channel = applicationInfo.metaData.getString("TD_CHANNEL");
        } catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * This one Context is used for system services, startActivity, geocoding and analytics;
     * Restart casts it to Activity, so it is expected to be the game's Activity.
     */
    private static Context sContext;

    /**
     * Runs on the calling thread and blocks about two seconds per stored order, so three pending
     * orders hold the caller for roughly six seconds. The key is emptied once the loop ends,
     * whatever the native check did with each order.
     */
    public static void ReCheckPay()
    {
        // 重新校验已保存的订单，然后清空记录
        String ordersuccess = sharedPreferences.getString("ordersuccess", "");
        if(!ordersuccess.equals("")){
            // Example: "5;A1&7;B2" splits into "5;A1" and "7;B2", giving nativeRePayCheck(5, "A1")
            // and then nativeRePayCheck(7, "B2").
            String[] order = ordersuccess.split("&");
            for(int i=0;i<order.length;i++){
                String[] re_order = order[i].split(";");
                // Each entry needs a numeric item id before the ';' and an order id after it;
                // otherwise Integer.valueOf or the index [1] throws, and the key is not cleared.
                nativeRePayCheck(Integer.valueOf(re_order[0]),re_order[1]);
                try {
                    // Spaces out successive native checks; an interrupt only prints a stack trace
                    // and the loop continues.
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        // commit writes synchronously, so the cleared value is on disk before the method returns.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("ordersuccess", "");
        editor.commit();
    }

    /**
     * This method and the one-line methods below only forward to the matching method on the static
     * GameActivity.thirdPlat, returning its value where there is one; they add no checks.
     */
    public static void exit()
    {
    	GameActivity.thirdPlat.onExit();
    }
    public static void PlatLogin()
    {
    	GameActivity.thirdPlat.PlatLogin();
    }

    public static void PlatLogout()
    {
    	GameActivity.thirdPlat.PlatLogout();
    }
    
    public static void RqFacebookOn()
    {
    	GameActivity.thirdPlat.RqFacebookOn();
    }
    
    public static int PopAdvertised(int type,int nfrom)
    {
    	return GameActivity.thirdPlat.PopAdvertised(type,nfrom);
    }
 
    
    public static void RpPictureAdv()
    {
    	GameActivity.thirdPlat.RpPictureAdv();
    }
    
	public static void Login(){GameActivity.thirdPlat.Login();}
	public static void Rank(){GameActivity.thirdPlat.Rank();}
	public static void Achievement(){GameActivity.thirdPlat.Achievement();}
	public static void JoinRankInt(String nameBoard, int score){GameActivity.thirdPlat.JoinRankInt(nameBoard, score);}
	public static void JoinRankFloat(String nameBoard, float score){GameActivity.thirdPlat.JoinRankFloat(nameBoard, score);}
	public static void CompleteAchievement(String nameAchievement){GameActivity.thirdPlat.CompleteAchievement(nameAchievement);}
	public static void Share(String message){GameActivity.thirdPlat.Share(message);}
	public static void ShareGame(){GameActivity.thirdPlat.ShareGame();}
	public static void CloseDownAdv(){GameActivity.thirdPlat.CloseDownAdv();}
	/**
	 * Forwarded without validation; the amount unit and the order string format are whatever
	 * thirdPlat.pay expects.
	 */
	public static void pay(int nType,int money,String order)
	{ 
	    GameActivity.thirdPlat.pay(nType, money,order);
	}
	
	public static void CheckWarPing(int type)
	{
	    GameActivity.thirdPlat.CheckWarPing(type);
	}
	
	public static void MoreGame()
	{
	    GameActivity.thirdPlat.MoreGame();
	}
	
	public static void OpenSns()
	{
	    GameActivity.thirdPlat.OpenSns();        
	}
	

	public static void SendPlayerInfo(String info)
	{
		GameActivity.thirdPlat.SendPlayerInfo(info);
	}
	
	public static void CheckGiftBtn()
	{
		GameActivity.thirdPlat.CheckGiftBtn();
	}
	
	public static void OpenGrade()
	{
		GameActivity.thirdPlat.OpenGrade(); 
	}
	
	public static String GetChannelID(){
		return GameActivity.thirdPlat.GetChannelID();
	}
	
	public static final int SCANER_CODE = 1005;
		
	public static String GetUpdateUrl()
	{
		return "203.0.113.10";
	}

	public static void ShareEx(int type,String title,String msg,int language)
	{
		GameActivity.thirdPlat.ShareEx(type,title, msg,language);
	}
	/**
	 * Logs the URL and launches an ACTION_VIEW Intent through sContext. OpenUpUrl below does
	 * exactly the same.
	 */
	public static void openURL(String url)
	{
		Log.i("url", url);
	    Uri uri = Uri.parse(url);
	    Intent it = new Intent(Intent.ACTION_VIEW, uri);
	    sContext.startActivity(it);
	}
	public static void OpenUpUrl(String url)
	{
		Log.i("url", url);
	    Uri uri = Uri.parse(url);
	    Intent it = new Intent(Intent.ACTION_VIEW, uri);
	    sContext.startActivity(it);
	}
	
	/**
	 * Scans every installed application and stops at the first exact package-name match; it
	 * returns false when nothing matches or when app_package is null, because equals(null) is
	 * false.
	 */
	public static boolean CheckPacket(String app_package)
	{
		boolean result = false;
		final PackageManager pm = sContext.getPackageManager();
		List<ApplicationInfo> packages = pm.getInstalledApplications(0);
		for(ApplicationInfo appInfo : packages)
		{
			if (appInfo.packageName.equals(app_package))
			{
				result = true;
				break;
			}
		}

		return result;
	}
	
	public static boolean isNeedThirdExit()
	{
		return GameActivity.thirdPlat.isNeedThirdExit();
	}
	
	public static boolean IsVideoCached()
	{
		return GameActivity.thirdPlat.IsVideoCached();
	}

	public static String getImei()
	{
		return "123456789";
	}

	public static String GetFBFriend()
	{
		return GameActivity.thirdPlat.GetFBFriend();
	}
	
	public static void InviteFBFriend(String fb_ids)
	{
		GameActivity.thirdPlat.InviteFBFriend(fb_ids);
	}

	/**
	 * Returns a JSON string built by updateToNewLocation, "{}" when no last-known fix exists, or
	 * null when the geocoder returns an empty list.
	 */
	public static String GetGPS()
	{
		return getLocation();
	}

	/**
	 * Reads cached fixes only and requests no new update, so the result can be stale or missing
	 * even when location is enabled.
	 */
	private static String getLocation()
	{
		LocationManager locationManager = (LocationManager) sContext.getSystemService(Context.LOCATION_SERVICE);
		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_FINE);
		criteria.setAltitudeRequired(false);
		criteria.setBearingRequired(false);
		criteria.setCostAllowed(true);
		criteria.setPowerRequirement(Criteria.POWER_LOW);

		// 优先使用GPS定位，失败则使用网络定位
		Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		// GPS is tried first; the network provider is used only when GPS has no cached fix.
		if (location == null)
		{
			location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}
		return updateToNewLocation(location);
	}

	/**
	 * Three outcomes: a null location gives "{}"; a geocoder failure (null list) gives the
	 * coordinates with every address field set to ""; a non-empty list fills the fields from the
	 * first Address. An empty list matches neither branch, so res stays null and null is returned.
	 */
	private static String updateToNewLocation(Location location)
	{
		String res = null;
		String addressLine = null;
		if (location != null)
		{
			double latitude = location.getLatitude();
			double longitude = location.getLongitude();
			List<Address> locationList = getLocationList(latitude, longitude);
			// getLocationList returns null only when Geocoder.getFromLocation throws IOException,
			// for example when the geocoding backend cannot be reached.
			if (locationList == null)
			{
				JSONObject json = new JSONObject();
				try
				{
					json.put("latitude", latitude);
					json.put("longitude", longitude);
					json.put("countryName", "");
					json.put("countryCode", "");
					json.put("province", "");
					json.put("city", "");
					json.put("subLocality", "");
					json.put("thoroughfare", "");
					json.put("addressLine", "");
				} catch (JSONException e)
				{
					e.printStackTrace();
				}
				if (json.toString() == null)
				{
					res = "{}";
				} else
				{
					res = json.toString();
				}
			} else if (!locationList.isEmpty())
			{
				// getLocationList asks for at most one result, so index 0 is the only candidate.
				Address address = locationList.get(0);
				String countryName = address.getCountryName();
				String province = address.getAdminArea();
				String countryCode = address.getCountryCode();
				String locality = address.getLocality();
				String subLocality = address.getSubLocality();
				String thoroughfare = address.getThoroughfare();
				// 取最后一行地址
				for (int i = 0; address.getAddressLine(i) != null; i++)
				{
					// The loop stops at the first index with no line, so addressLine keeps the
					// last existing line; it stays null when the Address has none.
					addressLine = address.getAddressLine(i);
				}
				// Updates the shared static fields as a side effect of every successful lookup, so
				// other callers see the latest province and city after GetGPS.
				provinces = province;
				scity = locality;
				JSONObject json = new JSONObject();
				try
				{
					json.put("latitude", latitude);
					json.put("longitude", longitude);
					json.put("countryName", countryName);
					json.put("countryCode", countryCode);
					json.put("province", province);
					json.put("city", locality);
					json.put("subLocality", subLocality);
					json.put("thoroughfare", thoroughfare);
					json.put("addressLine", addressLine);
				} catch (JSONException e)
				{
					e.printStackTrace();
				}
				if (json.toString() == null)
				{
					return "{}";
				}
				res = json.toString();
			}
		} else
		{
			res = "{}";
		}
		return res;
	}

	/**
	 * Uses the device's default Locale for place names, so the same coordinates can give text in
	 * different languages on different devices.
	 */
	private static List<Address> getLocationList(double latitude, double longitude)
	{
		Geocoder gc = new Geocoder(sContext, Locale.getDefault());
		List<Address> locationList = null;
		try
		{
			// maxResults is 1; this call blocks on the geocoding service, so GetGPS should not be
			// called where blocking is a problem.
			locationList = gc.getFromLocation(latitude, longitude, 1);
		} catch (IOException e)
		{
			e.printStackTrace();
		}
		return locationList;
	}

	/**
	 * Builds a 32-character uppercase hex MD5 of telephony id + a Build-derived number +
	 * ANDROID_ID. Each part that fails is left null and concatenates as "null", so the result is
	 * stable on a device as long as the same parts keep failing. LogEvent uses it as the analytics
	 * account id.
	 */
	public static String getDeviceId()
	{
		String imei = null;
		try
		{
			TelephonyManager telephony_manager = (TelephonyManager) sContext.getSystemService(Context.TELEPHONY_SERVICE);
			// Any Throwable, for example a SecurityException when phone-state permission is
			// missing, is swallowed and imei stays null.
			imei = telephony_manager.getDeviceId();
		} catch (Throwable e)
		{
		}

		// 由设备信息长度拼出的伪ID
		String device_id = null;
		try
		{
			// "35" followed by thirteen digits, each the length of one Build string modulo 10; for
			// example, a 7-character MODEL contributes "7" and a 12-character one contributes "2",
			// so the result is always 15 characters.
			device_id = "35" + Build.BOARD.length() % 10 + Build.BRAND.length() % 10 + Build.CPU_ABI.length() % 10
					+ Build.DEVICE.length() % 10 + Build.DISPLAY.length() % 10 + Build.HOST.length() % 10
					+ Build.ID.length() % 10 + Build.MANUFACTURER.length() % 10 + Build.MODEL.length() % 10
					+ Build.PRODUCT.length() % 10 + Build.TAGS.length() % 10 + Build.TYPE.length() % 10
					+ Build.USER.length() % 10;
		} catch (Throwable e)
		{
		}

		String android_id = null;
		try
		{
			android_id = Settings.Secure.getString(sContext.getContentResolver(), Settings.Secure.ANDROID_ID);
		} catch (Throwable e)
		{
		}

		String long_id = null;
		try
		{
			// String.valueOf(null) and string concatenation both turn null into "null", so long_id
			// is never null here.
			long_id = String.valueOf(imei) + device_id + android_id;
		} catch (Throwable e)
		{
		}

		MessageDigest digest = null;
		try
		{
			digest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e)
		{
			e.printStackTrace();
		}
		// Feeds the whole id string into the digest; an MD5 digest is always 16 bytes, so the loop
		// below emits 32 hex digits.
		digest.update(long_id.getBytes(), 0, long_id.length());
		byte[] md5_data = digest.digest();

		// 转为十六进制字符串
		String unique_id = "";
		for (int i = 0; i < md5_data.length; i++)
		{
			// Masking with 0xff turns the signed byte into 0..255; values under 16 get a leading
			// "0", so 0x0A becomes "0a" rather than "a", keeping two digits per byte.
			int b = md5_data[i] & 0xff;
			if (b < 16)
			{
				unique_id = unique_id + "0";
			}
			unique_id = unique_id + Integer.toHexString(b);
		}
		// Uppercasing turns "0a" into "0A", so every id uses the same case.
		return unique_id.toUpperCase();
	}

	/**
	 * Falls back to 1 if the package lookup throws.
	 */
	public static int getVersionCode()
	{
		int code = 1;
		ApplicationInfo applicationInfo = sContext.getApplicationInfo();
		try
		{
			PackageInfo packageInfo = sContext.getPackageManager().getPackageInfo(applicationInfo.packageName, 0);
			code = packageInfo.versionCode;

		} catch (Exception e)
		{
			e.printStackTrace();
		}

		return code;

	}
	/**
	 * Falls back to "" on failure; if the manifest has no versionName, the PackageInfo value can
	 * itself be null.
	 */
	public static String getVersionName()
	{
		String versionname = "";
		try
		{

			PackageManager pkm = sContext.getPackageManager();
			PackageInfo packInfo = pkm.getPackageInfo(sContext.getPackageName(), 0);

			versionname = packInfo.versionName;
		} catch (Exception e)
		{
			e.printStackTrace();
		}

		return versionname;

	}

	/**
	 * Schedules a relaunch of GameActivity and then kills the process; the relaunch depends on the
	 * alarm outliving the process, which AlarmManager provides.
	 */
	public static void Restart()
	{
		Intent restartIntent = new Intent(sContext, GameActivity.class);
		// Request code 1 identifies this PendingIntent; another getActivity call with the same
		// code and an equal Intent would match it.
		PendingIntent pendingIntent = PendingIntent.getActivity(sContext, 1, restartIntent, Intent.FLAG_ACTIVITY_NEW_TASK);

		AlarmManager mgr = (AlarmManager) sContext.getSystemService(Context.ALARM_SERVICE);
		// RTC at now + 1 ms means the alarm is already due, so it fires as soon as the system
		// delivers it, which may be after the process has exited.
		mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1, pendingIntent);

		((Activity) sContext).finish();

		// Runs right after finish() without waiting for the Activity teardown, so onDestroy and
		// later callbacks may not run.
		System.exit(0);
	}

	/**
	 * event_desc must be a JSON object string, and each branch reads its own keys from it. A
	 * missing key or bad JSON throws JSONException, which is caught at the end; any analytics
	 * calls made before the failing read have already been sent. Names that match no branch are
	 * silently ignored.
	 */
	public static void LogEvent(String event_name, String event_desc)
	{
		try
		{
			// Parsed before the name check, so even events whose branch reads no keys need valid
			// JSON.
			JSONObject object = new JSONObject(event_desc);

			// The name is trimmed only for matching; branches that forward event_name to the
			// analytics calls pass the untrimmed string.
			if (event_name.trim().equals("war_start"))
			{

				String type = object.getString("type");
				String plane = object.getString("plane");

				Log.e("war_start", type);
				TDGAMission.onBegin(type);

				Map<String, Object> map = new HashMap();
				map.put("type", "type:" + type);

				// The event name includes the type, so each mission type is counted under its own
				// name, for example "war_start:3".
				TalkingDataGA.onEvent("war_start:"+type, map);

				AppsFlyerLib.getInstance().trackEvent(sContext, "war_start:"+type, map);

			} else if (event_name.trim().equals("war_end"))
			{
				String type = object.getString("type");
				// Read before any analytics call, so a missing "sec" drops the whole war_end
				// report, including TDGAMission.onCompleted.
				int sec = object.getInt("sec");
				Log.e("war_end", type);
				TDGAMission.onCompleted(type);

				Map<String, Object> map = new HashMap();
				map.put("type", "type:" + type);
				TalkingDataGA.onEvent("war_end", map);

				// A fresh map is used so the "war_use_time" event carries the raw time and type;
				// AppsFlyerLib gets only this second event, not "war_end".
				map = new HashMap<String, Object>();
				map.put("time", sec);
				map.put("type", type);
				TalkingDataGA.onEvent("war_use_time", map);

				AppsFlyerLib.getInstance().trackEvent(sContext, "war_use_time", map);

			} else if (event_name.trim().equals("gold_sub"))
			{
				int count = object.getInt("count");
				String desc = object.getString("desc");
				Log.e("gold_sub", String.valueOf(count) + " " + desc);
				TDGAItem.onUse(desc, count);

				Map<String, Object> map = new HashMap();
				map.put("count", count);
				map.put("desca", desc);
				TalkingDataGA.onEvent("gold_sub", map);

				AppsFlyerLib.getInstance().trackEvent(sContext, "gold_sub", map);

			} else if (event_name.trim().equals("gold_add"))
			{
				int amount = object.getInt("count");
				String reason = object.getString("desc");
				Log.e("gold_add", String.valueOf(amount) + " " + reason);
				TDGAVirtualCurrency.onReward(amount, reason);

				Map<String, Object> map = new HashMap();
				map.put("amount", amount);
				map.put("reason", reason);
				TalkingDataGA.onEvent("gold_add", map);

				AppsFlyerLib.getInstance().trackEvent(sContext, "gold_add", map);

			} else if (event_name.trim().equals("pay_rq"))
			{
				// "price" is an integer; for types of 30 and above it is divided by 100 before
				// reporting, so type 31 with price 600 reports 6.0, while type 5 with price 6
				// reports 6.0 unchanged.
				int type = object.getInt("type");
				int money = object.getInt("price");
				String order = object.getString("order");
				double pay_money = money;
				// pay_money is a double, so the division keeps fractions: a price of 199 with type
				// 30 gives 1.99.
				if (type >= 30)
				{ 
					pay_money = pay_money / 100;
				}

				Log.e("pay_request", String.valueOf(pay_money) + " " + type + " " + event_desc + " " + order);
				TDGAVirtualCurrency.onChargeRequest(order, String.valueOf(type), pay_money, "CNY", 0, TD_Channel);

				Map<String, Object> map = new HashMap();
				// AppsFlyerLib receives the undivided integer price, not pay_money.
				map.put("amount", money);
				AppsFlyerLib.getInstance().trackEvent(sContext, "onChargeRequest", map);


			} else if (event_name.trim().equals("pay_ok"))
			{

				// paytype is always 0 here, so TalkingDataGA always receives "pay_type:0". These
				// two calls run before "order" is read, so they are sent even if the order key is
				// missing.
				Map<String, Object> map2 = new HashMap();
				int paytype = 0;
				map2.put("paytype", paytype);
				TalkingDataGA.onEvent("pay_type:" + paytype, map2);
				AppsFlyerLib.getInstance().trackEvent(sContext, "pay_ok", map2);

				// A missing "order" key throws here, after the pay_ok tracking but before
				// onChargeSuccess and before the stored record is changed.
				String order_id = object.getString("order");
				Log.e("pay_success", order_id);
				TDGAVirtualCurrency.onChargeSuccess(order_id);

				// 从待校验记录中移除已成功的订单
				String ordersuccess = sharedPreferences.getString("ordersuccess", "");
				if (!ordersuccess.equals(""))
				{
					String[] order = ordersuccess.split("&");

					// Loops over the split taken before any removal, so every entry whose order id
					// equals order_id is removed, duplicates included.
					for (int i = 0; i < order.length; i++)
					{
						String[] re_order = order[i].split(";");
						System.out.println(re_order[0] + "     " + re_order[1]);
						if (re_order[1].equals(order_id))
						{
							// The removed substring includes the separator on the correct side.
							// Example, stored "5;A1&7;B2&9;C3": B2 (i = 1) removes "&7;B2" to give
							// "5;A1&9;C3"; A1 (i = 0 with more entries) removes "5;A1&" to give
							// "7;B2&9;C3"; a lone "5;A1" becomes "".
							if (i > 0)
							{
								ordersuccess = ordersuccess.replace("&" + re_order[0] + ";" + re_order[1], "");
							} else
							{
								// Without the trailing "&" the first entry's removal would leave a
								// leading separator, and ReCheckPay would then split out an empty
								// entry whose [1] index fails.
								if (order.length > 1)
								{
									ordersuccess = ordersuccess.replace(re_order[0] + ";" + re_order[1] + "&", "");
								} else
								{
									ordersuccess = ordersuccess.replace(re_order[0] + ";" + re_order[1], "");
								}
							}
						}

					}
					SharedPreferences.Editor editor = sharedPreferences.edit();
					editor.putString("ordersuccess", ordersuccess);
					editor.commit();
				}
				return;
			} else if (event_name.trim().equals("login"))
			{
				// The login event is sent before "lv" is read, so a missing level still records
				// the login but skips the account update.
				Map<String, Object> map = new HashMap();
				map.put("desc", "login");
				TalkingDataGA.onEvent(event_name, map);
				int lv = object.getInt("lv");
				// Uses the hashed device id as the account, so the same device keeps one account
				// across installs only while getDeviceId's inputs stay the same.
				TDGAAccount account = TDGAAccount.setAccount(getDeviceId());
				account.setLevel(lv);

			} else if (event_name.trim().equals("buy_plane"))
			{

				Map<String, Object> map = new HashMap();
				int plane = object.getInt("plane");
				map.put("desc", "buy_plane: " + plane);
				TalkingDataGA.onEvent(event_name, map);

				AppsFlyerLib.getInstance().trackEvent(sContext, event_name, map);


			} else if (event_name.trim().equals("create_room"))
			{

				Map<String, Object> map = new HashMap();
				int room = object.getInt("room");
				int use = object.getInt("use");
				map.put("desc", "create_room: " + room + " use: " + use);
				map.put("use", "use: " + use);
				// Use values 0 and 1 overwrite "desc" with a readable label; any other value keeps
				// the numeric text set just above.
				if (use == 0)
				{
					map.put("desc", "create_room: " + room + " use: 不使用辣条");
					map.put("use", "use: " + use);
				} else if (use == 1)
				{
					map.put("desc", "create_room: " + room + " use: 使用辣条");
					map.put("use", "use: " + use);
				}

				TalkingDataGA.onEvent(event_name, map);
				AppsFlyerLib.getInstance().trackEvent(sContext, event_name, map);

			} else if (event_name.trim().equals("join_room"))
			{
				Map<String, Object> map = new HashMap();
				map.put("desc", "join_room");
				TalkingDataGA.onEvent(event_name, map);

				AppsFlyerLib.getInstance().trackEvent(sContext, event_name, map);

			} else if (event_name.trim().equals("plane_lvup"))
			{

				Map<String, Object> map = new HashMap();
				String plane = object.getString("plane");
				String attr = object.getString("attr");
				String lv = object.getString("lv");
				map.put("plane", "plane:" + plane);
				map.put("attr", "attr:" + attr);
				map.put("lv", "lv:" + lv);
				TalkingDataGA.onEvent(event_name, map);
				AppsFlyerLib.getInstance().trackEvent(sContext, event_name, map);

			} else if (event_name.trim().equals("room_start"))
			{

				Map<String, Object> map = new HashMap();
				int room = object.getInt("room");
				int use = object.getInt("use");
				int memb = object.getInt("memb");
				map.put("room", room);
				map.put("use", use);
				map.put("memb", memb);
				TalkingDataGA.onEvent(event_name, map);

				AppsFlyerLib.getInstance().trackEvent(sContext, event_name, map);


			} else if (event_name.trim().equals("room_succ"))
			{

				Map<String, Object> map = new HashMap();
				int room = object.getInt("room");
				int use = object.getInt("use");
				map.put("room", room);
				map.put("use", use);
				TalkingDataGA.onEvent(event_name, map);

				AppsFlyerLib.getInstance().trackEvent(sContext, event_name, map);

			} else if (event_name.trim().equals("cost_life"))
			{

				Map<String, Object> map = new HashMap();
				map.put("lastsec", object.getInt("lastsec"));

				TalkingDataGA.onEvent(event_name, map);

				AppsFlyerLib.getInstance().trackEvent(sContext, event_name, map);

			} else if (event_name.trim().equals("leave_war"))
			{

				Map<String, Object> map = new HashMap();
				map.put("desc", "leave_war");
				TalkingDataGA.onEvent(event_name, map);

				AppsFlyerLib.getInstance().trackEvent(sContext, event_name, map);

			} else if (event_name.trim().equals("view_adv"))
			{

				Map<String, Object> map = new HashMap();
				int type = object.getInt("type");
				int val = object.getInt("val");
				map.put("desc", "view_adv");
				map.put("type", type);
				map.put("val", val);
				TalkingDataGA.onEvent(event_name, map);

				AppsFlyerLib.getInstance().trackEvent(sContext, event_name, map);

			} else if (event_name.trim().equals("quest_done"))
			{

				Map<String, Object> map = new HashMap();
				map.put("desc", "quest_done");
				TalkingDataGA.onEvent(event_name, map);

				AppsFlyerLib.getInstance().trackEvent(sContext, event_name, map);

			} else if (event_name.trim().equals("share_wrlt"))
			{

				Map<String, Object> map = new HashMap();
				map.put("desc", "share_wrlt");
				TalkingDataGA.onEvent(event_name, map);

				AppsFlyerLib.getInstance().trackEvent(sContext, event_name, map);

			} else if (event_name.trim().equals("rq_adv_view"))
			{

				Map<String, Object> map = new HashMap();
				map.put("desc", "rq_adv_view");
				TalkingDataGA.onEvent(event_name, map);

				AppsFlyerLib.getInstance().trackEvent(sContext, event_name, map);

			} else if (event_name.trim().equals("war_0_start"))
			{

				Map<String, Object> map = new HashMap();
				map.put("desc", "war_0_start");
				TalkingDataGA.onEvent(event_name, map);

				AppsFlyerLib.getInstance().trackEvent(sContext, event_name, map);

			} else if (event_name.trim().equals("war_0_end"))
			{

				Map<String, Object> map = new HashMap();
				map.put("desc", "war_0_end");
				TalkingDataGA.onEvent(event_name, map);

				AppsFlyerLib.getInstance().trackEvent(sContext, event_name, map);

			} else if (event_name.trim().equals("war_break_p2p"))
			{

				Map<String, Object> map = new HashMap();
				map.put("desc", "war_break_p2p");
				TalkingDataGA.onEvent(event_name, map);

				AppsFlyerLib.getInstance().trackEvent(sContext, event_name, map);

			} else if (event_name.trim().equals("war_btn_click"))
			{
				Map<String, Object> map = new HashMap();
				int type = object.getInt("type");
				map.put("desc", "war_btn_click");
				map.put("type", type);
				TalkingDataGA.onEvent(event_name, map);

				AppsFlyerLib.getInstance().trackEvent(sContext, event_name, map);

			} else if (event_name.trim().equals("war_revive"))
			{

				Map<String, Object> map = new HashMap();
				int ntype = object.getInt("type");
				// Only types 1 to 3 send anything; every other value builds an empty map and
				// reports nothing.
				switch (ntype)
				{
				case 1:map.put("desc", "war_revive");map.put("type", "第一次复活");
				TalkingDataGA.onEvent(event_name, map);

				AppsFlyerLib.getInstance().trackEvent(sContext, event_name, map);break;
				case 2:map.put("desc", "war_revive");map.put("type", "第二次复活");
				TalkingDataGA.onEvent(event_name, map);

				AppsFlyerLib.getInstance().trackEvent(sContext, event_name, map);break;
				case 3:map.put("desc", "war_revive");map.put("type", "第三次复活");
				TalkingDataGA.onEvent(event_name, map);

				AppsFlyerLib.getInstance().trackEvent(sContext, event_name, map);break;
				default:

				}

			} else if (event_name.trim().equals("rmb_add"))
			{

				Map<String, Object> map = new HashMap();
				int count = object.getInt("count");
				String desc = object.getString("desc");
				map.put("count", count);
				map.put("desc", desc);
				TalkingDataGA.onEvent(event_name, map);

				AppsFlyerLib.getInstance().trackEvent(sContext, event_name, map);

			} else if (event_name.trim().equals("rmb_sub"))
			{

				Map<String, Object> map = new HashMap();
				int count = object.getInt("count");
				String desc = object.getString("desc");
				map.put("count", count);
				map.put("desc", desc);
				TalkingDataGA.onEvent(event_name, map);

				AppsFlyerLib.getInstance().trackEvent(sContext, event_name, map);

			} else if (event_name.trim().equals("level_up"))
			{

				int lv = object.getInt("lv");

				TDGAAccount account = TDGAAccount.setAccount(getDeviceId());
				account.setLevel(lv);

				Map<String, Object> map = new HashMap();
				map.put("lv", String.valueOf(lv));
				TalkingDataGA.onEvent("lv_" + lv, map);

				AppsFlyerLib.getInstance().trackEvent(sContext, "lv_" + lv, map);
			}

			else if (event_name.trim().equals("rank_chg"))
			{

				Map<String, Object> map = new HashMap();
				int rank = object.getInt("rank");
				// Every case, including default, stores "rank" + the value, so rank 4 yields
				// "rank4" and rank 12 yields "rank12"; the separate cases do not change the
				// output.
				switch (rank)
				{
				case 1:
					map.put("rank", "rank1");
					TalkingDataGA.onEvent(event_name, map);

					AppsFlyerLib.getInstance().trackEvent(sContext, event_name, map);
					break;
				case 2:
					map.put("rank", "rank2");
					TalkingDataGA.onEvent(event_name, map);

					AppsFlyerLib.getInstance().trackEvent(sContext, event_name, map);
					break;
				case 3:
					map.put("rank", "rank3");
					TalkingDataGA.onEvent(event_name, map);

					AppsFlyerLib.getInstance().trackEvent(sContext, event_name, map);
					break;
				case 4:
					map.put("rank", "rank4");
					TalkingDataGA.onEvent(event_name, map);

					AppsFlyerLib.getInstance().trackEvent(sContext, event_name, map);
					break;
				case 5:
					map.put("rank", "rank5");
					TalkingDataGA.onEvent(event_name, map);

					AppsFlyerLib.getInstance().trackEvent(sContext, event_name, map);
					break;
				case 6:
					map.put("rank", "rank6");
					TalkingDataGA.onEvent(event_name, map);

					AppsFlyerLib.getInstance().trackEvent(sContext, event_name, map);
					break;
				case 7:
					map.put("rank", "rank7");
					TalkingDataGA.onEvent(event_name, map);

					AppsFlyerLib.getInstance().trackEvent(sContext, event_name, map);
					break;
				case 8:
					map.put("rank", "rank8");
					TalkingDataGA.onEvent(event_name, map);

					AppsFlyerLib.getInstance().trackEvent(sContext, event_name, map);
					break;
				default:
					map.put("rank", "rank" + rank);
					TalkingDataGA.onEvent(event_name, map);

					AppsFlyerLib.getInstance().trackEvent(sContext, event_name, map);
				}

			} else if (event_name.trim().equals("get_box"))
			{
				int type = object.getInt("type");
				int succ = object.getInt("succ");

				Map<String, Object> map = new HashMap();
				map.put("type", "type:" + type);
				map.put("succ", "succ:" + succ);
				TalkingDataGA.onEvent(event_name, map);

				AppsFlyerLib.getInstance().trackEvent(sContext, event_name, map);

			} else if (event_name.trim().equals("open_box"))
			{
				int type = object.getInt("type");
				int use = object.getInt("use");

				Map<String, Object> map = new HashMap();
				map.put("type", "type:" + type);
				map.put("use", "use:" + use);
				TalkingDataGA.onEvent(event_name, map);

				AppsFlyerLib.getInstance().trackEvent(sContext, event_name, map);

			} else if (event_name.trim().equals("view_box_ads"))
			{
				int type = object.getInt("type");

				Map<String, Object> map = new HashMap();
				map.put("type", "type:" + type);
				TalkingDataGA.onEvent(event_name, map);

				AppsFlyerLib.getInstance().trackEvent(sContext, event_name, map);

			} else if (event_name.trim().equals("rank_up"))
			{
				int rank = object.getInt("rank");
				int count = object.getInt("count");

				Map<String, Object> map = new HashMap();
				map.put("rank", "rank:" + rank);
				map.put("count", "count:" + count);
				TalkingDataGA.onEvent(event_name, map);

				AppsFlyerLib.getInstance().trackEvent(sContext, event_name, map);

			} else if (event_name.trim().equals("boss_item"))
			{
				int item = object.getInt("item");

				Map<String, Object> map = new HashMap();
				map.put("item", "item:" + item);
				TalkingDataGA.onEvent(event_name, map);

				AppsFlyerLib.getInstance().trackEvent(sContext, event_name, map);

			} else if (event_name.trim().equals("boss_pass"))
			{
				int lv = object.getInt("lv");

				Map<String, Object> map = new HashMap();
				map.put("lv", "lv:" + lv);
				TalkingDataGA.onEvent(event_name, map);

				AppsFlyerLib.getInstance().trackEvent(sContext, event_name, map);

			} else if (event_name.trim().equals("fan_frd"))
			{
				int fan = object.getInt("fan");
				int frd = object.getInt("frd");
				int fanfrd = object.getInt("fanfrd");
				int flower = object.getInt("flower");

				Map<String, Object> map = new HashMap();
				map.put("fan", "fan:" + fan);
				map.put("frd", "frd:" + frd);
				map.put("fanfrd", "fanfrd:" + fanfrd);
				map.put("flower", "flower:" + flower);
				TalkingDataGA.onEvent(event_name, map);

				AppsFlyerLib.getInstance().trackEvent(sContext, event_name, map);

			} else if (event_name.trim().equals("buy_btwj"))
			{
				int item = object.getInt("item");
				int count = object.getInt("count");

				Map<String, Object> map = new HashMap();
				map.put("item", "item:" + item);
				map.put("count", "count:" + count);
				// TalkingDataGA gets the item appended to the name ("buy_btwj" with item 3 gives
				// "buy_btwj3"), while AppsFlyerLib gets the plain name with the item only in the
				// map.
				TalkingDataGA.onEvent(event_name + item, map);

				AppsFlyerLib.getInstance().trackEvent(sContext, event_name, map);
			} else if (event_name.trim().equals("buy_btwj"))
			{
				int item = object.getInt("item");
				int count = object.getInt("count");
				int type = object.getInt("type");

				Map<String, Object> map = new HashMap();
				map.put("item", "item:" + item);
				map.put("count", "count:" + count);
				map.put("type", "type:" + type);
				TalkingDataGA.onEvent(event_name + item, map);

				AppsFlyerLib.getInstance().trackEvent(sContext, event_name, map);

			} else if (event_name.trim().equals("use_btwj"))
			{
				int item = object.getInt("item");
				int count = object.getInt("count");

				Map<String, Object> map = new HashMap();
				map.put("item", "item:" + item);
				map.put("count", "count:" + count);
				TalkingDataGA.onEvent(event_name + item, map);

				AppsFlyerLib.getInstance().trackEvent(sContext, event_name, map);

			} else if (event_name.trim().equals("war_guide"))
			{
				int step = object.getInt("step");

				Map<String, Object> map = new HashMap();
				map.put("step", "step:" + step);
				// Each guide step becomes its own TalkingDataGA event, for example "war_guide2",
				// while AppsFlyerLib always receives "war_guide".
				TalkingDataGA.onEvent(event_name + step, map);

				AppsFlyerLib.getInstance().trackEvent(sContext, event_name, map);

			} else if (event_name.trim().equals("invite_input"))
			{

				Map<String, Object> map = new HashMap();
				TalkingDataGA.onEvent(event_name, map);

				AppsFlyerLib.getInstance().trackEvent(sContext, event_name, map);

			} else if (event_name.trim().equals("invite_award"))
			{
				int award = object.getInt("award");

				Map<String, Object> map = new HashMap();
				map.put("award", "award:" + award);
				TalkingDataGA.onEvent(event_name, map);

				AppsFlyerLib.getInstance().trackEvent(sContext, event_name, map);

			} else if (event_name.trim().equals("pass_xly"))
			{
				int type = object.getInt("type");

				Map<String, Object> map = new HashMap();
				map.put("type", "type:" + type);
				TalkingDataGA.onEvent(event_name + type, map);

				AppsFlyerLib.getInstance().trackEvent(sContext, event_name, map);

			} else if (event_name.trim().equals("first_pay"))
			{
				int succ = object.getInt("succ");

				Map<String, Object> map = new HashMap();
				map.put("desc", "first_pay");
				// The TalkingDataGA name carries the success flag, giving names like "first_pay0"
				// and "first_pay1".
				TalkingDataGA.onEvent(event_name + succ, map);

				AppsFlyerLib.getInstance().trackEvent(sContext, event_name, map);

			} else if (event_name.trim().equals("wish_tree"))
			{

				Map<String, Object> map = new HashMap();
				map.put("desc", "wish_tree");
				TalkingDataGA.onEvent(event_name, map);

				AppsFlyerLib.getInstance().trackEvent(sContext, event_name, map);

			} else if (event_name.trim().equals("puzzle_done"))
			{

				Map<String, Object> map = new HashMap();
				map.put("desc", "puzzle_done");
				TalkingDataGA.onEvent(event_name, map);

				AppsFlyerLib.getInstance().trackEvent(sContext, event_name, map);

			} else if (event_name.trim().equals("puzzle_give"))
			{

				Map<String, Object> map = new HashMap();
				map.put("desc", "puzzle_give");
				TalkingDataGA.onEvent(event_name, map);

				AppsFlyerLib.getInstance().trackEvent(sContext, event_name, map);

			} else if (event_name.trim().equals("act_wheel"))
			{

				Map<String, Object> map = new HashMap();
				map.put("desc", "act_wheel");
				TalkingDataGA.onEvent(event_name, map);

				AppsFlyerLib.getInstance().trackEvent(sContext, event_name, map);

			} else if (event_name.trim().equals("act_flyp"))
			{

				Map<String, Object> map = new HashMap();
				map.put("desc", "act_flyp");
				TalkingDataGA.onEvent(event_name, map);

				AppsFlyerLib.getInstance().trackEvent(sContext, event_name, map);

			} else if (event_name.trim().equals("one_pay"))
			{

				Map<String, Object> map = new HashMap();
				map.put("desc", "one_pay");
				TalkingDataGA.onEvent(event_name, map);

				AppsFlyerLib.getInstance().trackEvent(sContext, event_name, map);

			} else if (event_name.trim().equals("buy_gift"))
			{

				int gift = object.getInt("gift");

				Map<String, Object> map = new HashMap();
				map.put("desc", "buy_gift");
				// Here both analytics calls use the suffixed name, unlike the buy_btwj branch.
				TalkingDataGA.onEvent(event_name + gift, map);

				AppsFlyerLib.getInstance().trackEvent(sContext, event_name + gift, map);

			} else if (event_name.trim().equals("buy_plane_part"))
			{

				int plane = object.getInt("plane");
				int part = object.getInt("part");
				int type = object.getInt("type");

				Map<String, Object> map = new HashMap();
				map.put("plane", "plane" + plane);
				map.put("part", "part" + part);
				// The type goes into the event name after a colon, for example "buy_plane_part:2",
				// while plane and part go only into the map.
				TalkingDataGA.onEvent(event_name + ":" + type, map);

				AppsFlyerLib.getInstance().trackEvent(sContext, event_name + ":" + type, map);

			} else if (event_name.trim().equals("war_weapon"))
			{

				int type = object.getInt("type");
				int weapon = object.getInt("weapon");

				Map<String, Object> map = new HashMap();
				map.put("desc", "type:" + type);
				// The weapon picks the event name ("war_weapon:4"), and the type is sent only as
				// the "desc" value.
				TalkingDataGA.onEvent(event_name + ":" + weapon, map);

				AppsFlyerLib.getInstance().trackEvent(sContext, event_name + ":" + weapon, map);

			}
		} catch (JSONException e)
		{
			// Catches only JSONException; a null event_name or event_desc throws out of LogEvent
			// instead.
			e.printStackTrace();
		}
	}

	public static void StartScan()
	{

	}

	public static String getSDPath()// 返回应用内部文件目录
	{
		return sContext.getApplicationContext().getFilesDir().getAbsolutePath();
	}

	/**
	 * Appends one line "<yyyy-MM-dd HH:mm:ss>     <name>============<context>" to userlog.log on
	 * the external storage root. It returns quietly when storage is not mounted, and any I/O error
	 * is only logged.
	 */
	public static void writeFileToSD(String name, String context)
	{
		String state = Environment.getExternalStorageState();
		if (!state.equals(Environment.MEDIA_MOUNTED))
		{
			Log.d("TestFile", "SD card is not avaiable/writeable right now.");
			return;
		}
		try
		{
			// The path is fixed and independent of getSDPath, which returns internal storage.
			String pathName = "/sdcard/";
			String fileName = "userlog.log";
			File path = new File(pathName);
			File file = new File(pathName + fileName);
			if (!path.exists())
			{
				Log.d("TestFile", "Create the path:" + pathName);
				path.mkdir();
			}
			if (!file.exists())
			{
				Log.d("TestFile", "Create the file:" + fileName);
				file.createNewFile();
			}
			// "rw" mode creates the file if needed and does not truncate it; seeking to the end
			// makes each call append.
			RandomAccessFile raf = new RandomAccessFile(file, "rw");
			raf.seek(file.length()); // 将指针后移至文件尾

			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

			try
			{
				// writeBytes keeps only the low byte of each char, so the date and name should be
				// ASCII; the content goes through getBytes and is encoded with the platform
				// default charset.
				raf.writeBytes(df.format(new Date()) + "     ");
				raf.writeBytes(name + "============");
				raf.write(context.getBytes());
				raf.writeBytes("\n");
			} finally
			{
				raf.close();
			}

		} catch (Exception e)
		{
			Log.e("TestFile", "Error on writeFilToSD.");
		}

	}

	/**
	 * Deletes only the regular files directly inside the directory and does not recurse; if
	 * subdirectories remain, the final delete fails silently because File.delete returns false for
	 * a non-empty directory.
	 */
	public static void deleteDir(final String SDPATH)
	{ // 删除目录中的所有文件及该目录
		File dir = new File(SDPATH);
		if (dir == null || !dir.exists() || !dir.isDirectory())
			return;
		for (File file : dir.listFiles())
		{
			// Entries that are directories are skipped here, which is why the directory itself may
			// survive.
			if (file.isFile())
			{
				file.delete(); // 删除所有文件
			}
		}
		dir.delete();
	}


	/**
	 * Implemented in a native library loaded elsewhere; calling one before that library is loaded
	 * throws UnsatisfiedLinkError. In this class only nativeRePayCheck is called, from ReCheckPay.
	 */
	public static native void nativeFangKaResult(String result);
	public static native void nativeRePayCheck(int item_id,String order);
	public static native void nativeInviteResult(String result);
	public static native void nativeLoginResult(boolean result,String user_id);
	public static native void nativeScanOpenResult(String result);
	public static native void nativeSetGift(int type);
	

}
