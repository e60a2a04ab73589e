/*
 * Static helpers that route game-side requests to the SsjjFNSpecial SDK. Each helper packs its
 * arguments into an SsjjFNParams under the fixed PARAM_KEY_/KEY_ names and calls
 * SsjjFNSpecial.getInstance().invoke with one of the API_ function-name strings. The SDK reports
 * back through the caller's SsjjFNListener, whose integer codes are read against the CODE_ values
 * declared here. The two *_4399 methods take no arguments and use UnityPlayer.currentActivity as
 * the context. They post their invoke to that activity's UI thread and ask for one AssiFunc id
 * through API_4399AssiSupportFunc.
 */
package com.prinelin.union;

import android.app.Activity;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;

import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.SsjjFNSpecial;
import com.unity3d.player.UnityPlayer;

/**
 * 4399特服工具类
 */
public class SpecialApi4399 {
	public static final String TAG = "SpecialApi4399";

	public static final String Ssjj_SDK_API_VERSION = "3.7.14.0";
	public static final String Ssjj_ASSI_API_VERSION = "3.7.6.0";

	/**
	 * Each value is passed unchanged as the function-name argument of SsjjFNSpecial.invoke, so
	 * editing a value changes which SDK function is requested.
	 */
	public static final String API_4399UploadPictureFunc = "4399UploadPictureFunc";
	public static final String API_4399Share = "4399Share";
	public static final String API_4399CheckAssiSupportFunc = "4399CheckAssiFupportFunc";
	public static final String API_4399LoginByQRCodeFunc = "4399LoginByQRCodeFunc";
	public static final String API_4399ConfirmQRCodeLoginFunc = "4399ConfirmQRCodeLoginFunc";
	public static final String API_4399AssiSupportFunc = "4399AssiSupportFunc";
	public static final String API_4399SenselssAccountSetFunc = "4399SenselessAccountSetFunc";
	public static final String API_4399SenselessGetBindInfo = "4399SenselessGetBindInfo";
	public static final String API_4399SenselessIsSupportPay = "4399SenselessIsSupportPay";
	
	/**
	 * 获取关注公众号支持的功能列表失败
	 */
	public static final int CODE_4399_GET_ASSI_SUPPORT_LIST_FAILED = 0;
	/**
	 * 获取关注公众号支持的功能列表成功
	 */
	public static final int CODE_4399_GET_ASSI_SUPPORT_LIST_SUCCEED = 1;
	/**
	 * 取消
	 */
	public static final int CODE_CANCLE = 2;
	/**
	 * 失败
	 */
	public static final int CODE_FAILED = 0;
	/**
	 * 加载中
	 */
	public static final int CODE_LOADING = 3;
	/**
	 * 成功
	 */
	public static final int CODE_SUCCEED = 1;
	
	/**
	 * 关注公众号支持的功能列表返回键
	 */
	public static final String KEY_ASSI_FUNCS = "4399_api_assi_funcs";
	
	/**
	 * 加载中当前进度
	 */
	public static final String KEY_UPLOAD_LOADING_CURRENT_FUNCS = "4399_api_upload_loading_current_funcs";
	/**
	 * 加载中总数
	 */
	public static final String KEY_UPLOAD_LOADING_TOTAL_FUNCS = "4399_api_upload_loading_total_funcs";

