/*
 * Hosts a Unity game on Android and bridges it to device queries, a platform SDK, sharing, speech,
 * location and gamepad input. Its public methods return nothing; they report results by sending
 * messages through UnityPlayer.UnitySendMessage to a "driver" object. Most calls are passed to
 * three helpers built in initSdk during onCreate (sdkSpeech, sdkFengniao, sdkShare) or to the
 * static PhoneTools and GameUtils helpers. Lifecycle callbacks are relayed to sdkFengniao, a
 * connectivity receiver reports WIFI or MOBILE changes, and the Tencent location manager pushes
 * location strings while updates run. Gamepad events reach SsjjFNSDK only after InitFengniaoSDK
 * sets isSurportHandshank; until then the input overrides go straight to Unity's handling.
 */
package com.prinelin.union;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;

import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.SsjjFNSDK;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;
import com.prinelin.union.push.EventManager;

/**
 * The activity implements TencentLocationListener itself, so the same instance is passed to
 * requestLocationUpdates and to both removeUpdates calls, which lets removal match the
 * registration.
 */
@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class GetAndroidInformationAcitity extends UnityPlayerActivity implements TencentLocationListener
{
	/**
	 * Assigned in onCreate and null before it; every helper and PhoneTools call reads it, so none
	 * may run before onCreate.
	 */
	Context mContext = null;
	private SdkSpeech sdkSpeech;
	private SdkFengniao sdkFengniao;
	private SdkShare sdkShare;
	private TencentLocationManager mLocationManager;
	/**
	 * False until InitFengniaoSDK asks SsjjFNSDK about support; while false, the three input
	 * overrides skip the SDK query on every event.
	 */
	private boolean isSurportHandshank = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		Log.i("SDK","onCreate");
		// super.onCreate must run first so the Unity player exists before helpers are built;
		// initSdk must come before onStart, which calls sdkFengniao.onStart and would throw if the
		// helper were still null.
		super.onCreate(savedInstanceState);
		 mContext = this;
		 hideNavigation();
		 initSdk();
		 IntentFilter mFilter =new IntentFilter();
	     mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
	     // This receiver stays registered for the activity's whole life and is removed in
	     // onDestroy.
	     registerReceiver(conectionReceiver,mFilter);
		 Log.i("SDK","onCreate END");
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		boolean ret = false;
		if (isSurportHandshank && SsjjFNSDK.getInstance().isSurportFunc("handshank_dispatchKeyEvent"))
		{
			SsjjFNParams params = new SsjjFNParams();
			params.addObj("KeyEvent", event);
			// ret is still false here, because the superclass dispatch runs only after the SDK
			// declines the event.
			params.addObj("superResult", ret);
			boolean result = SsjjFNSDK.getInstance().invoke(this, "handshank_dispatchKeyEvent", params, null);
			// A true result means the SDK consumed the event, so Unity's own dispatch is skipped;
			// false falls through to super.
			if (result)	return true;
		}
		
		ret = super.dispatchKeyEvent(event);
		return ret;
	}
	
	@Override
	public boolean dispatchGenericMotionEvent(MotionEvent event)
	{
		boolean ret = false;
		// Same pattern as dispatchKeyEvent, keyed on a separate SDK function name so each path can
		// be supported on its own.
		if (isSurportHandshank && SsjjFNSDK.getInstance().isSurportFunc("handshank_dispatchGenericMotionEvent"))
		{
			SsjjFNParams params = new SsjjFNParams();
			params.addObj("MotionEvent", event);
			params.addObj("superResult", ret);
			boolean result = SsjjFNSDK.getInstance().invoke(this, "handshank_dispatchGenericMotionEvent", params, null);
			if (result)	return true;
		}
		
		ret = super.dispatchGenericMotionEvent(event);
		return ret;
	}
	
	@Override
	public boolean onGenericMotionEvent(MotionEvent event)
	{
		boolean ret = false;
		// A third SDK function name is checked here; a device may support the dispatch hook
		// without this one.
		if (isSurportHandshank && SsjjFNSDK.getInstance().isSurportFunc("handshank_onGenericMotionEvent"))
		{
			SsjjFNParams params = new SsjjFNParams();
			params.addObj("MotionEvent", event);
			params.addObj("superResult", ret);
			boolean result = SsjjFNSDK.getInstance().invoke(this, "handshank_onGenericMotionEvent", params, null);
			if (result)	return true;
		}
		
		ret = super.onGenericMotionEvent(event);
		return ret;
	}
	
	private void initSdk()
	{
		// Each helper takes mContext, so this relies on onCreate having assigned it first.
		sdkSpeech = new SdkSpeech(mContext);
		Log.i("SDK","initSdk sdkSpeech");
		sdkFengniao = new SdkFengniao(mContext);
		Log.i("SDK","initSdk sdkFengniao");
		sdkShare = new SdkShare(mContext);
		Log.i("SDK","initSdk sdkShare");
		
		mLocationManager = TencentLocationManager.getInstance(this);
		mLocationManager.setCoordinateType(1);
	}
	public void showKeyboard() {
		Log.i("SDK","showKeyboard");
		InputMethodManager imm = (InputMethodManager) mContext
				.getSystemService(INPUT_METHOD_SERVICE);
		// toggleSoftInput shows the keyboard if hidden and hides it if shown, so two calls in a
		// row close it again.
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	/**
	 * These two fields are overwritten on every broadcast and are not read elsewhere.
	 */
	private ConnectivityManager mConnectivityManager;
	private NetworkInfo netInfo;
	private BroadcastReceiver conectionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            	mConnectivityManager = (ConnectivityManager)GetAndroidInformationAcitity.this.getSystemService(Context.CONNECTIVITY_SERVICE);
            	netInfo = mConnectivityManager.getActiveNetworkInfo();
            	// A null netInfo means there is no active network; nothing is sent, so Unity gets
            	// no message on disconnect.
            	if (netInfo == null || !netInfo.isAvailable()) return;
            	
                if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
        			UnityPlayer.UnitySendMessage("driver", "ReceiveNetworkType", "WIFI");
                } else if(netInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                	UnityPlayer.UnitySendMessage("driver", "ReceiveNetworkType", "MOBILE");
                }
            }
        }
    };

	/**
	 * Schedules a relaunch of this activity 800 ms ahead, then shuts down both SDK helpers; the
	 * relaunch depends on the alarm firing after the exit.
	 */
	public void restartGame()
	{
		Log.i("SDK","restartGame");
		String mPackageName = getBaseContext().getPackageName();

		  Intent mIntent = new Intent();
		  // The class name is given as a string, so renaming this class without updating it breaks
		  // the relaunch.
		  mIntent.setClassName(mPackageName, "com.prinelin.union.GetAndroidInformationAcitity");
		  mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);

		  // FLAG_CANCEL_CURRENT with request code 0 replaces any earlier pending restart, so
		  // repeated calls leave one alarm.
		  PendingIntent mRestartIntent = PendingIntent.getActivity(getApplicationContext(), 0, mIntent, PendingIntent.FLAG_CANCEL_CURRENT);

		  AlarmManager mgr = (AlarmManager)getSystemService(ALARM_SERVICE);
		  //800ms
		  mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 800,  mRestartIntent);

		  ExitApp_FN();
	}

	//On API 14+ posts an (empty) task to the UI thread; the navigation bar is left as is
	public void hideNavigation()
	{
		if (android.os.Build.VERSION.SDK_INT >= 14)
		{
			this.runOnUiThread(new Runnable()
			{
				public void run()
				{
				}
			});
		}
	}
        
	/**
	 * Only failure is reported; a successful init sends no message, so the Unity side must treat
	 * silence as success.
	 */
	public void getSpeechInitSuccess()
	{
		if (!sdkSpeech.isInitSuccess())
		{
			UnityPlayer.UnitySendMessage("driver", "ReceiveSpeechInitError", "");
		}
	}
	
	/**
	 * Each getter below sends exactly one message whose name on the driver object is its Receive
	 * string, carrying the helper's return value unchanged.
	 */
	public void getDeviceID()
	{
		UnityPlayer.UnitySendMessage("driver", "ReceiveDeviceID", PhoneTools.getDeviceID(mContext));
	}
	
	public void getIMSI()
	{
		UnityPlayer.UnitySendMessage("driver", "ReceiveIMSI", PhoneTools.getIMSI(mContext));
	}
	
	public void getOperator()
	{
		UnityPlayer.UnitySendMessage("driver", "ReceiveOperator", PhoneTools.getOperator(mContext));
	}

	public void getNetWorkType()
	{
		UnityPlayer.UnitySendMessage("driver", "ReceiveNetWorkType", PhoneTools.getNetWorkType(mContext));
	}
	
	public void getMacAddress()
	{
		UnityPlayer.UnitySendMessage("driver", "ReceiveMacAddress", PhoneTools.getMacAddress(mContext));
	}
	
	public void getWeithAndHeight()
	{
		UnityPlayer.UnitySendMessage("driver", "ReceiveWeithAndHeight", PhoneTools.getWeithAndHeight(mContext));
	}
	
	public void getMemory()
	{
		// Two values are joined with a pipe, e.g. "A|B", so the receiver must split on "|".
		UnityPlayer.UnitySendMessage("driver", "ReceiveMemory", GameUtils.getApiMemory(mContext) + "|" + GameUtils.getAvailMemory(mContext));
	}
	
	public void getProcessMenInfo()
	{
		UnityPlayer.UnitySendMessage("driver", "ReceiveProcessInfo", GameUtils.getProcessesMemoryInfo(mContext));
	}
	
	public void getOSVersion()
	{
		UnityPlayer.UnitySendMessage("driver", "ReceiveOSVersion", PhoneTools.getOSVersion());
	}
	
	public void getAppVersion()
	{
		UnityPlayer.UnitySendMessage("driver", "ReceiveAppVersion", PhoneTools.getAppVersion(mContext));
	}
	
	public void getPhoneBrand()
	{
		UnityPlayer.UnitySendMessage("driver", "ReceivePhoneBrand", PhoneTools.getPhoneBrand());
	}
	
	public void getPhoneType()
	{
		UnityPlayer.UnitySendMessage("driver", "ReceivePhoneType", PhoneTools.getPhoneType());
	}
	
	public void getOSName()
	{
		UnityPlayer.UnitySendMessage("driver", "ReceiveOSName", PhoneTools.getOSName());
	}
	
	public void CopyTextToPhone(String txt)
	{
		GameUtils.CopyTextToPhone(txt, mContext);
	}
	
	/**
	 * Sends the init message first, then checks gamepad support; each call registers the three
	 * gamepad listeners again, so it is meant to be called once.
	 */
	public void InitFengniaoSDK()
	{		
		UnityPlayer.UnitySendMessage("driver", "SdkInitComplete", sdkFengniao.getInitMsg());
		isSurportHandshank = SsjjFNSDK.getInstance().isSurportFunc("handshank");
		if (isSurportHandshank) InitHandshankListener();
	}
	
	public void Login_FN()
	{
		sdkFengniao.Login();
	}
	public void Logout_FN()
	{
		sdkFengniao.logout();
	}
	
	public void LoginFinish_FN(String serverId)
	{
		sdkFengniao.LoginFinish(serverId);
	}
	
	public void LoginServerLog_FN(String level, String userId, String serverId)
	{
		sdkFengniao.LoginServerLog(level, userId, serverId);
	}
	
	public void CreateRoleLog_FN(String roleId, String roleName, String userId, String serverId)
	{
		sdkFengniao.CreateRoleLog(roleId, roleName, userId, serverId);
	}
	
	public void EnterGameLog_FN(String userId, String roleId, String roleName,String serverId, String rolelevel)
	{
		sdkFengniao.EnterGameLog(userId, roleId, roleName, serverId, rolelevel);
	}
	
	public void RoleLevelLog_FN(String level, String userId)
	{
		sdkFengniao.RoleLevelLog(level, userId);
	}
	
	public void AutoUpdate_FN()
	{
		sdkFengniao.AutoUpdate();
	}
	
	public void IsSupportPay()
	{
		sdkFengniao.IsSupportPay();
	}

	public void Pay_FN(String serverId, String uid, String roleId, String roleName, int roleLevel, int productId,
		String productName, String productDesc, int productCount, int money, String info)
	{
		sdkFengniao.pay(serverId, uid, roleId, roleName, roleLevel, productId, productName, productDesc, productCount, money, info);
	}
	
	public void IsSupportFunc_FN(String funcType)
	{
		// Reported as "name=1" or "name=0"; for a supported funcType "pay" the payload is "pay=1".
		boolean result = sdkFengniao.isSurportFunc(funcType);
		String strRet = "0";
		if (result) strRet = "1";
		UnityPlayer.UnitySendMessage("driver", "ReceiveFuncSupport", funcType + "=" + strRet);
	}
	
	public void EnterBBS_FN()	{sdkFengniao.showBBS();}
	public void OpenUserCenter_FN() {sdkFengniao.showUserCenter();}
	public void OpenGameCenter_FN()	{sdkFengniao.showGameCenter();}
	
	public void ShowFloatBar_FN() {sdkFengniao.showFloatBar();}
	public void HideFloatBar_FN(){sdkFengniao.hideFloatBar();}
	public void openAccountSet()	{sdkFengniao.openAccountSet();}
	public void getBandPhoneInfo()	{sdkFengniao.GetBandPhoneInfo();}
	public void SwitchUser_FN(){sdkFengniao.switchUser();}
	
	//4399 channel interfaces
	public void ShowQQServices_FN_4399(){sdkFengniao.showQQServices_4399();}
	public void ShowUserCenter_FN_4399(){sdkFengniao.showUserCenter_4399();}
		
	public void ExitApp_FN()
	{
		// sdkShare is closed before sdkFengniao; restartGame reuses this method as its exit step.
		sdkShare.exit();
		sdkFengniao.exit();
	}
	
	public void showPlatformExitDialog_FN() {sdkFengniao.showExitDialog();}
	
	public void openWebView(){sdkFengniao.openWebView();}
	
	/**
	 * Stores a path, the current time, a deadline and numbered flags in this package's
	 * SharedPreferences, then hands off to EventManager.
	 */
	public void openEvent(String eventPath_write, int waitVigourTime ,boolean[] setMsgs)
	{
		Log.i("PopMessage","eventPath_write "+eventPath_write);
		SharedPreferences adData = this.getSharedPreferences(this.getPackageName(), Context.MODE_PRIVATE);
		SharedPreferences.Editor sharedata = adData.edit();
		sharedata.putString("eventPath", eventPath_write);
		sharedata.putLong("loginTime", System.currentTimeMillis());
		if (waitVigourTime >0)
		{
			// The product is computed in int before widening, so it stays exact only up to
			// 2,147,483 seconds; with 30 and a clock of T the stored value is T + 30000.
			long getTempTime = System.currentTimeMillis() + waitVigourTime * 1000;
			sharedata.putLong("waitVigourTime", getTempTime);
		}else
		{
			// A zero or negative wait is stored as 0 rather than as a past timestamp.
			sharedata.putLong("waitVigourTime", 0);
		}

		for(int i =0 ; i < setMsgs.length ;i++)
		{
			// Keys are 1-based: an array of three gives setid1, setid2, setid3; keys written by a
			// longer earlier array are left as they were.
			sharedata.putBoolean("setid"+(i+1)+"", setMsgs[i]);
		}
		// commit writes synchronously, so the values are stored before EventManager.openEvent
		// runs.
		sharedata.commit();
		EventManager.openEvent(this, false);
	}
	
	/**
	 * Static, so these notices work without an activity instance and go straight to GameUtils.
	 */
	public static void unityBugAlert(String errInfo)
	{
		GameUtils.unityBugAlert(errInfo);
	}
	
	public static void newServerNotice(String dateTime)
	{
		GameUtils.newServerNotice(dateTime);
	}
	
	public static void maintainServerNotice(String maintainInfo)
	{
		GameUtils.maintainServerNotice(maintainInfo);
	}
	
	public static void networkNotice(String netMsg)
	{
		GameUtils.networkNotice(netMsg);
	}
	
	public void startTalk(String path){sdkSpeech.startTalk(path);}
	public void stopTalk(){sdkSpeech.stopTalk();}
	public void playTalk(String audioPath){sdkSpeech.playTalk(audioPath);}
	
	//Share Interface
	public void getShareInfo(String userId,String roleId, String roleName ,String level ,String serverId, String showId , String extraInfo)
	{
		sdkFengniao.getShareInfo(userId, roleId, roleName, level, serverId, showId, extraInfo);
	}

	public void initShareData(String share_userId, String share_roleId, String share_roleName, String share_roleLevel, String share_channelId, String share_serverId)
	{
		sdkShare.initShareData(share_userId, share_roleId, share_roleName, share_roleLevel, share_channelId, share_serverId);
	}
	
	public void share(String title, String desc, String link, String thumbPath, String uid, String roleId, String roleName, String serverId, String shareScene, String shareAction, String shareText)
	{
		sdkShare.share(title, desc, link, thumbPath, uid, roleId, roleName, serverId, shareScene, shareAction, shareText);
	}

	public void makeSharePhoto(String share_filePath, String share_kill, String share_rank, String share_type, String share_hero, String share_rank_str, String share_rank_b, String share_win_kill, String share_avatar_url)
	{
		sdkShare.makeSharePhoto(share_filePath, share_kill,share_rank, share_type, share_hero, share_rank_str, share_rank_b, share_win_kill, share_avatar_url);
	}

	public void makeSharePhotoV2(String share_filePath, String share_kill, String share_rank, String share_type, String share_hero, String share_rank_str, String share_rank_b, String share_win_kill, String share_avatar_url,String shareImei)
	{
		sdkShare.makeSharePhotoV2(share_filePath, share_kill,share_rank, share_type, share_hero, share_rank_str, share_rank_b, share_win_kill, share_avatar_url,shareImei);
	}
	
	public void makeSharePhotoV3(String share_filePath, String share_kill, String share_rank, String share_type, String share_hero, String share_rank_str, String share_rank_b, String share_win_kill, String share_avatar_url,String shareImei,String share_new_rank,String share_new_kill)
	{
		sdkShare.makeSharePhotoV3(share_filePath, share_kill,share_rank, share_type, share_hero, share_rank_str, share_rank_b, share_win_kill, share_avatar_url,shareImei,share_new_rank,share_new_kill);
	}
	
	public void sharePhoto(String share_filename, String share_userId, String share_roleId, String share_roleName, String share_roleLevel, String share_serverId, String share_extraInfo)
	{
		sdkShare.sharePhoto(share_filename, share_userId, share_roleId, share_roleName, share_roleLevel, share_serverId,share_extraInfo);
	}
	
	public void shareText(String share_text, String share_userId, String share_roleId, String share_roleName, String share_server, String share_serverId , String share_extraInfo)
	{
		sdkShare.shareText(share_text, share_userId, share_roleId, share_roleName, share_server, share_serverId,share_extraInfo);
	}
	
	public void setOauthData(String obj)
	{
		 sdkFengniao.setOauthData(obj);
	}
	
	public void uploadImage(String path)
	{
		sdkFengniao.uploadImage(path);
	}
	
	public void pcmToMp3(String pcmPath, String mp3Path)
	{
		sdkFengniao.pcmToMp3(pcmPath, mp3Path);
	}
	
	public void uploadVoice(String uid, String voiceExpire, String savePath)
	{
		sdkFengniao.uploadVoice(uid, voiceExpire, savePath);
	}
	
	public void downloadVoice(String voiceCode, String uid, String savePath)
	{
		sdkFengniao.downloadVoice(voiceCode, uid, savePath);
	}
	
	
	public void takePhoto(String imgName, String imgDir){
		// WebViewActivity picks its mode from the "type" extra, "takePhoto" here and "takeSave"
		// below; nothing returns to this activity.
		Intent intent = new Intent(mContext, WebViewActivity.class);
		intent.putExtra("type", "takePhoto");
		intent.putExtra("imgName", imgName);
		intent.putExtra("imgDir", imgDir);
		startActivity(intent);
	}
	
	public void takeSave(String imgName, String imgDir){
		Intent intent = new Intent(mContext, WebViewActivity.class);
		intent.putExtra("type", "takeSave");
		intent.putExtra("imgName", imgName);
		intent.putExtra("imgDir", imgDir);
		startActivity(intent);
	}
	
	//Location
	public void startLocation()
	{
		// Passing the main looper makes onLocationChanged and onStatusUpdate run on the UI thread.
		Looper looper = Looper.getMainLooper();
		TencentLocationRequest request = TencentLocationRequest.create();
		request.setRequestLevel(3);
		request.setAllowCache(false);
		// Caching is off and a fix is requested every 10000 ms until stopLocation or onStop
		// removes the listener.
		request.setInterval(10000);	//10 sec
		mLocationManager.requestLocationUpdates(request, this, looper);
	}
	
	public void stopLocation()
	{
		mLocationManager.removeUpdates(this);
	}
	
	@Override
	public void onLocationChanged(TencentLocation location, int error,String reason)
	{
		// Any error other than ERROR_OK is dropped without telling Unity.
		if (error == TencentLocation.ERROR_OK)
		{
			StringBuilder sb = new StringBuilder();
			// Six comma-separated fields: latitude, longitude, nation, province, city, address;
			// fields are not escaped, so a comma inside one shifts those after it.
			sb.append(location.getLatitude()).append(",").append(location.getLongitude()).append(",")
				.append(location.getNation()).append(",").append(location.getProvince()).append(",")
				.append(location.getCity()).append(",").append(location.getAddress());
			UnityPlayer.UnitySendMessage("driver", "updateLocation", sb.toString());
		}
	}
	
	@Override
	public void onStatusUpdate(String name, int status, String desc)
	{
		//2: location permission denied
		if (2 == status)
		{
			// Other status codes are ignored.
			UnityPlayer.UnitySendMessage("driver", "updateLocationFail", "DENIED");
		}
	}
	
	public void loginChat(String userId, String customerId, String customerName, String customerHead, String customerSex, String serverId, String serverName)
	{
		sdkFengniao.loginChat(userId, customerId, customerName, customerHead, customerSex, serverId, serverName);
	}
	public void updateChatUnreadCount()
	{
		sdkFengniao.updateChatUnreadCount();
	}
	
	public void hideChat()
	{
		sdkFengniao.hideChat();
	}
	
	public void openChatView()
	{
		sdkFengniao.openChatView();
	}
	
	public void chatTo(String customerId)
	{
		sdkFengniao.chatTo(customerId);
	}
	
	public void updateRoleData(String customerId, String customerName, String customerHead, String customerSex)
	{
		sdkFengniao.updateRoleData(customerId, customerName, customerHead, customerSex);
	}
	
	public void updateChatFollow(String customerId, String state)
	{
		sdkFengniao.updateChatFollow(customerId, state);
	}
	
	/**
	 * Registers button, pad and stick listeners against UnityPlayer.currentActivity, sharing one
	 * empty params object across the three invokes.
	 */
	public void InitHandshankListener()
	{
		SsjjFNParams params = new SsjjFNParams();
		SsjjFNSDK.getInstance().invoke(UnityPlayer.currentActivity, "handshank_setButtonEventListener", params, new SsjjFNListener()
		{
			@Override
			public void onCallback(int statusCode, String msg, SsjjFNParams data)
			{
				if(statusCode == 0)
				{
					String keyName = data.get("KEY_NAME");
					String event = data.get("KEY_EVENT");
					// A null KEY_EVENT would throw NullPointerException here; any event other than
					// up or down sends nothing.
					if(event.equalsIgnoreCase("EVENT_UP")){
						UnityPlayer.UnitySendMessage("driver", "HandshankButtonUp", keyName);
					}else if(event.equalsIgnoreCase("EVENT_DOWN")){
						UnityPlayer.UnitySendMessage("driver", "HandshankButtonDown", keyName);
					}else if(event.equalsIgnoreCase("EVENT_PRESS")){
						//press events are not forwarded
					}
				}
			}
		});
		
		
		SsjjFNSDK.getInstance().invoke(UnityPlayer.currentActivity, "handshank_setPadEventListener", params, new SsjjFNListener()
		{
			@Override
			public void onCallback(int statusCode, String msg, SsjjFNParams data)
			{
				if(statusCode == 0)
				{
					String keyName = data.get("KEY_NAME");
					String event = data.get("KEY_EVENT");
					// Pad events follow the same up and down mapping as buttons, under different
					// driver method names.
					if(event.equalsIgnoreCase("EVENT_UP")){
						UnityPlayer.UnitySendMessage("driver", "HandshankPadUp", keyName);
					}else if(event.equalsIgnoreCase("EVENT_DOWN")){
						UnityPlayer.UnitySendMessage("driver", "HandshankPadDown", keyName);
					}
				}
			}
		});
		
		SsjjFNSDK.getInstance().invoke(UnityPlayer.currentActivity, "handshank_setStickEventListener", params, new SsjjFNListener()
		{
			@Override
			public void onCallback(int statusCode, String msg, SsjjFNParams data)
			{
				if(statusCode == 0)
				{
					String keyName = data.get("KEY_NAME");
					// parseFloat throws on a missing or non-numeric value; parsing then rejoining
					// also normalises format, so "0.50" is sent as "0.5".
					float x = Float.parseFloat(data.get("X"));
					float y = Float.parseFloat(data.get("Y"));
					UnityPlayer.UnitySendMessage("driver", "HandshankStick", keyName + "," + x + "," + y);
				}
			}
		});
	}
	
	public void ShowHankshankFloatButton()
	{
		// Support is checked first, so on a device without it the call does nothing; the empty
		// callback discards the result.
		boolean result = SsjjFNSDK.getInstance().isSurportFunc("handshank_showFloatButton");
		if (result)
		{
			SsjjFNParams params = new SsjjFNParams();
			SsjjFNSDK.getInstance().invoke(UnityPlayer.currentActivity, "handshank_showFloatButton", params, new SsjjFNListener()
			{
				@Override
				public void onCallback(int statusCode, String msg, SsjjFNParams data)
				{
				
					
				}
			});
		}
	}
	
	public void HideHankshankFloatButton()
	{
		// Mirror of ShowHankshankFloatButton, with its own support check.
		boolean result = SsjjFNSDK.getInstance().isSurportFunc("handshank_hideFloatButton");
		if (result)
		{
			SsjjFNParams params = new SsjjFNParams();
			SsjjFNSDK.getInstance().invoke(UnityPlayer.currentActivity, "handshank_hideFloatButton", params, new SsjjFNListener()
			{
				@Override
				public void onCallback(int statusCode, String msg, SsjjFNParams data)
				{
				
					
				}
			});
		}
	}
	
	public void Open4399BoxSign(){
		Intent intent = new Intent("android.intent.action.VIEW",Uri.parse("m4399://activityDetail?id=20&url=http://huodong3.4399.com/comm/sysign/black.php?hdid=20"));
		try {
			// mContext is this activity, so no new-task flag is needed to start the viewer.
			mContext.startActivity(intent);	
		} catch (ActivityNotFoundException e) {
			// 没有能打开 m4399 链接的应用
		}
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
		sdkFengniao.onStart();
	}
	
	@Override
	protected void onRestart()
	{
		super.onRestart();
		sdkFengniao.onRestart();
	}
	
	@Override
	protected void onResume()
	{
		// Unity is notified before super.onResume, and in onPause before super.onPause, so the
		// message is sent while the player is in its earlier state.
		UnityPlayer.UnitySendMessage("driver", "ReceiveOnResume", "");
		super.onResume();
		sdkFengniao.onResume();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		sdkFengniao.onStop();
		// Location updates stop whenever the activity stops, and onStart does not restart them, so
		// startLocation must be called again after returning.
		mLocationManager.removeUpdates(this);
	}
	
	@Override
	protected void onPause()
	{
		UnityPlayer.UnitySendMessage("driver", "ReceiveOnPause", "");
		super.onPause();
		sdkFengniao.onPause();
	}
	
	@Override
	protected void onDestroy()
	{
		// The connectivity receiver registered in onCreate is released here, after the helpers are
		// torn down.
		super.onDestroy();
		sdkSpeech.destroy();
		sdkFengniao.onDestroy();
		if(conectionReceiver != null)   unregisterReceiver(conectionReceiver);
	}
	
	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// The new intent is forwarded unchanged after the superclass has handled it.
		sdkFengniao.onNewIntent(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// All three result values reach sdkFengniao unchanged, after super has processed them.
		sdkFengniao.onActivityResult(requestCode, resultCode, data);

	}
}
