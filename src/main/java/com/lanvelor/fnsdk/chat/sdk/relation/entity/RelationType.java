package com.lanvelor.fnsdk.chat.sdk.relation.entity;

/** 关系操作, tag 为 /service/user/operate 的 act 参数 */
public enum RelationType {
    FOLLOW("follow"), UNFOLLOW("unfollow"), UP("up"), BLACK("black"), UNBLACK("unblack");

    private final String tag;

    RelationType(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }
}
