/*
 * Builds the header of a user's home page: it fetches the profile with getHomePage, fills in the
 * views, and turns button taps into relation requests. The constructor decides isSelf, inflates
 * the layout, finds the views, attaches one shared click listener to all six tappable views, and
 * starts the profile request with a callback that receives this view. The static showDetail lets
 * such helpers reach the private bindData. Follow, blacklist and zan send operateRelation with a
 * RelationType; unfollow and blacklist first show a confirmation dialog whose positive-button
 * listener receives this view and the user id. Fields such as fansCount, upCount, zanned and
 * detailItem are package-visible so those helpers can read and update them.
 */
package com.lanvelor.fnsdk.chat.ui.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvelor.fnsdk.chat.R;
import com.lanvelor.fnsdk.chat.manager.FNNetManager;
import com.lanvelor.fnsdk.chat.manager.UserManager;
import com.lanvelor.fnsdk.chat.sdk.relation.entity.RelationType;
import com.lanvelor.fnsdk.chat.util.CacheKeys;
import com.lanvelor.fnsdk.chat.util.ImageLoader;

public class FNUserHomePageUserInfo extends RelativeLayout {

    private ImageView headImage;
    private TextView nicknameView, teamView, ageAddressView, signatureView, focusNumView;
    private ImageView sexIcon;
    Button settingBtn, privateChatBtn, blacklistBtn, moreBtn, focusBtn;
    TextView fansNumView;
    TextView zanNumView;
    /**
     * Follower count from the last bind, clamped to 0 or more.
     */
    int fansCount;
    private LinearLayout extraFuncLayout;
    Context context;
    String userId;
    /**
     * Like count from the last bind, clamped to 0 or more.
     */
    int upCount;
    FNNetManager.FriendDataDetailItem detailItem;
    LinearLayout zanLayout;
    RelativeLayout zanAnimLayout;
    ImageView zanIcon;

    public FNUserHomePageUserInfo(Context context, String userId) {
        super(context);
        this.context = context;
        this.userId = userId;
        // Calls equals on userId, so a null userId throws here.
        if (this.userId.equals(UserManager.getInstance().getUserInfo().uuid)) {
            isSelf = true;
        } else {
            isSelf = false;
        }
        initView(context);
    }

    /**
     * This initializer runs before the constructor body, so it cannot overwrite the value the
     * constructor sets.
     */
    boolean isSelf = false;

    private void findViews() {
        headImage = (ImageView) findViewById(R.id.fnchat_user_home_page_user_info_ibtn_head_image);
        nicknameView = (TextView) findViewById(R.id.fnchat_user_home_page_user_tv_nickname);
        teamView = (TextView) findViewById(R.id.fnchat_user_home_page_user_tv_team);
        sexIcon = (ImageView) findViewById(R.id.fnchat_user_home_page_user_info_imv_sex);
        ageAddressView = (TextView) findViewById(R.id.fnchat_user_home_page_user_info_tv_age_address);
        signatureView = (TextView) findViewById(R.id.fnchat_user_home_page_user_info_user_signature);
        focusNumView = (TextView) findViewById(R.id.fnchat_user_home_page_user_info_tv_focus_num);
        fansNumView = (TextView) findViewById(R.id.fnchat_user_home_page_user_info_tv_fans_num);
        zanNumView = (TextView) findViewById(R.id.fnchat_user_home_page_user_info_tv_zan_num);
        extraFuncLayout = (LinearLayout) findViewById(R.id.fnchat_user_home_page_user_info_extra_func);
        settingBtn = (Button) findViewById(R.id.fnchat_user_home_page_user_info_btn_setting);
        focusBtn = (Button) findViewById(R.id.fnchat_user_home_page_user_info_btn_focus);
        privateChatBtn = (Button) findViewById(R.id.fnchat_user_home_page_user_info_btn_private_chat);
        blacklistBtn = (Button) findViewById(R.id.fnchat_user_home_page_user_info_btn_blacklist);
        moreBtn = (Button) findViewById(R.id.fnchat_user_home_page_user_info_btn_more);
        zanLayout = (LinearLayout) findViewById(R.id.fnchat_user_home_page_user_info_layout_zan);
        zanAnimLayout = (RelativeLayout) findViewById(R.id.fnchat_user_home_page_user_info_layout_zan_animation);
        zanIcon = (ImageView) findViewById(R.id.fnchat_user_home_page_user_info_iv_zan);

        // clickListener is already set here: field initializers run before the constructor body
        // that calls findViews.
        focusBtn.setOnClickListener(clickListener);
        privateChatBtn.setOnClickListener(clickListener);
        blacklistBtn.setOnClickListener(clickListener);
        moreBtn.setOnClickListener(clickListener);
        zanLayout.setOnClickListener(clickListener);
        settingBtn.setOnClickListener(clickListener);
        // The request starts only after every view is found, because binding the response writes
        // to those views.
        loadDetail();
    }

