/*
 * Login screen with two account modes, user and cell, each with its own id and password fields,
 * tab label and login button. Tapping a tab shows that mode's panel and hides the other. The
 * register and forgot-password links open the screen for whichever panel is visible. On start it
 * reads the credentials saved in the "SP" preferences, picks a mode, and logs in automatically
 * when that mode also has a saved password. A successful login saves that mode's credentials,
 * clears the other mode's and opens that mode's main screen, while a failure shows the returned
 * memo as a toast.
 */
package com.by.qiangliao.gate.login;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.by.qiangliao.R;
import com.by.qiangliao.gate.login.activity.CellForgetPasswordActivity;
import com.by.qiangliao.gate.login.activity.CellRegisterActivity;
import com.by.qiangliao.gate.login.activity.ForgetPasswordActivity;
import com.by.qiangliao.gate.login.activity.RegisterActivity;
import com.by.qiangliao.oper.cell.main.CellMainActivity;
import com.by.qiangliao.oper.user.main.UserMainActivity;
import com.by.qiangliao.univ.XApp;
import com.by.qiangliao.univ.port.PortInterface;
import com.by.xlib.XText;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class LoginActivity extends AppCompatActivity {
    public static final String TYPE_NAME = "LoginActivity";

    /**
     * Widget references, all assigned in Widget_Bind_Variable; every handler below assumes that
     * has already run.
     */
    Button btnCellLogin, btnUserLogin;
    EditText edtCellPass, edtCellUnid, edtUserPass, edtUserUnid;
    FrameLayout frlOperMode;
    ImageView imvLoading;
    LinearLayout lnlCellMode, lnlLogin, lnlOperType, lnlUserMode;
    TextView txvCaption, txvCellType, txvFastRegister, txvUserType;

    /**
     * Looks up every widget by id; it must run after setContentView, because findViewById searches
     * the inflated layout and finds nothing before it.
     */
    private void Widget_Bind_Variable() {
        txvCaption = findViewById(R.id.txvCaption);
        lnlLogin = findViewById(R.id.lnlLogin);
        lnlOperType = findViewById(R.id.lnlOperType);
        txvUserType = findViewById(R.id.txvUserType);
        txvCellType = findViewById(R.id.txvCellType);
        frlOperMode = findViewById(R.id.frlOperMode);
        lnlUserMode = findViewById(R.id.lnlUserMode);
        edtUserUnid = findViewById(R.id.edtUserUnid);
        edtUserPass = findViewById(R.id.edtUserPass);
        btnUserLogin = findViewById(R.id.btnUserLogin);
        lnlCellMode = findViewById(R.id.lnlCellMode);
        edtCellUnid = findViewById(R.id.edtCellUnid);
        edtCellPass = findViewById(R.id.edtCellPass);
        btnCellLogin = findViewById(R.id.btnCellLogin);
        txvFastRegister = findViewById(R.id.txvFastRegister);
        imvLoading = findViewById(R.id.imvLoading);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        Widget_Bind_Variable();

        // Crash reporting and WeChat registration run each time this screen is created, before any
        // automatic login starts.
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);

        //微信
        final IWXAPI iwxapi = WXAPIFactory.createWXAPI(LoginActivity.this, null);
        iwxapi.registerApp("YOUR_WECHAT_APP_ID");

        // Runs last because it reads and writes the widgets bound above and may start a login
        // straight away.
        checkLastLoginModel();
    }

    /**
     * Selects user mode: the user tab is highlighted orange and the cell tab greyed, the user
     * panel is shown and the cell panel hidden, and the register link is relabelled. INVISIBLE
     * keeps the hidden panel's layout space. checkLastLoginModel also calls this with a null view,
     * which works because v is never read.
     */
    public void txvUserType_onClick(View v) {
        txvUserType.setTextColor(Color.parseColor("#FF8000"));
        txvCellType.setTextColor(Color.parseColor("#505050"));
        lnlUserMode.setVisibility(View.VISIBLE);
        lnlCellMode.setVisibility(View.INVISIBLE);

        txvFastRegister.setText("一键用户注册");
    }

    /**
     * Mirror of txvUserType_onClick for cell mode, with the cell tab highlighted in red.
     */
    public void txvCellType_onClick(View v) {
        txvUserType.setTextColor(Color.parseColor("#505050"));
        txvCellType.setTextColor(Color.parseColor("#FF5151"));
        lnlUserMode.setVisibility(View.INVISIBLE);
        lnlCellMode.setVisibility(View.VISIBLE);

        txvFastRegister.setText("一键聊主注册");
    }

    /**
     * Logs in with the user id and password fields under a modal progress dialog, which both
     * callbacks dismiss. checkLastLoginModel calls this with null for automatic login.
     */
    public void btnUserLogin_onClick(View v) {
        final ProgressDialog pd = ProgressDialog.show(this, "", "请稍等");

        UserLoginModel userLoginModel = new UserLoginModel();
        final String AppVersion = getVersion();
        final String SysVersion = android.os.Build.VERSION.RELEASE;

        // UserLoginModel sets XApp.OperType to "User" itself, while the cell handler sets its own
        // type before calling the model.
        userLoginModel.UserLogin(edtUserUnid.getText().toString(), edtUserPass.getText().toString(), AppVersion, SysVersion, new PortInterface() {
            @Override
            public void Success(Object oBackEntity) {
                // Saves the user credentials and blanks the cell ones, so the next launch restores
                // user mode. commit writes synchronously before the main screen is started.
                SharedPreferences spf = getSharedPreferences("SP", MODE_PRIVATE);
                SharedPreferences.Editor editor = spf.edit();
                //用户登录
                editor.putString(XApp.UserLoginPhone, edtUserUnid.getText().toString());
                editor.putString(XApp.UserLoginPass, edtUserPass.getText().toString());
                editor.putString(XApp.CellLoginPhone, "");
                editor.putString(XApp.CellLoginPass, "");
                editor.commit();

                pd.dismiss();
                startActivity(new Intent(LoginActivity.this, UserMainActivity.class));
                // The loading image stays visible until 500 ms after the main screen has been
                // started.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        imvLoading.setVisibility(View.INVISIBLE);
                    }
                }, 500);
            }

            @Override
            public void Error(Object oBackEntity, String BackMemo) {
                pd.dismiss();
                try {
                    XApp.Toast(XText.PartTextByDollar_NoFlag(BackMemo));
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            imvLoading.setVisibility(View.INVISIBLE);
                        }
                    }, 100);
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Cell-mode login: marks XApp.OperType as "Cell" before the request and shows the same waiting
     * dialog.
     */
    public void btnCellLogin_onClick(View v) {
        XApp.OperType = "Cell";

        final String AppVersion = getVersion();
        final String SysVersion = android.os.Build.VERSION.RELEASE;

        CellLoginModel cellLoginModel = new CellLoginModel();
        final ProgressDialog pd = ProgressDialog.show(LoginActivity.this, "", "请稍等");

        cellLoginModel.CellLogin(edtCellUnid.getText().toString(), edtCellPass.getText().toString(), AppVersion, SysVersion, new PortInterface() {
            @Override
            public void Success(Object oBackEntity) {
                // Stores the cell credentials and blanks the user ones. This blanking is required
                // because checkLastLoginModel tests the user id first and would otherwise restore
                // the previous user instead of this cell login.
                SharedPreferences spf = getSharedPreferences("SP", MODE_PRIVATE);
                SharedPreferences.Editor editor = spf.edit();
                //聊主登录信息
                editor.putString(XApp.CellLoginPhone, edtCellUnid.getText().toString());
                editor.putString(XApp.CellLoginPass, edtCellPass.getText().toString());
                editor.putString(XApp.UserLoginPass, "");
                editor.putString(XApp.UserLoginPhone, "");
                editor.commit();

                pd.dismiss();

                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        imvLoading.setVisibility(View.INVISIBLE);
                    }
                }, 500);


                // The success object is cast to CellLoginBackEntity, so CellLoginModel must hand
                // that type to Success. Its icon, cover image URL and name are passed to
                // CellMainActivity as intent extras.
                final CellLoginBackEntity pBackEntity = (CellLoginBackEntity) oBackEntity;

                Intent it = new Intent(LoginActivity.this, CellMainActivity.class);
                it.putExtra("CellIcon", pBackEntity.CellIcon);
                it.putExtra("CoverImageUrl", pBackEntity.CoverImageUrl);
                it.putExtra("CellName", pBackEntity.CellName);

                startActivity(it);

            }

            @Override
            public void Error(Object oBackEntity, String BackMemo) {
                pd.dismiss();
                try {
                    XApp.Toast(XText.PartTextByDollar_NoFlag(BackMemo));

                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            imvLoading.setVisibility(View.INVISIBLE);
                        }
                    }, 100);
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Chooses the registration screen from the visible panel; if neither panel is visible, nothing
     * opens.
     */
    public void txvFastRegister_onClick(View v) {
        if (lnlUserMode.getVisibility() == View.VISIBLE) {
            startActivity(new Intent(this, RegisterActivity.class));
        } else if (lnlCellMode.getVisibility() == View.VISIBLE) {
            startActivity(new Intent(this, CellRegisterActivity.class));
        }
    }

    /**
     * Uses the same visibility rule to choose the forgot-password screen.
     */
    public void txvForgotUserPass_onClick(View v) {
        if (lnlUserMode.getVisibility() == View.VISIBLE) {
            startActivity(new Intent(this, ForgetPasswordActivity.class));
        } else if (lnlCellMode.getVisibility() == View.VISIBLE) {
            startActivity(new Intent(this, CellForgetPasswordActivity.class));
        }
    }

    /**
     * Sends smsMsg as one text message to smsNumber through the default SmsManager, with no sent
     * or delivery callbacks.
     */
    public void sendSMS(String smsNumber, String smsMsg) {
        SmsManager smsManager = SmsManager.getDefault();
        smsManager.sendTextMessage(smsNumber, null, smsMsg, null, null);
    }

    /**
     * Restores the last login mode from the "SP" preferences, where a missing key reads as empty.
     * The user id is tested first, so if both ids are stored, user mode wins. An id with an empty
     * password selects the mode and hides the loading image but leaves the fields blank. An id
     * with a password fills the fields and runs that mode's login handler. Example: an empty user
     * id and a stored cell id and password give cell mode and an automatic cell login. With
     * nothing stored, only the loading image is hidden.
     */
    public void checkLastLoginModel() {
        SharedPreferences spf = getSharedPreferences("SP", MODE_PRIVATE);

        String sUserUnid = spf.getString(XApp.UserLoginPhone, "");
        String sUserPass = spf.getString(XApp.UserLoginPass, "");
        String sCellUnid = spf.getString(XApp.CellLoginPhone, "");
        String sCellPass = spf.getString(XApp.CellLoginPass, "");

        if (sUserUnid != null && sUserUnid.length() != 0) {
            txvUserType_onClick(null);

            if (sUserPass == null || sUserPass.length() == 0) {
                imvLoading.setVisibility(View.INVISIBLE);
            } else {
                edtUserUnid.setText(sUserUnid);
                edtUserPass.setText(sUserPass);

                btnUserLogin_onClick(null);
            }
        } else if (sCellUnid != null && sCellUnid.length() != 0) {
            txvCellType_onClick(null);

            if (sCellPass == null || sCellPass.length() == 0) {
                imvLoading.setVisibility(View.INVISIBLE);
            } else {
                edtCellUnid.setText(sCellUnid);
                edtCellPass.setText(sCellPass);

                btnCellLogin_onClick(null);
            }
        } else {
            imvLoading.setVisibility(View.INVISIBLE);
        }
    }



    /**
     * Returns the App_version string resource, or "1.0" if the package lookup or the resource read
     * throws.
     */
    public String getVersion() {
        try {
            PackageManager manager = this.getPackageManager();
            manager.getPackageInfo(this.getPackageName(), 0);
            return getString(R.string.App_version);
        } catch (Exception e) {
            e.printStackTrace();
            return "1.0";
        }
    }



}
