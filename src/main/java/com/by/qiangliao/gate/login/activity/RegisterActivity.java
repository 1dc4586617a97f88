/*
 * Registration screen that collects a phone number, SMS code, password, gender and an optional
 * invite code. The send-code handler checks the phone number, disables the resend view and starts
 * a 60-second countdown, then requests a code. The register handler checks every field and asks
 * the server to verify the code. Only when that check succeeds does it call UserMobileIDRegister,
 * which submits the registration behind a progress dialog and closes the screen on success. The
 * click handlers and their async callbacks share phoneNum, authCode, passWord and gender through
 * the activity's fields.
 */
package com.by.qiangliao.gate.login.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.by.qiangliao.R;
import com.by.qiangliao.gate.login.entity.MobileIDRegisterCheckUserCodeModel;
import com.by.qiangliao.gate.login.entity.MobileIDRegisterGainUserCodeModel;
import com.by.qiangliao.gate.login.entity.UserMobileIDRegisterModel;
import com.by.qiangliao.univ.PhoneAccountVerifyUtils;
import com.by.qiangliao.univ.StringUtils;
import com.by.qiangliao.univ.XApp;
import com.by.qiangliao.univ.port.PortInterface;

public class RegisterActivity extends AppCompatActivity {
    public final static String TYPE_NAME = "RegisterActivity";
    TextView txvHeadBack, txvHeadTitle;

    EditText etRegisterPhone, etRegisterAuthCode,etRegisterPassword, etInviteCode;

    TextView tvRegisterAuthCodeResend,tvRegisterPhoneRegister;
    private RadioGroup rgPerfectProfileGenderGroup;
    //默认的获取手机号码
    private String phoneNum = "";
    private String passWord = "";//密码注册，或者密码认证
    private String authCode = "";//注册验证码
    /**
     * Holds the tag text of the checked gender radio button. It stays empty until a button is
     * checked, and registration is refused while it is blank.
     */
    private String gender = "";

    /**
     * A single countdown of 60000 ms that ticks every 1000 ms. The resend view is disabled before
     * start() and is enabled again only in onFinish, so code requests are limited to one per
     * minute.
     */
    private CountDownTimer timer = new CountDownTimer(60000, 1000) {
        /**
         * 每过oneTick时间执行
         * @param millisUntilFinished
         */
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates the remaining time to whole seconds, so 59500 ms shows as
            // "59s".
            tvRegisterAuthCodeResend.setText(millisUntilFinished / 1000 + "s");
        }

