/*
 * Chat screen widget that inflates the chat layout and sends text, voice and image messages
 * through FNChatManager. For image and voice messages it starts an FNHttpClient upload, and the
 * callback fills in the remote fields and sends; the message is also passed to saveMessage.
 * setConversation must supply a conversation before any send, because sendMessage stamps each
 * message with its type, id and target and returns early when there is none. A ConnectionListener
 * registered in initViews clears the unread count for the open conversation, refreshes the list on
 * every new message and finishes the host Activity when the open conversation is deleted.
 */
package com.lanvelor.fnsdk.chat.ui.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.ClipboardManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.lanvelor.fnsdk.chat.FNChat;
import com.lanvelor.fnsdk.chat.R;
import com.lanvelor.fnsdk.chat.entity.FNConversation;
import com.lanvelor.fnsdk.chat.entity.FNMsgBodyImage;
import com.lanvelor.fnsdk.chat.entity.FNMsgBodyVoice;
import com.lanvelor.fnsdk.chat.entity.FNUser;
import com.lanvelor.fnsdk.chat.manager.ConnectionListener;
import com.lanvelor.fnsdk.chat.manager.FNChatManager;
import com.lanvelor.fnsdk.chat.manager.FNUserManager;
import com.lanvelor.fnsdk.chat.sdk.msg.entity.FNMsg;
import com.lanvelor.fnsdk.chat.ui.widget.adapter.ConversationAdapter;
import com.lanvelor.fnsdk.chat.util.FNHttpClient;
import com.lanvelor.fnsdk.chat.util.FNJHttpClient;
import com.lanvelor.fnsdk.chat.util.FNLogger;
import com.lanvelor.fnsdk.chat.util.FileUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * Construction casts the Context to Activity through getHostActivity, so the view must be created
 * with an Activity.
 */
public class FNChatView_Test extends FrameLayout {
    
    protected static final String TAG = FNChatView_Test.class.getSimpleName();
    
    private FNTitleBar titleBar;
    protected FNChatLayout chatLayout;
    protected FNChatInputMenu inputMenu;
    protected FNVoiceRecorderView voiceRecorderView;
    protected SwipeRefreshLayout refreshLayout;
    protected ListView listView;

    protected Handler handler = new Handler();

    protected File photoFile;
    
    protected boolean pendingFlag;
    protected InputMethodManager inputMethodManager;
    protected ClipboardManager clipboardManager;

    protected boolean enabled = true;
    
    protected int pageSize = 20;
    private int startPage = 1;
    
    protected FNChatTestPresenter presenter;
    protected FNChatTestListener chatViewListener;

    /**
     * attachTitles, attachIcons and attachTypes are parallel arrays: entry i of each describes one
     * attach-menu item. setupAttachMenu is bounded by attachTitles.length, so the others must be
     * at least as long.
     */
    protected int attachTitles[] = {
            R.string.attach_take_pic,
            R.string.attach_picture
    };
    protected int attachIcons[] = {
            R.drawable.fnchat_ease_chat_takepic_selector, R.drawable.fnchat_ease_chat_image_selector,
    };
    protected int attachTypes[] = {
            1,
            2
    };

    FNConversation conversation = null;
    
    public FNChatView_Test(Context context) {
        super(context);
        init(context, null);
    }

    public FNChatView_Test(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * The style argument is not passed on; this constructor delegates to the two-argument one.
     */
    public FNChatView_Test(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs);
    }

