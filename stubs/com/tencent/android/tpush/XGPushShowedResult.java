// Stand-in for the XG push SDK's shown-notification result, built from the broadcast's extras.
package com.tencent.android.tpush;

import android.content.Intent;

/**
 * Unlike the SDK class, this stub gives no message id.
 */
public class XGPushShowedResult {
    private final String title;
    private final String content;
    private final String customContent;

    XGPushShowedResult(Intent intent) {
        title = intent.getStringExtra("title");
        content = intent.getStringExtra("content");
        customContent = intent.getStringExtra("customContent");
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCustomContent() {
        return customContent;
    }

    @Override
    public String toString() {
        return "XGPushShowedResult [title=" + title + ", content=" + content
                + ", customContent=" + customContent + "]";
    }
}