	/**
	 * 上传图片参数名
	 */
	public static final String PARAM_KEY_UPLOAD_PICTURE = "4399_param_upload_picture";
	/**
	 * 上传是否压缩参数名
	 */
	public static final String PARAM_KEY_UPLOAD_IS_SHRINK = "4399_param_upload_is_shrink";
	/**
	 * 分享类型参数名
	 */
	public static final String PARAM_KEY_SHARE_TYPE = "4399_param_share_type";
	/**
	 * 分享 标题 参数名
	 */
	public static final String PARAM_KEY_SHARE_ITEM_TITLE = "4399_param_share_item_title";
	/**
	 * 分享 链接 参数名
	 */
	public static final String PARAM_KEY_SHARE_ITEM_LINK = "4399_param_share_item_link";
	/**
	 * 分享 描述 参数名
	 */
	public static final String PARAM_KEY_SHARE_ITEM_DESC = "4399_param_share_item_desc";
	/**
	 * 分享 图片路径 参数名
	 */
	public static final String PARAM_KEY_SHARE_ITEM_IMAGE_PATH = "4399_param_share_item_image_path";
	/**
	 * 分享 补充参数 参数名
	 */
	public static final String PARAM_KEY_SHARE_ITEM_IS_ADD_PARMS = "4399_param_share_item_is_add_params";
	/**
	 * 登录二维码URL参数名
	 */
	public static final String PARAM_KEY_QRC_URL = "4399_param_qrc_url";
	/**
	 * 无感知账号参数名：获取绑定信息
	 */
	public static final String PARAM_KEY_SENSELESS_GET_BINDINFO= "4399_param_get_bindinfo";

	/**
	 * 无感知账号已绑定
	 */
	public static final int CODE_SUCCESS_SENSELESS_BINDED = 5;
	/**
	 * These result values overlap with the generic ones: 0 and 1 are used by both the
	 * FAILED/SUCCEED pair and the assistant-list pair, and CODE_PAY_NOT_SUPPORT shares 2 with
	 * CODE_CANCLE, so a code can only be interpreted by knowing which call produced it.
	 */
	public static final int CODE_SUCCESS_SENSELESS_UNBIND = 4;
	public static final int CODE_PAY_NOT_SUPPORT = 2;
	public static final int CODE_PAY_SUPPORT = 1;
	
	/**
	 * 功能定义
	 */
	public static class AssiFunc {

		/**
		 * 分享游戏
		 */
		public static final int SHARE_GAME = 1001;
		/**
		 * 分享图片
		 */
		public static final int SHARE_IMG = 1002;
		/**
		 * 显示通知
		 */
		public static final int NOTICE = 2001;
		/**
		 * 显示图片
		 */
		public static final int SHOW_PIC = 2002;
		/**
		 * 显示客服
		 */
		public static final int SHOW_OCS = 2003;
		/**
		 * 个人中心
		 */
		public static final int WEB_USER = 3001;
		/**
		 * 论坛
		 */
		public static final int WEB_BBS = 3002;
		/**
		 * 充值
		 */
		public static final int WEB_CHARGE = 3003;
		/**
		 * 首页
		 */
		public static final int WEB_HOME = 3004;
		/**
		 * 活动
		 */
		public static final int WEB_ACTIVITY = 3005;
		/**
		 * 礼包
		 */
		public static final int WEB_GIFT = 3006;
		/**
		 * 隐藏功能
		 */
		public static final int MENU_HIDE = 4001;
		/**
		 * 圈子
		 */
		public static final int SHOW_SOCIETY = 5001;
		
		/**
		 * Maps an AssiFunc id to a short display label through a switch on the constants above.
		 * Some labels differ from the constant comments: for example, 3004 (WEB_HOME) yields "官网"
		 * rather than "首页".
		 */
		public static String getNameById(int id){
			// Fallback label returned for any id the switch does not list, so callers always
			// receive a non-null string.
			String res = "新东西?";
			switch (id) {
			
			case SHARE_GAME:
				res = "分享游戏";
				break;
			case SHARE_IMG:
				res = "分享图片";
				break;
			case NOTICE:
				res = "通知";
				break;
			case SHOW_PIC:
				res = "图片";
				break;
			case SHOW_OCS:
				res = "客服";
				break;
			case WEB_USER:
				res = "个人中心";
				break;
			case WEB_BBS:
				res = "论坛";
				break;
			case WEB_CHARGE:
				res = "充值";
				break;
			case WEB_HOME:
				res = "官网";
				break;
			case WEB_ACTIVITY:
				res = "活动";
				break;
			case WEB_GIFT:
				res = "礼包";
				break;
			case MENU_HIDE:
				res = "隐藏";
				break;
			case SHOW_SOCIETY:
				res = "圈子";
				break;
			}
			return res;
		}

	}

