/*
 * Runs end-to-end call flows between a user and a cell signed in within one Robolectric process,
 * with both main push services connected to the server's push port. The flows are UC (the user
 * dials a cell), CU (the cell dials the user) and AM (the user posts a task that a cell grabs).
 * Refusals, per-minute billing, hang-ups and failures are covered too. Helpers open the dialing
 * screen from a card screen and wait until a push makes the application start the other side's
 * screen. They then build that screen from the captured intent. Billing and call state are read
 * from the server's Account and Call objects, joining from RtcEngine.members.
 */
package com.by.qiangliao.oper.call;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.media.Ringtone;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.by.qiangliao.R;
import com.by.qiangliao.demo.test.CallBackTest;
import com.by.qiangliao.demo.test.MyInterface;
import com.by.qiangliao.ServerTestBase;
import com.by.qiangliao.oper.cell.call.am.activity.CallAMCellActivity;
import com.by.qiangliao.oper.cell.call.cu.activity.CallCUCellActivity;
import com.by.qiangliao.oper.cell.call.uc.activity.CallUCCellActivity;
import com.by.qiangliao.oper.cell.card.activity.CellCardActivity;
import com.by.qiangliao.oper.cell.main.CellMainActivity;
import com.by.qiangliao.oper.cell.push.CellMainPushService;
import com.by.qiangliao.oper.user.call.am.activity.CallAMUserActivity;
import com.by.qiangliao.oper.user.call.cu.activity.CallCUUserActivity;
import com.by.qiangliao.oper.user.call.uc.activity.CallUCUserActivity;
import com.by.qiangliao.oper.user.call.uc.entity.port.UCCallInitializeBackEntity;
import com.by.qiangliao.oper.user.call.uc.service.CallUCUserPushEntity;
import com.by.qiangliao.oper.user.card.UserCardActivity;
import com.by.qiangliao.oper.user.main.UserMainActivity;
import com.by.qiangliao.oper.user.push.UserMainPushService;
import com.by.qiangliao.univ.XApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import io.agora.rtc.RtcEngine;
import letsserver.LetsServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A user and a cell signed in in one process, each with its main push socket, calling each other. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CallTest.ShadowRingtone.class)
public class CallTest extends ServerTestBase {
    /** A ringtone that tells whether it rings (Robolectric's players never do). */
    @Implements(Ringtone.class)
    public static class ShadowRingtone {
        /**
         * Robolectric gives each Ringtone its own shadow, so this flag belongs to one ringtone.
         * play sets it, stop clears it and isPlaying reports it, so a test can see that the dial
         * tone stopped once talking began.
         */
        boolean playing;

        @Implementation
        protected void play() {
            playing = true;
        }

        @Implementation
        protected void stop() {
            playing = false;
        }

        @Implementation
        protected boolean isPlaying() {
            return playing;
        }
    }

    LetsServer.Account user;
    LetsServer.Account cell;
    ServiceController<CellMainPushService> cellPush;

