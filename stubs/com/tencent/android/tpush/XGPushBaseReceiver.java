// Stand-in for the XG push SDK's receiver base class, which no registry here serves. It turns one
// broadcast of its own format into the matching callback; see the README for the action and extras.
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Dispatches each broadcast to one callback by its type extra; a missing type becomes the text
 * "null" through String.valueOf, so it and any unknown type reach no callback.
 */
public abstract class XGPushBaseReceiver extends BroadcastReceiver {

    public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message);

    public abstract void onUnregisterResult(Context context, int errorCode);

    public abstract void onSetTagResult(Context context, int errorCode, String tagName);

    public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

    public abstract void onTextMessage(Context context, XGPushTextMessage message);

    public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult message);

    public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult message);

    @Override
    public void onReceive(Context context, Intent intent) {
        int errorCode = intent.getIntExtra("errorCode", 0);
        String tagName = intent.getStringExtra("tagName");
        String type = String.valueOf(intent.getStringExtra("type"));
        switch (type) {
            case "register":
                onRegisterResult(context, errorCode, new XGPushRegisterResult(intent));
                break;
            case "unregister":
                onUnregisterResult(context, errorCode);
                break;
            case "setTag":
                onSetTagResult(context, errorCode, tagName);
                break;
            case "deleteTag":
                onDeleteTagResult(context, errorCode, tagName);
                break;
            case "text":
                onTextMessage(context, new XGPushTextMessage(intent));
                break;
            case "clicked":
                onNotifactionClickedResult(context, new XGPushClickedResult(intent));
                break;
            case "showed":
                onNotifactionShowedResult(context, new XGPushShowedResult(intent));
                break;
            default:
                break;
        }
    }
}
