/*
 * Constants for a UC-specific call that updates game role info: its API name, the parameter keys
 * for role id, name and level, and its result codes.
 */
package com.lanvelor.fnsdk.special;

/**
 * uc专用的接口
 */
public class SpecialApiUC {
    
    /** 更新游戏角色信息 */
    public static final String API_updateRoleInfo = "ucUpdateRoleInfo";

    /** 角色id */
    public static final String KEY_GAME_ROLE_ID = "roleId";
    /** 角色名 */
    public static final String KEY_GAME_ROLE_NAME = "roleName";
    /** 角色等级 */
    public static final String KEY_GAME_ROLE_LEVEL = "roleLevel";

    /**
     * Result code for a successful role info update.
     */
    public static final int CODE_UPDATE_ROLE_INFO_SUCCESS = 10001;
    /**
     * Result code for a failed role info update.
     */
    public static final int CODE_UPDATE_ROLE_INFO_FAILED = 10002;
}