    @Before
    public void bothSignedIn() throws Exception {
        // The call screens keep static isInstantiated flags, which live across tests in the same
        // process. All six are cleared so that each test can open fresh screens.
        CallUCUserActivity.isInstantiated = CallCUUserActivity.isInstantiated = CallAMUserActivity.isInstantiated = false;
        CallUCCellActivity.isInstantiated = CallCUCellActivity.isInstantiated = CallAMCellActivity.isInstantiated = false;
        // Some tests shorten the billing minute on the shared server, so it is restored to a full
        // minute here.
        server.minuteMillis = 60000;
        user = signIn(false);
        user.name = "Tom";
        // At a call price of 100 per minute, 1000 coins pay for ten minutes. Asserts such as 900
        // after the first minute follow from these numbers.
        user.coins = 1000;
        cell = signIn(true);
        cell.name = "Anna";
        cell.callPrice = "100";
        // Both push services are created and started as the system would; only the cell's
        // controller is kept, so tests can destroy it to take the cell offline. The wait ends when
        // the server sees both push sockets online.
        Robolectric.buildService(UserMainPushService.class).create().startCommand(0, 1);
        cellPush = Robolectric.buildService(CellMainPushService.class).create().startCommand(0, 1);
        waitFor(() -> server.push.online(user) && server.push.online(cell));
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The screen a push opened (pushes open call screens from the application). */
    static Intent pushOpened(final Class<?> screen) throws Exception {
        // Pushes start call screens from the application, so the application's started-activity
        // queue is read. Intents for other screens are removed and dropped while polling, and the
        // first match is returned.
        final Intent[] opened = new Intent[1];
        waitFor(() -> {
            Intent next = shadowOf(app()).getNextStartedActivity();
            if (next != null && next.getComponent().getClassName().equals(screen.getName())) {
                opened[0] = next;
            }
            return opened[0] != null;
        });
        return opened[0];
    }

    static void waitForEnd(final Activity... screens) throws Exception {
        // Passes only once every given screen is finishing, so a test checks that both sides of a
        // call end, not only the side that acted.
        waitFor(() -> {
            for (Activity a : screens) {
                if (!a.isFinishing()) {
                    return false;
                }
            }
            return true;
        });
    }

    LetsServer.Call call(String unid) {
        return server.calls.get(unid);
    }

    /**
     * Dials as a person would: opens the cell's card and clicks its call button, then builds
     * CallUCUserActivity from the very intent the card started. The started helper also asserts
     * that intent's target class.
     */
    ActivityController<CallUCUserActivity> userDials() throws Exception {
        UserCardActivity card = Robolectric.buildActivity(UserCardActivity.class,
                new Intent().putExtra("CellUnid", cell.unid)).setup().get();
        card.findViewById(R.id.txvCardTailCall).performClick();
        return Robolectric.buildActivity(CallUCUserActivity.class, started(card, CallUCUserActivity.class)).setup();
    }

    CallCUCellActivity cellDials() {
        CellCardActivity card = Robolectric.buildActivity(CellCardActivity.class,
                new Intent().putExtra("UserUnid", user.unid)).setup().get();
        card.findViewById(R.id.txvCardTailCall).performClick();
        return Robolectric.buildActivity(CallCUCellActivity.class, started(card, CallCUCellActivity.class)).setup().get();
    }

    /** UC up to the moment both see each other: the cell's screen, opened by the dial's push. */
    ActivityController<CallUCCellActivity> ucTalking(CallUCUserActivity dialer) throws Exception {
        final ActivityController<CallUCCellActivity> picker = Robolectric.buildActivity(CallUCCellActivity.class, pushOpened(CallUCCellActivity.class)).setup();
        // The caller's name "Tom", set in bothSignedIn, appearing on the ring screen shows that
        // the push payload has been applied.
        waitFor(() -> "Tom".contentEquals(((TextView) picker.get().findViewById(R.id.txvRingUserName)).getText()));
        // the cell answers once the dialer rings (its dial reply has arrived), as a person would
        waitFor(() -> "等待主播接听...".contentEquals(((TextView) dialer.findViewById(R.id.txvRingDialHint)).getText()));
        picker.get().findViewById(R.id.txvRingOptionAccept).performClick();
        final String channel = dialer.CallUnid;
        // Talking is reached when RtcEngine lists both members in the channel named by the call's
        // unid and the server has counted one minute. Callers assert the first charge right after
        // this returns.
        waitFor(() -> RtcEngine.members(channel).size() == 2 && call(channel).minutes == 1);
        return picker;
    }

    /** Waits on the server alone, leaving the screens' replies queued on the main looper. */
    static void waitOnServer(Callable<Boolean> condition) throws Exception {
        // Unlike waitFor, this never idles the main looper, so replies the screens would handle
        // stay queued. It is used where server state must change before a screen reacts, and it
        // fails through assertTrue after 10 seconds.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue(System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    static boolean broadcast(String action, String extra) {
        // Scans every broadcast the application has sent so far, not only the latest, for one with
        // the given action and extra key.
        for (Intent intent : shadowOf(app()).getBroadcastIntents()) {
            if (action.equals(intent.getAction()) && intent.hasExtra(extra)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void userCallsCellBillsByTheMinuteAndCellHangs() throws Exception {
        ActivityController<CallUCUserActivity> dialer = userDials();
        ActivityController<CallUCCellActivity> picker = ucTalking(dialer.get());
        assertEquals(View.VISIBLE, dialer.get().findViewById(R.id.rllTalk).getVisibility());
        // "rt" is the dialer's ringtone field, read reflectively; through ShadowRingtone it
        // reports false once talking has begun.
        assertFalse(((Ringtone) ReflectionHelpers.getField(dialer.get(), "rt")).isPlaying());
        // One billed minute at price 100 moves 100 coins: the user goes from 1000 to 900, and the
        // cell holds 100.
        assertEquals(900, user.coins);
        assertEquals(100, cell.coins);
        // Waits until the cell's screen has a positive tollCount before it hangs up.
        waitFor(() -> (int) ReflectionHelpers.getField(picker.get(), "tollCount") > 0);

        picker.get().findViewById(R.id.txvTalkOptionHang).performClick();
        waitForEnd(picker.get(), dialer.get());
        // After the hang-up the server no longer links the user to a call. Destroying the picker
        // must leave a broadcast to the cell main screen carrying pushCallInfo.
        assertNull(user.call);
        picker.destroy();
        assertTrue(broadcast(CellMainActivity.CellMainBroadcastReceiver.ACTION_NAME, "pushCallInfo"));
    }

    @Test
    public void anotherAppsBroadcastCannotEndACall() throws Exception {
        ActivityController<CallUCUserActivity> dialer = userDials();
        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.other";
        shadowOf(app().getPackageManager()).installPackage(other);
        CallUCUserPushEntity hang = new CallUCUserPushEntity();
        hang.Sign = "UCCellHang";
        // A hang push with the dialer's receiver action, sent from a context of another installed
        // package, must be ignored: after the looper runs, the dialer is still open.
        app().createPackageContext(other.packageName, 0).sendBroadcast(new Intent(
                CallUCUserActivity.CallUCUserBroadcastReceiver.ACTION_NAME).putExtra("PushJson", hang.Object2Json()));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialer.get().isFinishing());
    }

    @Test
    public void theLoggedCallRequestHoldsNoKeyOrPlainData() throws Exception {
        final UCCallInitializeBackEntity[] back = new UCCallInitializeBackEntity[1];
        new CallBackTest().UCCallInitialize(user.unid, cell.unid, new MyInterface() {
            public void sucess(Object o) {
                back[0] = (UCCallInitializeBackEntity) o;
            }

            public void error(Object o) {
            }
        });
        waitFor(() -> back[0] != null);
        // CallBackTest must log under its tag, and no entry may contain the user's session code or
        // the call unid it got back.
        assertFalse(ShadowLog.getLogsForTag(CallBackTest.TYPE_NAME).isEmpty());
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(CallBackTest.TYPE_NAME)) {
            assertFalse(item.msg.contains(XApp.UserCode) || item.msg.contains(back[0].CallUnid));
        }
    }

    @Test
    public void ucRejectAndCancelEndBoth() throws Exception {
        ActivityController<CallUCUserActivity> dialer = userDials();
        CallUCCellActivity picker = Robolectric.buildActivity(CallUCCellActivity.class, pushOpened(CallUCCellActivity.class)).setup().get();
        picker.findViewById(R.id.txvRingOptionReject).performClick();
        waitForEnd(picker, dialer.get());

        // Both screens have finished, but their static flags may still be set, so they are cleared
        // before a second dial. This time the dialer cancels while the cell's screen rings, and
        // afterwards the server holds no call for the cell.
        CallUCCellActivity.isInstantiated = CallUCUserActivity.isInstantiated = false;
        ActivityController<CallUCUserActivity> again = userDials();
        CallUCCellActivity ringing = Robolectric.buildActivity(CallUCCellActivity.class, pushOpened(CallUCCellActivity.class)).setup().get();
        again.get().findViewById(R.id.txvRingOptionCancel).performClick();
        waitForEnd(ringing, again.get());
        assertNull(cell.call);
    }

    @Test
    public void cellCallsUserAndUserHangs() throws Exception {
        CallCUCellActivity dialer = cellDials();
        final CallCUUserActivity picker = Robolectric.buildActivity(CallCUUserActivity.class, pushOpened(CallCUUserActivity.class)).setup().get();
        waitFor(() -> "Anna".contentEquals(((TextView) picker.findViewById(R.id.txvRingCellName)).getText()));
        picker.findViewById(R.id.txvRingOptionAccept).performClick();
        final String channel = dialer.CallUnid;
        waitFor(() -> RtcEngine.members(channel).size() == 2 && call(channel).minutes == 1);

        picker.findViewById(R.id.txvTalkOptionHang).performClick();
        waitForEnd(picker, dialer);
        // A CU call bills the user as UC does: one minute at 100 leaves 900.
        assertEquals(900, user.coins);
    }

    @Test
    public void cuRejectAndCancelEndBoth() throws Exception {
        CallCUCellActivity dialer = cellDials();
        CallCUUserActivity picker = Robolectric.buildActivity(CallCUUserActivity.class, pushOpened(CallCUUserActivity.class)).setup().get();
        picker.findViewById(R.id.txvRingOptionReject).performClick();
        waitForEnd(picker, dialer);

        CallCUUserActivity.isInstantiated = CallCUCellActivity.isInstantiated = false;
        CallCUCellActivity again = cellDials();
        CallCUUserActivity ringing = Robolectric.buildActivity(CallCUUserActivity.class, pushOpened(CallCUUserActivity.class)).setup().get();
        again.findViewById(R.id.txvRingOptionCancel).performClick();
        waitForEnd(ringing, again);
    }

    CallAMUserActivity userAsks() throws Exception {
        UserMainActivity main = Robolectric.setupActivity(UserMainActivity.class);
        ((UserMainActivity.XRoid) roid(main.findViewById(R.id.wbwMainBodyMateBodyMenuSitepage))).showUserMate();
        final CallAMUserActivity asker = Robolectric.buildActivity(CallAMUserActivity.class, pushOpened(CallAMUserActivity.class)).setup().get();
        waitFor(() -> asker.CallUnid.length() > 0);
        return asker;
    }

    /** The cell's AM screen, opened from its main page for the user's task; not created yet. */
    ActivityController<CallAMCellActivity> cellTakes(CallAMUserActivity asker) throws Exception {
        // The cell main screen only needs some icon, cover and name extras to build. Its bridge's
        // showMate passes the user, the task unid, a name, an empty icon and a price of "100". The
        // controller is returned uncreated, so each test picks how far to drive its lifecycle.
        CellMainActivity main = Robolectric.buildActivity(CellMainActivity.class, new Intent()
                .putExtra("CellIcon", "i").putExtra("CoverImageUrl", "c").putExtra("CellName", "Anna")).setup().get();
        ((CellMainActivity.XRoid) roid(main.findViewById(R.id.wbwMainBodySelfBodySitepage)))
                .showMate(user.unid, asker.CallUnid, "Tom", "", "100");
        return Robolectric.buildActivity(CallAMCellActivity.class, pushOpened(CallAMCellActivity.class));
    }

    @Test
    public void cellGrabsTheUsersTaskAndHangs() throws Exception {
        final CallAMUserActivity asker = userAsks();
        // The price changes after showMate was given "100". The user ends at 940 (1000 - 60), so
        // the charge follows the cell's price held on the server.
        cell.callPrice = "60";
        CallAMCellActivity taker = cellTakes(asker).setup().get();
        final String channel = asker.CallUnid;
        waitFor(() -> RtcEngine.members(channel).size() == 2 && call(channel).minutes == 1);
        assertEquals(cell, call(channel).cell);
        assertEquals(940, user.coins);

        taker.findViewById(R.id.txvTalkOptionHang).performClick();
        waitForEnd(taker, asker);
    }

    @Test
    public void aSecondCellCannotTakeATakenTask() throws Exception {
        CallAMUserActivity asker = userAsks();
        final String task = asker.CallUnid;
        cellTakes(asker).setup();
        // Once the first cell has joined, a second cell is signed in and a CallAMCellActivity is
        // built by hand for the same task. It must close with the taken toast, and the task must
        // still belong to the first cell.
        waitFor(() -> RtcEngine.members(task).size() == 2);

        LetsServer.Account second = signIn(true);
        CallAMCellActivity.isInstantiated = false;
        CallAMCellActivity late = Robolectric.buildActivity(CallAMCellActivity.class, new Intent()
                .putExtra("CallUnid", task).putExtra("UserUnid", user.unid).putExtra("CellUnid", second.unid)
                .putExtra("UserName", "Tom").putExtra("UserIcon", "").putExtra("CallPrice", "100")).setup().get();
        waitForEnd(late);
        assertTrue(ShadowToast.showedToast("$任务已被其他聊主抢走$"));
        assertEquals(cell, call(task).cell);
    }

    @Test
    public void userCancelsWhileWaitingAbolishesTheTask() throws Exception {
        CallAMUserActivity asker = userAsks();
        final LetsServer.Call task = call(asker.CallUnid);
        // Only created: the reply to its AMCallInitialize stays queued, so it has taken the task but not dialled.
        CallAMCellActivity taker = cellTakes(asker).create().get();
        // Creating the taker sent its take request; waitOnServer sees the server assign the task
        // without letting the screen handle the reply. The user then cancels, and the task must
        // end with no minute billed and the user's coins still at 1000.
        waitOnServer(() -> task.cell == cell);
        asker.findViewById(R.id.txvRingOptionCancel).performClick();
        waitOnServer(() -> task.ended);
        waitForEnd(asker, taker);
        assertNull(cell.call);
        assertNull(user.call);
        assertEquals(0, task.minutes);
        assertEquals(1000, user.coins);
    }

    /**
     * Call push services that screens started, keyed by class name, so each is run once and
     * destroyed when a screen asks to stop it.
     */
    final Map<String, ServiceController<? extends Service>> callServices = new HashMap<>();

    /** Runs the call push service each screen started and destroys each one a screen stopped, as a device does. */
    void runCallServices() throws Exception {
        for (Intent i; (i = shadowOf(app()).getNextStartedService()) != null; ) {
            String name = i.getComponent().getClassName();
            // Only class names containing ".call." are run, so the main push services are not
            // started twice. Each service is built from the screen's own intent and so gets its
            // extras.
            if (name.contains(".call.") && !callServices.containsKey(name)) {
                callServices.put(name, Robolectric.buildService(Class.forName(name).asSubclass(Service.class), i)
                        .create().startCommand(0, 1));
            }
        }
        // A stop request destroys the matching running service; stops for services never run here
        // are ignored.
        for (Intent i; (i = shadowOf(app()).getNextStoppedService()) != null; ) {
            ServiceController<? extends Service> service = callServices.remove(i.getComponent().getClassName());
            if (service != null) {
                service.destroy();
            }
        }
    }

    @Test
    public void leavingTheTalkScreenWithoutHangingUpEndsTheCall() throws Exception {
        // A half-second billing minute and ample coins let the test see whether billing goes on
        // after the screens are gone.
        server.minuteMillis = 500;
        user.coins = 100000;
        ActivityController<CallUCUserActivity> dialer = userDials();
        ActivityController<CallUCCellActivity> picker = ucTalking(dialer.get());
        runCallServices();
        // Both call push services must have reported their call screens open before the user
        // leaves.
        waitOnServer(() -> server.push.callScreenOpen(user) && server.push.callScreenOpen(cell));
        LetsServer.Call call = call(dialer.get().CallUnid);
        int atLeave = call.minutes;

        // The user backs out and the dialer is torn down without a hang-up. The call services are
        // run after each step so that stop requests take effect as on a device.
        dialer.get().onBackPressed();
        dialer.pause().stop().destroy();
        runCallServices();
        waitForEnd(picker.get());
        picker.pause().stop().destroy();
        runCallServices();
        waitOnServer(() -> call.ended && user.call == null && cell.call == null);
        // Three billing periods after the end, at most one more minute than at the moment of
        // leaving may have been counted.
        Thread.sleep(3 * server.minuteMillis);
        assertTrue(call.minutes <= atLeave + 1);

        // A fresh dial must then work: the cell's screen opens and the cell's new call is not
        // ended.
        ActivityController<CallUCUserActivity> again = userDials();
        pushOpened(CallUCCellActivity.class);
        assertFalse(again.get().isFinishing());
        assertFalse(cell.call.ended);
    }

    @Test
    public void dialToAnOfflineOrBusyCellIsRefused() throws Exception {
        // Destroying the cell's push service drops its socket, and a dial then ends at once with
        // the offline toast.
        cellPush.destroy();
        waitFor(() -> !server.push.online(cell));
        ActivityController<CallUCUserActivity> dialer = userDials();
        waitForEnd(dialer.get());
        assertTrue(ShadowToast.showedToast("对方不在线"));

        Robolectric.buildService(CellMainPushService.class).create().startCommand(0, 1);
        waitFor(() -> server.push.online(cell));
        CallUCUserActivity.isInstantiated = false;
        ActivityController<CallUCUserActivity> first = userDials();
        // The first dial now holds the cell. A second user with 1000 coins dials and is refused as
        // busy, while the first dialer stays open.
        waitFor(() -> cell.call != null);
        signIn(false).coins = 1000;
        CallUCUserActivity.isInstantiated = false;
        ActivityController<CallUCUserActivity> second = userDials();
        waitForEnd(second.get());
        assertTrue(ShadowToast.showedToast("对方正在通话中"));
        assertFalse(first.get().isFinishing());
    }

    @Test
    public void tooFewCoinsForAMinuteIsRefused() throws Exception {
        // 99 coins is one short of a 100-coin minute. The dial ends, the card screen gets a
        // pushCoinLackInfo broadcast and the cell never gets a call.
        user.coins = 99;
        ActivityController<CallUCUserActivity> dialer = userDials();
        waitForEnd(dialer.get());
        assertTrue(broadcast(UserCardActivity.UserCardBroadcastReceiver.ACTION_NAME, "pushCoinLackInfo"));
        assertNull(cell.call);
    }

    @Test
    public void coinLackEndsTheCall() throws Exception {
        // 150 coins pays for one 100-coin minute but not a second. With a 300 ms minute the next
        // charge fails, and both screens close with 50 coins left to the user and 100 to the cell.
        server.minuteMillis = 300;
        user.coins = 150;
        ActivityController<CallUCUserActivity> dialer = userDials();
        ActivityController<CallUCCellActivity> picker = ucTalking(dialer.get());
        waitForEnd(dialer.get(), picker.get());
        assertEquals(50, user.coins);
        assertEquals(100, cell.coins);
    }

    @Test
    public void callSystemErrorEndsTheScreens() throws Exception {
        ActivityController<CallUCUserActivity> dialer = userDials();
        ucTalking(dialer.get());
        // Dropping the cell's push socket mid-call must close the user's screen with the server's
        // forced-exit toast.
        cellPush.destroy();
        waitForEnd(dialer.get());
        assertTrue(ShadowToast.showedToast("服务端强退"));
    }

    @Test
    public void aRefusedPickClosesTheScreenWithoutJoining() throws Exception {
        CallCUCellActivity dialer = cellDials();
        CallCUUserActivity picker = Robolectric.buildActivity(CallCUUserActivity.class, pushOpened(CallCUUserActivity.class)).setup().get();
        final LetsServer.Call call = call(dialer.CallUnid);
        // The server ends the call before the picker accepts, so accepting must close both screens
        // without joining. The sleep and idle give a late join time to show before the channel is
        // checked to be empty.
        dialer.findViewById(R.id.txvRingOptionCancel).performClick();
        waitOnServer(() -> call.ended);
        picker.findViewById(R.id.txvRingOptionAccept).performClick();
        waitForEnd(picker, dialer);
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(RtcEngine.members(call.unid).isEmpty());
    }

    @Test
    public void aPortThatCannotBeReachedClosesTheCallScreens() throws Exception {
        // XApp.LetsPort is pointed at a port the requests cannot reach; the UC dialer, AM asker
        // and AM taker, each built directly, must then all finish.
        XApp.LetsPort = "http://127.0.0.1:1/LetsPort";
        CallUCUserActivity dialer = Robolectric.buildActivity(CallUCUserActivity.class, new Intent()
                .putExtra("UserUnid", user.unid).putExtra("CellUnid", cell.unid)).setup().get();
        CallAMUserActivity asker = Robolectric.buildActivity(CallAMUserActivity.class).setup().get();
        CallAMCellActivity taker = Robolectric.buildActivity(CallAMCellActivity.class, new Intent()
                .putExtra("CallUnid", "T").putExtra("UserUnid", user.unid).putExtra("CellUnid", cell.unid)
                .putExtra("UserName", "Tom").putExtra("UserIcon", "").putExtra("CallPrice", "100")).setup().get();
        waitForEnd(dialer, asker, taker);
    }
}