	/**
	 * 分享类
	 */
	public static class ShareItem {

		/**
		 * 微信好友
		 */
		static final String TYPE_WX_FRIEND = "wechat_friend";

		/**
		 * 微信朋友圈
		 */
		static final String TYPE_WX_TIME_LINE = "wechat_time_line";
		
		/**
		 * 分享 标题
		 */
		public String title;
		/**
		 * 分享 描述
		 */
		public String desc;
		/**
		 * 分享 链接
		 */
		public String link;
		/**
		 * 分享 图片
		 */
		public String imgUrl;

		/**
		 * share() creates an empty ShareItem when it is handed null, so every field keeps Java's
		 * default of null.
		 */
		public ShareItem() {
			super();
		}

		public ShareItem(String title, String desc, String link,
				String imgUrl) {
			super();
			this.title = title;
			this.desc = desc;
			this.link = link;
			this.imgUrl = imgUrl;
		}

	}

	/**
	 * 上传图片
	 * 
	 * @param ctx
	 *            Activity上下文
	 * @param obj
	 *            图片对象
	 * @param isShrink
	 *            是否允许图片压缩
	 * @param listener
	 *            回调
	 */
	public static void uploadPicture(Activity ctx, Object obj, boolean isShrink,
			SsjjFNListener listener) {
		// The picture object and the shrink flag go in through addObj, so they are passed as
		// objects (the boolean is boxed) rather than as strings.
		SsjjFNParams ssjjFNParams = new SsjjFNParams();
		ssjjFNParams.addObj(PARAM_KEY_UPLOAD_PICTURE, obj);
		ssjjFNParams.addObj(PARAM_KEY_UPLOAD_IS_SHRINK, isShrink);

		SsjjFNSpecial.getInstance().invoke(ctx, API_4399UploadPictureFunc,
				ssjjFNParams, listener);
	}

	/**
	 * 分享图片 分享游戏
	 * 
	 * @param ctx
	 *            Activity上下文
	 * @param item
	 *            分享Item：ShareItem 对象
	 * @param type
	 *            分享类型：ShareItem.TYPE_WX_FRIEND、ShareItem.TYPE_WX_TIME_LINE
	 * @param listener
	 *            回调
	 */
	public static void share(Activity ctx, ShareItem item, String type,
			SsjjFNListener listener) {
		SsjjFNParams ssjjFNParams = new SsjjFNParams();
		// Substituting an empty item avoids a NullPointerException on the field reads below; the
		// four share keys are then still added, each with a null value.
		if (item == null) {
			item = new ShareItem();
		}
		ssjjFNParams.add(PARAM_KEY_SHARE_ITEM_TITLE, item.title);
		ssjjFNParams.add(PARAM_KEY_SHARE_ITEM_DESC, item.desc);
		ssjjFNParams.add(PARAM_KEY_SHARE_ITEM_LINK, item.link);
		ssjjFNParams.add(PARAM_KEY_SHARE_ITEM_IMAGE_PATH, item.imgUrl);
		// The TYPE_ constants in ShareItem are package-private, so callers outside this package
		// must pass the literal type string themselves.
		ssjjFNParams.add(PARAM_KEY_SHARE_TYPE, type);
		ssjjFNParams.add(PARAM_KEY_SHARE_ITEM_IS_ADD_PARMS, "");

		SsjjFNSpecial.getInstance().invoke(ctx, API_4399Share, ssjjFNParams,
				listener);
	}

	/**
	 * 通过二维码登陆
	 * 
	 * @param ctx
	 *            Activity上下文
	 * @param qrc_url
	 *            二维码url字符串
	 * @param listener
	 *            回调
	 */
	public static void loginByQRCode(Activity ctx, String qrc_url,
			SsjjFNListener listener) {
		SsjjFNParams ssjjFNParams = new SsjjFNParams();
		ssjjFNParams.add(PARAM_KEY_QRC_URL, qrc_url);

		SsjjFNSpecial.getInstance().invoke(ctx, API_4399LoginByQRCodeFunc,
				ssjjFNParams, listener);
	}

