// Stand-in for the XG push SDK's text (pass-through) message, built from the broadcast's extras.
package com.tencent.android.tpush;

import android.content.Intent;

public class XGPushTextMessage {
    private final String customContent;

    XGPushTextMessage(Intent intent) {
        customContent = intent.getStringExtra("customContent");
    }

    public String getCustomContent() {
        return customContent;
    }

    @Override
    public String toString() {
        return "XGPushTextMessage [customContent=" + customContent + "]";
    }
}
