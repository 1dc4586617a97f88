/*
 * Robolectric tests run the user-side screens against the test server held by ServerTestBase: most
 * sign in or seed accounts there, build an activity, click its views or call the bridge object
 * behind one of its web views (got through roid), then wait for the toast, dialog, started intent,
 * push reply or account change that should follow. Robolectric only records the activities an
 * activity starts, so a test takes the intent through started and builds the next screen from it
 * itself. The static helpers are reused by more than one test.
 */
package com.by.qiangliao.oper.user;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.by.qiangliao.R;
import com.by.qiangliao.ServerTestBase;
import com.by.qiangliao.oper.user.ComeActivity.UserComeActivity;
import com.by.qiangliao.oper.user.Gift.activity.GiftActivity;
import com.by.qiangliao.oper.user.card.UserCardActivity;
import com.by.qiangliao.oper.user.card.UserCardMoreActivity;
import com.by.qiangliao.oper.user.main.UserMainActivity;
import com.by.qiangliao.oper.user.mine.recharge.activity.RechargeActivity;
import com.by.qiangliao.oper.user.push.UserMainPushService;
import com.by.qiangliao.univ.XApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

import letsserver.LetsServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * NATIVE graphics makes Bitmap.compress write real PNG bytes, which userIconIsUploadedAndServed
 * checks by their first byte.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserTest extends ServerTestBase {

    /** Plays the system: runs the push service the screen asked for. */
    static ServiceController<UserMainPushService> runPushService(Activity a) {
        // Robolectric records a started service but never runs it, so the helper takes the last
        // request, checks that it names UserMainPushService, and creates and starts that service
        // from the same intent (flags 0, start id 1).
        Intent service = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(UserMainPushService.class.getName(), service.getComponent().getClassName());
        return Robolectric.buildService(UserMainPushService.class, service).create().startCommand(0, 1);
    }

    static LetsServer.Account cell() {
        // The name is "139" plus nanoTime modulo 100000000, so each call likely gets a new name;
        // the remainder is not zero-padded, so nanoTime 1234 gives "1391234".
        return server.seed(true, "139" + System.nanoTime() % 100000000, "secret");
    }

    @Test
    public void mainScreenPushAndTabs() throws Exception {
        final LetsServer.Account user = signIn(false);
        UserMainActivity a = Robolectric.setupActivity(UserMainActivity.class);
        // The push service must be running, and the server must see the user online, before a push
        // can reach the app.
        runPushService(a);
        waitFor(() -> server.push.online(user));
        // A LinkedHashMap keeps the fields of the push message in the order they are put.
        Map<String, String> qa = new LinkedHashMap<>();
        qa.put("Sign", "CallQA");
        qa.put("QAUnid", "1");
        qa.put("CallQACount", "1");
        server.push.send(user, qa);
        // The wait ends only once the server has stored an answer under "User:" plus the user's
        // unid, which proves that the app received the CallQA push and replied to it.
        waitFor(() -> server.push.callQAAnswers.containsKey("User:" + user.unid));

        // Right after setup the Mate tab is the one shown.
        assertEquals(View.VISIBLE, a.findViewById(R.id.lnlMainBodyMate).getVisibility());
        assertEquals(XApp.LetsMate + "Mate/Mate.html", loaded(a, R.id.wbwMainBodyMateBodyMenuSitepage));
        a.findViewById(R.id.txvMainTailFind).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.lnlMainBodyFind).getVisibility());
        // Switching tabs hides the previous body with INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, a.findViewById(R.id.lnlMainBodyMate).getVisibility());
        assertEquals(XApp.LetsMenu + "Menu/Menu.html", loaded(a, R.id.wbwMainBodyFindBodyMenuSitepage));
        a.findViewById(R.id.txvMainTailLike).performClick();
        assertEquals(XApp.LetsLike + "Like/Like.html", loaded(a, R.id.wbwMainBodyLikeBodySitepage));
        a.findViewById(R.id.txvMainTailSelf).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.lnlMainBodySelf).getVisibility());
        assertEquals(XApp.LetsSelf + "Self/Self.html", loaded(a, R.id.wbwMainBodySelfBodySitepage));

        UserMainActivity.XRoid roid = roid(a.findViewById(R.id.wbwMainBodyFindBodyMenuSitepage));
        // showZone sets the Find title to "发现--" plus the zone name, shows the zone frame, loads
        // the zone page with a query that starts with "abc=", and keeps "Z7" as the current zone
        // unid.
        roid.showZone("Z7", "北京");
        assertEquals("发现--北京", ((TextView) a.findViewById(R.id.txvMainBodyFindHeadTitle)).getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.frlMainBodyFindBodyZone).getVisibility());
        assertTrue(loaded(a, R.id.wbwMainBodyFindBodyZoneSitepage).startsWith(XApp.LetsZone + "Zone/Zone.html?abc="));
        assertEquals("Z7", roid.getZoneUnid());
    }

    @Test
    public void selfPageShowsItsProgressWhileLoading() {
        UserMainActivity a = Robolectric.setupActivity(UserMainActivity.class);
        WebView self = a.findViewById(R.id.wbwMainBodySelfBodySitepage);
        // The page-start callback is called directly on the view's WebViewClient, so no real page
        // load is needed for the progress bar to appear.
        shadowOf(self).getWebViewClient().onPageStarted(self, XApp.LetsSelf + "Self/Self.html", null);
        assertEquals(View.VISIBLE, a.findViewById(R.id.pgbMainBodySelfBodyProgress).getVisibility());
    }

    @Test
    public void cardLikeAndNope() throws Exception {
        final LetsServer.Account user = signIn(false);
        final LetsServer.Account cell = cell();
        UserMainActivity main = Robolectric.setupActivity(UserMainActivity.class);
        ((UserMainActivity.XRoid) roid(main.findViewById(R.id.wbwMainBodyMateBodyMenuSitepage))).showCard(cell.unid);
        // The card intent carries the cell's unid, which then shows up after the "?" in the Space
        // page URL.
        Intent card = started(main, UserCardActivity.class);

        UserCardActivity a = Robolectric.buildActivity(UserCardActivity.class, card).setup().get();
        assertEquals(XApp.LetsSpace + "/Space/Space.html?" + cell.unid, loaded(a, R.id.wbwCardBodySpaceSitepage));
        a.findViewById(R.id.txvCardHeadTrack).performClick();
        assertEquals(XApp.LetsTrack + "/Track/Track.html", loaded(a, R.id.wbwCardBodyTrackSitepage));
        a.findViewById(R.id.txvCardTailLike).performClick();
        // The like goes to the server, so the toast is awaited before the account's likes set is
        // checked.
        waitForToast("添加喜欢成功");
        assertTrue(user.likes.contains(cell.unid));

        a.findViewById(R.id.txvCardHeadMore).performClick();
        UserCardMoreActivity more = Robolectric.buildActivity(UserCardMoreActivity.class, started(a, UserCardMoreActivity.class)).setup().get();
        ((UserCardMoreActivity.XRoid) roid(more.findViewById(R.id.wbwUserCardMoreBodySitepage))).IncreaseNopeCell();
        waitForToast("你把他加入了无感中");
        assertTrue(user.nopes.contains(cell.unid));
    }

    @Test
    public void failedPortShowsItsMessage() throws Exception {
        signIn(false);
        UserCardActivity a = Robolectric.buildActivity(UserCardActivity.class,
                new Intent().putExtra("CellUnid", "59999")).setup().get();
        a.findViewById(R.id.txvCardTailLike).performClick();
        // The expected toast is the "tip：" prefix plus the failure text the server sends back.
        waitForToast("tip：#FAILURE#$账号不存在$");
    }

    @Test
    public void giftMovesCoinsOrAsksForRecharge() throws Exception {
        LetsServer.Account user = signIn(false);
        LetsServer.Account cell = cell();
        // Gift "2" moves 50 coins: 60 becomes 10, and the cell's balance becomes 50.
        user.coins = 60;
        UserCardActivity card = Robolectric.buildActivity(UserCardActivity.class,
                new Intent().putExtra("CellUnid", cell.unid)).setup().get();
        card.findViewById(R.id.txvCardTailGift).performClick();
        GiftActivity a = Robolectric.buildActivity(GiftActivity.class, started(card, GiftActivity.class)).setup().get();
        GiftActivity.XRoid roid = roid(a.findViewById(R.id.wbwGiftBodySitepage));

        roid.userGiftCell("2");
        waitForToast("礼物发送成功！");
        assertEquals(10, user.coins);
        assertEquals(50, cell.coins);

        roid.userGiftCell("2");
        // With only 10 coins left, the second gift moves nothing and opens a dialog instead. Its
        // positive button starts RechargeActivity.
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(10, user.coins);
        started(a, RechargeActivity.class);

        // The third request carries a user code the server does not know, so it fails with the
        // expired-login error.
        XApp.UserCode = "0123456789abcdef";
        roid.userGiftCell("2");
        waitForToast("Error：$登录已失效，请重新登录$");
    }

    static void recharge(LetsServer.Account user) throws Exception {
        UserMainActivity main = Robolectric.setupActivity(UserMainActivity.class);
        ((UserMainActivity.XRoid) roid(main.findViewById(R.id.wbwMainBodySelfBodySitepage))).recharge();
        RechargeActivity a = Robolectric.buildActivity(RechargeActivity.class, started(main, RechargeActivity.class)).setup().get();
        assertEquals(XApp.LetsSelf + "/Self/CoinToll.html", loaded(a, R.id.wbwRechargeBodySitepage));
        ((RechargeActivity.XRoid) roid(a.findViewById(R.id.wbwRechargeBodySitepage))).rechargeItem("T1", "6", "60");
    }

    @Test
    public void unpaidRechargeAddsNothing() throws Exception {
        LetsServer.Account user = signIn(false);
        // Without a shadow, the PayTask stub always answers resultStatus 6001 (unpaid), so the app
        // reports a failure.
        recharge(user);
        waitForToast("充值失败");
        // The order is still created on the server before the payment step, but no coins are
        // added.
        assertEquals(1, ordersOf(user));
        assertEquals(0, user.coins);
        // A notify for an order the server does not have answers "fail" and credits nothing.
        assertEquals("fail", get(server.base() + "Notify/AliPay?Out_Trade_No=NOSUCHORDER"));
        assertEquals(0, user.coins);
    }

    @Test
    @Config(shadows = ShadowPaidPayTask.class)
    public void paidRechargeCreditsCoinsOnce() throws Exception {
        LetsServer.Account user = signIn(false);
        recharge(user);
        waitForToast("充值成功");
        String notify = null;
        // The loop finds the notify URL for this user's order; if there were several orders, the
        // last one iterated would win.
        for (Map.Entry<String, LetsServer.Order> order : server.orders.entrySet()) {
            if (order.getValue().account == user) {
                notify = server.base() + "Notify/AliPay?Out_Trade_No=" + order.getKey();
            }
        }
        assertEquals("success", get(notify));
        // The same notify is sent twice and succeeds both times, yet the balance is 60, not 120:
        // each order is credited only once.
        assertEquals("success", get(notify));
        assertEquals(60, user.coins);
    }

    static int ordersOf(LetsServer.Account user) {
        int n = 0;
        for (LetsServer.Order order : server.orders.values()) {
            // Orders are matched by identity (==), so user must be the same Account instance the
            // server holds.
            n += order.account == user ? 1 : 0;
        }
        return n;
    }

    static String get(String url) throws Exception {
        // URL.openStream throws an IOException on an HTTP error status, so a test fails there
        // instead of getting an error body.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    @Test
    public void userIconIsUploadedAndServed() throws Exception {
        final LetsServer.Account user = signIn(false);
        // The storage permissions are granted up front, so the app goes straight to the picker
        // instead of asking for them.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        UserMainActivity a = Robolectric.setupActivity(UserMainActivity.class);
        a.findViewById(R.id.txvMainTailSelf).performClick();
        ((UserMainActivity.XRoid) roid(a.findViewById(R.id.wbwMainBodySelfBodySitepage))).onUserIcon();
        // onUserIcon starts a document picker for a result, and the test answers it below.
        Intent picker = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());

        // The icon is a real 64x64 orange PNG in a temp file, so the server receives genuine image
        // data.
        File png = File.createTempFile("icon", ".png");
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFFFF8000);
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The reload count is read before the result is delivered, so the check at the end sees
        // exactly the one reload caused by the upload.
        int reloads = shadowOf((WebView) a.findViewById(R.id.wbwMainBodySelfBodySitepage)).getReloadInvocations();
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        waitForToast("头像上传成功");
        assertTrue(user.icon.startsWith(server.base() + "Image/"));
        try (InputStream in = new URL(user.icon).openStream()) {
            // 0x89 is the first byte of the PNG signature, so the server returns the uploaded
            // image.
            assertEquals(0x89, in.read());
        }
        assertEquals(reloads + 1, shadowOf((WebView) a.findViewById(R.id.wbwMainBodySelfBodySitepage)).getReloadInvocations());
    }

    @Test
    public void settingsAndLogout() throws Exception {
        final LetsServer.Account user = signIn(false);
        // Both controllers are kept: the main activity is checked after logout, and the push
        // service is destroyed by hand.
        ActivityController<UserMainActivity> main = Robolectric.buildActivity(UserMainActivity.class).setup();
        ServiceController<UserMainPushService> push = runPushService(main.get());
        waitFor(() -> server.push.online(user));
        ((UserMainActivity.XRoid) roid(main.get().findViewById(R.id.wbwMainBodySelfBodySitepage))).setting();
        Intent come = started(main.get(), UserComeActivity.class);
        assertEquals("设置", come.getStringExtra("Title"));
        UserComeActivity a = Robolectric.buildActivity(UserComeActivity.class, come).setup().get();
        assertEquals(XApp.LetsSelf + "/Self/Settings.html", loaded(a, R.id.wbwComeBodySitepage));

        UserComeActivity.XRoid roid = roid(a.findViewById(R.id.wbwComeBodySitepage));
        roid.userAgreement();
        // userAgreement starts one more UserComeActivity, passing the page in its "Url" extra.
        assertEquals(XApp.LetsSelf + "/Self/UserAgreement.htm", started(a, UserComeActivity.class).getStringExtra("Url"));
        roid.logout();
        // Logout finishes the main screen and stops the push service.
        assertTrue(main.get().isFinishing());
        assertTrue(stopped(UserMainPushService.class));
        // Under Robolectric, stopService only records the stop, so the test calls destroy itself,
        // and only then does the server see the user go offline.
        push.destroy();
        waitFor(() -> !server.push.online(user));
    }

    @Test
    public void coinLackBroadcastOffersRecharge() throws Exception {
        UserMainActivity a = Robolectric.setupActivity(UserMainActivity.class);
        // A broadcast whose "sign" is "pushCoinLackInfo" opens the low-balance dialog; its
        // positive button starts RechargeActivity.
        a.sendBroadcast(new Intent(UserMainActivity.UserMainBroadcastReceiver.ACTION_NAME)
                .putExtra("sign", "pushCoinLackInfo").putExtra("pushCoinLackInfo", "余额不足"));
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        started(a, RechargeActivity.class);

        UserCardActivity card = Robolectric.buildActivity(UserCardActivity.class, new Intent().putExtra("CellUnid", "50001")).setup().get();
        // The card screen has its own receiver and action name, and the same extras give the same
        // dialog.
        card.sendBroadcast(new Intent(UserCardActivity.UserCardBroadcastReceiver.ACTION_NAME)
                .putExtra("sign", "pushCoinLackInfo").putExtra("pushCoinLackInfo", "余额不足"));
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        started(card, RechargeActivity.class);
    }

    @Test
    public void shareReportsNoShareApp() throws Exception {
        UserMainActivity a = Robolectric.setupActivity(UserMainActivity.class);
        ((UserMainActivity.XRoid) roid(a.findViewById(R.id.wbwMainBodySelfBodySitepage))).share();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("QQ 分享失败啦  没有安装可分享的应用", ShadowToast.getTextOfLatestToast());
        // A failed share leaves the screen open.
        assertFalse(a.isFinishing());
    }
}
