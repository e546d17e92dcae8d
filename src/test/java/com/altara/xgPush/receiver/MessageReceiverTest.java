/*
 * Drives MessageReceiver end to end: each test sends broadcasts through PushExample.send, and the
 * stub base receiver turns them into callbacks. The test then checks the receiver's static dbM and
 * userID, the rows its DBManager store holds, and the messages logged under
 * MessageReceiver.LogTag. Registration is what opens the store, and a shown notification is only
 * stored once the store is open. Stored times are in seconds, taken from custom content or from
 * the clock that SystemClock.setCurrentTimeMillis sets.
 */
package com.altara.xgPush.receiver;

import static com.altara.xgPush.receiver.PushExample.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Broadcasts in the SDK stand-in's format, through the receiver that the manifest registers. */
@RunWith(RobolectricTestRunner.class)
public class MessageReceiverTest {

    /**
     * dbM and userID are static, so they outlive a test. Without closing and clearing them here, a
     * store opened by one test would still be set in the next, and
     * shownNotificationBeforeRegistrationIsNotStored would find dbM non-null.
     */
    @After
    public void resetStatics() {
        if (MessageReceiver.dbM != null) {
            MessageReceiver.dbM.closeDB();
        }
        MessageReceiver.dbM = null;
        MessageReceiver.userID = "";
    }

    /**
     * Keeps only the message text of entries under the receiver's tag, so assertLogged compares
     * against exactly the text the receiver logged.
     */
    private static List<String> logs() {
        return ShadowLog.getLogsForTag(MessageReceiver.LogTag).stream()
                .map(item -> item.msg).collect(Collectors.toList());
    }

    /**
     * A whole message must equal the line, not merely contain it; on failure the assertion message
     * lists every captured line.
     */
    private static void assertLogged(String line) {
        assertTrue(line + " not in " + logs(), logs().contains(line));
    }

    @Test
    public void registrationOpensTheStoreWhetherItFailsOrSucceeds() {
        // A failing registration (errorCode 5) still opens the store, and the result itself adds
        // no row.
        send("register", "errorCode", 5, "token", "t1");
        DBManager opened = MessageReceiver.dbM;
        assertNotNull(opened);
        assertTrue(opened.queryall().isEmpty());
        assertLogged("XGPushRegisterResult [token=t1]注册失败，错误码：5");

        // A second registration keeps the instance already open rather than opening another.
        send("register", "errorCode", 0, "token", "t2");
        assertSame(opened, MessageReceiver.dbM);
        assertLogged("XGPushRegisterResult [token=t2]注册成功");
    }

