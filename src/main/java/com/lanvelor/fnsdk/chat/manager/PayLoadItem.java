package com.lanvelor.fnsdk.chat.manager;

import com.lanvelor.fnsdk.chat.entity.FNParams;

/** 一条指令: 收到时 data 为 json 文本, 发送时为 Send* 对象 */
public class PayLoadItem extends FNParams {
    public int code;
    public Object data;
}
