/*
 * Unit checks for shared utilities: the JSON body of a port request, the init message each push
 * socket sends when it opens, the local-day rule in friendly_time, and the thread a failed blob
 * upload reports on. No server is needed.
 */
package com.by.qiangliao.univ;

import android.app.Activity;
import android.os.Looper;

import com.by.qiangliao.oper.cell.call.cu.service.CallCUCellPushSocket;
import com.by.qiangliao.oper.user.call.cu.service.CallCUUserPushSocket;
import com.by.qiangliao.univ.com.microsoft.storage.BlobGettingStartedTask;
import com.by.qiangliao.univ.com.microsoft.storage.OnTaskListener;
import com.by.qiangliao.univ.port.PrepPack;

import org.java_websocket.handshake.HandshakeImpl1Server;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URI;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UnivTest {

    @Test
    public void portBodyAndSocketInitsAreStrictJson() throws Exception {
        PrepPack prepPack = new PrepPack();
        prepPack.prepComePack.PortName = "UserLogin";
        // With only PortName set, the body still parses as strict JSON and has three top-level
        // keys.
        assertEquals(3, new JSONObject(prepPack.prepComePack.Object2Json()).length());

        final List<String> sent = new ArrayList<>();
        URI uri = new URI("ws://localhost:1");
        new CallCUCellPushSocket(uri) {
            @Override
            public void send(String text) {
                sent.add(text);
            }
        }.onOpen(new HandshakeImpl1Server());
        new CallCUUserPushSocket(uri) {
            @Override
            public void send(String text) {
                sent.add(text);
            }
        }.onOpen(new HandshakeImpl1Server());
        // Each socket sends exactly one message when it opens.
        assertEquals(2, sent.size());
        for (String init : sent) {
            assertTrue(new JSONObject(init).has("SocketUnid"));
        }
    }

    @Test
    public void friendlyTimeCountsLocalDaysAndKeepsUnreadableText() {
        TimeZone before = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        // The formatters are per-thread and keep the zone they were made with, so they are dropped
        // to be rebuilt in the Shanghai zone.
        TimeUtils.dateFormater.remove();
        TimeUtils.dateFormater2.remove();
        try {
            // This Calendar is made after the zone change, so "yesterday" is a Shanghai calendar
            // day.
            Calendar yesterday = Calendar.getInstance();
            yesterday.add(Calendar.DAY_OF_MONTH, -1);
            yesterday.set(Calendar.HOUR_OF_DAY, 0);
            yesterday.set(Calendar.MINUTE, 0);
            yesterday.set(Calendar.SECOND, 30);
            // 00:00:30 and then 23:59:30 of the previous day both give "昨天 " with a trailing
            // space, so both edges of that day count as yesterday.
            assertEquals("昨天 ", TimeUtils.friendly_time(TimeUtils.dateFormater.get().format(yesterday.getTime())));
            yesterday.set(Calendar.HOUR_OF_DAY, 23);
            yesterday.set(Calendar.MINUTE, 59);
            assertEquals("昨天 ", TimeUtils.friendly_time(TimeUtils.dateFormater.get().format(yesterday.getTime())));
            // Text that cannot be parsed comes back unchanged.
            assertEquals("tomorrow", TimeUtils.friendly_time("tomorrow"));
        } finally {
            TimeZone.setDefault(before);
            // The formatters are cleared again, so later tests rebuild them with the restored
            // zone.
            TimeUtils.dateFormater.remove();
            TimeUtils.dateFormater2.remove();
        }
    }

    @Test
    public void failedUploadIsReportedOnTheUiThread() throws Exception {
        Activity a = Robolectric.setupActivity(Activity.class);
        final Thread[] reported = new Thread[1];
        // The path does not exist, so the upload can only fail.
        new BlobGettingStartedTask(a, "/no/such/file.jpg", "1.jpg", new OnTaskListener() {
            public void onSuccess() {
            }

            public void onFailed() {
                reported[0] = Thread.currentThread();
            }
        }).execute();
        // The loop polls for up to 10 seconds: idling the main looper runs the posted callbacks,
        // and the sleep gives the background thread time to work.
        long end = System.currentTimeMillis() + 10000;
        while (reported[0] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // onFailed must run on the main looper's thread, not the task's thread.
        assertSame(Looper.getMainLooper().getThread(), reported[0]);
    }
}
