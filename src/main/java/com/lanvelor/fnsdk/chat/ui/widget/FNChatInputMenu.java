/*
 * Chat input bar with two modes, text typing or hold to talk, a send button, and a "+" button that
 * shows or hides a grid of extra actions. The constructor inflates only the outer shell. Callers
 * register extra items first, then call init, which inflates the main bar, wires the buttons and
 * builds the grid's adapter from the registered items. Send and talk events go to the one
 * ChatInputMenuListener, and grid taps go to each item's own listener.
 */
package com.lanvelor.fnsdk.chat.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;

import com.lanvelor.fnsdk.chat.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 输入栏: 文字/按住说话切换, 发送, "+" 展开的扩展菜单(拍照, 图片) */
public class FNChatInputMenu extends LinearLayout {

    /**
     * onSendMessage gets the typed text unchanged; text made only of whitespace is never sent.
     */
    public interface ChatInputMenuListener {
        void onSendMessage(String content);

        /**
         * The return value becomes the result of the talk button's touch handler, so returning
         * true consumes the touch.
         */
        boolean onPressToSpeakBtnTouch(View v, MotionEvent event);
    }

    public interface ExtendMenuItemClickListener {
        void onClick(int itemId, View view);
    }

    protected FrameLayout primaryMenuContainer;
    protected FrameLayout extendMenuContainer;
    protected GridView extendMenu;
    protected EditText editText;
    protected View buttonSetModeVoice;
    protected View buttonSetModeKeyboard;
    protected View buttonPressToSpeak;

    private ChatInputMenuListener listener;
    /**
     * Each entry is a map with the keys "name", "icon", "id" and "listener". The adapter built in
     * init shows the first two, and a grid tap reads back the last two.
     */
    private final List<Map<String, Object>> extendItems = new ArrayList<Map<String, Object>>();

    public FNChatInputMenu(Context context) {
        super(context);
        initView(context);
    }

    public FNChatInputMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Only finds the containers here; the edit text and mode buttons stay null until init inflates
     * the main bar.
     */
    private void initView(Context context) {
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.fnchat_widget_chat_input_menu, this);
        primaryMenuContainer = (FrameLayout) findViewById(R.id.fnchat_primary_menu_container);
        extendMenuContainer = (FrameLayout) findViewById(R.id.fnchat_extend_menu_container);
        extendMenu = (GridView) findViewById(R.id.fnchat_extend_menu);
    }

    /** 扩展菜单的一项, 在 init 之前注册 */
    public void registerExtendMenuItem(int nameRes, int iconRes, int itemId, ExtendMenuItemClickListener l) {
        // Resolves the name string now, so the grid shows text and not the resource id.
        Map<String, Object> item = new HashMap<String, Object>();
        item.put("name", getContext().getString(nameRes));
        item.put("icon", iconRes);
        item.put("id", itemId);
        item.put("listener", l);
        extendItems.add(item);
    }

    /** 表情组, null 为不带表情 */
    public void init(List emojiconGroupList) {
        // The main bar layout goes into primaryMenuContainer, and the find calls below look it up
        // in this view's tree.
        LayoutInflater.from(getContext()).inflate(R.layout.fnchat_layout_chat_primary_menu, primaryMenuContainer);
        editText = (EditText) findViewById(R.id.fnchat_edt_input_bar);
        buttonSetModeVoice = findViewById(R.id.fnchat_btn_input_voice);
        buttonSetModeKeyboard = findViewById(R.id.fnchat_btn_input_keyboard);
        buttonPressToSpeak = findViewById(R.id.fnchat_btn_input_press_to_speak);

        OnClickListener click = new OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.fnchat_btn_send) {
                    String s = editText.getText().toString();
                    // Only blank text is rejected; the text actually sent keeps its leading and
                    // trailing spaces.
                    if (s.trim().length() == 0) {
                        return;
                    }
                    // The field is cleared before the listener runs, and is cleared even when no
                    // listener is set.
                    editText.setText("");
                    if (listener != null) {
                        listener.onSendMessage(s);
                    }
                } else if (id == R.id.fnchat_btn_more) {
                    // Each tap on "+" flips the extra menu between shown and gone.
                    extendMenuContainer.setVisibility(extendMenuContainer.getVisibility() == VISIBLE ? GONE : VISIBLE);
                } else {
                    // Handles both mode buttons. Voice mode hides the voice button and the text
                    // field and shows the keyboard button and the talk button; keyboard mode does
                    // the opposite. Both modes collapse the extra menu.
                    boolean voice = id == R.id.fnchat_btn_input_voice;
                    buttonSetModeVoice.setVisibility(voice ? GONE : VISIBLE);
                    buttonSetModeKeyboard.setVisibility(voice ? VISIBLE : GONE);
                    buttonPressToSpeak.setVisibility(voice ? VISIBLE : GONE);
                    editText.setVisibility(voice ? GONE : VISIBLE);
                    hideExtendMenu();
                }
            }
        };
        findViewById(R.id.fnchat_btn_send).setOnClickListener(click);
        findViewById(R.id.fnchat_btn_more).setOnClickListener(click);
        buttonSetModeVoice.setOnClickListener(click);
        buttonSetModeKeyboard.setOnClickListener(click);
        buttonPressToSpeak.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // With no listener the touch is not consumed.
                return listener != null && listener.onPressToSpeakBtnTouch(v, event);
            }
        });

        // The "icon" and "name" entries of each map fill the image and text views of one grid
        // cell, in that order.
        extendMenu.setAdapter(new SimpleAdapter(getContext(), extendItems, R.layout.fnchat_chat_menu_item,
                new String[] { "icon", "name" },
                new int[] { R.id.fnchat_chat_menu_item_image, R.id.fnchat_chat_menu_item_text }));
        extendMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
                // The grid position indexes the list in registration order, so position 1 calls
                // the second registered item's listener with that item's id.
                Map<String, Object> item = extendItems.get(position);
                ((ExtendMenuItemClickListener) item.get("listener")).onClick((Integer) item.get("id"), view);
            }
        });
    }

    public void setChatInputMenuListener(ChatInputMenuListener listener) {
        this.listener = listener;
    }

    /** 收起扩展菜单; 原来是展开的返回 true */
    public boolean hideExtendMenu() {
        if (extendMenuContainer.getVisibility() == VISIBLE) {
            extendMenuContainer.setVisibility(GONE);
            return true;
        }
        return false;
    }

    /** 返回键: 有展开的菜单时收起它并返回 false, 否则 true */
    public boolean onBackPressed() {
        // true means no menu was open, so the caller can go on with its normal back handling.
        return !hideExtendMenu();
    }
}
