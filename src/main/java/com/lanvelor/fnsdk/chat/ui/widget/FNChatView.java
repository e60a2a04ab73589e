/*
 * Chat screen widget that inflates the chat layout and wires the voice recorder, input menu,
 * message list and title bar. It turns typed text, finished recordings, camera shots and gallery
 * images into FNMsg objects and sends them through ChatStore. For image and voice messages it
 * first starts an HttpClient upload, and the upload callback fills in the remote fields and then
 * sends. The message is also passed to saveMessageAndRefresh. setConversation must be called
 * first, because sendMessage stamps every message with the conversation's type, id and target and
 * drops it when there is none. A ConnectionListener registered at construction refreshes the list
 * on incoming messages and hides the chat UI when the open conversation is deleted.
 */
package com.lanvelor.fnsdk.chat.ui.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.ClipboardManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lanvelor.fnchat.sdk.ui.FNChatUI;
import com.lanvelor.fnsdk.chat.FNChat;
import com.lanvelor.fnsdk.chat.R;
import com.lanvelor.fnsdk.chat.entity.FNConversation;
import com.lanvelor.fnsdk.chat.entity.FNMsgBodyImage;
import com.lanvelor.fnsdk.chat.entity.FNMsgBodyVoice;
import com.lanvelor.fnsdk.chat.entity.FNUser;
import com.lanvelor.fnsdk.chat.manager.ChatStore;
import com.lanvelor.fnsdk.chat.manager.ConnectionListener;
import com.lanvelor.fnsdk.chat.manager.UserManager;
import com.lanvelor.fnsdk.chat.sdk.msg.entity.FNMsg;
import com.lanvelor.fnsdk.chat.ui.widget.adapter.ConversationAdapter;
import com.lanvelor.fnsdk.chat.util.ContentFilter;
import com.lanvelor.fnsdk.chat.util.FileUtils;
import com.lanvelor.fnsdk.chat.util.HttpClient;
import com.lanvelor.fnsdk.chat.util.ImageUtils;
import com.lanvelor.fnsdk.chat.util.Logger;

import java.io.File;
import java.util.ArrayList;

/**
 * Construction inflates the layout and wires every child view, and it calls getHostActivity along
 * the way, so the view must be created with an Activity as its Context.
 */
public class FNChatView extends FrameLayout {
    
    protected static final String TAG = FNChatView.class.getSimpleName();
    
    private FNTitleBar titleBar;
    protected FNChatLayout chatLayout;
    protected FNChatInputMenu inputMenu;
    protected FNVoiceRecorderView voiceRecorderView;
    protected SwipeRefreshLayout refreshLayout;
    protected ListView listView;

    protected Handler handler = new Handler();

    /**
     * Camera output file: takePhoto sets it before launching the camera, and onActivityResult
     * reads it back for request code 2, so it must still hold the same file when the result
     * arrives.
     */
    protected File photoFile;
    
    /**
     * isLoading and haveMoreData are only read for the log line in the pull-to-refresh handler;
     * nothing in this class changes them.
     */
    protected boolean isLoading;
    protected boolean haveMoreData = true;

    protected InputMethodManager inputMethodManager;
    protected ClipboardManager clipboardManager;

    protected int pageSize = 20;
        
    protected FNChatPresenter presenter;
    protected ChatViewListener chatViewListener;

    /**
     * titles, icons and ids are parallel arrays: entry i of each describes one attach-menu item.
     * setupAttachMenu loops up to titles.length, so the other two must be at least as long; two
     * entries give two items, with ids 1 and 2.
     */
    protected int titles[] = {
            R.string.attach_take_pic,
            R.string.attach_picture
    };
    protected int icons[] = {
            R.drawable.fnchat_ease_chat_takepic_selector, R.drawable.fnchat_ease_chat_image_selector,
    };
    protected int ids[] = {
            1,
            2
    };