    @Test
    public void storeThatCannotOpenIsNotKeptAndNextRegistrationRetries() {
        // A directory made at the database file's path makes the store fail to open; mkdirs
        // returning true shows the path was free before.
        File dbFile = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(""), "altara_ODS.db");
        assertTrue(dbFile.mkdirs());
        send("register", "errorCode", 0, "token", "t");
        // The receiver keeps no store that failed to open, so the shown notification meets a null
        // dbM and is only logged.
        assertNull(MessageReceiver.dbM);
        send("showed", "title", "T", "content", "C");
        assertLogged("DBManager is null");
        // Once the empty directory is gone, the next registration opens the store, and the
        // notification sent while it was closed was not kept.
        assertTrue(dbFile.delete());
        send("register", "errorCode", 0, "token", "t");
        assertTrue(MessageReceiver.dbM.queryall().isEmpty());
    }

    @Test
    public void shownNotificationIsStoredWithCustomTimeOrNow() {
        send("register", "errorCode", 0, "token", "t");
        MessageReceiver.userID = "bob";
        // The clock reads 1_700_000_000_999 ms; the row without a custom time stores
        // 1_700_000_000, the milliseconds divided by 1000 with the 999 dropped.
        SystemClock.setCurrentTimeMillis(1_700_000_000_999L);
        send("showed", "title", "T1", "content", "C1", "customContent", "{\"time\": 1500000000}");
        send("showed", "title", "T2", "content", "C2");

        List<PushMsg> msgs = MessageReceiver.dbM.queryall();
        assertEquals(2, msgs.size());
        // queryall sorts newest first, so T2, sent later at 1.7e9, comes before T1, whose custom
        // time 1500000000 is older.
        PushMsg now = msgs.get(0), custom = msgs.get(1);
        assertEquals(1_700_000_000L, now.time);
        assertEquals("T2", now.title);
        assertEquals(1_500_000_000L, custom.time);
        // The row takes userid from MessageReceiver.userID as it was when the notification
        // arrived, with level and isnew both 1.
        assertEquals(Arrays.asList("bob", "T1", "C1", 1, 1),
                Arrays.asList(custom.userid, custom.title, custom.info, custom.level, custom.isnew));
    }

    @Test
    public void shownNotificationBeforeRegistrationIsNotStored() {
        // No store is open yet, so this notification is logged as dropped and is not kept for
        // later.
        send("showed", "title", "T", "content", "C");
        assertNull(MessageReceiver.dbM);
        assertLogged("DBManager is null");
        send("register", "errorCode", 0, "token", "t");
        assertTrue(MessageReceiver.dbM.queryall().isEmpty());
    }

    @Test
    public void clickedNotificationLogsOpenedOrClearedAndCustomKey() {
        // actionType 0 counts as opened, and the key field of the custom JSON is logged as well.
        send("clicked", "actionType", 0L, "customContent", "{\"key\": \"v1\"}");
        assertLogged("get custom value:v1");
        assertLogged("通知被打开 :XGPushClickedResult [actionType=0, customContent={\"key\": \"v1\"}]");
        // 2L, not 2: send puts an Integer as an int extra, and the stub reads actionType with
        // getLongExtra, which yields its default 0 for an int extra, so the log would say opened
        // instead of cleared.
        send("clicked", "actionType", 2L);
        assertLogged("通知被清除 :XGPushClickedResult [actionType=2, customContent=null]");
    }

    @Test
    public void unregisterResultIsLogged() {
        // errorCode 0 logs success; any other code logs failure with the code appended.
        send("unregister", "errorCode", 0);
        send("unregister", "errorCode", 3);
        assertLogged("反注册成功");
        assertLogged("反注册失败3");
    }

    @Test
    public void setTagResultIsLogged() {
        // The tag name is logged in quotes with the outcome, and a failure adds its error code.
        send("setTag", "errorCode", 0, "tagName", "vip");
        send("setTag", "errorCode", 3, "tagName", "vip");
        assertLogged("\"vip\"设置成功");
        assertLogged("\"vip\"设置失败,错误码：3");
    }

    @Test
    public void deleteTagResultIsLogged() {
        // Same pattern as setTag, with delete wording.
        send("deleteTag", "errorCode", 0, "tagName", "vip");
        send("deleteTag", "errorCode", 3, "tagName", "vip");
        assertLogged("\"vip\"删除成功");
        assertLogged("\"vip\"删除失败,错误码：3");
    }

    @Test
    public void textMessageIsLoggedWithCustomKey() {
        // A text message logs the custom key and then the message's toString.
        send("text", "customContent", "{\"key\": \"v2\"}");
        assertLogged("get custom value:v2");
        assertLogged("收到消息:XGPushTextMessage [customContent={\"key\": \"v2\"}]");
    }

    @Test
    public void storeServesTheAppsQueries() {
        send("register", "errorCode", 0, "token", "t");
        DBManager dbM = MessageReceiver.dbM;
        // Rows x/10/a, y/30/b and x/20/c; c is the only one whose last argument is 0.
        dbM.add(Arrays.asList(new PushMsg("x", 10, "a", "", 1, 1),
                new PushMsg("y", 30, "b", "", 1, 1), new PushMsg("x", 20, "c", "", 1, 0)));

        List<PushMsg> all = dbM.queryall();
        // queryall orders by time descending: b (30), c (20), a (10).
        assertEquals(Arrays.asList("b", "c", "a"), all.stream().map(m -> m.title).collect(Collectors.toList()));
        // querybyname keeps only the x rows, a before c.
        assertEquals(Arrays.asList("a", "c"),
                dbM.querybyname("x").stream().map(m -> m.title).collect(Collectors.toList()));
        // a and b count as new; clearing the flag on b, the newest, leaves 1.
        assertEquals(2, dbM.getNewMsgNum());
        dbM.updatenewflag(all.get(0)._id, 0);
        assertEquals(1, dbM.getNewMsgNum());
    }

    @Test
    public void malformedCustomContentIsIgnored() {
        send("register", "errorCode", 0, "token", "t");
        // Now is 1_700_000_000_000 ms, so the fallback time is 1_700_000_000 s, and the test
        // expects every row below to get it.
        SystemClock.setCurrentTimeMillis(1_700_000_000_000L);
        send("showed", "title", "T", "content", "C", "customContent", "{bad");
        // A time in milliseconds is not taken as is; the test expects the clock time rather than
        // 1700000000000, and likewise for the non-numeric time after it.
        send("showed", "title", "T", "content", "C", "customContent", "{\"time\": 1700000000000}");
        send("showed", "title", "T", "content", "C", "customContent", "{\"time\": \"\"}");
        assertEquals(Arrays.asList(1_700_000_000L, 1_700_000_000L, 1_700_000_000L),
                MessageReceiver.dbM.queryall().stream().map(m -> m.time).collect(Collectors.toList()));
        // Unparsable custom content on clicked and text messages must still let the result line be
        // logged.
        send("clicked", "actionType", 0L, "customContent", "{bad");
        assertLogged("通知被打开 :XGPushClickedResult [actionType=0, customContent={bad]");
        send("text", "customContent", "{bad");
        assertLogged("收到消息:XGPushTextMessage [customContent={bad]");
    }
}
