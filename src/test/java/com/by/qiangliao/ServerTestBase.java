package com.by.qiangliao;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.by.qiangliao.gate.login.CellLoginModel;
import com.by.qiangliao.gate.login.UserLoginModel;
import com.by.qiangliao.univ.XApp;
import com.by.qiangliao.univ.port.PortInterface;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.concurrent.Callable;

import letsserver.LetsServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Starts the stand-in server on the address of R.string.LetsHost for each test class. */
public abstract class ServerTestBase {
    protected static LetsServer server;
    private static int phones = 0;

    @BeforeClass
    public static void startServer() throws Exception {
        ShadowLog.stream = System.out;
        server = new LetsServer(18860, 18861);
        server.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
    }

    /** The device's default ringtone, which the call screens play. */
    @Before
    public void haveRingtone() {
        Uri ringtone = Settings.System.DEFAULT_RINGTONE_URI;
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), ringtone),
                new ShadowMediaPlayer.MediaInfo(30000, 0));
    }

    /** Runs the main looper until the condition holds (replies arrive on other threads). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }

    protected static void waitForToast(final String text) throws Exception {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Waits for a new AlertDialog (the app's are android.support.v7) and clicks one of its buttons. */
    protected static void clickDialogButton(final int which) throws Exception {
        final Dialog before = ShadowDialog.getLatestDialog();
        waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether the screens asked the system to stop that service (screens of earlier tests may stop theirs too). */
    protected static boolean stopped(Class<?> service) {
        Application app = RuntimeEnvironment.getApplication();
        for (Intent intent; (intent = shadowOf(app).getNextStoppedService()) != null; ) {
            if (intent.getComponent().getClassName().equals(service.getName())) {
                return true;
            }
        }
        return false;
    }

    protected static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    /** The page a screen's WebView loaded last. */
    protected static String loaded(Activity a, int webView) {
        return shadowOf((WebView) a.findViewById(webView)).getLastLoadedUrl();
    }

    /** The screen that a screen opened next. */
    protected static Intent started(Activity a, Class<?> screen) {
        Intent next = shadowOf(a).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    /** The "XRoid" object a screen gives its page. */
    @SuppressWarnings("unchecked")
    protected static <T> T roid(View webView) {
        return (T) shadowOf((WebView) webView).getJavascriptInterface("XRoid");
    }

    /** A new account, signed in through the app's login model (XApp holds its session). */
    protected static LetsServer.Account signIn(boolean cell) throws Exception {
        String phone = (cell ? "139" : "138") + String.format("%08d", 50000000 + ++phones);
        final LetsServer.Account account = server.seed(cell, phone, "secret");
        final boolean[] done = new boolean[1];
        PortInterface result = new PortInterface() {
            public void Success(Object o) {
                done[0] = true;
            }

            public void Error(Object o, String memo) {
                fail(memo);
            }
        };
        if (cell) {
            new CellLoginModel().CellLogin(phone, "secret", "1.0", "15", result);
        } else {
            new UserLoginModel().UserLogin(phone, "secret", "1.0", "15", result);
        }
        waitFor(() -> done[0]);
        return account;
    }
}
