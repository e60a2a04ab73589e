/*
 * Maintains one process-wide MQTT connection for the chat SDK and turns the server's coded
 * payloads into local chat state. connect builds a paho Android client and its options, and
 * attaches the callback objects that were created with this manager. dispatchPayload takes a topic
 * and raw bytes, splits them into coded items, and routes each item to a handler that updates
 * ChatStore and then toasts or reports through the stored FNCallback. Outgoing chat messages and
 * group commands are wrapped in PayLoad items and sent through publish to user, group or per-user
 * system topics. Login state, login token, time offset, the subscribed-topic set and the callback
 * are shared mutable fields, so init and setServer must run before connect.
 */
package com.lanvelor.fnsdk.chat.manager;

import android.content.Context;
import android.os.Build;
import android.widget.Toast;

import com.lanvelor.fnsdk.chat.ChatConfig;
import com.lanvelor.fnsdk.chat.FNCallback;
import com.lanvelor.fnsdk.chat.entity.FNConversation;
import com.lanvelor.fnsdk.chat.entity.FNUser;
import com.lanvelor.fnsdk.chat.sdk.login.entity.UserInfo;
import com.lanvelor.fnsdk.chat.sdk.msg.entity.FNMsg;
import com.lanvelor.fnsdk.chat.util.DeviceUtil;
import com.lanvelor.fnsdk.chat.util.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.android.service.MqttTraceHandler;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.MqttPersistenceException;
import org.eclipse.paho.client.mqttv3.MqttSecurityException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FNMQTTManager
{
	/**
	 * Eager singleton: getInstance always returns this one object, so every field below is shared
	 * by all callers.
	 */
	private static FNMQTTManager instance = new FNMQTTManager();
	
	/**
	 * Result codes passed as the first argument of FNCallback.callback: success on login,
	 * CODE_ERROR when connect throws, CODE_ERROR_LOGIN on a failed login reply or failed
	 * subscribe, and CODE_KICKED on login ret -4.
	 */
	public static int CODE_SUCCESS = 1;
	public static int CODE_ERROR = -1;
	public static int CODE_ERROR_CONNECT = -2;
	public static int CODE_ERROR_LOGIN = -3;
	public static int CODE_KICKED = -4;
	
	/**
	 * Topic templates with one %s that formatTopic fills in. System topics take the logged-in uid,
	 * user topics a user id and group topics a group id; for example, "/chat/user/%s" with "u1"
	 * gives "/chat/user/u1". The user publish and subscribe templates are the same string, so a
	 * message sent to a peer lands on the topic that peer subscribes to.
	 */
	public static String SYS_TOPIC_PUBLISH = "/sys/%s/w";
	public static String SYS_TOPIC_SUBSCRIBE = "/sys/%s/r";
	public static String USER_TOPIC_PUBLISH = "/chat/user/%s";
	public static String USER_TOPIC_SUBSCRIBE = "/chat/user/%s";
	public static String GROUP_TOPIC_PUBLISH = "/chat/group/%s";
	public static String GROUP_TOPIC_SUBSCRIBE = "/chat/group/%s";

	/**
	 * Replaced on every connect and set to null by disconnect; publish and subscribe use it
	 * directly, so connect must have run first.
	 */
	MqttAndroidClient mqttClient;
	Context context = null;
	
	private MqttConnectOptions connectOptions;
	
	/**
	 * serverTime is in milliseconds. timeOffset is local time minus server time at login, and
	 * getServerTime subtracts it from the current local clock.
	 */
	private long serverTime = System.currentTimeMillis();
	private long timeOffset = 0;
	private org.eclipse.paho.client.mqttv3.MqttClientPersistence persistence = null;
	
	FNCallback callback = null;
	/**
	 * Filled by setServer; password also travels as the uuid field of both login payloads.
	 */
	private String host = "";
	private String port = "";
	private String authCode = "";
	private String password = "";
	
	/**
	 * Set by reconnect and cleared by setServer.
	 */
	boolean reconnecting = false;
	
	/**
	 * Only STATE_LOGGED_IN lets non-forced publishes through and makes isConnected and isLoggedIn
	 * true.
	 */
	int STATE_IDLE = 0;
	private int STATE_LOGGED_IN = 1;
	private int STATE_LOGGING_IN = 2;
	int loginState = STATE_IDLE;
	
	/**
	 * Set when a login reply carries ret -4 and cleared at the start of each connect; isLoggedIn
	 * stays false while it is set.
	 */
	boolean kicked = false;
	
	public static FNMQTTManager getInstance()
	{
		return instance;
	}
	
	/**
	 * Token from the last successful login reply, sent again by sendLogin.
	 */
	private String loginToken = "";
	
	/**
	 * Raw TreeSet of topic strings used to skip duplicate subscriptions. connect clears it because
	 * each new client starts a clean session with no subscriptions.
	 */
	private Set subscribedTopics = new TreeSet();
	
	/**
	 * Built once with a reference to this manager and attached again to every new client in
	 * connect.
	 */
	MqttCallback mqttCallback = new MqttMessageCallback(this);
	
	MqttTraceHandler traceHandler = new MqttTraceLogger(this);
	
	void dispatchPayload(String topic, byte[] message)
	{
		// Decodes with the platform default charset.
		String msg = new String(message);
		// Each item is handled in payload order, and codes not listed below fall through to the
		// default branch and are ignored. For example, a payload with items 102000 and then 103000
		// runs handleSingleMessage and then handleGroupMessage.
		PayLoad payLoad = new PayLoad(msg);
		for (PayLoadItem item : payLoad.items)
		{
			// Each handler receives the item data as text and parses it into its own record type.
			String data = item.data.toString();
			switch (item.code)
			{
			// 登录
			case 100001:
				handleLoginResponse(data);
				break;
				
			// 单人聊天消息
			case 102000:
				handleSingleMessage(data);
				break;
				
			// 群聊消息
			case 103000:
				handleGroupMessage(data);
				break;
				
			// 添加好友
			case 101001:
				handleFriendAdd(data);
				break;
				
			// 删除好友
			case 101005:
				handleFriendDelete(data);
				break;
				
			// 创建群聊
			case 103002:
				handleGroupCreate(data);
				break;
				
			// 其他人邀请进群
			case 103004:
				handleGroupInvite(data);
				break;
				
			// 其他人退出群聊
			case 103010:
				handleGroupExit(data);
				break;
				
			// 踢人
			case 103012:
				handleGroupKick(data);
				break;
				
			// 修改群昵称
			case 103006:
				handleGroupRename(data);
				break;
			default:
				break;
			}
		}
	}
	
	private String formatTopic(String topic, String channelName)
	{
		// The template must hold exactly one %s for the result to carry channelName.
		return String.format(topic, channelName);
	}
	
	final String formatTopicWithUid(String topic)
	{
		// Uses the logged-in user's uuid, so user info must already be loaded.
		return formatTopic(topic, UserManager.getInstance().getUserInfo().uuid);
	}

	/**
	 * Login succeeds only when ret is 0 and the returned token is not blank. The state is moved to
	 * LOGGING_IN first, so any failing reply leaves it there rather than at IDLE, and non-forced
	 * publishes stay blocked.
	 */
	private void handleLoginResponse(String data)
	{
		RecvDataLogin recvDataLogin = new RecvDataLogin(data);
		loginState = STATE_LOGGING_IN;
		
		if (recvDataLogin.ret == 0)
		{
			loginToken = recvDataLogin.token;
			if (loginToken != null && loginToken.trim().length() > 0)
			{
				loginState = STATE_LOGGED_IN;
				try
				{
					// servertime arrives in seconds and is scaled to milliseconds. Worked example:
					// servertime "1000" with a local clock of 1000500 gives serverTime 1000000 and
					// timeOffset 500. If parsing fails, the previous offset is kept.
					serverTime = Long.valueOf(recvDataLogin.servertime) * 1000;
					timeOffset = System.currentTimeMillis() - serverTime;
				}
				catch (NumberFormatException e)
				{
				}
				
				Logger.log("mqtt login succ " + recvDataLogin);
				// 登录成功
				// 设置订阅主题
				subscribe(formatTopicWithUid(USER_TOPIC_SUBSCRIBE));
			}
		}
		// ChatStore is told of the login before the caller's callback runs.
		if (loginState == STATE_LOGGED_IN)
		{
			ChatStore.getInstance().onMqttLoginSuccess();
			if (callback != null)
				callback.callback(CODE_SUCCESS, "", null);
		}
		else
		{
			// ret -4 is the kicked case: it shows the kicked notice, sets kicked and reports
			// CODE_KICKED. Any other failure reports CODE_ERROR_LOGIN with the raw reply text.
			if (recvDataLogin.ret == -4)
			{
				Logger.toast(context, "账号在别处登录，您已被踢下线！" + data);
				kicked = true;
				if (callback != null)
				{
					callback.callback(CODE_KICKED, "账号在别处登录，您已被踢下线！", null);
				}
			}
			else
			{
				Logger.toast(context, "mqtt login fail\n" + data);
				String msg = "login fail: " + data;
				if (callback != null)
				{
					callback.callback(CODE_ERROR_LOGIN, msg, null);
				}
			}
		}
	}
	
	/** 单聊消息 */
	private void handleSingleMessage(String data)
	{
		Logger.log("doReceiveMsgSingle");
		// The message body comes from msgdata through FNMsg.fromJson. dir 1 marks the message as
		// received, and time is the local receive time rather than a server time.
		DataMsg dm = new DataMsg(data);
		
		// 生成消息记录
		FNMsg msg = new FNMsg();
		msg.fromJson(dm.msgdata);
		msg.dir = 1;
		msg.msgid = msg.msgid + "";
		msg.time = System.currentTimeMillis();
		msg.msgtype = dm.msgtype;

		// 生成联系人记录
		FNUser user = new FNUser();
		user.uuid = dm.fromuid;
		user.nick = dm.fromname;
		
		// The conversation id is built from the sender with type 1. When the sender is the current
		// user, for example when own uid A sent to B and the echo arrives, the conversation
		// becomes B's and dir becomes 0 (outgoing).
		msg.convsid = FNConversation.makeConvsId(dm.fromuid, 1);
		// 自发自收，只会在session中显示 对方id
		if (FNConversation.makeConvsId(UserManager.getInstance().getUserInfo().uuid, 1).equals(msg.convsid))
		{
			msg.convsid = FNConversation.makeConvsId(msg.toid, 1);
			msg.dir = 0;
		}
		
		// 写入缓存
		ChatStore.getInstance().saveUser(user);
		ChatStore.getInstance().receiveMsg(msg);
	}
	
	/** 群聊消息 */
	private void handleGroupMessage(String data)
	{
		Logger.log("doReceiveMsgGroup");
		// Finds or creates the group conversation (type 3). The stored name is replaced only when
		// the payload carries a non-blank name, and isShow is set to true so a hidden group shows
		// again on new traffic.
		DataMsgGroup dmg = new DataMsgGroup(data);
		
		// 生成消息记录
		FNMsg msg = new FNMsg();
		msg.fromJson(dmg.msgdata);
		msg.dir = 1;
		msg.msgid = msg.msgid + "";
		msg.time = System.currentTimeMillis();
		
		String convsId = FNConversation.makeConvsId(dmg.groupid, 3);
		// 生成会话记录
		FNConversation conversation = ChatStore.getInstance().getOrCreateConversation(convsId);
		
		if (!isBlank(dmg.groupname))
		{
			conversation.convsName = dmg.groupname;
		}
		
		conversation.type = 3;
		conversation.time = System.currentTimeMillis();
		conversation.isShow = true;
		
		msg.chattype = conversation.type;
		// 写入缓存
		ChatStore.getInstance().saveConversation(conversation);
		ChatStore.getInstance().receiveMsg(msg);
	}

	/** 好友添加 */
	private void handleFriendAdd(String data)
	{
		Logger.log("doRecvAddFriend");
		// Branches on ret. RET_PASS stores the user plus a tip message. RET_ALREADY_FRIEND stores
		// the user and a conversation named after the nick. The busy and not-exist cases only
		// toast the server text or a default. Any other ret value does nothing.
		DataRecvFriendAdd recvAdd = new DataRecvFriendAdd(data);
		Logger.log("" + recvAdd);
		
		if (recvAdd.ret == DataRecvFriendAdd.RET_PASS)
		{
			// 生成联系人记录
			FNUser user = new FNUser();
			user.uuid = recvAdd.uid;
			user.nick = recvAdd.name;
			
			// 写入缓存
			ChatStore.getInstance().saveUser(user);
			
			// 生成消息记录
			FNMsg msg = FNMsg.createTipMsg("你们已经成为好友啦");
			msg.toid = user.uuid;
			msg.chattype = 1;
			msg.convsid = FNConversation.makeConvsId(user.uuid, msg.chattype);
			msg.fromid = UserManager.getInstance().getUserInfo().uuid;
			
			
			// 写入缓存
			ChatStore.getInstance().saveMessage(msg);
			// saveMessage is followed by an explicit notifyListeners so that listeners see the new
			// tip.
			ChatStore.getInstance().notifyListeners();
		}
		else if (recvAdd.ret == DataRecvFriendAdd.RET_ALREADY_FRIEND)
		{
			// 生成联系人记录
			FNUser user = new FNUser();
			user.uuid = recvAdd.uid;
			user.nick = recvAdd.name;

			// 写入缓存
			ChatStore.getInstance().saveUser(user);

			// 生成会话记录
			FNConversation conv = ChatStore.getInstance().getOrCreateConversation(FNConversation.makeConvsId(user.uuid, 1));
			
			//生成会话显示名称
			conv.convsName = user.nick;
			
			conv.chatId = user.uuid;
			
			// 写入缓存
			ChatStore.getInstance().saveConversation(conv);
			
			ChatStore.getInstance().notifyListeners();
			
			Logger.toast(context, !isBlank(recvAdd.msg) ? recvAdd.msg : "你们已经是好友了");
		}
		else if (recvAdd.ret == DataRecvFriendAdd.RET_SERVER_BUSY)
		{
			Logger.toast(context, !isBlank(recvAdd.msg) ? recvAdd.msg : "添加失败：系统繁忙");
		}else if (recvAdd.ret == DataRecvFriendAdd.RET_USER_NOT_EXIST)
		{
			Logger.toast(context, !isBlank(recvAdd.msg) ? recvAdd.msg : "添加失败：用户不存在");
		}
	}
	
	/** 好友删除 */
	private void handleFriendDelete(String data)
	{
		Logger.log("doRecvFriendDel");
		// The nick is read before deleteUser removes the record; when no local user is found, the
		// toast falls back to the uid.
		DataRecvFriendDel recvDel = new DataRecvFriendDel(data);
		Logger.log("" + recvDel);
		
		if (recvDel.ret == DataRecvFriendDel.RET_OK)
		{
			String uid = recvDel.uid;
			FNUser user = ChatStore.getInstance().getUser(uid);
			String username = null == user ? uid : user.nick;
			// 从缓存中删除联系人
			ChatStore.getInstance().deleteUser(uid);
			// 删除联系人会话
			String convsId = FNConversation.makeConvsId(uid, 1);
			ChatStore.getInstance().deleteConversationLocal(convsId);
			
			ChatStore.getInstance().notifyListeners();

			Logger.toast(context, "成功删除好友" + username);
		}
	}
	
	/** 创建群聊 */
	private void handleGroupCreate(String data)
	{
		Logger.log("doRecvGroupCreate");
		// Only a CODE_SUCC reply creates the group conversation, writes the member list and adds a
		// tip message. The payload's uids text is parsed up to three times: for the tip text and,
		// separately, for the member list.
		RecvDataGroupCreate recvCreate = new RecvDataGroupCreate(data);
		Logger.log("" + recvCreate);
		
		if (recvCreate.ret == RecvDataGroupCreate.CODE_SUCC)
		{
			UserInfo uinfo = UserManager.getInstance().getUserInfo();
			String convsId = FNConversation.makeConvsId(recvCreate.groupid, 3);
			// 生成会话记录
			FNConversation conversation = ChatStore.getInstance().getOrCreateConversation(convsId);

			conversation.convsName = recvCreate.groupname;
			conversation.ownerId = recvCreate.owneruid;
			conversation.type = 3;
			
			conversation.time = System.currentTimeMillis();
			conversation.unreadCount = 0;// 新建群聊要设置未读为空

			String notifyMessage = "";
			// Creator case: "你邀请" plus the names of everyone except the current user; isShow is
			// true only for the creator. For example, with member B (local nick "Bo") and member C
			// (no local nick, payload name "Cy"), the tip becomes "你邀请Bo、Cy加入了群聊".
			if (recvCreate.fromuid != null && recvCreate.fromuid.trim().length() > 0
					&& recvCreate.fromuid.equals(uinfo.uuid))
			{
				// 是自己创建的群聊
				notifyMessage = "你";
				notifyMessage += "邀请";
				conversation.isShow = true;
				// 生成其他人群昵称
				if (recvCreate.uids != null)
				{
					try
					{
						JSONArray arr = new JSONArray(recvCreate.uids);
						for (int i = 0; i < arr.length(); i++)
						{
							RecvDataGroupCreateUidItem item = new RecvDataGroupCreateUidItem();
							item.fromJson(arr.getString(i));

							if (!uinfo.uuid.equals(item.uid))
							{
								FNUser u = ChatStore.getInstance().getUser(item.uid);
								// A local nick is preferred over the payload name when it is
								// non-blank; the trim call assumes a found user has a non-null
								// nick.
								if (u != null && u.nick.trim().length() > 0)
								{
									notifyMessage += u.nick + "、";
								}
								else
								{
									notifyMessage += item.name + "、";
								}
							}
						}
					}
					catch (JSONException e1)
					{
						e1.printStackTrace();
					}
				}
			}
			else
			{
				// For the other members, the text names the creator first, then lists the members
				// other than the current user and the creator.
				notifyMessage = recvCreate.fromname + "邀请你和";
				conversation.isShow = false;
				// 生成其他人群昵称
				if (recvCreate.uids != null)
				{
					try
					{
						JSONArray arr = new JSONArray(recvCreate.uids);
						for (int i = 0; i < arr.length(); i++)
						{
							RecvDataGroupCreateUidItem item = new RecvDataGroupCreateUidItem();
							item.fromJson(arr.getString(i));

							if (!uinfo.uuid.equals(item.uid) && !recvCreate.fromuid.equals(item.uid))
							{
								FNUser u = ChatStore.getInstance().getUser(item.uid);
								if (u != null && u.nick.trim().length() > 0)
								{
									notifyMessage += u.nick + "、";
								}
								else
								{
									notifyMessage += item.name + "、";
								}
							}
						}
					}
					catch (JSONException e1)
					{
						e1.printStackTrace();
					}
				}
			}
			// Removes the trailing separator left by the loop; an empty list leaves the text
			// unchanged.
			if (notifyMessage.endsWith("、"))
			{
				notifyMessage = notifyMessage.substring(0, notifyMessage.length() - 1);
			}
			// 生成消息记录
			FNMsg msg = FNMsg.createTipMsg(notifyMessage + "加入了群聊");
			msg.convsid = conversation.convsId;
			msg.chattype = conversation.type;
			msg.dir = 1;

			// 写入用户缓存
			List members = new ArrayList();
			if (recvCreate.uids != null)
			{
				try
				{
					JSONArray uids = new JSONArray(recvCreate.uids);
					for (int i = 0; i < uids.length(); i++)
					{
						JSONObject umem = uids.getJSONObject(i);
						FNUser user = new FNUser();
						if (umem.has("uid"))
						{
							user.uuid = umem.getString("uid");
							FNUser u = ContactManager.getInstance().getContact(user.uuid);
							if (u != null)
							{
								user.avatar = u.avatar;
							}
							if (umem.has("name"))
							{
								if (u != null && u.nick.trim().length() > 0)
								{
									user.nick = u.nick;
								}
								else
								{
									user.nick = umem.getString("name");
								}
							}
						}
						members.add(user);
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}

			ChatStore.getInstance().saveGroupMembers(conversation.convsId, members);

			// 写入缓存
			ChatStore.getInstance().saveMessage(msg);
			ChatStore.getInstance().saveConversation(conversation);
			ChatStore.getInstance().notifyListeners();
		}
	}

	/** 有其他人邀请群拉人进群 */
	private void handleGroupInvite(String data)
	{
		Logger.log("doRecvGroupInvite");
		// Only a CODE_SUCC reply updates the group. The conversation gets its name and owner, a
		// cleared unread count and isDel reset to false, which restores a group that was
		// previously marked deleted.
		RecvDataGroupInvite recvInvite = new RecvDataGroupInvite(data);
		Logger.log("" + recvInvite);
		
		if (recvInvite.ret == RecvDataGroupInvite.CODE_SUCC)
		{
			UserInfo uinfo = UserManager.getInstance().getUserInfo();
			String convsId = FNConversation.makeConvsId(recvInvite.groupid, 3);
			// 生成会话记录
			FNConversation conversation = ChatStore.getInstance().getOrCreateConversation(convsId);

			conversation.convsName = recvInvite.groupname;
			conversation.ownerId = recvInvite.owneruid;
			conversation.type = 3;
			conversation.time = System.currentTimeMillis();

			conversation.unreadCount = 0;// 邀请进群要设置未读为空0
			conversation.isDel = false;// 邀请进群要设置会话删除状态为否

			String notifyMessage = "";
			boolean isMe = false;

			int count = 0;
			// The loop sets isMe when the current user is among the invitees. It counts and names
			// the other invitees, excluding the inviter.
			if (recvInvite.uids != null)
			{
				try
				{
					JSONArray arr = new JSONArray(recvInvite.uids);
					for (int i = 0; i < arr.length(); i++)
					{
						RecvDataGroupCreateUidItem item = new RecvDataGroupCreateUidItem();
						item.fromJson(arr.getString(i));
						if (UserManager.getInstance().getUserInfo().uuid.equals(item.uid))
						{
							isMe = true;
						}
						else if (!recvInvite.fromuid.equals(item.uid))
						{
							count++;
							FNUser u = ChatStore.getInstance().getUser(item.uid);
							if (u != null && u.nick.trim().length() > 0)
							{
								notifyMessage += u.nick + "、";
							}
							else
							{
								notifyMessage += item.name + "、";
							}
						}
					}
				}
				catch (JSONException e1)
				{
					e1.printStackTrace();
				}
			}
			if (notifyMessage.endsWith("、"))
			{
				notifyMessage = notifyMessage.substring(0, notifyMessage.length() - 1);
			}
			
			// 邀请人部分，放在被邀请人名单之前
			String operator;
			// Builds the prefix. If the inviter is the current user, it is "你邀请". Otherwise it is
			// the inviter's name plus "邀请你", with "和" added only when others were also invited, or
			// just the inviter's name plus "邀请". For example, A inviting only the current user
			// gives "A邀请你加入了群聊".
			if (recvInvite.fromuid != null && recvInvite.fromuid.trim().length() > 0
					&& recvInvite.fromuid.equals(UserManager.getInstance().getUserInfo().uuid))
			{
				// 是自己邀请的
				operator = "你邀请" ;
				conversation.isShow = true;
			}
			else
			{
				if (isMe)
				{
					operator = recvInvite.fromname + "邀请你";
					if (count > 0)
					{
						operator += "和";
					}
				}
				else
				{
					operator = recvInvite.fromname + "邀请";
				}
				// When updateConversation returns 0, the conversation is kept hidden.
				if (ChatStore.getInstance().updateConversation(conversation, false) == 0)
				{
					// 不在群聊中显示
					conversation.isShow = false;
				}
				
				// Only invites made by someone else trigger an asynchronous fetch of the group
				// member list, handled by a GroupInviteCallback bound to this group id.
				FNNetManager.getInstance().getGroupUserList(context, recvInvite.groupid, new GroupInviteCallback(this, recvInvite.groupid));
			}

			// 生成消息记录
			FNMsg msg = FNMsg.createTipMsg(operator + notifyMessage + "加入了群聊");
			msg.convsid = conversation.convsId;
			msg.chattype = conversation.type;
			msg.dir = 1;

			// 写入缓存
			ChatStore.getInstance().saveMessage(msg);
			ChatStore.getInstance().saveConversation(conversation);
			
			ChatStore.getInstance().notifyListeners();
		}
	}
	
	/** 群成员退出群聊 */
	private void handleGroupExit(String data)
	{
		Logger.log("doRecvGroupExit");
		// The reply is parsed twice, once by the constructor and once by fromJson. The group name
		// comes from the local conversation, or an empty string when there is none.
		RecvDataGroupExit recvExit = new RecvDataGroupExit(data);
		recvExit.fromJson(data);
		Logger.log("" + recvExit);

		// 当前群聊id
		String convsId = FNConversation.makeConvsId(recvExit.groupid, 3);
		FNConversation con = ChatStore.getInstance().findConversation(convsId);
		String groupname = con == null ? "" : con.convsName;
		
		UserInfo info = UserManager.getInstance().getUserInfo();
		
		//群名去除群聊限定字符
		if (groupname.startsWith("群聊"))
		{
			// Drops the two-character "群聊" prefix so that the toast does not repeat it.
			groupname = groupname.substring(2);
		}
		
		// Success is checked against RecvDataGroupInvite.CODE_SUCC. If the current user left, the
		// conversation is deleted; if another member left, a tip is added only when the
		// conversation exists locally. A failure is shown only to the user who tried to leave.
		if (recvExit.ret == RecvDataGroupInvite.CODE_SUCC)
		{
			if (info.uuid.equals(recvExit.uid))
			{
				// 退出群聊即删除群会话
				
				ChatStore.getInstance().deleteConversationLocal(convsId);
				
				ChatStore.getInstance().notifyListeners();
				
				//自己退出群聊
				Logger.toast(context, "你已退出群聊" + groupname);
			}
			else if (con != null)
			{
				//别人退出群聊
				
				String groupNickName = "";
				
				FNUser u = ChatStore.getInstance().getUser(recvExit.uid);
				if (u != null && u.nick != null && u.nick.trim().length() > 0)
				{
					// An unknown member leaves the name empty, so the tip reads just "退出群聊".
					groupNickName = u.nick;
				}
				
				// 生成消息记录
				FNMsg msg = FNMsg.createTipMsg(groupNickName + "退出群聊");
				msg.convsid = con.convsId;
				msg.chattype = con.type;
				msg.dir = 1;
				
				// 写入缓存
				ChatStore.getInstance().saveMessage(msg);
				
				ChatStore.getInstance().notifyListeners();
			}

			Logger.log(recvExit.uid + " 已退出群聊");
		}
		else 
		{
			if (info.uuid.equals(recvExit.uid))
			{
				//退出群聊失败
				Logger.toast(context, "退出群聊" + groupname + "失败");
			}
		}
	}
	
	/** 群聊踢人 */
	private void handleGroupKick(String data)
	{
		Logger.log("doRecvGroupKick");
		
		// Kicked users are matched against the locally stored member list. Kicked uids missing
		// from that list are left out of the tip text.
		RecvDataGroupKick recvKick = new RecvDataGroupKick(data);
		recvKick.fromJson(data);
		Logger.log("" + recvKick);
		
		if (recvKick.ret == recvKick.CODE_SUCC)
		{
			UserInfo uinfo = UserManager.getInstance().getUserInfo();
			
			List kickedUsers = new ArrayList();
			
			String convsId = FNConversation.makeConvsId(recvKick.groupid, 3);
			List members = ChatStore.getInstance().getGroupMembers(convsId);
			
			boolean isMe = false;
			
			try
			{
				// A JSONException stops the loop but keeps the matches found so far.
				JSONArray uids = new JSONArray(recvKick.uids);
				for (int i = 0; i < uids.length(); i++)
				{
					JSONObject umem = uids.getJSONObject(i);
					String uid = umem.has("uid") ? umem.getString("uid") : "";
					if (UserManager.getInstance().getUserInfo().uuid.equals(uid))
					{
						isMe = true;
					}
					//找出要踢出群聊的人列表
					for (FNUser member : (List<FNUser>) members)
					{
						if (member.uuid.equals(uid))
						{
							kickedUsers.add(member);
						}
					}
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
			
			FNConversation conversation = ChatStore.getInstance().findConversation(convsId);
			
			String notifyMessage = "";
			
			// When other members were removed, the tip names the operator ("你" or fromname) and
			// the removed nicks, for example "你将Bo、Cy移出了群聊". When the current user was removed,
			// the conversation is marked isDel instead.
			if (!isMe)
			{
				//有其他人被踢
				String operator = "";
				if (uinfo.uuid.equals(recvKick.fromuid))
				{
					operator += "你";
				}
				else
				{
					operator += recvKick.fromname;
				}
				

				String sucUsers = "";
				for (FNUser u : (List<FNUser>) kickedUsers)
				{
					sucUsers += u.nick + "、";
				}
				
				if (sucUsers.endsWith("、"))
				{
					sucUsers = sucUsers.substring(0, sucUsers.length()-1);
				}
				
				notifyMessage = operator + "将" + sucUsers + "移出了群聊";
			}
			else
			{
				notifyMessage = "你被" + recvKick.fromname + "移出了群聊";
				if (conversation != null)
				{
					conversation.isDel = true;
				}
			}
			
			// Without a local conversation, no tip is stored, but listeners are still notified.
			if (conversation != null)
			{
				FNMsg msg = FNMsg.createTipMsg(notifyMessage);
				msg.convsid = convsId;
				msg.chattype = 3;
				msg.dir = 1;// 接收到的
				
				//写入缓存(会话记录和群聊记录)
				ChatStore.getInstance().saveConversation(conversation);
				ChatStore.getInstance().saveMessage(msg);
			}
			
			ChatStore.getInstance().notifyListeners();
		}
		else 
		{
			// A failed kick shows the server message in a short Toast.
			Toast.makeText(context, recvKick.msg+ "", Toast.LENGTH_SHORT).show();
		}
	}
	
	/** 群名字发生变化 */
	private void handleGroupRename(String data)
	{
		Logger.log("doRecvGroupChangeName");
		// Only a CODE_SUCC reply renames the group. The conversation gets the new name and a reset
		// unread count, and a tip names either the renamer or "你" when the current user renamed
		// it.
		RecvDataGroupChageName recvRename = new RecvDataGroupChageName(data);
		Logger.log("" + recvRename);
		
		if (recvRename.ret == RecvDataGroupChageName.CODE_SUCC)
		{
			String convsId = FNConversation.makeConvsId(recvRename.groupid, 3);
			FNConversation conversation = ChatStore.getInstance().getOrCreateConversation(convsId);

			conversation.convsName = recvRename.groupname;
			conversation.type = 3;
			conversation.time = System.currentTimeMillis();
			conversation.unreadCount = 0;

			String fromuser = "";
			if (!recvRename.fromuid.equals(UserManager.getInstance().getUserInfo().uuid))
			{
				fromuser = recvRename.fromname;
			}
			else
			{
				fromuser = "你";
			}
			// 生成消息记录
			FNMsg msg = FNMsg.createTipMsg(fromuser + "将群名称改为 " + conversation.convsName);
			msg.convsid = conversation.convsId;
			msg.chattype = conversation.type;
			msg.dir = 1;

			// 写入缓存
			ChatStore.getInstance().saveMessage(msg);
			ChatStore.getInstance().saveConversation(conversation);

			ChatStore.getInstance().notifyListeners();
		}
	}
	 
	/**
	 * Must run before connect, because the context is used to build the client, show toasts and
	 * build the login info.
	 */
	public void init(Context c)
	{
		this.context = c;
		loginState = STATE_IDLE;
	}
	
	/**
	 * Opens a fresh session. It resets the kicked flag and the topic set, stores the callback for
	 * later replies, and closes any previous client before building a new one. Both the client id
	 * and the username are the user's uuid, and the password comes from setServer.
	 */
	public void connect(FNCallback callback)
	{
		Logger.log("conn()");
		kicked = false;
		this.callback = callback;
		subscribedTopics.clear();
		
		String uri = "ssl://10.0.3.114:8883";
		// A configured host or port replaces the built-in default URI; if only one of them is set,
		// the other is empty in the URI.
		if (!isBlank(host) || !isBlank(port))
		{
			uri = "ssl://" + host + ":" + port;
		}
		
		String clientId = UserManager.getInstance().getUserInfo().uuid;
		disconnect();

		mqttClient = new MqttAndroidClient(context, uri, clientId);
		
		connectOptions = new MqttConnectOptions();
		
		// 每次登录都使用新的会话
		connectOptions.setCleanSession(true);

		// 心跳间隔，单位秒
	     connectOptions.setKeepAliveInterval(300);
	     
		connectOptions.setUserName(clientId + "");
		connectOptions.setPassword((password + "").toCharArray());
		
		mqttClient.setCallback(mqttCallback);
		mqttClient.setTraceCallback(traceHandler);
		
		try
		{
			Logger.log("mqtt start conn " + this.mqttClient.getServerURI() + " ...");
			// The outcome of the asynchronous connect goes to ConnectCallback; only an exception
			// thrown synchronously is reported here as CODE_ERROR.
			this.mqttClient.connect(connectOptions, null, new ConnectCallback(this, callback));
			
		}
		catch (MqttException e)
		{
			String msg = "conn fail: " + (e == null ? "" : e.getMessage());
			Logger.log(msg);
			e.printStackTrace();
			if (callback != null)
			{
				callback.callback(CODE_ERROR, msg, null);
			}
		}
	}

	/**
	 * Chat type 3 goes to the group topic with code 103000, and the group id is taken from
	 * convsid. Any other type goes to the peer's user topic with code 102000. msgdata is the
	 * message's string form, which the receiving handlers here parse with FNMsg.fromJson.
	 */
	public void sendMessage(FNMsg message)
	{
		PayLoad load = new PayLoad();
		PayLoadItem item = new PayLoadItem();
		
		UserInfo uinfo = UserManager.getInstance().getUserInfo();
		
		if (message.chattype == 3)
		{
			DataMsgGroup msgGroup = new DataMsgGroup();
			msgGroup.groupid = FNConversation.getChatId(message.convsid);
			msgGroup.fromuid = UserManager.getInstance().getUserInfo().uuid;
			msgGroup.fromname = uinfo.nick;
			msgGroup.touid = message.toid;
			msgGroup.msgtype = message.msgtype;
			msgGroup.msgdata = message.toString();
			msgGroup.msgid = message.msgid;
			item.code = 102000;
			item.data = msgGroup;
			// The code that takes effect for group messages is 103000.
			item.code = 103000;
			load.items.add(item);
			
			publish(formatTopic(GROUP_TOPIC_PUBLISH, msgGroup.groupid), load.getBytes(), true);
		}
		else
		{
			DataMsg msgSingle = new DataMsg();
			msgSingle.fromuid = uinfo.uuid;
			msgSingle.fromname = uinfo.nick;
			msgSingle.touid = message.toid;
			msgSingle.msgtype = message.msgtype;
			msgSingle.msgdata = message.toString();
			msgSingle.msgid = message.msgid;
			item.code = 102000;
			item.data = msgSingle;
			load.items.add(item);
			
			publish(formatTopic(USER_TOPIC_PUBLISH, msgSingle.touid), load.getBytes(), true);
		}
	}
	
	/** 退群操作 */
	public void sendGroupExit(String groupId)
	{
		// items.get(0) relies on PayLoad(1) having created one item. The exit request goes to the
		// current user's system topic.
		PayLoad payLoad = new PayLoad(1);
		
		payLoad.items.get(0).code = 103009;
		
		UserInfo uinfo = UserManager.getInstance().getUserInfo();
		
		SendDataGroupExit dgc = new SendDataGroupExit();
		dgc.uid = UserManager.getInstance().getUserInfo().uuid;
		dgc.groupid = groupId;
		
		payLoad.items.get(0).data = dgc;
		
		publish(formatTopicWithUid(SYS_TOPIC_PUBLISH), payLoad.getBytes(), true);
	}
	
	/** 修改群名称 */
	public void sendGroupRename(String convsId, String groupname)
	{
		PayLoad payLoad = new PayLoad(1);
		
		payLoad.items.get(0).code = 103005;
		
		SendDataGroupChageName dgc = new SendDataGroupChageName();
		dgc.groupid = FNConversation.getChatId(convsId);
		dgc.groupname = groupname;
		
		payLoad.items.get(0).data = dgc;
		
		publish(formatTopicWithUid(SYS_TOPIC_PUBLISH), payLoad.getBytes(), true);
	}

	/**
	 * The uuid argument is stored as password and used as the MQTT password and as the uuid in
	 * login payloads.
	 */
	public void setServer(String host, String port, String authCode,
			String uuid)
	{
		this.reconnecting = false;
		this.host = host;
		this.port = port;
		this.authCode = authCode;
		this.password = uuid;
	}

	/**
	 * Sends the invite on the current user's system topic: the inviter's uid, the group id and a
	 * JSON array of the invited users' uuids.
	 */
	public void sendGroupInvite(String groupId, List users)
	{
		PayLoad payLoad = new PayLoad(1);
		
		payLoad.items.get(0).code = 103003;
		
		UserInfo uinfo = UserManager.getInstance().getUserInfo();
		
		SendDataGroupInvate dgc = new SendDataGroupInvate();
		dgc.fromuid = UserManager.getInstance().getUserInfo().uuid;
		dgc.groupid = groupId;
		
		dgc.uids = new JSONArray();
		for (FNUser u : (List<FNUser>) users)
		{
			dgc.uids.put(u.uuid);
		}
		
		payLoad.items.get(0).data = dgc;
		
		publish(formatTopicWithUid(SYS_TOPIC_PUBLISH), payLoad.getBytes(), true);
	}

	/**
	 * force skips the login-state check; every caller in this file passes true. Messages go out at
	 * QoS 0 and are not retained. Any exception, including a null client after disconnect, is only
	 * logged, and a "succ" log means the client accepted the message, not that it was delivered.
	 */
	public void publish(String topic, byte[] bytes, boolean force)
	{
		if (!force && loginState != STATE_LOGGED_IN)
		{
			Logger.log("send " + topic + " cancel, not login succ");
			return;
		}
		
		// 不记录消息内容，登录消息中带有token
		Logger.log("publish: " + topic + ", " + bytes.length + " bytes"); 
		
		MqttMessage mqttMessage = new MqttMessage(bytes);
		/*
		 *  服务质量，包括：最多一次，至少一次，恰好一次
		 *  服务质量等级不同，得到的服务也不同，其质量等级排序如下：
		 *                             QoS=0<QoS=1<QoS=2
		 *  QoS=0：最多发送一次。
		 *  QoS=1：至少发送一次。
		 *  QoS=2：一次发送。
		 *  QoS=1，QoS=2都需要对QoS=0提供的基本服务来实现各自的功能和达到各自的质量。
		 */
		mqttMessage.setQos(0);
        mqttMessage.setRetained(false);
        
        try
		{
			mqttClient.publish(topic, mqttMessage);
			Logger.log("to: " + topic + " -> succ");
		}
        catch (MqttPersistenceException e)
		{
			e.printStackTrace();
			Logger.log("to: " + topic + " -> fail");
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Logger.log("to: " + topic + " -> fail");
		}
	}
	
	/** 发送多条聊天消息 */
	public void sendMessages(List messages)
	{
		for (FNMsg message : (List<FNMsg>) messages)
		{
			sendMessage(message);
		}
	}
	
	/**
	 * Rebuilds the whole client through connect, reusing the last callback.
	 */
	public void reconnect()
	{
		Logger.log("reconn");
		reconnecting = true;
		connect(callback);
	}

	/**
	 * Sends the group id and the uuids of the users to remove on the current user's system topic.
	 */
	public void sendGroupKick(String groupId, List users)
	{
		PayLoad payLoad = new PayLoad(1);
		
		payLoad.items.get(0).code = 103011;
		
		SendDataGroupKick dgc = new SendDataGroupKick();
		dgc.groupid = groupId;
		
		dgc.uids = new JSONArray();
		for (FNUser u : (List<FNUser>) users)
		{
			dgc.uids.put(u.uuid);
		}
		
		payLoad.items.get(0).data = dgc;
		
		publish(formatTopicWithUid(SYS_TOPIC_PUBLISH), payLoad.getBytes(), true);
	}
	
	/**
	 * 发送创建群聊命令
	 */
	public void sendGroupCreate(List users)
	{
		// The uid list starts with the current user's uuid, followed by the chosen users;
		// duplicates are not filtered.
		PayLoad payLoad = new PayLoad(1);

		payLoad.items.get(0).code = 103001;

		UserInfo uinfo = UserManager.getInstance().getUserInfo();

		SendDataGroupCreate dgc = new SendDataGroupCreate();
		dgc.fromuid = UserManager.getInstance().getUserInfo().uuid;

		dgc.uids = new JSONArray();
		dgc.uids.put(UserManager.getInstance().getUserInfo().uuid);
		
		for (FNUser u : (List<FNUser>) users)
		{
			dgc.uids.put(u.uuid);
		}

		payLoad.items.get(0).data = dgc;

		publish(formatTopicWithUid(SYS_TOPIC_PUBLISH), payLoad.getBytes(), true);
	}

	/**
	 * Treats null, whitespace-only text and the text "null" in any case as blank; for example,
	 * "NULL" returns true.
	 */
	boolean isBlank(String string)
	{
		return string == null || string.trim().length() == 0
				|| "null".equalsIgnoreCase(string);
	}

	public boolean isConnected()
	{
		// Requires both a live transport and a successful login reply.
		return mqttClient != null && mqttClient.isConnected() && loginState == STATE_LOGGED_IN;
	}
	
	/**
	 * Subscribes at QoS 1 and records the topic only after the client call returns. A duplicate
	 * topic returns false without a callback, while a failure returns false and reports
	 * CODE_ERROR_LOGIN.
	 */
	public boolean subscribe(String topic)
	{
		if (subscribedTopics.contains(topic))
		{
			Logger.log("subscribe " + topic + " cancel");
			return false;
		}
		
		/**
		 *  订阅主题，参数：主题、服务质量
		 */
		try
		{
			mqttClient.subscribe(topic, 1);
			subscribedTopics.add(topic);
			Logger.log("subscribe: " + topic + " -> succ");
			return true;
		}
		catch (MqttSecurityException e)
		{
			e.printStackTrace();
		}
		catch (MqttException e)
		{
			e.printStackTrace();
		}
		Logger.log("subscribe: " + topic + " -> fail");
		String msg = "subscribe " + topic + " fail";
		if (callback != null)
		{
			callback.callback(CODE_ERROR_LOGIN, msg, null);
		}
		Logger.log("subscribe " + topic + " cancel");
		return false;
	}

	public long getServerTime()
	{
		// Converts the local clock to server time using the offset from the last login; it returns
		// the local time until a login sets the offset.
		return System.currentTimeMillis() - timeOffset;
	}

	/**
	 * Unregisters resources before disconnecting and logs any exception. The client reference is
	 * cleared whether or not disconnect succeeds.
	 */
	public void disconnect()
	{
		Logger.log("disconn()");
		
		if (mqttClient != null)
		{
			try {
				mqttClient.unregisterResources();
				if (mqttClient.isConnected())
				{
					mqttClient.disconnect();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			mqttClient = null;
			persistence = null;
		}
	}

	public boolean isLoggedIn()
	{
		// Unlike isConnected, this does not check the transport; instead it requires a non-blank
		// uuid and no kick.
		return loginState == STATE_LOGGED_IN && !isBlank(UserManager.getInstance().getUserInfo().uuid) && !kicked;
	}

	/**
	 * Re-login with code 100002, the stored login token and password as the uuid. An empty token
	 * is logged, but the request is still sent.
	 */
	public void sendLogin()
	{
		if (loginToken == null || loginToken.trim().length() <= 0)
		{
			Logger.log("断线重连失败，token为空");
		}

		PayLoad msgLogin = new PayLoad();
		PayLoadItem item = new PayLoadItem();
		item.code = 100002;
		
		SendDataLogin dataLogin = new SendDataLogin();
		dataLogin.uuid = password;
		dataLogin.token = loginToken;
		
		item.data = dataLogin;
		msgLogin.items.add(item);
		
		publish(formatTopicWithUid(SYS_TOPIC_PUBLISH), msgLogin.getBytes(), true);
	}

	/**
	 * First login with code 100000, using authCode as the token and carrying user, platform and
	 * device info. It needs init's context and loaded user info.
	 */
	public void sendLoginInfo()
	{
		PayLoad msgLogin = new PayLoad();
		PayLoadItem item = new PayLoadItem();
		item.code = 100000;
		
		SendDataLogin dataLogin = new SendDataLogin();
		dataLogin.uuid = password;
		dataLogin.token = authCode;
		UserInfo uinfo = UserManager.getInstance().getUserInfo();
		SendDataLoginUInfo uinfoObj = new SendDataLoginUInfo();
		uinfoObj.uid = uinfo.uuid;
		uinfoObj.name = uinfo.nick;
		uinfoObj.headimg = uinfo.avatar;
		uinfoObj.sex = uinfo.sex;
		uinfoObj.age = uinfo.age;
		uinfoObj.level = uinfo.level;
		uinfoObj.addr = uinfo.addr;
		uinfoObj.desc = uinfo.desc;
		uinfoObj.ext = uinfo.ext;
		
		dataLogin.uinfo = uinfoObj;
		
		SendDataLoginPInfo pinfoObj = new SendDataLoginPInfo();
		pinfoObj.fngid = ChatConfig.gameId;
		pinfoObj.fnpid = ChatConfig.pid;
		// fnpidraw carries the same value as fnpid.
		pinfoObj.fnpidraw = pinfoObj.fnpid;
		pinfoObj.serverid = ChatConfig.serverId;
		pinfoObj.channel = "";
		pinfoObj.channelsy = "";
		
		dataLogin.pinfo = pinfoObj;
		
		SendDataLoginDInfo dinfoObj = new SendDataLoginDInfo();
		dinfoObj.did = DeviceUtil.getDeviceId(context);
		dinfoObj.device = Build.MODEL == null ? "" : Build.MODEL;
		dinfoObj.pkg = context.getPackageName();
		
		dataLogin.dinfo = dinfoObj;
		
		item.data = dataLogin;
		msgLogin.items.add(item);
		
		publish(formatTopicWithUid(SYS_TOPIC_PUBLISH), msgLogin.getBytes(), true);
	}

	/**
	 * Reattaches the client to the context after stopConnection.
	 */
	public void registerResources()
	{
		if (mqttClient != null)
		{
			mqttClient.registerResources(context);
		}
	}
	
	/**
	 * Only unregisters the client; unlike disconnect, it keeps the client so that
	 * registerResources can reattach it.
	 */
	public void stopConnection()
	{
		if (mqttClient != null)
		{
			mqttClient.unregisterResources();
		}
	}
}
