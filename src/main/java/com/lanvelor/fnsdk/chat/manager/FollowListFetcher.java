/*
 * Pages through the current user's follow list on a background thread, making one blocking GET per
 * page. Each request is signed the same way FNNetManager's methods sign theirs. Each page's rows
 * are converted to FNUser and written to ChatStore and ContactManager before the next page is
 * requested.
 */
package com.lanvelor.fnsdk.chat.manager;

import android.content.Context;

import com.lanvelor.fnsdk.chat.ChatConfig;
import com.lanvelor.fnsdk.chat.util.Logger;
import com.lanvelor.fnsdk.chat.util.SignUtil;
import com.lanvelor.fnsdk.chat.net.http.HttpRequest;
import com.lanvelor.fnsdk.chat.net.http.NetException;
import com.lanvelor.fnsdk.chat.net.http.RequestParams;
import com.lanvelor.fnsdk.chat.entity.FNParams;
import com.lanvelor.fnsdk.chat.entity.FNUser;

import java.util.ArrayList;
import java.util.List;

class FollowListFetcher implements Runnable {
    final FNNetManager manager;
    private final Context context;

    FollowListFetcher(FNNetManager manager, Context context) {
        this.manager = manager;
        this.context = context;
    }

    @Override
    public void run() {
        String url = FNNetManager.BASE_URL + "/service/user/follow_list";
        // set to 0 to end the paging loop
        int stop = 1;
        // Incremented before each request, so the first request asks for page 1.
        int page = 0;
        while (stop != 0) {
            page++;
            FNParams params = this.manager.buildBaseParams();
            String ts = System.currentTimeMillis() / 1000 + "";
            params.put("ts", ts);
            // Example: 120 follows arrive as pages 1, 2 and 3 with 50, 50 and 20 rows, and the
            // 20-row page ends the loop. With exactly 100, the loop ends only when page 3 comes
            // back short, empty, failed or unparsable.
            params.put("page", page + "");
            String uid = params.get("uid");

            StringBuilder sb = new StringBuilder();
            sb.append(ChatConfig.clientId)
                    .append(ChatConfig.platformId)
                    .append(ChatConfig.serverId)
                    .append(uid)
                    .append(ts)
                    .append(ChatConfig.secret);

            String sign = SignUtil.sign(sb.toString());

            params.put("sign", sign);

            // HttpRequest takes RequestParams, so every FNParams entry, sign included, is copied
            // across.
            RequestParams reqparams = new RequestParams();
            if (params != null) {
                for (String key : params.keys()) {
                    reqparams.put(key, params.get(key));
                }
            }

            try {
                // Blocks this thread until the reply arrives. A NetException ends the whole fetch
                // after logging, and pages already saved are kept.
                String result = HttpRequest.request(this.context, url, "GET", reqparams);
                FNNetManager.NetData data = new FNNetManager.NetData(result);
                if (data.code == FNNetManager.NetData.CODE_SUCC) {
                    List friendList = this.manager.parseFriendList(data.data);
                    if (friendList != null) {
                        List users = new ArrayList();
                        for (FNNetManager.FriendDataItem item : (List<FNNetManager.FriendDataItem>) friendList) {
                            FNUser user = new FNUser();
                            // The row's uid, not friend_uid, becomes the FNUser uuid.
                            user.uuid = item.uid;
                            user.nick = item.nickname;
                            user.avatar = item.head_img_url;
                            user.sex = item.sex;
                            users.add(user);
                        }

                        // Each page is stored as soon as it arrives, so a later failure leaves
                        // earlier pages in place.
                        ChatStore.getInstance().saveUsers(users);
                        ContactManager.getInstance().updateUsers(users);
                        // a page with fewer than 50 entries is the last one
                        if (friendList.size() < 50) {
                            stop = 0;
                        }
                        // Continuing with stop still 1 requests the next page.
                        continue;
                    }

                    Logger.log("invoke fetchFocusUserList 解析json错误\n");
                    // An unparsable data field stops paging.
                    stop = 0;
                    continue;
                }
                // Any server code other than CODE_SUCC also stops paging.
                stop = 0;
            } catch (NetException e) {
                e.printStackTrace();
                Logger.log("invoke fetchFocusUserList " + e.getMessage());
                stop = 0;
            }
        }
    }
}
