// Stand-in for the XG push SDK's notification-click result, built from the broadcast's extras.
package com.tencent.android.tpush;

import android.content.Intent;

/**
 * Unlike the SDK class, this stub gives no message id, title or content.
 */
public class XGPushClickedResult {
    private final long actionType;
    private final String customContent;

    XGPushClickedResult(Intent intent) {
        actionType = intent.getLongExtra("actionType", 0L);
        customContent = intent.getStringExtra("customContent");
    }

    public long getActionType() {
        return actionType;
    }

    public String getCustomContent() {
        return customContent;
    }

    @Override
    public String toString() {
        return "XGPushClickedResult [actionType=" + actionType + ", customContent=" + customContent + "]";
    }
}
