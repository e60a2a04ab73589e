/*
 * Global settings shared through static fields: the string values start empty and can be changed
 * at any time, and the image size limit starts at 200 KB.
 */
package com.lanvelor.fnsdk.chat;

/** 聊天sdk配置, 初始化和登录时设置 */
public class ChatConfig {
    public static String clientId = "";
    public static String serverId = "";
    public static String platformId = "";
    public static String pid = "";
    public static String gameId = "";
    public static String secret = "";

    /** 相册上传图片大小上限(KB) */
    public static int IMAGE_COMPRESS_SIZE = 200;
}
