package com.lanvelor.fnsdk.chat.entity;

import com.lanvelor.fnsdk.lib.sdk.FNParam;

/** 聊天层的参数包 */
public class FNParams extends FNParam {
}