    /**
     * initViews must run before setupListeners, because the listeners use refreshLayout,
     * chatLayout and inputMenu, which initViews looks up.
     */
    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.fnchat_view_chat, this);
        
        initViews();

        setupListeners();
    }

    private View self() {
        return this;
    }

    final Activity getHostActivity() {
        return (Activity) getContext();
    }
    
    protected void initViews() {

        // chat设置布局
        voiceRecorderView = (FNVoiceRecorderView) self().findViewById(R.id.fnchat_voice_recorder);

        
        //标题
        titleBar = (FNTitleBar) self().findViewById(R.id.fnchat_title_bar);
        // The title bar gets a listener whose user-icon click does nothing.
        titleBar.setUserInfoIconClickListener(new FNTitleBar.UserIconClickListener() {
            @Override
            public void onUserInfoIconClick(String uuid) {
            }
        });

        chatLayout = (FNChatLayout) self().findViewById(R.id.message_list);
        listView = chatLayout.getListView();
        
        // Created before setupAttachMenu, because every attach item is registered with the
        // presenter as its handler.
        presenter = new FNChatTestPresenter(this);
        
        inputMenu = (FNChatInputMenu) self().findViewById(R.id.input_menu);
        setupAttachMenu();
        inputMenu.init(null);
        inputMenu.setChatInputMenuListener(new FNChatInputMenu.ChatInputMenuListener() {

            @Override
            public void onSendMessage(String content) {
                sendTextMessage(content);
            }

            @Override
            public boolean onPressToSpeakBtnTouch(View v, MotionEvent event) {
                // Press-to-speak touches go to the recorder with a null third argument; the
                // boolean it returns tells the menu whether the event was consumed.
                return voiceRecorderView.onPressToSpeakBtnTouch2(v, event, null);
            }
        });
        
        refreshLayout = chatLayout.getSwipeRefreshLayout();
        refreshLayout.setColorSchemeResources(R.color.holo_blue_bright,
                R.color.holo_green_light, R.color.holo_orange_light,
                R.color.holo_red_light);

        inputMethodManager = (InputMethodManager) getHostActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        clipboardManager = (ClipboardManager) getHostActivity().getSystemService(Context.CLIPBOARD_SERVICE);

        getHostActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        
        
        // Registered once for each constructed view; the listener reads this view's conversation
        // and calls its refresh.
        FNChatManager.getInstance().addConnectionListener(connectionListener);
    }

    
    
    /**
     * Fills the message's chat type, conversation id and target id from the current conversation,
     * then dispatches on msgtype. It returns early without a conversation, and also when no
     * network is available, in which case it shows a toast. Resends reuse this method with the
     * same message object.
     */
    public void sendMessage(final FNMsg msg) {
        
        if (this.conversation == null) {
            return;
        }
        
        msg.chattype = this.conversation.type;
        msg.convsid = this.conversation.convsId;
        msg.toid = this.conversation.chatId;
        
        if(!FNHttpClient.isNetworkAvailable(getContext())) {
            FNLogger.toast(getContext(), "网络已断开，请检查网络");
            return;
        }

        //媒体消息，先上传附件
        if(msg.msgtype == 2) { //图片 上传缩略图
            final FNMsgBodyImage imgBody = (FNMsgBodyImage)msg.body;
            FNHttpClient.uploadImage(getContext(), imgBody.thumbPath, new FNJHttpClient.OnDataResponseListener() {
                @Override
                public void onResponse(int code, Object data) {
                    if(code == 0) {
                        String[] parts =(String[]) data;
                        imgBody.thumb = parts[0];
                        imgBody.thumbCdn = parts[1];
                        FNChatManager.getInstance().sendMessage(msg);
                    } else {
                        FNLogger.log("Send image: " + msg.msgid + " error");
                        msg.setSatus(FNMsg.STATUS_ERROR);
                        FNChatManager.getInstance().sendMessage(msg);
                    }
                }
            });
            
            // Issued right after uploadImage returns, independent of the upload callback.
            FNChatManager.getInstance().saveMessage(msg);
        } else if(msg.msgtype == 3) { //语音，上传语音文件然后发送
            // Requires a current user from FNUserManager; its uuid is sent along with the voice
            // upload.
            String uuid = FNUserManager.getInstance().getCurrentUser().uuid;
            final FNMsgBodyVoice voiceBody = (FNMsgBodyVoice)msg.body;
            
            FNHttpClient.uploadVoice(getContext(), voiceBody.path, uuid, new FNJHttpClient.OnDataResponseListener() {
                @Override
                public void onResponse(int code, Object data) {
                    if(code == 0) {
                        String[] parts =(String[]) data;
                        voiceBody.voice = parts[0];
                        voiceBody.voiceCdn = parts[1];
                        FNChatManager.getInstance().sendMessage(msg);
                    } else {
                        FNLogger.log("Send voice: " + msg.msgid + " error");
                        msg.setSatus(FNMsg.STATUS_ERROR);
                        FNChatManager.getInstance().sendMessage(msg);
                    }
                }
            });
        
            FNChatManager.getInstance().saveMessage(msg);
        } else { //其他消息，直接发送
            FNChatManager.getInstance().sendMessage(msg);
        }
        
        // inited becomes true at the end of setupMessageList during construction, so the jump to
        // the last item waits until the list has been set up.
        if(inited) {
            chatLayout.refreshSelectLast();
        }
    }
    
    /**
     * The text is sent as typed, with no content filtering.
     */
    protected void sendTextMessage(String content) {
        sendMessage(FNMsg.createTextMessage(content));
    }

    protected void sendVoiceMessage(String filePath, int seconds) {
        sendMessage(FNMsg.createVoiceMessage(filePath, seconds));
    }
    
    
    protected void onCustomEvent(String key, String value) {
        
    }

    /**
     * Rebinds the list's adapter, which must be a ConversationAdapter, to the current conversation
     * and reloads it. It then selects the position equal to the item count, so the newest message
     * is in view.
     */
    public void refresh() {
        FNLogger.log("chat view  refresh");
        ConversationAdapter adapter = (ConversationAdapter) listView.getAdapter();
        adapter.setConversation(this.conversation);
        adapter.refresh();
        listView.setSelection(adapter.getCount());
    }


    // 聊天的界面相关的监听
    
    protected void setupListeners() {

        // Runs once from init. setupMessageList therefore initializes chatLayout while
        // conversation is still null.
        setupRefresh();
        
        setupMessageList();
    }

    protected void setupAttachMenu() {

        for (int i = 0; i < attachTitles.length; i++) {
            inputMenu.registerExtendMenuItem(attachTitles[i], attachIcons[i], attachTypes[i],
                    presenter);

        }
    }

    protected void setupMessageList() {
        
        chatLayout.init(this.conversation);
        
        setupItemClick();


        // Any touch on the list hides the keyboard and the extended menu. Returning false leaves
        // scrolling and clicks to the list.
        chatLayout.getListView().setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard();
                inputMenu.hideExtendMenu();
                return false;
            }
        });

        inited = true;
    }

    
    private boolean inited;
    protected void setupItemClick() {
        chatLayout.setItemClickListener(new ChatListItemClickListener() {
            
            @Override
            public void onResendClick(final FNMsg message) {
                // Asks for confirmation, then sends the same message object again through
                // sendMessage, which stamps its conversation fields again.
                new AlertDialog.Builder(getHostActivity()).setMessage(R.string.confirm_resend)
                        .setPositiveButton(R.string.resend, new AlertDialog.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                
                                sendMessage(message);
                            }
                        }).setNegativeButton(R.string.cancel, null).show();
            }
            
            @Override
            public void onBubbleLongClick(FNMsg message) {
                presenter.onLongPressMessage(getHostActivity(), message);
            }
            
            @Override
            public boolean onBubbleClick(FNMsg message) {
                return presenter.onMessageBubbleClick(getHostActivity(), message);
            }
            
            @Override
            public void onAvatarLongClick(String inviter) {
            }
            
            @Override
            public void onAvatarClick(String username) {
                // Avatar clicks only hide the keyboard and the extended menu; chatViewListener is
                // not called here.
                hideKeyboard();
                inputMenu.hideExtendMenu();
            }
        });
    }


    /***************************刷新相关***************************/

    protected void setupRefresh() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Pull-to-refresh stops the spinner at once and loads nothing.
                refreshLayout.setRefreshing(false);
            }
        });
    }


    public boolean hideExtendMenu() {

        if(inputMenu.hideExtendMenu()) {
            return true;
        }
        else {
            return false;
        }
    }

    protected void takePhoto() {
        if (!FileUtils.hasSdCard()) {
            Toast.makeText(getHostActivity(), R.string.sd_card_does_not_exist, Toast.LENGTH_SHORT).show();
            return;
        }
        // Named p<current millis>.jpg under the image directory, with parent directories created
        // first. The camera is started on the host Activity with request code 2 and this file as
        // EXTRA_OUTPUT.
        photoFile = new File(FileUtils.getDir(FileUtils.IMAGE_DIR),
                "p" + System.currentTimeMillis() + ".jpg");
        photoFile.getParentFile().mkdirs();
        getHostActivity().startActivityForResult(
                new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile)),
                        2);
    }

    protected void pickImage() {
        Intent innerIntent;
        // Below API 19 a GET_CONTENT chooser filtered to images is used, otherwise the media-store
        // picker; both use request code 3 on the host Activity.
        if (Build.VERSION.SDK_INT < 19) {
            innerIntent = new Intent(Intent.ACTION_GET_CONTENT);
            innerIntent.setType("image/*");
        } else {
            innerIntent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        getHostActivity().startActivityForResult(innerIntent, 3);
    }


    protected void hideKeyboard(){
        // The SDK is asked to hide its input method first. The soft keyboard is then hidden for
        // the focused view, and only when one has focus.
        FNChat.getInstance().hideInputMethod();
        if (getHostActivity().getCurrentFocus() != null) {
            inputMethodManager.hideSoftInputFromWindow(getHostActivity().getCurrentFocus()
                    .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public void setChatViewListener(FNChatTestListener listener) {
        chatViewListener = listener;
    }


    
    private ConnectionListener connectionListener = new ConnectionListener() {
        
        @Override
        public void onReceiveOfflineMessage(ArrayList<FNMsg> msgs) {
            
        }
        
        @Override
        public void onReceiveNewMessage(FNMsg msg) {
            // A message whose chat type and target id match the open conversation resets its
            // unread count and saves the conversation. The list is refreshed for every incoming
            // message.
            if(conversation != null && msg.chattype == conversation.type
                    && msg.toid == conversation.chatId) {
                conversation.unreadCount = 0;
                FNChatManager.getInstance().updateConversation(conversation);
            }
            
            refresh();
        }
        
        @Override
        public void onNetworkStatus(int code) {
        }
        
        @Override
        public void onLoginStatus(int code) {
        }
        
        @Override
        public void onMessageRevoke(FNMsg msg) {
        }
        
        @Override
        public void onFriendUpdated(FNUser user) {
        }
        
        @Override
        public void onDataUpdate(final int action, int updateType, Object data) {
        }
        
        @Override
        public void onCustomEvent(int eventType, Object data) {
            if(eventType == FNChat.EVT_IM_CONV_DELETE) {
                // Deleting the open conversation, matched by convsId, finishes the host Activity.
                if(data instanceof FNConversation && conversation != null && ((FNConversation)data).convsId == conversation.convsId) {
                    getHostActivity().finish();
                }
            }
        }
    };
    

    /**
     * Expects a non-null conversation. It marks the conversation as current in FNUserManager,
     * clears a positive unread count and saves it, sets the title, hides the extended menu and
     * refreshes the list.
     */
    public void setConversation(FNConversation conversation) {
        this.conversation = conversation;
        
        FNUserManager.getInstance().setCurrentConversation(conversation);
        
        
        
        if(conversation.unreadCount > 0) {
            conversation.unreadCount = 0;
            FNChatManager.getInstance().updateConversation(conversation);
        }
        
        
        titleBar.setTitle(conversation.convsName);
        
        // For type 1, the title becomes the user's nick, or the uuid when the nick is null or
        // blank. A user that getUser does not return leaves convsName as the title.
        if(conversation.type == 1) {
            FNUser user = FNChatManager.getInstance().getUser(conversation.chatId);
            if(user != null) {
                
                if(user.nick != null && user.nick.trim().length() > 0) {
                    titleBar.setTitle(user.nick);
                } else {
                    titleBar.setTitle(user.uuid);
                }
            }
        }
        
        
        hideExtendMenu();
        
        refresh();
    }
    
}
