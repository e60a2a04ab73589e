/*
 * Reuses ImageUpCallback's result handling unchanged for photo deletion.
 */
package com.lanvelor.fnsdk.chat.manager;

import com.lanvelor.fnsdk.chat.FNCallback;

/** 照片删除的结果, 同 ImageUpCallback */
class DeleteImageCallback extends ImageUpCallback {

    DeleteImageCallback(FNNetManager manager, FNCallback callback) {
        super(manager, callback);
    }
}
