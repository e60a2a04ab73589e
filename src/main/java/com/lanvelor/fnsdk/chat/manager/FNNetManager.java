/*
 * Wraps the chat backend's user and image HTTP endpoints behind one shared instance. Each request
 * method starts from buildBaseParams and adds a Unix-seconds ts and its own fields. It then signs
 * a string built from the config ids, the uid, ts and ChatConfig.secret, and hands the params to
 * HttpClient.send with a callback object that receives this manager. Those callbacks unwrap the
 * reply through NetData and, for list endpoints, parseFriendList. The follow list instead runs on
 * its own thread through FollowListFetcher.
 */
package com.lanvelor.fnsdk.chat.manager;

import android.content.Context;

import com.lanvelor.fnchat.sdk.ui.FNChatUI;
import com.lanvelor.fnsdk.chat.ChatConfig;
import com.lanvelor.fnsdk.chat.FNCallback;
import com.lanvelor.fnsdk.chat.FNChat;
import com.lanvelor.fnsdk.chat.util.HttpClient;
import com.lanvelor.fnsdk.chat.util.SignUtil;
import com.lanvelor.fnsdk.chat.entity.FNParams;
import com.lanvelor.fnsdk.chat.sdk.relation.entity.RelationType;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FNNetManager {
	/**
	 * Evaluated once when the class is initialized, so changing FNChat.isDebugServer afterwards
	 * does not move requests to the other host.
	 */
	public static final String BASE_URL = FNChat.isDebugServer ? "https://api-test.chat.example" : "https://api.chat.example";
	
	/**
	 * Reply envelope shared by every endpoint. code signals server-side success, msg is passed on
	 * to callers as the message, and data stays a raw JSON string for a second parsing step.
	 */
	public static class NetData extends FNParams {
		public static int CODE_SUCC = 1;
		/**
		 * Stays -1 unless the parsed JSON supplies a code, so a reply without one never counts as
		 * CODE_SUCC.
		 */
		public int code = -1;
		public String msg;
		public String data;
		
		public NetData(String str) {
			this.fromJson(str);
		}
	}
	
	public static class IpInfo extends FNParams {
		public static final String KEY = "ip_info";
		public String host;
		public String port;
		
		public String token;
		public String uuid;
	}
	
	/**
	 * One row of a user list. Callers map uid, nickname, head_img_url and sex onto FNUser. KEY is
	 * the FNParams key under which list callbacks deliver a List of these.
	 */
	public static class FriendDataItem extends FNParams {
		public static final String KEY = "friendlist";
		
		public static int FLAG_MEMBER = 0;
		public static int FLAG_ADMIN = 1;
		public static int FLAG_MANAGER = 2;
		
		public int sex;
		public String uid;
		public String friend_uid;
		public String head_img_url;
		public String nickname;
		
		public double distance;
		public String coord_x;
		public String coord_y;
		
		public int flag;
	}
	
	public static class FriendDataDetailItem extends FriendDataItem {
		public static final String KEY = "user_home_page";
		
		public int age;
		/**
		 * Redeclares sex, hiding the inherited field. Code that reads sex through a
		 * FriendDataDetailItem-typed variable, as HomePageCallback does, sees this field and not
		 * FriendDataItem.sex.
		 */
		public int sex;
		public String address;
		public String desc;
		
		public int followed;	// 是否已经关注
		public int blacked;		// 是否加入黑名单
		
		public int fans_num;	// 粉丝数
		public int follow_num;	// 关注数
		public int up_num;
		public ArrayList<FriendDataItem> up_user_list;
	}
	
	/**
	 * Fields every request carries. The uid param is the UserManager user's uuid and roleid comes
	 * from FNChatUI's OAuth info. Both must be available before any request is built, or a
	 * NullPointerException is thrown here.
	 */
	public final FNParams buildBaseParams() {
		FNParams params = new FNParams();
		params.put("client_id", ChatConfig.clientId);
		params.put("server_id", ChatConfig.serverId);
		params.put("platform_id", ChatConfig.platformId);
		params.put("uid", UserManager.getInstance().getUserInfo().uuid);
		params.put("roleid", FNChatUI.getOauthInfo().roleId);
		return params;
	}
	
	/**
	 * Created eagerly at class load, so getInstance never returns null.
	 */
	private static FNNetManager INSTANCE = new FNNetManager();
	
	public static FNNetManager getInstance() {
		return INSTANCE;
	}

	/**
	 * Turns a JSON array string into FriendDataItems. Returns null when the text is not a JSON
	 * array; if a later element fails, the items parsed so far are returned instead.
	 */
	public List parseFriendList(String json) {
		JSONArray jsonArr = null;
		List ret = null;
		try {
			jsonArr = new JSONArray(json);
			ret = new ArrayList();
			FriendDataItem item = null;
			for (int i=0; i<jsonArr.length(); i++) {
				item = new FriendDataItem();
				// Each element is read back as JSON text and parsed by fromJson into a fresh item,
				// so list order follows the array.
				item.fromJson(jsonArr.getString(i));
				ret.add(item);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * Returns at once. Each call starts its own thread that pages through the follow list and
	 * writes results to ChatStore and ContactManager; nothing is reported back to the caller.
	 */
	public void fetchFollowList(Context context) {
		new Thread(new FollowListFetcher(this, context)).start();
	}
	
	
	/**
	 * 获取附近的人
	 * @param lat 纬度
	 * @param lng 经度
	 * @param callback FNParams（KEY=friendlist，value=List<FriendDataItem>）
	 */
	public void getPeopleNearby(Context context,
			double lat,
			double lng,
			FNCallback callback) {
		String url = BASE_URL + "/service/user/get_people_nearby";
		FNParams params = buildBaseParams();
		// Unix time in whole seconds as a decimal string, e.g. 1234567 ms becomes "1234". The same
		// value goes both into params and into the signed text.
		String ts = System.currentTimeMillis()/1000 + "";
		params.put("ts", ts);
		// coord_x carries the latitude and coord_y the longitude, each as Double.toString text,
		// e.g. 31.5 becomes "31.5".
		params.put("coord_x", lat+"");
		params.put("coord_y", lng+"");
		
		String uid = params.get("uid");
				
		// The signed text is clientId, platformId, serverId, uid, ts and secret joined with no
		// separator. Endpoint-specific params such as page or to_uid are not part of it.
		StringBuilder sb = new StringBuilder();
		sb.append(ChatConfig.clientId).append(ChatConfig.platformId)
		.append(ChatConfig.serverId).append(uid).append(ts).append(ChatConfig.secret);

		String sign = SignUtil.sign(sb.toString());
		
		params.put("sign", sign);
		
		HttpClient.send(context, url, params,
				new FriendListCallback(this, callback));
	}
	
	/**
	 * Requests one page of the fans list; page is sent exactly as given.
	 */
	public void getFansList(Context context, int page, FNCallback callback) {
		String url = FNNetManager.BASE_URL + "/service/user/fans_list";
		FNParams params = buildBaseParams();
		String ts = System.currentTimeMillis()/1000 + "";
		params.put("ts", ts);
		params.put("page", page+"");
		
		String uid = params.get("uid");
		
		StringBuilder sb = new StringBuilder();
		sb.append(ChatConfig.clientId).append(ChatConfig.platformId)
		.append(ChatConfig.serverId).append(uid).append(ts).append(ChatConfig.secret);

		String sign = SignUtil.sign(sb.toString());
		
		params.put("sign", sign);
		
		HttpClient.send(context, url, params,
				new GetFansListCallback(this, callback));
	}
	
	/**
	 * Sends only head_img_url, nickname, sex, address, desc and ext, packed as one URL-encoded
	 * JSON string in the data param. ModifyInfoCallback also receives the context and the signing
	 * uid.
	 */
	public void modifyInfo(Context context, FriendDataDetailItem item,
			String ext, FNCallback callback) {
		String url = FNNetManager.BASE_URL + "/service/user/modify_info";
		FNParams params = buildBaseParams();
		String ts = System.currentTimeMillis()/1000 + "";
		params.put("ts", ts);
		
		String uid = params.get("uid");
		
		StringBuilder sb = new StringBuilder();
		sb.append(ChatConfig.clientId).append(ChatConfig.platformId)
		.append(ChatConfig.serverId).append(uid).append(ts).append(ChatConfig.secret);

		String sign = SignUtil.sign(sb.toString());
		
		JSONObject jo = null;
		try {
			jo = new JSONObject();
			jo.put("head_img_url", item.head_img_url);
			jo.put("nickname", item.nickname);
			jo.put("sex", item.sex);
			jo.put("address", item.address);
			jo.put("desc", item.desc);
			// ext is URL-encoded here and then again with the whole JSON below, so its characters
			// reach the data param encoded twice. URLEncoder.encode(String) uses the platform
			// default charset.
			jo.put("ext", URLEncoder.encode(ext));
		} catch (Exception ee) {
			ee.printStackTrace();
		}
		
		params.put("data", URLEncoder.encode(jo.toString()));

		params.put("sign", sign);
		
		HttpClient.send(context, url, params,
				new ModifyInfoCallback(this, callback, context, uid));
	}
	
	/**
	 * Sends the relation action named by type.getTag() from the current user to uidTo.
	 * RelationCallback is given type and uidTo for handling the reply.
	 */
	public void operateRelation(Context context, RelationType type, String uidTo,
			FNCallback callback) {
		String url = FNNetManager.BASE_URL + "/service/user/operate";
		FNParams params = buildBaseParams();
		String ts = System.currentTimeMillis()/1000 + "";
		params.put("ts", ts);
		params.put("act", type.getTag());
		
		String uid = params.get("uid");
		params.put("to_uid", uidTo);
		// from_uid repeats the signing uid, which is the current user's uuid.
		params.put("from_uid", uid);
		
		StringBuilder sb = new StringBuilder();
		sb.append(ChatConfig.clientId).append(ChatConfig.platformId)
		.append(ChatConfig.serverId).append(uid).append(ts).append(ChatConfig.secret);

		String sign = SignUtil.sign(sb.toString());
		
		params.put("sign", sign);
		
		HttpClient.send(context, url, params,
				new RelationCallback(this, type, uidTo, callback));
	}
	
	public void getImageList(Context context, String toUid, int page,
			FNCallback callback) {
		String url = FNNetManager.BASE_URL + "/service/user/img_list";
		FNParams params = buildBaseParams();
		String ts = System.currentTimeMillis()/1000 + "";
		params.put("ts", ts);
		params.put("to_uid", toUid);
		params.put("page", page+"");
		
		String uid = params.get("uid");
		
		StringBuilder sb = new StringBuilder();
		sb.append(ChatConfig.clientId).append(ChatConfig.platformId)
		.append(ChatConfig.serverId).append(uid).append(ts).append(ChatConfig.secret);

		String sign = SignUtil.sign(sb.toString());
		
		params.put("sign", sign);
		
		HttpClient.send(context, url, params,
				new ImageListCallback(this, callback));
	}
	
	/**
	 * Group members come back in the friend list shape and are parsed by PeopleListCallback
	 * through parseFriendList.
	 */
	public void getGroupUserList(Context context, String groupId,
			FNCallback callback) {
		String url = FNNetManager.BASE_URL + "/service/user/group_user_list";
		FNParams params = buildBaseParams();
		String ts = System.currentTimeMillis()/1000 + "";
		params.put("group_id", groupId);
		params.put("ts", ts);
		
		String uid = params.get("uid");
		
		StringBuilder sb = new StringBuilder();
		sb.append(ChatConfig.clientId).append(ChatConfig.platformId)
		.append(ChatConfig.serverId).append(uid).append(ts).append(ChatConfig.secret);

		String sign = SignUtil.sign(sb.toString());
		
		params.put("sign", sign);
		
		HttpClient.send(context, url, params, new PeopleListCallback(this, callback));
	}
	
	/**
	 * 搜索好友
	 * @param nick 好友昵称
	 * @param callback FNParams（KEY=friendlist，value=List<FriendDataItem>）
	 */
	public void searchFriend(Context context,
			String nick,
			FNCallback callback) {
		String url = BASE_URL + "/service/user/search_friend";
		FNParams params = buildBaseParams();
		String ts = System.currentTimeMillis()/1000 + "";
		params.put("ts", ts);

		// nickname is the only search field. SearchFriendCallback turns a -99 server code into an
		// empty list.
		params.put("nickname", nick);
		
		String uid = params.get("uid");
		
		StringBuilder sb = new StringBuilder();
		sb.append(ChatConfig.clientId).append(ChatConfig.platformId)
		.append(ChatConfig.serverId).append(uid).append(ts).append(ChatConfig.secret);

		String sign = SignUtil.sign(sb.toString());
		
		params.put("sign", sign);

		HttpClient.send(context, url, params, new SearchFriendCallback(this, callback));
	}
	
	/**
	 * 个人主页
	 * @param friendUid 好友的id
	 * @param callback FNParams（KEY=user_home_page，value=FriendDataDetailItem）
	 */
	public void getHomePage(Context context,
			String friendUid,
			FNCallback callback) {
		String url = BASE_URL + "/service/user/home_page";
		FNParams params = buildBaseParams();
		String ts = System.currentTimeMillis()/1000 + "";
		String uid = params.get("uid");
		params.put("ts", ts);
		params.put("friend_uid", friendUid);
		
		StringBuilder sb = new StringBuilder();
		sb.append(ChatConfig.clientId).append(ChatConfig.platformId)
		.append(ChatConfig.serverId).append(uid).append(ts).append(ChatConfig.secret);
		
		String sign = SignUtil.sign(sb.toString());
		
		params.put("sign", sign);
		
		HttpClient.send(context, url, params, new HomePageCallback(this, callback));
	}
	
	/**
	 * Payload row for image lists, with KEY as its FNParams key. up_num is text here, while
	 * FriendDataDetailItem.up_num is an int.
	 */
	public static class PhotoEntity extends FNParams {
		public static final String KEY = "photoList";
		public String img_id;
		public String img_url;
		public int status;
		public String add_time;
		
		public int is_up;
		public String up_num;
	}
	
	public void upImage(Context context, String id, FNCallback callback) {
		String url = BASE_URL + "/service/image/up";
		FNParams params = buildBaseParams();
		String ts = System.currentTimeMillis()/1000 + "";
		params.put("ts", ts);
		params.put("img_id", id);
		
		String uid = params.get("uid");
		
		StringBuilder sb = new StringBuilder();
		sb.append(ChatConfig.clientId).append(ChatConfig.platformId)
		.append(ChatConfig.serverId).append(uid).append(ts).append(ChatConfig.secret);
		
		String sign = SignUtil.sign(sb.toString());
		
		params.put("sign", sign);
		
		HttpClient.send(context, url, params, new ImageUpCallback(this, callback));
	}
	
	/**
	 * 图像删除接口
	 */
	public void deleteImage(Context context, String id, FNCallback callback) {
		String url = BASE_URL + "/service/image/delete";
		FNParams params = buildBaseParams();
		String ts = System.currentTimeMillis()/1000 + "";
		params.put("ts", ts);
		params.put("img_id", id);
		
		String uid = params.get("uid");
		
		StringBuilder sb = new StringBuilder();
		sb.append(ChatConfig.clientId).append(ChatConfig.platformId)
		.append(ChatConfig.serverId).append(uid).append(ts).append(ChatConfig.secret);
		
		String sign = SignUtil.sign(sb.toString());
		
		params.put("sign", sign);
		
		HttpClient.send(context, url, params, new DeleteImageCallback(this, callback));
	}
	
	/**
	 * Unlike the other requests, this one sends no ts or sign. It replaces the uid param with
	 * FNChatUI's OAuth uid and sends the user's uuid separately as uuid.
	 */
	public void getIps(Context context, String token, FNCallback callback) {
		String url = BASE_URL + "/service/getips";
		
		FNParams params = buildBaseParams();
		
		params.put("uid", FNChatUI.getOauthInfo().uid);
		params.put("uuid", UserManager.getInstance().getUserInfo().uuid);
		params.put("token", token);
		
		HttpClient.send(context, url, params, new GetIpsCallback(this, callback));
	}
}
