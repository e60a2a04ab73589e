/*
 * Connects a Unity game to a mobile game-platform SDK and its chat UI. Unity calls the public
 * methods, and most of them post their work onto the Android UI thread through
 * UnityPlayer.currentActivity.runOnUiThread. Asynchronous results go back to Unity by
 * UnityPlayer.UnitySendMessage to the GameObject "driver", usually as a '$'- or ','-separated
 * string that the receiver splits by position. Construction starts core init, and only the success
 * callback of that init installs the account listener, fills initMsg and starts chat, so account
 * and chat calls depend on init having succeeded. The lifecycle methods forward activity events to
 * both the core SDK and the chat UI.
 */
package com.prinelin.union;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.widget.Toast;

import com.lanvelor.fnchat.sdk.ui.FNChatUI;
import com.lanvelor.fnchat.sdk.ui.FNChatUIListener;
import com.lanvelor.fnsdk.chat.FNCallback;
import com.lanvelor.fnsdk.chat.FNChatListener;
import com.lanvelor.fnsdk.chat.entity.FNParams;
import com.lanvelor.fnsdk.chat.sdk.FNOption;
import com.lanvelor.fnsdk.chat.sdk.login.entity.MinUser;
import com.lanvelor.fnsdk.chat.sdk.login.entity.OauthInfo;
import com.lanvelor.fnsdk.chat.sdk.login.entity.UserInfo;
import com.lanvelor.fnsdk.chat.sdk.msg.entity.FNMsg;
import com.lanvelor.fnsdk.chat.sdk.relation.entity.RelationType;
import com.lanvelor.fnsdk.core.FNInfo;
import com.lanvelor.fnsdk.core.SsjjFNDebugUtils;
import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.SsjjFNSDK;
import com.lanvelor.fnsdk.core.SsjjFNSpecial;
import com.lanvelor.fnsdk.core.entity.SsjjFNProduct;
import com.lanvelor.fnsdk.core.entity.SsjjFNTag;
import com.lanvelor.fnsdk.core.entity.SsjjFNUser;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitDialogListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNInitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNPayListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNUpdateListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNUserListener;
import com.lanvelor.fnsdk.core.share.FNShare;
import com.lanvelor.fnsdk.platform.FNConfig;
import com.unity3d.player.UnityPlayer;

/**
 * Builds on the Sdk base class, which supplies the constructor argument handling, TAG, log and
 * showMsg used throughout.
 */
public class SdkFengniao extends Sdk{

    /**
     * Holds the seven-field channel string sent to Unity on request. It stays empty until the init
     * callback fires, and then holds either the real values or the all-"0" failure form.
     */
    private String initMsg = "";

    /**
     * Receives version-check and update results from AutoUpdate. Most callbacks show a long toast
     * and then tell the "driver" object which case happened, using an empty argument.
     */
    private SsjjFNUpdateListener mSsjjFNUpdateListener = new SsjjFNUpdateListener() {
        @Override
        public void onNotSDCard() {
            // 没有检查到SD卡时触发该回调
            showMsg("没有检查到SD卡", Toast.LENGTH_LONG);
            // The method name sent to Unity is the callback name without its "on" prefix. The same
            // pattern holds for the other update callbacks.
            UnityPlayer.UnitySendMessage("driver", "NotSDCard", "");
        }

        // This is the one callback that sends a message without showing a toast, so an up-to-date
        // version passes silently for the player.
        @Override
        public void onNotNewVersion() {
            // 当前版本为最新版本时触发该回调。
            UnityPlayer.UnitySendMessage("driver", "NotNewVersion", "");
        }

        @Override
        public void onNormalUpdateLoading() {
            // 一般更新中
            showMsg("一般更新中", Toast.LENGTH_LONG);
            UnityPlayer.UnitySendMessage("driver", "NormalUpdateLoading", "");
        }

        @Override
        public void onNetWorkError() {
            // 网络异常时触发该回调。
            showMsg("网络异常", Toast.LENGTH_LONG);
            UnityPlayer.UnitySendMessage("driver", "NetWorkError", "");
        }

        @Override
        public void onForceUpdateLoading() {
            // 强制更新中
            showMsg("强制更新中", Toast.LENGTH_LONG);
            UnityPlayer.UnitySendMessage("driver", "ForceUpdateLoading", "");
        }

        // This is the one update callback that sends nothing to Unity. The exception text is
        // dropped, and the player sees only a fixed toast.
        @Override
        public void onException(String exception) {
            // 异常时触发该回调。
            showMsg("更新异常", Toast.LENGTH_LONG);
        }

        @Override
        public void onCheckVersionFailure() {
            // 检查更新失败时触发该回调。
            showMsg("版本检查失败", Toast.LENGTH_LONG);
            UnityPlayer.UnitySendMessage("driver", "CheckVersionFailure", "");
        }

        @Override
        public void onCancelNormalUpdate() {
            // 取消一般更新时触发该回调。
            showMsg("取消一般更新", Toast.LENGTH_LONG);
            UnityPlayer.UnitySendMessage("driver", "CancelNormalUpdate", "");
        }

        @Override
        public void onCancelForceUpdate() {
            // 取消强制更新时触发该回调。
            showMsg("取消强制更新", Toast.LENGTH_LONG);
            UnityPlayer.UnitySendMessage("driver", "CancelForceUpdate", "");
        }
    };

