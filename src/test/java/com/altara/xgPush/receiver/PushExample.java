/*
 * Plays the push service's part. send turns a type and key/value pairs into the callback broadcast
 * and has it delivered at once; the receiver tests reuse it. run walks the receiver through every
 * callback type, then prints what the store holds, and makes no assertions.
 */
package com.altara.xgPush.receiver;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start example: does the host's part, sending the broadcasts that the XG push SDK would send
 * to the receiver that the manifest registers, then prints what the store holds.
 * Run with: mvn -q test -Dtest=PushExample
 */
@RunWith(RobolectricTestRunner.class)
public class PushExample {

    /**
     * extras alternate key and value. Keys must be Strings, Integers become int extras and Longs
     * long extras, and any other value is cast to String, so another type throws
     * ClassCastException and an odd count overruns the array. send("register", "errorCode", 0,
     * "token", "t") yields int errorCode 0 and String token t.
     */
    static void send(String type, Object... extras) {
        // The type extra picks which callback the stub base receiver calls; an unknown type is
        // dropped.
        Intent intent = new Intent("com.tencent.android.tpush.action.CALLBACK").putExtra("type", type);
        for (int i = 0; i < extras.length; i += 2) {
            Object value = extras[i + 1];
            if (value instanceof Integer) {
                intent.putExtra((String) extras[i], (Integer) value);
            } else if (value instanceof Long) {
                intent.putExtra((String) extras[i], (Long) value);
            } else {
                intent.putExtra((String) extras[i], (String) value);
            }
        }
        Context context = RuntimeEnvironment.getApplication();
        context.sendBroadcast(intent);
        // Delivery waits on the main looper; idling it runs the receiver before send returns, so
        // callers see its effects straight after.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Prints one indented line per row with every field, in the order the query returned them.
     */
    static void print(String label, java.util.List<PushMsg> msgs) {
        System.out.println(label + ":");
        for (PushMsg m : msgs) {
            System.out.println("  _id=" + m._id + " userid=" + m.userid + " time=" + m.time + " title=" + m.title
                    + " info=" + m.info + " level=" + m.level + " isnew=" + m.isnew);
        }
    }

    @Test
    public void run() {
        // Robolectric starts the device clock near 0; a device has the real time
        SystemClock.setCurrentTimeMillis(java.time.Instant.now().toEpochMilli());
        // Set before the shown notifications so both rows carry alice and querybyname(alice) finds
        // them.
        MessageReceiver.userID = "alice";
        send("register", "errorCode", 0, "token", "token-123");
        // Its custom time 1500000000 is older than now, so this row lists after Fresh news in
        // queryall.
        send("showed", "title", "Old news", "content", "Sent at a custom time", "customContent", "{\"time\": 1500000000}");
        send("showed", "title", "Fresh news", "content", "No custom content");
        send("clicked", "actionType", 0L, "customContent", "{\"key\": \"value-1\"}");
        send("text", "customContent", "{\"key\": \"value-2\"}");
        send("setTag", "errorCode", 0, "tagName", "vip");
        send("deleteTag", "errorCode", 0, "tagName", "vip");
        send("unregister", "errorCode", 0);

        DBManager dbM = MessageReceiver.dbM;
        print("queryall (newest first)", dbM.queryall());
        print("querybyname(alice)", dbM.querybyname("alice"));
        System.out.println("getNewMsgNum: " + dbM.getNewMsgNum());
        // get(0) is the newest row, Fresh news; clearing its flag lowers the count by one.
        dbM.updatenewflag(dbM.queryall().get(0)._id, 0);
        System.out.println("getNewMsgNum after updatenewflag: " + dbM.getNewMsgNum());
    }
}
