/*
 * Resets a password through a user id the server returns. A successful code request stores
 * UserUnid in mUserUnid, and the modify tap has the server check the typed code against that id.
 * Only the check's success calls ModifyPassword, which sets the new password for the same id. A
 * code request locks the resend button for a 60-second countdown, and a successful change stops it
 * before the screen closes.
 */
package com.by.qiangliao.gate.login.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.by.qiangliao.R;
import com.by.qiangliao.gate.login.entity.ModifyUserPassByUserUnidModel;
import com.by.qiangliao.gate.login.entity.ModifyUserPassCheckUserModel;
import com.by.qiangliao.gate.login.entity.ModifyUserPassGainUserBackEntity;
import com.by.qiangliao.gate.login.entity.ModifyUserPassGainUserModel;
import com.by.qiangliao.univ.PhoneAccountVerifyUtils;
import com.by.qiangliao.univ.StringUtils;
import com.by.qiangliao.univ.XApp;
import com.by.qiangliao.univ.port.PortInterface;

public class ForgetPasswordActivity extends AppCompatActivity {

    public static final String TYPE_NAME = "ForgetPasswordActivity";

    private String phoneNum = "";
    private String passWord = "";
    private String authCode = "";

    private String mUserUnid = "";

    TextView txvHeadBack;

    TextView txvHeadTitle;

    EditText etPhone;

    EditText etAuthCode;

    TextView tvAuthCodeResend;

    EditText etNewPassword;

    TextView tvModifyPassword;

    private void Widget_Bind_Variable()
    {
        txvHeadBack = (TextView)findViewById(R.id.txvHeadBack);
        txvHeadTitle = (TextView)findViewById(R.id.txvHeadTitle);
        etPhone = (EditText)findViewById(R.id.etPhone);
        etAuthCode = (EditText)findViewById(R.id.etAuthCode);
        tvAuthCodeResend = (TextView)findViewById(R.id.tvAuthCodeResend);
        etNewPassword = (EditText)findViewById(R.id.etNewPassword);
        tvModifyPassword=  (TextView)findViewById(R.id.tvModifyPassword);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        Widget_Bind_Variable();
    }

    @Override
    public void onDestroy(){
        // Cancels the countdown so its callbacks stop updating views once the screen is gone.
        this.timer.cancel();
        super.onDestroy();
    }

    //common start
    public void txvHeadBack_onClick(View v)
    {
        this.finish();
    }
    //common end

    public void txvAuthCodeSend_onClick(View v)
    {
        phoneNum = etPhone.getText().toString().trim();
        if (PhoneAccountVerifyUtils.isPhoneNumLegal(this, phoneNum))
        {
            // The button is disabled and the countdown started before the request, so it stays
            // locked for 60 seconds even if the request fails.
            tvAuthCodeResend.setEnabled(false);
            this.timer.start();

            ModifyUserPassGainUserModel mModifyUserPassGainUserModel = new ModifyUserPassGainUserModel();
            mModifyUserPassGainUserModel.ModifyUserPassGainUser(phoneNum, new PortInterface() {
                @Override
                public void Success(Object source) {
                    // A result of another type makes the cast throw; the catch then ends silently,
                    // leaving mUserUnid unchanged and showing no toast.
                    try {
                        ModifyUserPassGainUserBackEntity mModifyUserPassGainUserBackEntity = (ModifyUserPassGainUserBackEntity) source;
                        // Each successful request overwrites the id, so the check and the change
                        // use the most recent one.
                        mUserUnid = mModifyUserPassGainUserBackEntity.UserUnid;
                        XApp.Toast("验证码下发成功");
                    }catch (Exception ex){
                }
                }

                @Override
                public void Error(Object source, String mMsg) {
                    XApp.Toast(mMsg);
                }
            });
        }
    }

    public void tvModifyPassword_onClick(View v)
    {
        // The inputs are stored in fields because ModifyPassword reads them again from the check
        // callback.
        phoneNum = etPhone.getText().toString().trim();
        authCode = etAuthCode.getText().toString().trim();
        passWord = etNewPassword.getText().toString().trim();

        // All three inputs must pass before anything else happens; this method shows no toast of
        // its own when they fail.
        if (PhoneAccountVerifyUtils.isPhoneNumLegal(this, phoneNum)
                && PhoneAccountVerifyUtils.isAuthCodeLegal(this, authCode)
                && PhoneAccountVerifyUtils.isPassWordLegal(this, passWord))
        {
            // mUserUnid is empty until a code request succeeds, so the check is not sent without
            // it.
            if (StringUtils.isBlank(mUserUnid))
            {
                XApp.Toast("验证码有误！");
            }else
            {
                ModifyUserPassCheckUserModel mModifyUserPassCheckUserModel = new ModifyUserPassCheckUserModel();
                mModifyUserPassCheckUserModel.ModifyUserPassCheckUser(mUserUnid, authCode, new PortInterface() {
                    @Override
                    public void Success(Object source) {
                        // The password is changed only after the server accepts the code for this
                        // id.
                        ModifyPassword();
                    }

                    @Override
                    public void Error(Object source, String mMsg) {
                        XApp.Toast(mMsg);
                    }
                });
            }
        }
    }

    public void ModifyPassword()
    {
        // Repeats the input checks because this runs from a callback, not a tap.
        if (PhoneAccountVerifyUtils.isPhoneNumLegal(this, phoneNum)
                && PhoneAccountVerifyUtils.isAuthCodeLegal(this, authCode)
                && PhoneAccountVerifyUtils.isPassWordLegal(this, passWord))
        {
            final ProgressDialog pd = ProgressDialog.show(ForgetPasswordActivity.this, "", "请稍等");

            ModifyUserPassByUserUnidModel mModifyUserPassByUserUnidModel = new ModifyUserPassByUserUnidModel();
            mModifyUserPassByUserUnidModel.ModifyUserPassByUserUnid(mUserUnid, passWord, new PortInterface() {
                @Override
                public void Success(Object source) {
                    // Success stops the countdown, dismisses the dialog and closes the screen.
                    // Error dismisses the dialog and leaves the screen open.
                    timer.cancel();
                    pd.dismiss();
                    ForgetPasswordActivity.this.finish();
                    XApp.Toast("修改密码成功，你现在可以登录了！");
                }

                @Override
                public void Error(Object source, String mMsg) {
                    XApp.Toast(mMsg);
                    pd.dismiss();
                }
            });


        }
    }


    //验证码发送，60倒数
    private CountDownTimer timer = new CountDownTimer(60000, 1000) {

        public void onTick(long millisUntilFinished) {
            // Whole seconds by integer division, e.g. 45800 ms gives "45s".
            tvAuthCodeResend.setText( millisUntilFinished / 1000 + "s");
        }

        public void onFinish() {
            tvAuthCodeResend.setText("重新获取");
            // When the countdown ends, phoneNum is re-read from the input and the button is
            // enabled for a new request.
            phoneNum = etPhone.getText().toString().trim();
            tvAuthCodeResend.setEnabled(true);
        }
    };
}