    /**
     * Stays null until setConversation is called. While it is null, sendMessage drops every
     * message, and setupMessageList hands null to chatLayout.init during construction.
     */
    FNConversation conversation = null;
    
    public FNChatView(Context context) {
        super(context);
        init(context, null);
    }

    public FNChatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * The style argument is not passed on; this constructor delegates to the two-argument one.
     */
    public FNChatView(Context context, AttributeSet attrs, int defStyle) {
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

    /**
     * Plain cast of the Context, so a non-Activity context throws ClassCastException here, already
     * during construction through initViews.
     */
    final Activity getHostActivity() {
        return (Activity) getContext();
    }
    
    protected void initViews() {

        // chat设置布局
        voiceRecorderView = (FNVoiceRecorderView) self().findViewById(R.id.fnchat_voice_recorder);
        // Called when a recording finishes; the file path and the duration in seconds become a
        // voice message sent through sendMessage.
        final VoiceRecordCallback voiceCallback = new VoiceRecordCallback() {

            @Override
            public void onVoiceRecordComplete(String filePath, int seconds) {
                sendVoiceMessage(filePath, seconds);
            }

        };
        // Recording start and end are forwarded to FNChatUI's static listener, and only when one
        // is set.
        voiceRecorderView.setVoiceRecodeListener(new VoiceRecordListener() {

            @Override
            public void onRecordStart() {
                if (FNChatUI.mChatUIListener != null) {
                    FNChatUI.mChatUIListener.startRecordVoice();
                }
            }

            @Override
            public void onRecordEnd() {
                if (FNChatUI.mChatUIListener != null) {
                    FNChatUI.mChatUIListener.endRecordVoice();
                }
            }

        });

        
        //标题
        titleBar = (FNTitleBar) self().findViewById(R.id.fnchat_title_bar);

        chatLayout = (FNChatLayout) self().findViewById(R.id.message_list);
        listView = chatLayout.getListView();
        
        // Created before setupAttachMenu, because every attach item is registered with the
        // presenter as its handler.
        presenter = new FNChatPresenter(this);
        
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
                // Press-to-speak touches go to the recorder together with voiceCallback; the
                // boolean it returns tells the input menu whether the event was consumed.
                return voiceRecorderView.onTouch(v, event, voiceCallback);
            }
        });
        
        refreshLayout = chatLayout.getSwipeRefreshLayout();
        refreshLayout.setColorSchemeResources(R.color.holo_blue_bright,
                R.color.holo_green_light, R.color.holo_orange_light,
                R.color.holo_red_light);

        inputMethodManager = (InputMethodManager) getHostActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        clipboardManager = (ClipboardManager) getHostActivity().getSystemService(Context.CLIPBOARD_SERVICE);

        // Keeps the soft keyboard hidden when the window opens; later dismissals go through
        // hideKeyboard.
        getHostActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        
        
        // Registered once for each constructed view; the listener reads this view's conversation
        // and calls refresh on it.
        ChatStore.getInstance().addConnectionListener(connectionListener);
    }

    /**
     * Empty hook for subclasses, called from onActivityResult only when a request-code-1 result
     * carries a non-empty address.
     */
    protected void onLocationPicked(double latitude, double longitude, String address) {
    }

    /**
     * The host Activity must forward its results here, because takePhoto and pickImage start
     * activities on the Activity itself. Code 2 matches takePhoto and code 3 matches pickImage.
     * Any result other than RESULT_OK is ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // 拍照
            if (requestCode == 2) {
                // Nothing is sent if the camera reports success but no photo file was set or
                // written.
                if (photoFile != null && photoFile.exists()) {
                    sendImageFile(photoFile.getAbsolutePath());
                }
            } else if (requestCode == 3) {
                // 本地图片
                if (data != null) {
                    Uri selectedImage = data.getData();
                    if (selectedImage != null) {
                        handleImageUri(selectedImage);
                    }
                }
            } else if (requestCode == 1) {
                // 位置消息

                double latitude = data.getDoubleExtra("latitude", 0);
                double longitude = data.getDoubleExtra("longitude", 0);
                String locationAddress = data.getStringExtra("address");

                // A null or empty address shows a toast instead of calling onLocationPicked; the
                // coordinates then default to 0.
                if (locationAddress != null && !locationAddress.equals("")) {
                    onLocationPicked(latitude, longitude, locationAddress);
                } else {
                    Toast.makeText(getHostActivity(), R.string.unable_to_get_loaction, Toast.LENGTH_SHORT).show();
                }

            }
        }
    }

    /**
     * Resolves a picked image Uri to a file path. It first queries the content resolver for the
     * DATA column. When that query returns no cursor, it uses the Uri's own path as a file path.
     * If either way finds no path, a centered toast is shown and nothing is sent.
     */
    protected void handleImageUri(Uri selectedImage) {

        String[] filePathColumn = { MediaStore.Images.Media.DATA };
        Cursor cursor = getHostActivity().getContentResolver().query(selectedImage,
                filePathColumn, null, null, null);
        if (cursor != null) {
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            // An empty cursor or a missing DATA column gives null. That null, like the literal
            // string "null", takes the not-found branch below.
            String picturePath = cursor.moveToFirst() && columnIndex >= 0 ? cursor.getString(columnIndex) : null;
            cursor.close();

            if (picturePath == null || picturePath.equals("null")) {
                Toast toast = Toast.makeText(getHostActivity(), R.string.cant_find_pictures,
                        Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;
            }
            sendImageFile(picturePath);
        } else {
            // Used when the resolver returns no cursor; the Uri path is treated as a local file
            // path and must exist.
            File file = new File(selectedImage.getPath());
            if (!file.exists()) {
                Toast toast = Toast.makeText(getHostActivity(), R.string.cant_find_pictures,
                        Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;

            }
            sendImageFile(file.getAbsolutePath());
        }

    }
    
    /**
     * Fills the message's chat type, conversation id and target id from the current conversation,
     * then dispatches on msgtype. It returns early without a conversation, and also when no
     * network is available, in which case it shows a toast. A resend from the item-click listener
     * reuses this method with the same message object.
     */
    public void sendMessage(final FNMsg msg) {
        
        if (this.conversation == null) {
            return;
        }
        
        msg.chattype = this.conversation.type;
        msg.convsid = this.conversation.convsId;
        msg.toid = this.conversation.chatId;
        
        if(!HttpClient.isNetworkAvailable(getContext())) {
            Logger.toast(getContext(), "网络已断开，请检查网络");
            return;
        }

        //媒体消息，先上传附件
        if(msg.msgtype == 2) { //图片 上传缩略图
            final FNMsgBodyImage imgBody = (FNMsgBodyImage)msg.body;
            HttpClient.uploadImage(getContext(), imgBody.thumbPath, new HttpClient.OnDataResponseListener() {
                @Override
                public void onResponse(int code, Object data) {
                    if(code == 0) {
                        String[] parts =(String[]) data;
                        imgBody.thumb = parts[0];
                        imgBody.thumbCdn = parts[1];
                        ChatStore.getInstance().sendMsg(msg);
                    } else {
                        Logger.log("Send image: " + msg.msgid + " error");
                        msg.setSatus(FNMsg.STATUS_ERROR);
                        ChatStore.getInstance().sendMsg(msg);
                    }
                }
            });
            
            // Runs right after uploadImage returns, independent of the upload callback.
            ChatStore.getInstance().saveMessageAndRefresh(msg);
        } else if(msg.msgtype == 3) { //语音，上传语音文件然后发送
            // Requires a current user from UserManager; its uuid is sent along with the voice
            // upload.
            String uuid = UserManager.getInstance().getUserInfo().uuid;
            final FNMsgBodyVoice voiceBody = (FNMsgBodyVoice)msg.body;
            
            HttpClient.uploadVoice(getContext(), voiceBody.path, uuid, new HttpClient.OnDataResponseListener() {
                @Override
                public void onResponse(int code, Object data) {
                    if(code == 0) {
                        String[] parts =(String[]) data;
                        voiceBody.voice = parts[0];
                        voiceBody.voiceCdn = parts[1];
                        ChatStore.getInstance().sendMsg(msg);
                    } else {
                        Logger.log("Send voice: " + msg.msgid + " error");
                        msg.setSatus(FNMsg.STATUS_ERROR);
                        ChatStore.getInstance().sendMsg(msg);
                    }
                }
            });
        
            ChatStore.getInstance().saveMessageAndRefresh(msg);
        } else { //其他消息，直接发送
            ChatStore.getInstance().sendMsg(msg);
        }
        
        // inited is set at the end of setupMessageList during construction, so the jump to the
        // last item only happens once the list has been set up.
        if(inited) {
            chatLayout.refreshSelectLast();
        }
    }
    
    /**
     * The text is filtered first. If the filtered text is still judged sensitive, the message gets
     * its conversation fields here and is only saved locally, skipping sendMessage with its
     * network check. Otherwise it goes through sendMessage as usual.
     */
    protected void sendTextMessage(String content) {
        
        String filterContent = ContentFilter.filter(content);
        FNMsg chatMessage = FNMsg.createTextMessage(filterContent);
        
        // 对内容进行过滤
        if(ContentFilter.isSensitive(filterContent)) {
            Logger.log("触发聊天洗白: " + filterContent);
            //发一条本地消息提醒
            chatMessage.chattype = this.conversation.type;
            chatMessage.convsid = this.conversation.convsId;
            chatMessage.toid = this.conversation.chatId;
            
            ChatStore.getInstance().saveMessageAndRefresh(chatMessage);
        } else {
            sendMessage(chatMessage);
        }
    }

    protected void sendVoiceMessage(String filePath, int seconds) {
        sendMessage(FNMsg.createVoiceMessage(filePath, seconds));
    }
    
    
    protected void onCustomEvent(String key, String value) {
        
    }
    
    public FNConversation getConversation() {
        return conversation;
    }
    
    /**
     * 生成压缩图和缩略图后发送图片消息
     * @param fp 原图路径
     */
    protected void sendImageFile(final String fp) {
        
        // The dialog can be cancelled by the user, but the background work still runs and the
        // message is still sent.
        final ProgressDialog dialog = ProgressDialog.show(getHostActivity(), "", "请稍等...");
        dialog.setCancelable(true);
        
        // The thumbnail path is derived from the compressed-image path, so the two are computed in
        // this order.
        final String smallPicPath = FileUtils.getSmallImagePath(fp);
        final String thumbPicPath = FileUtils.getThumbImagePath(smallPicPath);
        
        
        // Delegates to the input menu's back handling before the work starts; the result is
        // ignored.
        onBackPressed();
        
        new AsyncTask<String, String, String>(){

            @Override
            protected String doInBackground(String... params) {
                //生成大小图
                ImageUtils.saveUpImage(fp, smallPicPath, 1080, 1080, true);
                ImageUtils.saveDownImage(smallPicPath, thumbPicPath, 200, 200);
                return null;
            }
            
            
            @Override
            protected void onPostExecute(String result) {
                // Runs on the main thread after both files are written: it dismisses the dialog,
                // then sends an image message built from the two new paths.
                dialog.dismiss();
                
                FNChatView.this.sendMessage(FNMsg.imgMsg(smallPicPath, thumbPicPath));
            }
            
        }.execute();
        
    }

    /**
     * Rebinds the list's adapter, which must be a ConversationAdapter, to the current conversation
     * and reloads it. It then selects the position equal to the item count, just past the last
     * row, so the newest message is in view.
     */
    public void refresh() {
        Logger.log("chat view  refresh");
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

        // Item i is registered with titles[i], icons[i], ids[i] and the presenter as its click
        // handler.
        for (int i = 0; i < titles.length; i++) {
            inputMenu.registerExtendMenuItem(titles[i], icons[i], ids[i],
                    presenter);

        }
    }

    protected void setupMessageList() {
        
        chatLayout.init(this.conversation);
        
        setupItemClick();


        // Any touch on the list hides the keyboard and the extended menu. Returning false leaves
        // scrolling and item clicks to the list.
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
                // Asks for confirmation first, then sends the very same message object through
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
                // Input UI is hidden before the click is forwarded to the optional
                // ChatViewListener.
                hideKeyboard();
                inputMenu.hideExtendMenu();
                if (chatViewListener != null) {
                    chatViewListener.onAvatarClick(username);
                }
            }
        });
    }

    /***************************刷新相关***************************/

    protected void setupRefresh() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                
                Logger.log("onRefresh " + listView.getFirstVisiblePosition() + "/" + isLoading + "/" + haveMoreData);
                
                // Pull-to-refresh only logs its state and stops the spinner at once; no older
                // messages are loaded here.
                refreshLayout.setRefreshing(false);
            }
        });
    }


    public boolean onBackPressed() {
        return inputMenu.onBackPressed();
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
        // Named p<current millis>.jpg under the image directory, and parent directories are
        // created first. The result comes back with request code 2, which onActivityResult
        // matches.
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
        // picker. Either result arrives as request code 3 and is resolved by handleImageUri.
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
        // the focused view; with no focused view, only the first step runs.
        FNChat.getInstance().hideInputMethod();
        if (getHostActivity().getCurrentFocus() != null) {
            inputMethodManager.hideSoftInputFromWindow(getHostActivity().getCurrentFocus()
                    .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public void setChatViewListener(ChatViewListener listener) {
        chatViewListener = listener;
    }
    
    /**
     * Only the new-message and custom-event callbacks do anything; the rest are empty.
     */
    private ConnectionListener connectionListener = new ConnectionListener() {
        
        @Override
        public void onReceiveOfflineMessage(ArrayList<FNMsg> msgs) {
            
        }
        
        @Override
        public void onReceiveNewMessage(FNMsg msg) {
            // A message whose chat type and target id match the open conversation resets its
            // unread count and updates the stored conversation. The list is refreshed for every
            // incoming message, matching or not.
            if(conversation != null && msg.chattype == conversation.type
                    && msg.toid == conversation.chatId) {
                conversation.unreadCount = 0;
                ChatStore.getInstance().updateConversation(conversation, true);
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
        public void onDataUpdate(int action, int updateType, Object data) {
        }
        
        @Override
        public void onCustomEvent(int eventType, Object data) {
            if(eventType == FNChat.EVT_IM_CONV_DELETE) {
                // When the deleted conversation's convsId equals the open one, the chat UI is
                // hidden through FNChatUI.hide.
                if(data instanceof FNConversation && conversation != null && ((FNConversation)data).convsId == conversation.convsId) {
                    FNChatUI.hide();
                }
            }
        }
    };
    

    /**
     * Expects a non-null conversation. It marks the conversation as current in UserManager, clears
     * a positive unread count and stores that change, sets the title, hides the extended menu and
     * refreshes the list.
     */
    public void setConversation(FNConversation conversation) {
        this.conversation = conversation;
        
        UserManager.getInstance().setCurrentConversation(conversation);
        
        
        
        if(conversation.unreadCount > 0) {
            conversation.unreadCount = 0;
            ChatStore.getInstance().updateConversation(conversation, true);
        }
        
        
        titleBar.setTitle(conversation.convsName);
        
        // For type 1, the title becomes the user's nick, or the uuid when the nick is null or
        // blank (a nick of "  " gives the uuid). An unknown user leaves convsName in place.
        if(conversation.type == 1) {
            FNUser user = ChatStore.getInstance().getUser(conversation.chatId);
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