    /**
     * Field initializers, including the update and chat listener fields, run right after super()
     * and before this body, so they already exist when initSDK posts its work.
     */
    public SdkFengniao(Context activity) {
        super(activity);
        // TAG is inherited from Sdk and is set here, before the first log call below.
        TAG = "SDK_FN";
        log("SdkFengniao start");

        // initSDK only posts the init to the UI thread. When the constructor runs off the UI
        // thread, closeDebug below can run before init does.
        initSDK();
        log("SdkFengniao END");

        //关闭调试模式
        SsjjFNDebugUtils.closeDebug();
    }

    /**
     * Lifecycle forwarders. The host activity must call these so the core SDK sees each activity
     * event. Resume, stop, destroy and activity results are also passed to the chat UI.
     */
    public void onStart() {
        SsjjFNSDK.getInstance().onStart();
    }

    public void onRestart() {
        SsjjFNSDK.getInstance().onRestart();
    }

    public void onResume() {
        SsjjFNSDK.getInstance().onResume();
        FNChatUI.onResume();
    }

    public void onStop() {
        SsjjFNSDK.getInstance().onStop();
        FNChatUI.onStop();
    }

    public void onPause() {
        SsjjFNSDK.getInstance().onPause();
    }

    /**
     * Destroy tears down both SDKs. The chat UI is released here, as well as on exit and in the
     * exit-dialog path.
     */
    public void onDestroy() {
        SsjjFNSDK.getInstance().onDestroy();
        FNChatUI.release();
    }

    public void onNewIntent(Intent intent) {
        SsjjFNSDK.getInstance().onNewIntent(intent);
    }

