package com.lanvelor.fnsdk.lib.sdk;

import com.lanvelor.fnsdk.lib.core.FNEntity;

/** EntityUtil 为数组中的 json 对象创建的参数包 */
public class FNParam extends FNEntity {
}
