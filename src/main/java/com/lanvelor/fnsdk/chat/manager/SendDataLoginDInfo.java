/*
 * Device block nested in SendDataLogin as dinfo, with three string fields.
 */
package com.lanvelor.fnsdk.chat.manager;

import com.lanvelor.fnsdk.chat.entity.FNParams;

/** 登录的设备 */
public class SendDataLoginDInfo extends FNParams {
    public String did;
    public String device;
    public String pkg;
}