        /**
         * 完成
         */
        @Override
        public void onFinish() {
            tvRegisterAuthCodeResend.setText("重新获取");
            phoneNum = etRegisterPhone.getText().toString().trim();
            tvRegisterAuthCodeResend.setEnabled(true);
        }
    };


    /**
     * Uses findViewById, so it only finds views after setContentView has inflated
     * activity_register; onCreate keeps that order.
     */
    private void Widget_Bind_Variable() {
        txvHeadBack = (TextView) findViewById(R.id.txvHeadBack);
        txvHeadTitle = (TextView) findViewById(R.id.txvHeadTitle);

        etRegisterPhone = (EditText) findViewById(R.id.etRegisterPhone);
        etRegisterAuthCode = (EditText) findViewById(R.id.etRegisterAuthCode);
        tvRegisterAuthCodeResend = (TextView) findViewById(R.id.tvRegisterAuthCodeResend);
        etRegisterPassword = (EditText) findViewById(R.id.etRegisterPassword);
        etInviteCode = (EditText) findViewById(R.id.etInviteCode);
        rgPerfectProfileGenderGroup = (RadioGroup) findViewById(R.id.rgPerfectProfileGenderGroup);
        rgPerfectProfileGenderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                RadioButton rbtn = (RadioButton) findViewById(checkedId);
                // Each gender RadioButton must carry a tag, because the tag's text is what is sent
                // as the gender.
                gender = rbtn.getTag().toString();
            }
        });

        tvRegisterPhoneRegister =   (TextView) findViewById(R.id.tvRegisterPhoneRegister);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        Widget_Bind_Variable();
    }

    @Override
    public void onDestroy() {
        //取消倒计时
        timer.cancel();
        super.onDestroy();
    }

    public void txvHeadBack_onClick(View view) {
        finish();
    }

    /**
     * 获取验证码
     *
     * @param view
     */
    public void txvRegisterAuthCodeSend_onClick(View view) {
        phoneNum = etRegisterPhone.getText().toString().trim();
        // An invalid number returns before the view is disabled or the timer is started, so the
        // user can correct it and tap again at once.
        if (!PhoneAccountVerifyUtils.isPhoneNumLegal(this, phoneNum)) {
            //不合法直接返回
            return;
        }
        //设置点击按钮为不可用状态
        tvRegisterAuthCodeResend.setEnabled(false);
        //开始倒计时
        timer.start();

        MobileIDRegisterGainUserCodeModel mobileIDRegisterGainUserCodeModel = new MobileIDRegisterGainUserCodeModel();
        mobileIDRegisterGainUserCodeModel.MobileIDRegisterGainUserCode(phoneNum, new PortInterface() {
            @Override
            public void Success(Object object) {
                XApp.Toast("验证码下发成功");
            }

            @Override
            public void Error(Object object, String msg) {
                XApp.Toast(msg);
            }
        });
    }

    /**
     * 快捷注册
     *
     * @param view
     */
    public void txvRegisterPhone_onClick(View view) {
        phoneNum = etRegisterPhone.getText().toString().trim();
        authCode = etRegisterAuthCode.getText().toString().trim();
        passWord = etRegisterPassword.getText().toString().trim();

        // The checks run in order and only the first failure is toasted; the server is contacted
        // only when all four pass.
        if (!PhoneAccountVerifyUtils.isPhoneNumLegal(this, phoneNum)) {
            XApp.Toast("请填写电话号码");
        } else if (!PhoneAccountVerifyUtils.isAuthCodeLegal(this,authCode)) {
            XApp.Toast("请填写验证码");
        } else if (!PhoneAccountVerifyUtils.isPassWordLegal(this,passWord)) {
            XApp.Toast("请填写密码");
        } else if (StringUtils.isBlank(gender)) {
            XApp.Toast("请选择性别");
        } else {

            MobileIDRegisterCheckUserCodeModel mobileIDRegisterCheckUserCodeModel = new MobileIDRegisterCheckUserCodeModel();
            // The server verifies the code before registration. Only its Success path goes on to
            // UserMobileIDRegister, which uses the field values stored at the top of this handler.
            mobileIDRegisterCheckUserCodeModel.MobileIDRegisterCheckUserCode(phoneNum,authCode, new PortInterface() {
                @Override
                public void Success(Object object) {
                    UserMobileIDRegister();
                }

                @Override
                public void Error(Object object, String msg) {
                    XApp.Toast(msg);
                }
            });

        }
    }


    /*手机注册*/
    public void UserMobileIDRegister() {
        // Repeats the same checks against the stored fields without re-reading the inputs, so
        // edits made after tapping register are not picked up.
        if (!PhoneAccountVerifyUtils.isPhoneNumLegal(this, phoneNum)) {
            XApp.Toast("请填写电话号码");
        } else if (!PhoneAccountVerifyUtils.isAuthCodeLegal(this,authCode)){
            XApp.Toast("请填写验证码");
        } else if (!PhoneAccountVerifyUtils.isPassWordLegal(this,passWord)) {
            XApp.Toast("请填写密码");
        } else if (StringUtils.isBlank(gender)) {
            XApp.Toast("请选择性别");
        } else {
            // The invite code is not trimmed; a blank value is sent as "0".
            String InviteCode = etInviteCode.getText().toString();
            if (StringUtils.isBlank(InviteCode)) {
                InviteCode = "0";
            }

            // The dialog is shown before the request and dismissed in both callbacks, so it blocks
            // input until the server answers.
            final ProgressDialog pd = ProgressDialog.show(this, "", "请稍等");
            UserMobileIDRegisterModel userMobileIDRegisterModel = new UserMobileIDRegisterModel();
            // The literal arguments "0101", "android" and "WIFI" are sent unchanged, whatever the
            // device's actual connection.
            userMobileIDRegisterModel.UserMobileIDRegister(phoneNum, passWord, "0101", "android", XApp.GetDeviceID(), "WIFI", gender, InviteCode,new PortInterface() {
                @Override
                public void Success(Object object) {
                    //取消倒计时
                    timer.cancel();
                    pd.dismiss();
                    finish();
                    XApp.Toast("注册成功，你现在可以登录了！");
                }

                @Override
                public void Error(Object object, String msg) {
                    XApp.Toast(msg);
                    pd.dismiss();
                }
            });
        }
    }


}