    /**
     * The same activity result goes to both SDKs, so each can pick out the request codes it
     * started.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        SsjjFNSDK.getInstance().onActivityResult(requestCode, resultCode, data);
        FNChatUI.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Runs core init on the UI thread with the current Unity activity. Everything that needs init,
     * namely the account listener, the channel info and chat, is started from its success
     * callback. Nothing is retried on failure.
     */
    public void initSDK() {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //初始化
                SsjjFNSDK.getInstance().init(UnityPlayer.currentActivity, new SsjjFNInitListener() {
                    @Override
                    public void onSucceed() {
                        // The account listener is installed first, so a login started after this
                        // point reports back to Unity. The pid, tag and channel values are then
                        // read, because the code says they are only readable after init succeeds.
                        log("初始化成功");
                        //设置账号监听
                        initUserListener();

                        //初始化成功后方可获取
                        //获取渠道&游戏信息
                        String pid = FNInfo.getFNPid();
                        String tag = FNInfo.getFNPTag();
                        String gameId = FNConfig.fn_gameId;

                        //原渠道信息，可以用来定位渠道包渠道号
                        String pidraw = FNInfo.getRawFNPid();
                        String tagraw = FNInfo.getRawFNPTag();

                        //获取小渠道号
                        String syChannel = FNInfo.getSYChannel();

                        // Seven '$'-joined fields: pid, tag, gameId, a literal 1, raw pid, raw tag
                        // and sub-channel. For example, pid "p", tag "t", gameId "g", raw values
                        // "rp"/"rt" and channel "c" give "p$t$g$1$rp$rt$c". Chat initialization
                        // follows right after.
                        initMsg = pid + "$" + tag + "$" + gameId + "$" + 1 + "$" +
                                pidraw + "$" + tagraw + "$" + syChannel;

                        //初始化聊天
                        initChat();
                    }

                    @Override
                    public void onFailed(String msg) {
                        log("初始化失败:" + msg);
                        showMsg("初始化失败:" + msg);
                        // This keeps the same seven-field shape as the success string, so a
                        // receiver that splits on '$' still gets seven parts. The fourth field is
                        // 0 here instead of 1.
                        initMsg = "0$0$0$0$0$0$0";
                    }
                });
            }
        });
    }

    /**
     * Returns whatever the init callback last stored. An empty result means that callback has not
     * run yet.
     */
    public String getInitMsg(){
        return initMsg;
    }

    /**
     * Reads FNInfo directly each time and caches nothing. The values are only meaningful after
     * init has succeeded.
     */
    public String getFNGid() {
        return FNInfo.getFNGid();
    }

    public String getFNPid() {
        return FNInfo.getFNPid();
    }

    /**
     * Reports a finished login for the given uid to the core SDK on the UI thread. The "success"
     * log only means the call returned.
     */
    public void LoginFinish(final String uid) {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                log("Active LoginFinish uid:" + uid);
                SsjjFNSDK.getInstance().logLoginFinish(uid);
                log("Active LoginFinish success!");
            }
        });
    }

    /**
     * The SDK call takes roleLevel, userName and serverId in the same order as this method's
     * parameters. Only serverId is logged.
     */
    public void LoginServerLog(final String roleLevel, final String userName, final String serverId) {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                log("Active LoginServerLog set server:" + serverId);
                SsjjFNSDK.getInstance().logSelectServer(roleLevel, userName, serverId);
                log("Active LoginServerLog success!");
            }
        });
    }

    /**
     * Reports role creation. The four arguments are passed through unchanged and in the same
     * order.
     */
    public void CreateRoleLog(final String roleId, final String roleName, final String serverId, final String serverName) {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                log("Active CreateRoleLog roleName:" + roleName + ",serverId:" + serverId);
                SsjjFNSDK.getInstance().logCreateRole(roleId, roleName, serverId, serverName);
                log("Active CreateRoleLog success!");
            }
        });
    }

    /**
     * Reports entering the game with a role. Level and server name are passed to the SDK but not
     * logged.
     */
    public void EnterGameLog(final String roleId, final String roleName, final String roleLevel,
        final String serverId, final String serverName) {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                log("Active EnterGameLog roleName:" + roleName + ",serverId:" + serverId);
                SsjjFNSDK.getInstance().logEnterGame(roleId, roleName, roleLevel, serverId, serverName);
                log("Active EnterGameLog success!");
            }
        });
    }

    /**
     * Reports a role level change for one server.
     */
    public void RoleLevelLog(final String roleLevel, final String serverId) {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                log("Active RoleLevelLog Update to " + roleLevel + " in server:" + serverId);
                SsjjFNSDK.getInstance().logRoleLevel(roleLevel, serverId);
                log("Active RoleLevelLog success!");
            }
        });
    }

    /**
     * Only opens the platform login. The outcome arrives later through the listener installed in
     * initUserListener, as LoginComplete, LoginError or LoginCancel.
     */
    public void Login() {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                log("Active Login");
                SsjjFNSDK.getInstance().login(UnityPlayer.currentActivity);
                log("Active Login success!");
            }
        });
    }

    /**
     * Starts the version check. Each result comes back through mSsjjFNUpdateListener, not through
     * this method.
     */
    public void AutoUpdate() {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                log("Active AutoUpdate");
                SsjjFNSDK.getInstance().checkAndUpdateVersion(UnityPlayer.currentActivity, mSsjjFNUpdateListener);
                log("Active AutoUpdate success!");
            }
        });
    }

    /**
     * Runs on the caller's thread, unlike most methods here. It asks the special API whether pay
     * is supported for this channel.
     */
    public void IsSupportPay() {
        //判断渠道是否支持支付
        SsjjFNSpecial.getInstance().invoke(UnityPlayer.currentActivity, "4399SenselessIsSupportPay",
                null, new SsjjFNListener() {
            @Override
            public void onCallback(int code, String msg, SsjjFNParams data) {
                // Code 1 maps to "1" (supported) and code 2 maps to "0". Any other code sends
                // nothing to Unity.
                if(code == 1){
                    UnityPlayer.UnitySendMessage("driver", "IsSupportPayBack", "1");
                }
                else if(code == 2){
                    UnityPlayer.UnitySendMessage("driver", "IsSupportPayBack", "0");
                }
            }
        });
    }

    /**
     * Builds the product order on the caller's thread and starts pay without runOnUiThread.
     * Numeric arguments are turned into strings because the product fields take strings. The
     * result comes back as PaySuccess, PayFailed or PayCancel.
     */
    public void pay(final String serverId, final String uid, final String roleId, final String roleName, final int roleLevel,
        final int productId, final String productName, final String productDesc, final int productCount, final int money, final String payInfo) {

                SsjjFNProduct info = new SsjjFNProduct();
                info.uid = uid; //用户ID
                info.productId = productId + ""; //商品id
                info.productName = productName; //商品名称
                info.productDesc = productDesc;  //商品描述
                // The total price is money as passed, with no scaling. For example, money 6
                // becomes price "6", whatever productCount is.
                info.price = money + ""; //总价
                info.productCount = productCount + ""; //商品数量
                // There are 10 game coins per currency unit, under the coin name set on the next
                // line.
                info.rate = 10; //人民币兑换游戏币的比率
                info.coinName = "金叶子"; //游戏币名称
                // payInfo is passed through to the order unchanged as callback data.
                info.callbackInfo = payInfo; //透传参数
                info.serverId = serverId; //服务器id
                info.roleName = roleName; //角色名
                info.roleId = roleId;  //角色id
                info.level = roleLevel + ""; //角色等级
                SsjjFNSDK.getInstance().pay(UnityPlayer.currentActivity, info, new SsjjFNPayListener() {
                    @Override
                    public void onSucceed() {
                        log("订单成功");
                        // The success string carries the uid and product id captured from the
                        // arguments. For example, uid "42" and productId 7 give "pay
                        // Succeed:$uid=42$productId=7".
                        String msg = "pay Succeed:";
                        msg += "$uid=" + uid;
                        msg += "$productId=" + productId;
                        UnityPlayer.UnitySendMessage("driver", "PaySuccess", msg);
                    }

                    @Override
                    public void onFailed(String errorMsg) {
                        log("订单失败:" + errorMsg);
                        UnityPlayer.UnitySendMessage("driver", "PayFailed", errorMsg);
                    }

                    @Override
                    public void onCancel() {
                        log("订单取消 ");
                        // The cancel message carries only the product id, for example "pay
                        // Cancel:7".
                        UnityPlayer.UnitySendMessage("driver", "PayCancel", "pay Cancel:" + productId);
                    }
                });


    }

    /**
     * Maps a numeric code from Unity to a core function tag and asks the SDK whether that function
     * is supported. Code 9 is the exception and asks the special API instead.
     */
    public boolean isSurportFunc(String funcType) {
        log("Active isSurportFunc:" + funcType);
        String funcName = "";
        // Integer.parseInt throws NumberFormatException for a non-numeric or null funcType, before
        // any SDK query.
        switch (Integer.parseInt(funcType)) {
            case 8:
                funcName = SsjjFNTag.FUNC_switchUser;
                break;
            case 7:
                funcName = SsjjFNTag.FUNC_showUserCenter;
                break;
            case 3:
                funcName = SsjjFNTag.FUNC_showBBS;
                break;
            case 5:
                funcName = SsjjFNTag.FUNC_showGameCenter;
                break;
            case 1:
                funcName = SsjjFNTag.FUNC_hideFloatBar;
                break;
            case 4:
                funcName = SsjjFNTag.FUNC_showFloatBar;
                break;
            case 2:
                funcName = SsjjFNTag.FUNC_logout;
                break;
            case 6:
                funcName = SsjjFNTag.FUNC_showPlatformExitDialog;
                break;
            // Returns directly, so code 9 never reaches the core isSurportFunc call below.
            case 9://查询4399安全偷跑功能是否开启
                return SsjjFNSpecial.getInstance().isSurportApi("4399AssiSupportFunc");
        }

        // A code outside 1 to 9 leaves funcName as initialized, and that name is passed on as it
        // is.
        return SsjjFNSDK.getInstance().isSurportFunc(funcName);
    }

    /**
     * Opens the forum page on the UI thread. No result is sent back to Unity.
     */
    public void showBBS() {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                log("Active showBBS");
                SsjjFNSDK.getInstance().showBBS(UnityPlayer.currentActivity);
                log("Active showBBS success!");
            }
        });
    }

    /**
     * Opens the user center on the UI thread. No result is sent back to Unity.
     */
    public void showUserCenter() {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                log("Active showUserCenter");
                SsjjFNSDK.getInstance().showUserCenter(UnityPlayer.currentActivity);
                log("Active showUserCenter success!");
            }
        });
    }

    /**
     * Opens the game center on the UI thread. No result is sent back to Unity.
     */
    public void showGameCenter() {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                log("Active showGameCenter");
                SsjjFNSDK.getInstance().showGameCenter(UnityPlayer.currentActivity);
                log("Active showGameCenter success!");
            }
        });
    }

    /**
     * Both methods delegate straight to static helpers on the caller's thread.
     */
    public void showQQServices_4399() {
        SpecialApi4399.showQQServices_4399();
    }

    public void showUserCenter_4399() {
        SpecialApi4399.showUserCenter_4399();
    }

    /**
     * Shows the floating bar. hideFloatBar below is its counterpart, and both need the current
     * activity.
     */
    public void showFloatBar() {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                log("Active showFloatBar");
                SsjjFNSDK.getInstance().showFloatBar(UnityPlayer.currentActivity);
                log("Active showFloatBar success!");
            }
        });
    }

    public void hideFloatBar() {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                log("Active hideFloatBar");
                SsjjFNSDK.getInstance().hideFloatBar(UnityPlayer.currentActivity);
                log("Active hideFloatBar success!");
            }
        });
    }

    /**
     * Starts logout. Completion reaches Unity through the user listener's onLogout as
     * LogoutComplete, and errors only toast.
     */
    public void logout() {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                log("Active logout");
                SsjjFNSDK.getInstance().logout(UnityPlayer.currentActivity);
                log("Active logout success!");
            }
        });
    }

    /**
     * Checks switch-user support on the UI thread at call time. Channels without it fall back to a
     * logout followed by a login.
     */
    public void switchUser() {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                boolean isSupportSwitchUser = SsjjFNSDK.getInstance().isSurportFunc(SsjjFNTag.FUNC_switchUser);
                if(isSupportSwitchUser){
                    log("Active switchUser");
                    SsjjFNSDK.getInstance().switchUser(UnityPlayer.currentActivity);
                    log("Active switchUser success!");
                }
                else {
                    // This code is already on the UI thread, so runOnUiThread inside logout and
                    // Login runs each at once. The logout call is therefore issued before the
                    // login call.
                    logout();
                    Login();
                }
            }
        });
    }

    /**
     * Shows the platform exit dialog only when the channel supports it. If it doesn't, nothing
     * happens beyond the log line and Unity gets no message.
     */
    public void showExitDialog() {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                log("Active showPlatformExitDialog");
                if (SsjjFNSDK.getInstance().isSurportFunc(SsjjFNTag.FUNC_showPlatformExitDialog)) {
                    log("Active showPlatformExitDialog:FUNC_showPlatformExitDialog is surport!");
                    //showPlatformExitDialog来进行显示退出的界面
                    SsjjFNSDK.getInstance().showPlatformExitDialog(new SsjjFNExitDialogListener() {
                        @Override
                        public void onExit() {
                            // Choosing exit in the dialog starts the SDK exit. Its completion
                            // sends ReceiveQuitGame, which is a different message from the
                            // SdkExitComplete sent by exit().
                            SsjjFNSDK.getInstance().exit(new SsjjFNExitListener() {
                                @Override
                                public void onCompleted() {
                                    log("SDK成功退出");
                                    log("Active exit success!");
                                    UnityPlayer.UnitySendMessage("driver", "ReceiveQuitGame", "");
                                }
                            });
                            // Share and chat resources are released right after exit is requested,
                            // without waiting for onCompleted.
                            FNShare.getInstance().release(UnityPlayer.currentActivity);
                            FNChatUI.release();
                        }

                        // Cancel is empty, so Unity is not told that the dialog was dismissed.
                        @Override
                        public void onCancel() {

                        }
                    });
                }
            }
        });
    }

    /**
     * Sends the role and server details to the getShareUrl call on the caller's thread. Only
     * roleId is final, so only it could be used inside the callback.
     */
    public void getShareInfo(String uid, final String roleId, String roleName, String roleLevel, String serverId, String serverName, String callbackInfo) {
        SsjjFNParams params = new SsjjFNParams();
        params.add("uid", uid);
        params.add("roleId", roleId);
        params.add("roleName", roleName);
        params.add("roleLevel", roleLevel);
        params.add("serverId", serverId);
        params.add("serverName", serverName);
        params.add("callbackInfo", callbackInfo);

        SsjjFNSDK.getInstance().invoke(UnityPlayer.currentActivity, "getShareUrl", params, new SsjjFNListener() {
            @Override
            public void onCallback(int code, String msg, SsjjFNParams data) {
                if(code == 0){
                    String url = data.get("url");
                    String qrdata = data.get("qrdata");
                    String iconurl = data.get("iconurl");
                    String title = data.get("title");
                    String desc = data.get("desc");

                    // The field order differs from the read order: url, iconurl, title, desc,
                    // qrdata.
                    String param = url + "$" + iconurl + "$" + title + "$" + desc + "$" +  qrdata;
                    UnityPlayer.UnitySendMessage("driver", "GetShareInfoSuccess", param);
                }
                else{
                    // There is no separator between the code and "msg:". For example, code 5 with
                    // msg "x" becomes "5msg:x".
                    UnityPlayer.UnitySendMessage("driver", "GetShareInfoFail", code + "msg:" + msg);
                }
            }
        });
    }

    /**
     * Opens account settings with no parameters and no listener, so Unity gets no result.
     */
    public void openAccountSet(){
        SsjjFNSpecial.getInstance().invoke(UnityPlayer.currentActivity, "4399SenselessAccountSetFunc", null, null);
    }

    /**
     * Queries the phone-binding state and maps three helper constants to three Unity messages. Any
     * other code sends nothing.
     */
    public void GetBandPhoneInfo() {
        SsjjFNSpecial.getInstance().invoke(UnityPlayer.currentActivity, "4399SenselessGetBindInfo", null, new SsjjFNListener() {
            @Override
            public void onCallback(int code, String msg, SsjjFNParams data) {
                if (code == SpecialApi4399.CODE_SUCCESS_SENSELESS_BINDED) {

                    // The bound phone number is read as an object and cast to String.
                    String phoneNumber = (String) data.getObj("4399_param_get_bindinfo");
                    UnityPlayer.UnitySendMessage("driver", "GetBindPhoneInfo", phoneNumber);
                } else if (code == SpecialApi4399.CODE_SUCCESS_SENSELESS_UNBIND) {
                    UnityPlayer.UnitySendMessage("driver", "GetBindPhoneInfoUnBind", "0");
                } else if (code == SpecialApi4399.CODE_FAILED) {
                    UnityPlayer.UnitySendMessage("driver", "GetBindPhoneInfoFail", msg);
                }
            }
        });
    }

    /**
     * Decodes standard Base64 text into a Bitmap. Base64.decode throws IllegalArgumentException on
     * malformed input, and BitmapFactory.decodeByteArray returns null when the bytes are not a
     * decodable image.
     */
    public static Bitmap base64ToBitmap(String base64Data) {
        byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * Exits the SDK directly, without the platform dialog. Chat is released only after the SDK
     * reports completion, right after SdkExitComplete is sent.
     */
    public void exit() {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                log("Active exit");
                SsjjFNSDK.getInstance().exit(new SsjjFNExitListener() {
                    @Override
                    public void onCompleted() {
                        log("SDK成功退出");
                        log("Active exit success!");
                        UnityPlayer.UnitySendMessage("driver", "SdkExitComplete", "");
                        //释放聊天资源
                        FNChatUI.release();
                    }
                });
            }
        });
    }

    /**
     * Installed once from the init success callback. It turns account events into "driver"
     * messages, and login and switch-user use the same six-field string.
     */
    private void initUserListener() {
        SsjjFNSDK.getInstance().setUserListener(new SsjjFNUserListener() {
            @Override
            public void onLoginSucceed(SsjjFNUser user) {
                /*
                 * 成功登录或切换用户后，通过user参数可以获取用户相关信息
                 * uid:用户ID
                 * name:用户名
                 * ext:验证信息
                 */
                String username = user.name;
                // Timestamp and target server are fixed "0", and the user name is sent twice, as
                // name and as the signStr field.
                String timestamp = "0";
                String signStr = user.name;
                String suid = user.uid;
                String targetServerId = "0";
                String verifyToken = user.ext;

                // Fields are name, timestamp, signStr, uid, target server and token. For example,
                // name "abc", uid "42" and ext "tok" give "abc$0$abc$42$0$tok".
                String param = username + "$" + timestamp + "$" + signStr + "$" + suid + "$" + targetServerId + "$" + verifyToken;
                log("登录验证成功:uid=" + suid + ",name=" + username);
                UnityPlayer.UnitySendMessage("driver", "LoginComplete", param);
            }

            @Override
            public void onLoginFailed(String msg) {
                // 登录失败
                log("登录失败:" + msg);
                showMsg("登录失败:" + msg);
                UnityPlayer.UnitySendMessage("driver", "LoginError", msg);
            }

            @Override
            public void onLoginCancel() {
                // 取消登录
                log("登录取消");
                showMsg("登录取消");
                UnityPlayer.UnitySendMessage("driver", "LoginCancel", "");
            }

            // Builds the same six-field string as onLoginSucceed but sends it as
            // LoginSwitchUserComplete, so Unity can tell a switch from a first login.
            @Override
            public void onSwitchUser(SsjjFNUser user) {
                log("蜂鸟SDK--切换账号成功");
                /*
                 * 成功登录或切换用户后，通过user参数可以获取用户相关信息
                 * uid:用户ID
                 * name:用户名
                 * ext:验证信息
                 */
                String username = user.name;
                String timestamp = "0";
                String signStr = user.name;
                String suid = user.uid;
                String targetServerId = "0";
                String verifyToken = user.ext;

                String param = username + "$" + timestamp + "$" + signStr + "$" + suid + "$" + targetServerId + "$" + verifyToken;
                log("切换账号验证成功:uid=" + suid + ",name=" + username);
                UnityPlayer.UnitySendMessage("driver", "LoginSwitchUserComplete", param);
            }

            // This is the completion path for logout() and for the logout half of the switchUser
            // fallback.
            @Override
            public void onLogout() {
                // 注销成功
                log("蜂鸟SDK--注销成功");
                UnityPlayer.UnitySendMessage("driver", "LogoutComplete", "");
            }

            // A logout error only logs and toasts. Unity is not messaged.
            @Override
            public void onLogoutException(String msg) {
                // 注销异常
                log("注销异常:" + msg);
                showMsg("注销异常:" + msg);
            }
        });
    }

    /**
     * Passes the OAuth JSON text to the core SDK unchanged.
     */
    public void setOauthData(String oauthJson){
        SsjjFNSDK.getInstance().setOauthData(UnityPlayer.currentActivity, oauthJson);
    }

    /**
     * Uploads the image at imgPath through the generic invoke call. Code 0 returns the hosted url,
     * and any other code returns "<code>msg:<msg>".
     */
    public void uploadImage(String imgPath) {
        SsjjFNParams params = new SsjjFNParams();

        params.add("imagePath", imgPath);

        SsjjFNSDK.getInstance().invoke(UnityPlayer.currentActivity, "uploadImage", params, new SsjjFNListener() {
            @Override
            public void onCallback(int code, String msg, SsjjFNParams data) {
                if(code == 0){
                    String url = data.get("url");
                    UnityPlayer.UnitySendMessage("driver", "uploadImageSuccess", url);
                }
                else{
                    UnityPlayer.UnitySendMessage("driver", "uploadImageFail", code + "msg:" + msg);
                }
            }
        });
    }

    /**
     * Converts a recording at voicePath to MP3 at mp3Path. The input is declared as mono at 8000
     * Hz, which must match how the PCM was recorded.
     */
    public void pcmToMp3(String voicePath, String mp3Path){
        String channelCount = "1";
        String sampleRate = "8000";
        String outputPath = mp3Path;

        SsjjFNParams params = new SsjjFNParams();

        params.add("voicePath", voicePath);
        params.add("channelCount", channelCount);
        params.add("sampleRate", sampleRate);
        params.add("outputPath", outputPath);

        SsjjFNSDK.getInstance().invoke(UnityPlayer.currentActivity, "pcmToMp3", params, new SsjjFNListener() {
            @Override
            public void onCallback(int code, String msg, SsjjFNParams data) {
                if(code == 0){
                    // Success reports the output path returned in the callback data, not the
                    // mp3Path argument.
                    String outputPath = data.get("outputPath");
                    UnityPlayer.UnitySendMessage("driver", "pcmToMp3Success", outputPath);
                }
                else{
                    UnityPlayer.UnitySendMessage("driver", "pcmToMp3Err", msg);
                }
            }
        });
    }

    /**
     * Uploads a voice file for a role and server. Success returns the vcode that downloadVoice
     * takes to fetch the clip again.
     */
    public void uploadVoice(String roleId, String serverId, String voicePath) {
        SsjjFNParams params = new SsjjFNParams();

        params.add("roleId", roleId);
        params.add("serverId", serverId);
        params.add("voicePath", voicePath);

        SsjjFNSDK.getInstance().invoke(UnityPlayer.currentActivity, "uploadVoice", params, new SsjjFNListener() {
            @Override
            public void onCallback(int code, String msg, SsjjFNParams data) {
                if(code == 0){
                    String vcode = data.get("vcode");
                    UnityPlayer.UnitySendMessage("driver", "ReceiveUploadVoice", vcode);
                }
                else{
                    UnityPlayer.UnitySendMessage("driver", "ReceiveUploadVoiceErr", code  + " msg:" + msg);
                }
            }
        });
    }

    /**
     * Downloads the clip for vcode to savePath. Success sends "vcode,savePath" joined by a comma.
     */
    public void downloadVoice(String vcode, String serverId, String savePath) {
        SsjjFNParams params = new SsjjFNParams();

        params.add("serverId", serverId);
        params.add("vcode", vcode);
        params.add("savePath", savePath);

        SsjjFNSDK.getInstance().invoke(UnityPlayer.currentActivity, "downloadVoice", params, new SsjjFNListener() {
            @Override
            public void onCallback(int code, String msg, SsjjFNParams data) {
                if(code == 0){
                    String vcode = data.get("vcode");
                    String savePath = data.get("savePath");
                    UnityPlayer.UnitySendMessage("driver", "ReceiveDownloadVoice", vcode + "," + savePath);
                }
                else if(data == null) {
                    UnityPlayer.UnitySendMessage("driver", "ReceiveDownloadVoiceErr", code  + " msg:" + msg);
                }
                else {
                    String vcode = data.get("vcode");
                    // A failure with data appends the vcode after '$'. For example, code 3, msg
                    // "x" and vcode "v1" give "3 msg:x$v1".
                    UnityPlayer.UnitySendMessage("driver", "ReceiveDownloadVoiceErr", code  + " msg:" + msg + "$" + vcode);
                }
            }
        });
    }

    /**
     * Stays null until initChat runs after core init succeeds. It then holds the ids passed to
     * FNChatUI.init.
     */
    private FNOption mFNOption = null;

    /**
     * Receives chat UI events. Back, close and friend search all hide the chat, and voice and
     * other events are forwarded to Unity.
     */
    private FNChatUIListener mFNChatUIListener = new FNChatUIListener(){
        // Hiding through hideChat also refreshes the unread count in Unity.
        @Override
        public void onPressedBack() {
            //顶部返回按钮或手机返回键回调
            hideChat();
        }

        @Override
        public void onClickHead(int type, MinUser minUser) {
            String pos = "";
            // Types 1 to 3 only choose the log text. Unity gets the raw type and the user id, for
            // example "2,u100".
            if(type == 1){ //点击消息收发界面的头像
                pos = "点击消息收发界面的头像";
            }
            else if(type == 2){
                pos = "点击查看用户信息里的头像";
            }
            else if(type == 3){
                pos = "点击查看群信息里的头像";
            }
            log("点击" + pos + ", uid: " + minUser.uuid);

            UnityPlayer.UnitySendMessage("driver", "onClickHead", type + "," + minUser.uuid);
        }

        @Override
        public void onClickClose() {
            //关闭按钮回调
            hideChat();
        }

        // The chat is hidden before Unity is told, so the game's friend search shows without the
        // chat over it.
        @Override
        public void onClickSearchFriend() {
            //TOP栏搜索好友按钮
            hideChat();
            UnityPlayer.UnitySendMessage("driver", "searchFriend", "");
        }

        @Override
        public void startRecordVoice() {
            //开始录音语音回调
            UnityPlayer.UnitySendMessage("driver", "startRecordVoice", "");
        }

        @Override
        public void endRecordVoice() {
            //结束录音语音回调
            UnityPlayer.UnitySendMessage("driver", "endRecordVoice", "");
        }

        @Override
        public void startPlayVoice() {
            //开始播放语音回调
            UnityPlayer.UnitySendMessage("driver", "startPlayVoice", "");
        }

        @Override
        public void endPlayVoice() {
            //结束播放语音回调
            UnityPlayer.UnitySendMessage("driver", "endPlayVoice", "");
        }
    };

    /**
     * Receives chat connection events. A successful chat login and each incoming message both push
     * a fresh unread count to Unity.
     */
    private FNChatListener mFNChatListener = new FNChatListener() {
        @Override
        public void onLoginResult(int code, String errorMsg) {
            // Code 1 is success. Success sends "1,ok!" and any other code sends
            // "<code>,<errorMsg>".
            if(code == 1){
                //登录成功
                UnityPlayer.UnitySendMessage("driver", "loginChatSdkBack", code + ",ok!");

                updateChatUnreadCount();
            }
            else{
                UnityPlayer.UnitySendMessage("driver", "loginChatSdkBack", code + "," + errorMsg);
            }
        }

        @Override
        public void onConnectChange(int state, String errorMsg) {
            //-2:正在重连 2:已连接
            if(state == -2){
                // Only reconnecting (-2) and connected (2) are forwarded, and both send "code:"
                // plus the state. Other states are dropped.
                UnityPlayer.UnitySendMessage("driver", "onConnectChange", "code:" + state);
            }
            else if(state == 2){
                UnityPlayer.UnitySendMessage("driver", "onConnectChange", "code:" + state);
            }
        }

        @Override
        public void onReceiveMsg(FNMsg fnMsg) {
            // The message itself is not forwarded, only the new unread totals.
            updateChatUnreadCount();
        }

        @Override
        public void onSendMsg(FNMsg fnMsg) {
            UnityPlayer.UnitySendMessage("driver", "onSendMsg", "");

        }
    };

    /**
     * Runs from the init success callback. It sets up the chat UI with the game and platform ids
     * read from FNInfo, then attaches both listener fields.
     */
    private void initChat() {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mFNOption = new FNOption();
                mFNOption.gameId = FNInfo.getFNGid();
                mFNOption.gameKey = "YOUR_GAME_KEY";
                mFNOption.platformId = FNInfo.getFNPid();

                // The listeners are set after init, so chat events only reach them once
                // FNChatUI.init has run.
                FNChatUI.init(UnityPlayer.currentActivity, mFNOption);
                FNChatUI.setUIListener(mFNChatUIListener);
                FNChatUI.setChatListener(mFNChatListener);
            }
        });


    }

    /**
     * Hides the chat on the UI thread, then pushes the unread count to Unity.
     */
    public void hideChat() {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FNChatUI.hide();

                updateChatUnreadCount();
            }
        });

    }

    /**
     * Logs the role into chat on the UI thread. The result comes back through
     * mFNChatListener.onLoginResult, not through this method.
     */
    public void loginChat(final String uid, final String roleId, final String roleName, final String headUrl,
        final String sex, final String serverId, final String oauthData) {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                OauthInfo oauth = new OauthInfo();

                oauth.uid = uid;
                oauth.roleId = roleId;
                oauth.roleName = roleName;
                oauth.serverId = serverId;
                oauth.oauthData = oauthData;

                UserInfo user = new UserInfo();
                // The chat identity is the role id, not the account uid. chatTo, updateRoleData
                // and updateChatFollow take role ids for the same reason.
                user.uuid = roleId;
                user.nick = roleName;
                user.avatar = headUrl;
                // sex must be numeric. Integer.parseInt throws on the UI thread otherwise, and the
                // chat login is then never made.
                user.sex = Integer.parseInt(sex);

                FNChatUI.login(oauth, user);
            }
        });
    }

    /**
     * Runs on the calling thread. It sends "total,raw,notify" to Unity, for example "3,5,1" for 3
     * unread, 5 raw unread and global notify on.
     */
    public void updateChatUnreadCount() {
        int unreadCnt = FNChatUI.getTotalUnreadCount();
        int unreadCntRaw = FNChatUI.getTotalUnreadCountRaw();
        int open = FNChatUI.isOpenGlobalMsgNotify() ? 1 : 0;

        //更新游戏的聊天入口标识
        UnityPlayer.UnitySendMessage("driver", "onReceiveMsg", unreadCnt + "," + unreadCntRaw + "," + open);
    }

    /**
     * Opens a conversation with roleId. Code 1 sends "1,<roleId>" and other codes send
     * "<code>,<errorMsg>".
     */
    public void chatTo(final String roleId) {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //跳转到与某个用户聊天的页面，需要注册登录成功以后才能使用
                String toUuid = roleId;
                FNChatUI.chatTo(UnityPlayer.currentActivity, toUuid, new FNCallback() {
                    @Override
                    public void callback(int code, String errorMsg, FNParams fnParams) {
                        if(code == 1){
                            UnityPlayer.UnitySendMessage("driver", "chatToResult", code + "," + roleId);
                        }
                        else{
                            UnityPlayer.UnitySendMessage("driver", "chatToResult", code + "," + errorMsg);
                        }

                    }
                });
            }
        });
    }

    /**
     * Shows the main chat screen. Code 1 sends "ok", and any other code sends only the error text,
     * without the code.
     */
    public void openChatView() {

        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                //显示聊天主界面
                FNChatUI.show(UnityPlayer.currentActivity, new FNCallback() {
                    @Override
                    public void callback(int code, String errorMsg, FNParams params) {
                        if(code == 1){
                            UnityPlayer.UnitySendMessage("driver", "openChatViewBack", "ok");
                        }
                        else{
                            UnityPlayer.UnitySendMessage("driver", "openChatViewBack", errorMsg);
                        }
                    }
                });
            }
        });
    }

    /**
     * Pushes a changed name, avatar or sex for the role to chat. sex is parsed with
     * Integer.parseInt the same way as in loginChat.
     */
    public void updateRoleData(final String roleId, final String roleName, final String headUrl,
        final String sex) {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //更新角色名称和头像等信息，需要注册登录成功以后才能使用
                UserInfo user = new UserInfo();
                user.uuid = roleId;
                user.avatar = headUrl;
                user.nick = roleName;
                user.sex = Integer.parseInt(sex);

                FNChatUI.updateUser(user, new FNCallback() {
                    @Override
                    public void callback(int code, String errorMsg, FNParams params) {
                        if(code == 1){
                            UnityPlayer.UnitySendMessage("driver", "updateRoleDataBack", code + ",ok");
                        }
                        else{
                            UnityPlayer.UnitySendMessage("driver", "updateRoleDataBack", code + "," + errorMsg);
                        }


                    }
                });
            }
        });
    }

    /**
     * Maps type "1" to "5" to follow, unfollow, like, block or unblock. The result echoes the
     * type, so Unity can match replies to requests.
     */
    public void updateChatFollow(final String roleId, final String type) {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //对平台内的某个用户进行关注相关操作，需要注册登录成功以后才能使用
                String toUuid = roleId;//目标角色ID
                // Any type outside "1" to "5" keeps this default, so the request is sent as a
                // follow.
                RelationType rtype = RelationType.FOLLOW;
                if ("1".equals(type)) //关注
                {
                    rtype = RelationType.FOLLOW;
                } else if ("2".equals(type)) //取消关注
                {
                    rtype = RelationType.UNFOLLOW;
                } else if ("3".equals(type)) //点赞
                {
                    rtype = RelationType.UP;
                } else if ("4".equals(type)) //黑名单
                {
                    rtype = RelationType.BLACK;
                } else if ("5".equals(type)) //取消黑名单
                {
                    rtype = RelationType.UNBLACK;
                }
                FNChatUI.updateRelation(UnityPlayer.currentActivity, toUuid, rtype, new FNCallback() {
                    @Override
                    public void callback(int code, String errorMsg, FNParams fnParams) {
                        // For example, a successful unfollow of "r100" sends "1,2,r100", and a
                        // failure replaces the role id with the error text.
                        if(code == 1){
                            UnityPlayer.UnitySendMessage("driver", "updateChatFollowBack", code + "," + type + "," + roleId);
                        }
                        else{
                            UnityPlayer.UnitySendMessage("driver", "updateChatFollowBack", code + "," + type + "," + errorMsg);
                        }

                    }
                });
            }
        });
    }

    /**
     * Opens the pop-up page through the generic invoke call. Code 0 sends "0,ok!" and code 1 sends
     * "1,<msg>".
     */
    public void openWebView() {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SsjjFNSDK.getInstance().invoke(UnityPlayer.currentActivity, "showPopPage", null, new SsjjFNListener()  {
                    @Override
                    public void onCallback(int code, String msg, SsjjFNParams data) {
                        // Codes other than 0 and 1 send nothing to Unity.
                        if(code == 0){
                            UnityPlayer.UnitySendMessage("driver", "OpenWebViewBack", code + ",ok!");
                        }
                        else if(code == 1){
                            UnityPlayer.UnitySendMessage("driver", "OpenWebViewBack", code + "," + msg);
                        }
                    }
                });
            }
        });
    }
}
