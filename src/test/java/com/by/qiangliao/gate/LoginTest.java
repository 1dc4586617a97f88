/*
 * Exercises the login screen against accounts seeded directly on the LetsServer, on the user side
 * and on the cell side, which is chosen by clicking txvCellType. waitForStarted polls until the
 * screen opens another activity and returns that intent. The tests then check which main screen
 * opened and the extras it received. They also check what XApp's session fields and the "SP"
 * shared preferences hold. Further cases cover a wrong password, a saved login that signs in with
 * no click, and the register and forgot links for each side.
 */
package com.by.qiangliao.gate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.by.qiangliao.R;
import com.by.qiangliao.ServerTestBase;
import com.by.qiangliao.gate.login.LoginActivity;
import com.by.qiangliao.gate.login.activity.CellForgetPasswordActivity;
import com.by.qiangliao.gate.login.activity.CellRegisterActivity;
import com.by.qiangliao.gate.login.activity.ForgetPasswordActivity;
import com.by.qiangliao.gate.login.activity.RegisterActivity;
import com.by.qiangliao.oper.cell.main.CellMainActivity;
import com.by.qiangliao.oper.user.main.UserMainActivity;
import com.by.qiangliao.univ.XApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import letsserver.LetsServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends ServerTestBase {

    /**
     * The login reply arrives asynchronously, so the started-activity queue is polled while the
     * looper idles. getNextStartedActivity removes the intent it returns, so the one that ended
     * the wait is kept in a one-element array and handed back.
     */
    static Intent waitForStarted(final Activity a) throws Exception {
        final Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(a).getNextStartedActivity()) != null);
        return started[0];
    }

    @Test
    public void userSignsIn() throws Exception {
        LetsServer.Account user = server.seed(false, "13800001001", "pass1");
        LoginActivity a = Robolectric.setupActivity(LoginActivity.class);
        type(a.getWindow().getDecorView(), R.id.edtUserUnid, "13800001001");
        type(a.getWindow().getDecorView(), R.id.edtUserPass, "pass1");
        a.findViewById(R.id.btnUserLogin).performClick();

        assertEquals(UserMainActivity.class.getName(), waitForStarted(a).getComponent().getClassName());
        assertEquals(user.unid, XApp.UserUnid);
        assertEquals(user.code, XApp.UserCode);
        assertEquals(user.node, XApp.UserNode);
        // A successful user login stores the phone and password in the "SP" preferences under
        // XApp's keys. savedLoginSignsInByItself seeds the cell-side keys the same way.
        assertEquals("13800001001", a.getSharedPreferences("SP", Context.MODE_PRIVATE).getString(XApp.UserLoginPhone, ""));
        assertEquals("pass1", a.getSharedPreferences("SP", Context.MODE_PRIVATE).getString(XApp.UserLoginPass, ""));
    }

    @Test
    public void cellSignsIn() throws Exception {
        LetsServer.Account cell = server.seed(true, "13900001001", "pass2");
        // Name and icon are set on the seeded account before login so that the extras handed to
        // CellMainActivity can be compared with them. No cover image was set, and the cover extra
        // is expected to be an empty string.
        cell.name = "Anna";
        cell.icon = "http://127.0.0.1:18860/Image/1.png";
        LoginActivity a = Robolectric.setupActivity(LoginActivity.class);
        a.findViewById(R.id.txvCellType).performClick();
        type(a.getWindow().getDecorView(), R.id.edtCellUnid, "13900001001");
        type(a.getWindow().getDecorView(), R.id.edtCellPass, "pass2");
        a.findViewById(R.id.btnCellLogin).performClick();

        Intent started = waitForStarted(a);
        assertEquals(CellMainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("Anna", started.getStringExtra("CellName"));
        assertEquals(cell.icon, started.getStringExtra("CellIcon"));
        assertEquals("", started.getStringExtra("CoverImageUrl"));
        assertEquals(cell.code, XApp.CellCode);
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        server.seed(false, "13800001002", "right");
        LoginActivity a = Robolectric.setupActivity(LoginActivity.class);
        type(a.getWindow().getDecorView(), R.id.edtUserUnid, "13800001002");
        type(a.getWindow().getDecorView(), R.id.edtUserPass, "wrong");
        a.findViewById(R.id.btnUserLogin).performClick();

        // The toast shows the bare memo, without the "#FAILURE#$...$" wrapping that the model
        // callback receives in GateTest. After the failure no screen may have opened, the loading
        // image must be INVISIBLE and the latest dialog must no longer be showing.
        waitForToast("账号或密码错误");
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.imvLoading).getVisibility());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void savedLoginSignsInByItself() throws Exception {
        server.seed(true, "13900001002", "pass3");
        // With cell credentials saved, the screen must open in cell mode and reach
        // CellMainActivity without any click.
        RuntimeEnvironment.getApplication().getSharedPreferences("SP", Context.MODE_PRIVATE).edit()
                .putString(XApp.CellLoginPhone, "13900001002").putString(XApp.CellLoginPass, "pass3").commit();
        LoginActivity a = Robolectric.setupActivity(LoginActivity.class);

        assertEquals(View.VISIBLE, a.findViewById(R.id.lnlCellMode).getVisibility());
        assertEquals(CellMainActivity.class.getName(), waitForStarted(a).getComponent().getClassName());
    }

    @Test
    public void registerAndForgotOpenTheChosenSide() {
        // The same two links open different screens depending on the side: first the default user
        // side, then the cell side after txvCellType is clicked. Each getNextStartedActivity
        // removes one intent, so each assert follows its click in order. No toast may appear along
        // the way.
        LoginActivity a = Robolectric.setupActivity(LoginActivity.class);
        a.findViewById(R.id.txvFastRegister).performClick();
        assertEquals(RegisterActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.txvForgotUserPass).performClick();
        assertEquals(ForgetPasswordActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        a.findViewById(R.id.txvCellType).performClick();
        a.findViewById(R.id.txvFastRegister).performClick();
        assertEquals(CellRegisterActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.txvForgotUserPass).performClick();
        assertEquals(CellForgetPasswordActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertFalse(ShadowToast.shownToastCount() > 0);
    }
}
