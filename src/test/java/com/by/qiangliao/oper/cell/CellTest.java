/*
 * Robolectric tests that drive the cell-side screens against the test server from ServerTestBase
 * and check both the UI and the server's account record. Each test signs in first, then opens
 * CellMainActivity through main(), whose extras carry the account's name, icon and cover. Most
 * flows start from the main page's web bridge, got through roid(), rather than from a click. A
 * started activity is rebuilt from the intent that started() hands back. Results are read from
 * toasts, from the intents and extras of started activities, and from fields of the
 * LetsServer.Account, which the server updates.
 */
package com.by.qiangliao.oper.cell;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.by.qiangliao.R;
import com.by.qiangliao.ServerTestBase;
import com.by.qiangliao.oper.cell.ComeActivity.CellComeWebActivity;
import com.by.qiangliao.oper.cell.call.am.entity.port.AMCellCancelModel;
import com.by.qiangliao.oper.cell.card.activity.CellCardActivity;
import com.by.qiangliao.oper.cell.info.activity.CellInfoEditActivity;
import com.by.qiangliao.oper.cell.info.withdraw.Activity.WithdrawAccountActivity;
import com.by.qiangliao.oper.cell.info.withdraw.Activity.WithdrawActivity;
import com.by.qiangliao.oper.cell.info.withdraw.Activity.WithdrawInfoActivity;
import com.by.qiangliao.oper.cell.main.CellMainActivity;
import com.by.qiangliao.oper.cell.main.entity.ChargeInterval;
import com.by.qiangliao.oper.cell.main.view.PriceDialog;
import com.by.qiangliao.oper.cell.main.view.wheelview.CityWheelView;
import com.by.qiangliao.oper.cell.mine.recharge.activity.CellRechargeActivity;
import com.by.qiangliao.oper.cell.push.CellMainPushService;
import com.by.qiangliao.univ.XApp;
import com.by.qiangliao.univ.port.PortInterface;
import com.by.xlib.XText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import letsserver.LetsServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CellTest extends ServerTestBase {

    /**
     * setup() runs the activity through create, start and resume, so any redirect or service start
     * done at startup has already happened when this returns.
     */
    static ActivityController<CellMainActivity> main(LetsServer.Account cell) {
        Intent intent = new Intent().putExtra("CellIcon", cell.icon).putExtra("CoverImageUrl", cell.cover)
                .putExtra("CellName", cell.name);
        return Robolectric.buildActivity(CellMainActivity.class, intent).setup();
    }

    /**
     * Fills in name, icon and cover after sign-in. blankProfileOpensTheEditorFirst shows that an
     * account left without them makes the main screen open the profile editor at once.
     */
    static LetsServer.Account signedInCell() throws Exception {
        LetsServer.Account cell = signIn(true);
        cell.name = "Anna";
        cell.icon = server.base() + "Image/0.png";
        cell.cover = server.base() + "Image/0.png";
        return cell;
    }

    /**
     * The bridge object is taken from the self-page web view, so it is the one that page's script
     * would call.
     */
    static CellMainActivity.XRoid roid(CellMainActivity a) {
        return ServerTestBase.roid(a.findViewById(R.id.wbwMainBodySelfBodySitepage));
    }

    /**
     * Writes a 64×64 single-colour PNG to a temp file, so the upload flows receive a real
     * decodable image.
     */
    static File png() throws Exception {
        File png = File.createTempFile("image", ".png");
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF2E8B57);
        // The stream is closed before the file is returned, so the PNG is fully written before
        // anything reads it.
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return png;
    }

    @Test
    public void mainScreenPushTabsMenuAndZone() throws Exception {
        final LetsServer.Account cell = signedInCell();
        CellMainActivity a = main(cell).get();
        // With a complete profile nothing is launched at startup.
        assertNull(shadowOf(a).getNextStartedActivity());
        Intent service = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(CellMainPushService.class.getName(), service.getComponent().getClassName());
        // The service is only recorded by the shadow application, not run, so it is created and
        // started here by hand before waiting for the server to see the cell online.
        Robolectric.buildService(CellMainPushService.class, service).create().startCommand(0, 1);
        waitFor(() -> server.push.online(cell));

        a.findViewById(R.id.txvMainTailFind).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.lnlMainBodyFind).getVisibility());
        a.findViewById(R.id.txvMainTailLike).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.lnlMainBodyLike).getVisibility());
        // Opening one tab hides the one shown before it.
        assertEquals(View.INVISIBLE, a.findViewById(R.id.lnlMainBodyFind).getVisibility());
        a.findViewById(R.id.txvMainTailSelf).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.lnlMainBodySelf).getVisibility());

        roid(a).showMenu("3");
        assertEquals(XApp.LetsCellMenu + "Menu3/Menu3.html", loaded(a, R.id.wbwMainBodyFindBodyMenuSitepage));
        assertEquals(View.VISIBLE, a.findViewById(R.id.fmlMainBodyFindBodyMenu).getVisibility());
        // Showing a zone hides the menu frame that showMenu made visible.
        roid(a).showZone("Z1");
        assertEquals(XApp.LetsCellMenu + "Menu/Z1.html", loaded(a, R.id.wbwMainBodyFindBodyZoneSitepage));
        assertEquals(View.INVISIBLE, a.findViewById(R.id.fmlMainBodyFindBodyMenu).getVisibility());
    }

    @Test
    public void blankProfileOpensTheEditorFirst() throws Exception {
        LetsServer.Account cell = signIn(true);
        CellMainActivity a = main(cell).get();
        started(a, CellInfoEditActivity.class);
    }

    /** Drags the wheel up by the given number of items. */
    static void drag(CityWheelView wheel, int items) {
        // One item is taken as 40 dp, converted to pixels. With density 1.0 the step is 40, so
        // dragging 2 items moves from y 500 to y 419, one pixel past the whole-item distance.
        float step = 40 * wheel.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        // All three events share down time t and x 10. Only y changes, so the gesture is a
        // straight vertical drag.
        wheel.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 500, 0));
        wheel.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 500 - items * step - 1, 0));
        wheel.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 500 - items * step - 1, 0));
    }

    /** The page calls modifyCallPrice on its bridge thread, which has no looper. */
    @Test
    public void callPriceIsChosenOnTheWheel() throws Exception {
        final LetsServer.Account cell = signedInCell();
        CellMainActivity a = main(cell).get();
        // The bridge call runs on a fresh thread, matching the page. After join the test still
        // polls for the dialog, because it is not assumed to be showing yet.
        Thread bridge = new Thread(roid(a)::modifyCallPrice);
        bridge.start();
        bridge.join();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof PriceDialog);
        PriceDialog dialog = (PriceDialog) ShadowDialog.getLatestDialog();
        drag((CityWheelView) dialog.findViewById(R.id.wvCallPrice), 2);
        dialog.findViewById(R.id.tvConfirm).performClick();
        waitForToast("价格修改成功");
        // Two items down the wheel, confirmed, is saved by the server as "150".
        assertEquals("150", cell.callPrice);
        assertEquals(XApp.LetsCellSelf + "Self/Self.html", loaded(a, R.id.wbwMainBodySelfBodySitepage));

        // This second call is made on the test thread, and the latest dialog is again taken as the
        // price dialog.
        roid(a).modifyCallPrice();
        dialog = (PriceDialog) ShadowDialog.getLatestDialog();
        drag((CityWheelView) dialog.findViewById(R.id.wvCallPrice), 1);
        dialog.findViewById(R.id.tvCancle).performClick();
        waitForToast("取消");
        assertFalse(dialog.isShowing());
        // Cancelling after a drag leaves the saved price as it was.
        assertEquals("150", cell.callPrice);
    }

    @Test
    public void priceDialogHoldsToItsMaximum() {
        List<ChargeInterval> prices = new ArrayList<>();
        for (String coin : new String[]{"50", "100", "150", "200"}) {
            ChargeInterval interval = new ChargeInterval();
            interval.chargeKnowCoin = coin;
            prices.add(interval);
        }
        // One-element arrays let the anonymous listeners hand values back, since captured locals
        // must be effectively final.
        final int[] exceeded = new int[1];
        final ChargeInterval[] chosen = new ChargeInterval[1];
        PriceDialog dialog = new PriceDialog(RuntimeEnvironment.getApplication(), prices, "50", "100");
        dialog.setExceedMaxPriceListerner(() -> exceeded[0]++);
        dialog.setOnResultListener(new PriceDialog.OnResultListener() {
            public void onCinfirm(ChargeInterval selectedInterval) {
                chosen[0] = selectedInterval;
            }

            public void onCancle() {
            }
        });
        // Dragging three items from "50" would reach "200". Instead the exceed listener fires once
        // and the wheel stays at index 1, the "100" entry, which confirm then returns.
        drag((CityWheelView) dialog.findViewById(R.id.wvCallPrice), 3);
        assertEquals(1, exceeded[0]);
        assertEquals(1, ((CityWheelView) dialog.findViewById(R.id.wvCallPrice)).getCurrentItem());
        dialog.findViewById(R.id.tvConfirm).performClick();
        assertEquals("100", chosen[0].chargeKnowCoin);
    }

    @Test
    public void profileEditUploadsImagesAndRenames() throws Exception {
        final LetsServer.Account cell = signIn(true);
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        CellMainActivity main = main(cell).get();
        // Drains the editor launch caused by the blank profile, so started() below picks up the
        // one launched by modifyCellInfo.
        shadowOf(main).getNextStartedActivity();
        roid(main).modifyCellInfo();
        CellInfoEditActivity a = Robolectric.buildActivity(CellInfoEditActivity.class, started(main, CellInfoEditActivity.class)).setup().get();

        // Back first shows a dialog instead of finishing.
        a.findViewById(R.id.txvHeadBack).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(a.isFinishing());

        a.findViewById(R.id.imvCellIcon).performClick();
        // The picker's own intent is answered with a file URI, as if the image had been chosen.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(png())));
        waitForToast("头像上传成功");
        assertTrue(cell.icon.startsWith(server.base() + "Image/"));
        // An empty file with a .png name. After it is chosen no dialog is left showing.
        File notAnImage = File.createTempFile("note", ".png");
        a.findViewById(R.id.ivCover).performClick();
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(notAnImage)));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        a.findViewById(R.id.ivCover).performClick();
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(png())));
        waitForToast("封面图上传成功");
        assertTrue(cell.cover.startsWith(server.base() + "Image/"));

        type(a.getWindow().getDecorView(), R.id.etNickName, "Bella");
        a.findViewById(R.id.txvHeadBack).performClick();
        // Back after a name change finishes the editor once the rename has gone through, and the
        // server then holds "Bella".
        waitFor(a::isFinishing);
        assertEquals("Bella", cell.name);
    }

    static WithdrawActivity withdrawScreen(LetsServer.Account cell) throws Exception {
        CellMainActivity main = main(cell).get();
        roid(main).withdraw();
        final WithdrawActivity a = Robolectric.buildActivity(WithdrawActivity.class, started(main, WithdrawActivity.class)).setup().get();
        // The available-amount text is empty until the balance answer arrives, so the screen is
        // returned only after that.
        waitFor(() -> ((TextView) a.findViewById(R.id.tvMineWalletWithdrawMoney)).length() > 0);
        return a;
    }

    @Test
    public void withdrawHoldsCoinsAndKeepsTheOrderOpen() throws Exception {
        final LetsServer.Account cell = signedInCell();
        cell.coins = 30000;
        WithdrawActivity a = withdrawScreen(cell);
        // 30000 coins show as 300 available.
        assertEquals("300", ((TextView) a.findViewById(R.id.tvMineWalletWithdrawMoney)).getText().toString());

        type(a.getWindow().getDecorView(), R.id.etMineWalletWithdrawMoney, "200");
        a.findViewById(R.id.tvMineWalletWithdrawApply).performClick();
        // No account is stored yet, so applying first opens the account form for a result.
        Intent ask = shadowOf(a).getNextStartedActivityForResult().intent;
        WithdrawAccountActivity account = Robolectric.buildActivity(WithdrawAccountActivity.class, ask).setup().get();
        type(account.getWindow().getDecorView(), R.id.etWithdrawAccountName, "Anna Li");
        type(account.getWindow().getDecorView(), R.id.etWithdrawAccountNo, "anna@pay");
        account.findViewById(R.id.btnWithdrawOK).performClick();
        // The form's result is delivered back to the withdraw screen by hand, since shadows do not
        // route results between activities.
        shadowOf(a).receiveResult(ask, shadowOf(account).getResultCode(), shadowOf(account).getResultIntent());
        waitForToast("提现申请成功");
        // Requesting 200 leaves 10000 of the 30000 coins. The order is recorded as 194.0, and the
        // entered account is stored as alipayId.
        assertEquals(10000, cell.coins);
        assertEquals("194.0", cell.draw.amount);
        assertEquals("anna@pay", cell.alipayId);

        WithdrawActivity again = withdrawScreen(cell);
        type(again.getWindow().getDecorView(), R.id.etMineWalletWithdrawMoney, "50");
        again.findViewById(R.id.tvMineWalletWithdrawApply).performClick();
        // While the first order is open, a new application is refused.
        waitForToast("您上次提现订单还未结束！");

        again.findViewById(R.id.tvMineWalletLastWithdraw).performClick();
        final WithdrawInfoActivity info = Robolectric.buildActivity(WithdrawInfoActivity.class, started(again, WithdrawInfoActivity.class)).setup().get();
        // The info screen fills in asynchronously, so the test polls until it shows the open
        // order's id.
        waitFor(() -> cell.draw.id.equals(((TextView) info.findViewById(R.id.tvMineWalletWithdrawID)).getText().toString()));
        assertEquals("194.0", ((TextView) info.findViewById(R.id.tvMineWalletWithdrawAmount)).getText().toString());
    }

    @Test
    public void withdrawAmountRulesAndFees() throws Exception {
        final LetsServer.Account cell = signedInCell();
        cell.coins = 30000;
        // A stored name and account are set up front, unlike the previous test, so no account form
        // is filled in here.
        cell.realName = "Anna Li";
        cell.alipayId = "anna@pay";
        WithdrawActivity a = withdrawScreen(cell);
        type(a.getWindow().getDecorView(), R.id.etMineWalletWithdrawMoney, "4");
        a.findViewById(R.id.tvMineWalletWithdrawApply).performClick();
        // 4 is below the minimum and 301 is above the 300 available. Neither creates an order, as
        // the null draw confirms.
        waitForToast("提现金额不能小于5元");
        type(a.getWindow().getDecorView(), R.id.etMineWalletWithdrawMoney, "301");
        a.findViewById(R.id.tvMineWalletWithdrawApply).performClick();
        waitForToast("提现金额超过可提现金额！");
        assertNull(cell.draw);

        type(a.getWindow().getDecorView(), R.id.etMineWalletWithdrawMoney, "50");
        a.findViewById(R.id.tvMineWalletWithdrawApply).performClick();
        waitForToast("提现申请成功");
        // Requesting 50 is recorded as 47.
        assertEquals("47", cell.draw.amount);
    }

    @Test
    public void applyBeforeTheBalanceLoadsDoesNothing() throws Exception {
        LetsServer.Account cell = signedInCell();
        CellMainActivity main = main(cell).get();
        roid(main).withdraw();
        // Replacing the session code before the screen is built makes its balance load fail. Once
        // the loading dialog closes, apply starts nothing and creates no order.
        XApp.CellCode = "0123456789abcdef";
        WithdrawActivity a = Robolectric.buildActivity(WithdrawActivity.class, started(main, WithdrawActivity.class)).setup().get();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        type(a.getWindow().getDecorView(), R.id.etMineWalletWithdrawMoney, "50");
        a.findViewById(R.id.tvMineWalletWithdrawApply).performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
        assertNull(cell.draw);
    }

    @Test
    public void aLostSessionGivesTheServersMessage() throws Exception {
        LetsServer.Account cell = signedInCell();
        XApp.CellCode = "0123456789abcdef";
        // memo stays null until either callback runs. Success writes "", so the wait also ends on
        // an unexpected success and the comparison then fails.
        final String[] memo = new String[1];
        new AMCellCancelModel().AMCellCancel("10001", cell.unid, "0", new PortInterface() {
            public void Success(Object o) {
                memo[0] = "";
            }

            public void Error(Object o, String m) {
                memo[0] = m;
            }
        });
        waitFor(() -> memo[0] != null);
        // The error text is passed through XText.PartTextByDollar_NoFlag before it is compared
        // with the server's session message.
        assertEquals("登录已失效，请重新登录", XText.PartTextByDollar_NoFlag(memo[0]));
    }

    @Test
    public void rechargeAnswersUnpaid() throws Exception {
        LetsServer.Account cell = signedInCell();
        CellMainActivity main = main(cell).get();
        roid(main).recharge();
        CellRechargeActivity a = Robolectric.buildActivity(CellRechargeActivity.class, started(main, CellRechargeActivity.class)).setup().get();
        ((CellRechargeActivity.XRoid) ServerTestBase.roid(a.findViewById(R.id.wbwRechargeBodySitepage))).rechargeItem("T1", "6", "60");
        waitForToast("充值失败");
        // The payment never completes, so the failure toast appears and no coins are credited.
        assertEquals(0, cell.coins);
        String number = null;
        // Looks for the order this cell owns among all the server's orders. Its number must begin
        // with "A" followed by the cell's unid.
        for (String n : server.orders.keySet()) {
            if (server.orders.get(n).account == cell) {
                number = n;
            }
        }
        assertTrue(number.startsWith("A" + cell.unid));
    }

    @Test
    public void cardLikesTheUser() throws Exception {
        LetsServer.Account user = signIn(false);
        LetsServer.Account cell = signedInCell();
        CellMainActivity main = main(cell).get();
        // The card is opened for the user signed in without the cell flag.
        roid(main).showCard(user.unid);
        CellCardActivity a = Robolectric.buildActivity(CellCardActivity.class, started(main, CellCardActivity.class)).setup().get();
        a.findViewById(R.id.txvCardTailLike).performClick();
        waitForToast("添加喜欢成功");
        assertTrue(cell.likes.contains(user.unid));

        // A card for unid "19999" is opened with no main screen. Liking it fails, and the toast
        // carries the server's "account does not exist" text.
        CellCardActivity nobody = Robolectric.buildActivity(CellCardActivity.class, new Intent().putExtra("UserUnid", "19999")).setup().get();
        nobody.findViewById(R.id.txvCardTailLike).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("添加喜欢失败"));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("账号不存在"));
    }

    @Test
    public void webPagesAndLogout() throws Exception {
        LetsServer.Account cell = signedInCell();
        ActivityController<CellMainActivity> main = main(cell);
        CellMainActivity.XRoid roid = roid(main.get());
        roid.setting();
        // Each bridge call starts CellComeWebActivity. Some calls set only a Title extra, others a
        // Url under LetsCellSelf + "/Self/".
        assertEquals("设置", started(main.get(), CellComeWebActivity.class).getStringExtra("Title"));
        roid.Rating();
        assertEquals(XApp.LetsCellSelf + "/Self/Rating.html", started(main.get(), CellComeWebActivity.class).getStringExtra("Url"));
        roid.Score();
        assertEquals("积分规则", started(main.get(), CellComeWebActivity.class).getStringExtra("Title"));
        roid.onNotice("Notice7.html");
        Intent notice = started(main.get(), CellComeWebActivity.class);
        assertEquals(XApp.LetsCellSelf + "/Self/Notice7.html", notice.getStringExtra("Url"));

        CellComeWebActivity a = Robolectric.buildActivity(CellComeWebActivity.class, notice).setup().get();
        assertEquals(XApp.LetsCellSelf + "/Self/Notice7.html", loaded(a, R.id.wbwComeBodySitepage));
        ((CellComeWebActivity.XRoid) ServerTestBase.roid(a.findViewById(R.id.wbwComeBodySitepage))).logout();
        assertTrue(main.get().isFinishing());
        assertTrue(stopped(CellMainPushService.class));
    }

    @Test
    public void afterCallMessageOffersShare() throws Exception {
        LetsServer.Account cell = signedInCell();
        CellMainActivity a = main(cell).get();
        // The broadcast carries the after-call text and opens a dialog. Its positive button tries
        // a QQ share, which fails because no app can handle it.
        a.sendBroadcast(new Intent(CellMainActivity.CellMainBroadcastReceiver.ACTION_NAME)
                .putExtra("pushCallInfo", "本次通话 3 分钟"));
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        waitForToast("QQ 分享失败啦  没有安装可分享的应用");

        // Clearing toasts first means the second wait can only pass on a new toast from share().
        ShadowToast.reset();
        roid(a).share();
        waitForToast("QQ 分享失败啦  没有安装可分享的应用");
    }
}
