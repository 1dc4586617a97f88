/*
 * Drives the sign-up and password-reset screens for both account kinds, user and cell, against the
 * LetsServer. The SMS code is read from the server's smsCodes map instead of arriving by text.
 * Logins then go straight through the login models, and their callbacks are captured by recorder
 * into the shared result slot, which waitForResult polls. The server runs for the whole class, so
 * accounts persist between tests. That is why each test uses its own phone number.
 */
package com.by.qiangliao.gate;

import android.app.Activity;
import android.widget.RadioButton;

import com.by.qiangliao.R;
import com.by.qiangliao.ServerTestBase;
import com.by.qiangliao.gate.login.CellLoginModel;
import com.by.qiangliao.gate.login.UserLoginModel;
import com.by.qiangliao.gate.login.activity.CellForgetPasswordActivity;
import com.by.qiangliao.gate.login.activity.CellRegisterActivity;
import com.by.qiangliao.gate.login.activity.CellRegisterVerifyActivity;
import com.by.qiangliao.gate.login.activity.ForgetPasswordActivity;
import com.by.qiangliao.gate.login.activity.ForgetPasswordVerifyActivity;
import com.by.qiangliao.gate.login.activity.RegisterActivity;
import com.by.qiangliao.gate.login.activity.RegisterVerifyActivity;
import com.by.qiangliao.univ.XApp;
import com.by.qiangliao.univ.port.PortInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import letsserver.LetsServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class GateTest extends ServerTestBase {

    /** Signs up through the register screen: get a code, then register with it. */
    static void signUp(final Activity a, final String phone, String pass) throws Exception {
        // Both the code request and the register click reach the server asynchronously, so each
        // waits in turn. The first wait ends once the server has stored a code for this phone, and
        // the second once the screen finishes, which is taken as the sign-up's success.
        type(a.getWindow().getDecorView(), R.id.etRegisterPhone, phone);
        a.findViewById(R.id.tvRegisterAuthCodeResend).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return server.smsCodes.containsKey(phone);
            }
        });
        // The wait above guarantees the key exists, so a code, not null, is typed.
        type(a.getWindow().getDecorView(), R.id.etRegisterAuthCode, server.smsCodes.get(phone));
        type(a.getWindow().getDecorView(), R.id.etRegisterPassword, pass);
        ((RadioButton) a.findViewById(R.id.rbtnPerfectProfileGenderFemale)).setChecked(true);
        // The female radio button was checked just before this click, and userSignsUpAndLogsIn
        // reads it back as the server record's sex.
        a.findViewById(R.id.tvRegisterPhoneRegister).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return a.isFinishing();
            }
        });
    }

    /** Resets the password through a forget-password screen. */
    static void resetPassword(final Activity a, final String phone, String pass) throws Exception {
        type(a.getWindow().getDecorView(), R.id.etPhone, phone);
        a.findViewById(R.id.tvAuthCodeResend).performClick();
        // This waits on the success toast rather than on smsCodes. The phone was already signed
        // up, so the map holds a key for it and a wait on the map would return at once.
        waitForToast("验证码下发成功");
        type(a.getWindow().getDecorView(), R.id.etAuthCode, server.smsCodes.get(phone));
        type(a.getWindow().getDecorView(), R.id.etNewPassword, pass);
        a.findViewById(R.id.tvModifyPassword).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return a.isFinishing();
            }
        });
    }

    /**
     * One-slot holder shared by recorder and waitForResult, where null means no reply yet. Being
     * static, it can track only one login request at a time.
     */
    static final String[] result = new String[1];

    /**
     * Clears the slot before handing out the callback, so an earlier reply cannot satisfy the next
     * waitForResult. Success stores "ok"; Error stores the server's memo unchanged, for example
     * "#FAILURE#$账号或密码错误$" for a wrong password.
     */
    static PortInterface recorder() {
        result[0] = null;
        return new PortInterface() {
            public void Success(Object o) {
                result[0] = "ok";
            }

            public void Error(Object o, String memo) {
                result[0] = memo;
            }
        };
    }

    /**
     * Goes through ServerTestBase.waitFor, so the main looper keeps idling until either callback
     * has filled the slot; it fails after 10 seconds.
     */
    static void waitForResult() throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return result[0] != null;
            }
        });
    }

    @Test
    public void userSignsUpAndLogsIn() throws Exception {
        signUp(Robolectric.setupActivity(RegisterActivity.class), "13800000001", "secret1");
        assertEquals("注册成功，你现在可以登录了！", ShadowToast.getTextOfLatestToast());

        new UserLoginModel().UserLogin("13800000001", "secret1", "1.0", "15", recorder());
        waitForResult();
        assertEquals("ok", result[0]);
        // After login, XApp.UserUnid keys the server's users map. Matching the stored code and the
        // sex "Female" ties XApp's session and the radio choice made in signUp to the server's
        // record.
        assertEquals(server.users.get(XApp.UserUnid).code, XApp.UserCode);
        assertEquals("Female", server.users.get(XApp.UserUnid).sex);
    }

    @Test
    public void cellSignsUpAndLogsIn() throws Exception {
        signUp(Robolectric.setupActivity(CellRegisterActivity.class), "13900000001", "secret2");

        new CellLoginModel().CellLogin("13900000001", "secret2", "1.0", "15", recorder());
        waitForResult();
        assertEquals("ok", result[0]);
        assertEquals(server.cells.get(XApp.CellUnid).code, XApp.CellCode);
        // A cell login also sets the main push address; 18861 is the second port given to
        // LetsServer in ServerTestBase.startServer.
        assertEquals("127.0.0.1:18861", XApp.MainPushHostPort);
    }

    @Test
    public void userResetsPassword() throws Exception {
        signUp(Robolectric.setupActivity(RegisterActivity.class), "13800000002", "old-pass");
        resetPassword(Robolectric.setupActivity(ForgetPasswordActivity.class), "13800000002", "new-pass");

        // After the reset, the old password must come back refused with the server's memo, and the
        // new one must be accepted.
        new UserLoginModel().UserLogin("13800000002", "old-pass", "1.0", "15", recorder());
        waitForResult();
        assertEquals("#FAILURE#$账号或密码错误$", result[0]);
        new UserLoginModel().UserLogin("13800000002", "new-pass", "1.0", "15", recorder());
        waitForResult();
        assertEquals("ok", result[0]);
    }

    @Test
    public void cellResetsPassword() throws Exception {
        signUp(Robolectric.setupActivity(CellRegisterActivity.class), "13900000002", "old-pass");
        resetPassword(Robolectric.setupActivity(CellForgetPasswordActivity.class), "13900000002", "new-pass");

        new CellLoginModel().CellLogin("13900000002", "new-pass", "1.0", "15", recorder());
        waitForResult();
        assertEquals("ok", result[0]);
    }

    @Test
    public void malformedPhoneMakesNoServerCall() throws Exception {
        RegisterActivity a = Robolectric.setupActivity(RegisterActivity.class);
        // The screen treats this ten-digit number as malformed. The test expects a prompt toast,
        // no code stored on the server and the resend button still enabled.
        type(a.getWindow().getDecorView(), R.id.etRegisterPhone, "2380000000");
        a.findViewById(R.id.tvRegisterAuthCodeResend).performClick();
        waitForToast("请输入手机号");
        assertNull(server.smsCodes.get("2380000000"));
        assertEquals(true, a.findViewById(R.id.tvRegisterAuthCodeResend).isEnabled());
    }

    @Test
    public void wrongCodeIsRefused() throws Exception {
        RegisterActivity a = Robolectric.setupActivity(RegisterActivity.class);
        type(a.getWindow().getDecorView(), R.id.etRegisterPhone, "13800000003");
        a.findViewById(R.id.tvRegisterAuthCodeResend).performClick();
        waitForToast("验证码下发成功");
        // Picks a code that cannot match the real one: if the server issued "000000", the test
        // types "111111"; otherwise it types "000000".
        String wrong = server.smsCodes.get("13800000003").equals("000000") ? "111111" : "000000";
        type(a.getWindow().getDecorView(), R.id.etRegisterAuthCode, wrong);
        type(a.getWindow().getDecorView(), R.id.etRegisterPassword, "secret3");
        ((RadioButton) a.findViewById(R.id.rbtnPerfectProfileGenderMale)).setChecked(true);
        a.findViewById(R.id.tvRegisterPhoneRegister).performClick();
        // The refusal must leave the screen open and create no user with this mobile in
        // server.users.
        waitForToast("$验证码有误$");
        assertFalse(a.isFinishing());
        for (LetsServer.Account user : server.users.values()) {
            assertFalse("13800000003".equals(user.mobile));
        }
    }

    @Test
    public void verifyScreensOpen() {
        // These verify screens are only checked to get through setup without throwing.
        assertNotNull(Robolectric.setupActivity(RegisterVerifyActivity.class));
        assertNotNull(Robolectric.setupActivity(CellRegisterVerifyActivity.class));
        assertNotNull(Robolectric.setupActivity(ForgetPasswordVerifyActivity.class));
    }
}