    /**
     * Empty by default; subclasses can override it.
     */
    protected void onLoaded(String userId) {
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.fnchat_user_home_page_user_info, this);
        findViews();
    }

    private void bindData(FNNetManager.FriendDataDetailItem detailItem) {
        // The user's own page hides the relation actions and shows the settings button instead.
        if (isSelf) {
            extraFuncLayout.setVisibility(View.GONE);
            settingBtn.setVisibility(View.VISIBLE);
        } else {
            extraFuncLayout.setVisibility(View.VISIBLE);
            settingBtn.setVisibility(View.GONE);
        }

        this.detailItem = detailItem;

        // Null text becomes "" and negative numbers become 0; for example, fans_num -3 shows as 0.
        // followed and blacked count as true only when they are exactly 1.
        String nickname = detailItem.nickname == null ? "" : detailItem.nickname;
        int sex = detailItem.sex <= 0 ? 0 : detailItem.sex;
        double distance = detailItem.distance <= 0 ? 0f : detailItem.distance;
        int age = detailItem.age <= 0 ? 0 : detailItem.age;
        String address = detailItem.address == null ? "" : detailItem.address;
        String desc = detailItem.desc == null ? "" : detailItem.desc;
        int followNum = detailItem.follow_num <= 0 ? 0 : detailItem.follow_num;
        fansCount = detailItem.fans_num <= 0 ? 0 : detailItem.fans_num;
        upCount = detailItem.up_num <= 0 ? 0 : detailItem.up_num;
        boolean followed = detailItem.followed == 1;
        boolean blacked = detailItem.blacked == 1;

        // A null or blank URL leaves the current head image unchanged. The cache key comes from
        // the userId.
        if (detailItem.head_img_url != null && detailItem.head_img_url.trim().length() > 0) {
            ImageLoader.loadImage(context, detailItem.head_img_url, CacheKeys.getHeadImageKey(userId), headImage);
        }

        nicknameView.setText(nickname);
        teamView.setVisibility(View.GONE);

        // 1 shows the boy icon, 2 shows the girl icon, and any other value hides the icon.
        if (sex == 1) {
            sexIcon.setBackgroundResource(R.drawable.fnchat_ic_sex_boy);
        } else if (sex == 2) {
            sexIcon.setBackgroundResource(R.drawable.fnchat_ic_sex_girl);
        } else {
            sexIcon.setVisibility(View.GONE);
        }

        // Covers all four cases: age 25 with address X gives "25岁/X", age 25 with no address gives
        // "25岁", no age gives just X, and neither hides the view.
        if (age > 0 && !"".equals(address)) {
            ageAddressView.setText(age + "岁/" + address);
        } else if (age > 0 && "".equals(address)) {
            ageAddressView.setText(age + "岁");
        } else if (age <= 0 && !"".equals(address)) {
            ageAddressView.setText(address);
        } else {
            ageAddressView.setVisibility(View.GONE);
        }

        if ("".equals(desc)) {
            signatureView.setVisibility(View.GONE);
        } else {
            signatureView.setText(desc);
        }

        // The buttons' selected state mirrors the follow and blacklist flags from the server.
        if (followed) {
            focusBtn.setSelected(true);
        } else {
            focusBtn.setSelected(false);
        }

        if (blacked) {
            blacklistBtn.setSelected(true);
        } else {
            blacklistBtn.setSelected(false);
        }

        // Adding "" passes a String; setText(int) would read the count as a resource id.
        focusNumView.setText(followNum + "");
        fansNumView.setText(fansCount + "");
        zanNumView.setText(upCount + "");
    }

    /**
     * Static entry point for helpers in this package, since bindData is private.
     */
    static void showDetail(FNUserHomePageUserInfo info, FNNetManager.FriendDataDetailItem item) {
        info.bindData(item);
    }

    private View.OnClickListener clickListener = new UserInfoClickListener(this);

    boolean zanned = false;

    private void loadDetail() {
        FNNetManager.getInstance().getHomePage(context, userId, new UserHomePageCallback(this));
    }

    // 关注
    final void follow(String userId) {
        // FollowCallback receives this view to handle the result.
        FNNetManager.getInstance().operateRelation(context, RelationType.FOLLOW, userId, new FollowCallback(this));
    }

    // 取消关注
    final void confirmUnfollow(String userId) {
        // The dialog offers only a positive button; the unfollow request itself happens in
        // UnfollowClickListener. Building an AlertDialog needs an Activity context.
        new AlertDialog.Builder(context)
                .setMessage("确定要取消关注Ta吗？")
                .setPositiveButton("取消关注", new UnfollowClickListener(this, userId))
                .show();
    }

    final void blacklist(String userId) {
        // Sends the blacklist request with no confirmation; confirmBlacklist is the path that asks
        // first.
        FNNetManager.getInstance().operateRelation(context, RelationType.BLACK, userId, new BlacklistCallback(this));
    }

    // 加入到黑名单
    final void confirmBlacklist(final String userId) {
        new AlertDialog.Builder(context)
                .setMessage("是否把好友加入黑名单，将不能和该好友聊天？")
                .setPositiveButton("确定", new BlacklistConfirmListener(this, userId))
                .show();
    }

    // 点赞动画
    final void zan(String userId) {
        // Shows the animated overlay at once and sends the like request without waiting for the
        // animation. ZanAnimationEndTask runs 1000 ms later, on a Handler tied to the calling
        // thread's Looper, so this must be called from a Looper thread such as the UI thread.
        zanIcon.setSelected(true);
        zanAnimLayout.setVisibility(View.VISIBLE);

        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.fnchat_zan_animation);
        zanAnimLayout.startAnimation(animation);

        new Handler().postDelayed(new ZanAnimationEndTask(this), 1000);

        FNNetManager.getInstance().operateRelation(context, RelationType.UP, userId, new ZanCallback(this));
    }
}