	/**
	 * 确认通过二维码登录
	 * 
	 * @param ctx
	 *            Activity上下文
	 * @param listener
	 *            回调
	 */
	public static void confirmQRCodeLogin(Activity ctx,
			SsjjFNListener listener) {

		// Passes null instead of an SsjjFNParams object, so this call carries no QR url of its
		// own.
		SsjjFNSpecial.getInstance().invoke(ctx, API_4399ConfirmQRCodeLoginFunc,
				null, listener);
	}

	/**
	 * 获取 关注公众号支持的功能列表
	 * 
	 * @param ctx
	 *            Activity上下文
	 * @param listener
	 *            回调
	 */
	public static void getAssiSupportFuncs(Activity ctx,
			SsjjFNListener listener) {

		// Also sends no parameters; the only input is the function name, and the result reaches
		// the listener.
		SsjjFNSpecial.getInstance().invoke(ctx, API_4399CheckAssiSupportFunc,
				null, listener);
	}
	
	
	private void doForFuncList(Object arg){
		//SparseArray 对象
		SparseArray<View.OnClickListener> funcList = null;
		if (arg instanceof SparseArray) {
			funcList = (SparseArray<View.OnClickListener>) arg;
		}

		if (funcList != null && funcList.size() > 0)
		{
			View.OnClickListener shareGame = funcList.get(AssiFunc.SHARE_GAME);
		}
	}
	
	/**
	 * The caller gets no return value or callback; the SDK's answer is only written to the log.
	 */
	public static void showQQServices_4399(){
		//显示QQServices
		UnityPlayer .currentActivity.runOnUiThread(new Runnable(){
		    @Override
		    public void run() {
				Log.i(TAG, "Active showQQServices_4399");
		        SsjjFNParams params = new SsjjFNParams();;
		        	// KEY_ASSI_FUNCS is used here as a request key holding one AssiFunc id
		        	// (SHOW_OCS, 2003) as a boxed Integer.
		        	params.addObj(SpecialApi4399.KEY_ASSI_FUNCS, AssiFunc.SHOW_OCS);	

		        	SsjjFNSpecial.getInstance().invoke(UnityPlayer.currentActivity, SpecialApi4399.API_4399AssiSupportFunc, params, new SsjjFNListener() {
		        	    
		        	    @Override
		        	    public void onCallback(int errCode, String msg, SsjjFNParams params) {
		        	        // Logs the word "success" for every errCode, so the code in the
		        	        // message is what tells whether the call actually worked.
		        	        Log.i(TAG, "Active showQQServices success! code=" + errCode + ",msg=" + msg);
		        	    }
		        	});
		    }
		});
	}
	
	/**
	 * Same flow as showQQServices_4399, differing only in the requested id (WEB_USER, 3001) and
	 * the log text.
	 */
	public static void showUserCenter_4399(){
		//显示个人中心
		UnityPlayer .currentActivity.runOnUiThread(new Runnable(){
		    @Override
		    public void run() {
				Log.i(TAG, "Active showUserCenter_4399");
		        SsjjFNParams params = new SsjjFNParams();;
		        	params.addObj(SpecialApi4399.KEY_ASSI_FUNCS, AssiFunc.WEB_USER);	

		        	SsjjFNSpecial.getInstance().invoke(UnityPlayer.currentActivity, SpecialApi4399.API_4399AssiSupportFunc, params, new SsjjFNListener() {
		        	    
		        	    @Override
		        	    public void onCallback(int errCode, String msg, SsjjFNParams params) {
		        	        Log.i(TAG, "Active showUserCenter_4399 success! code=" + errCode + ",msg=" + msg);
		        	    }
		        	});
		    }
		});
	}
	
}
