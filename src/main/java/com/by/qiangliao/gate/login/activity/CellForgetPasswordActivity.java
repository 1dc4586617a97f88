/*
 * Resets the password of a phone-number account in three server steps: request an SMS code, have
 * the server check the typed code, then set the new password. A successful code request stores the
 * number the server returns in mCellUnid, and the check and the change both send that number. The
 * resend button stays locked during a 60-second countdown. The modify tap reads the inputs into
 * fields, and ModifyPassword reads those fields again from the check's success callback.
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
import com.by.qiangliao.gate.login.entity.ModifyCellPassByCellUnidModel;
import com.by.qiangliao.gate.login.entity.ModifyCellPassCheckCellCodeModel;
import com.by.qiangliao.gate.login.entity.ModifyCellPassGainCellCodeBackEntity;
import com.by.qiangliao.gate.login.entity.ModifyCellPassGainCellCodeModel;
import com.by.qiangliao.univ.PhoneAccountVerifyUtils;
import com.by.qiangliao.univ.StringUtils;
import com.by.qiangliao.univ.XApp;
import com.by.qiangliao.univ.port.PortInterface;

public class CellForgetPasswordActivity extends AppCompatActivity {

    public static final String TYPE_NAME = "CellForgetPasswordActivity";

    private String phoneNum = "";
    private String passWord = "";
    private String authCode = "";

    private String mCellUnid = "";  //获取验证码时返回的编号，校验和修改密码时使用

    TextView txvHeadBack;

    TextView txvHeadTitle;

    EditText etPhone;

    EditText etAuthCode;

    TextView tvAuthCodeResend;

    EditText etNewPassword;

    TextView tvModifyPassword;

    /**
     * Must run after setContentView in onCreate; before the layout is set, findViewById returns
     * null and every handler below would fail on its views.
     */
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
        setContentView(R.layout.activity_cell_forget_password);
        Widget_Bind_Variable();
    }

    @Override
    public void onDestroy(){
        // Stops the countdown so its callbacks no longer update views of a destroyed screen; this
        // also runs when no code was ever requested.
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
            // The button is disabled and the countdown started before the request is sent, so taps
            // are blocked for 60 seconds whether the request succeeds or fails.
            tvAuthCodeResend.setEnabled(false);
            this.timer.start();

            ModifyCellPassGainCellCodeModel mModifyCellPassGainCellCodeModel = new ModifyCellPassGainCellCodeModel();
            mModifyCellPassGainCellCodeModel.ModifyCellPassGainCellCode(phoneNum, new PortInterface() {
                @Override
                public void Success(Object source) {
                    // If the result is not this entity, the cast throws and the catch ends the
                    // callback silently: mCellUnid keeps its earlier value and no success toast
                    // appears.
                    try {
                        ModifyCellPassGainCellCodeBackEntity mModifyCellPassGainCellCodeBackEntity = (ModifyCellPassGainCellCodeBackEntity)source;
                        mCellUnid = mModifyCellPassGainCellCodeBackEntity.CellUnid;
                        XApp.Toast("验证码下发成功");
                    }catch (Exception ex) {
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
        // The inputs are re-read and trimmed on every tap and kept in fields, because
        // ModifyPassword uses them later from a callback.
        phoneNum = etPhone.getText().toString().trim();
        authCode = etAuthCode.getText().toString().trim();
        passWord = etNewPassword.getText().toString().trim();

        if (PhoneAccountVerifyUtils.isPhoneNumLegal(this, phoneNum))
        {
            // Checks run in order: phone, code, password, stored number. Only a bad code or a
            // missing number gets a toast from this method.
            if (!PhoneAccountVerifyUtils.isAuthCodeLegal(this, authCode))
            {
                XApp.Toast("验证码有误！");
            }else
            if (PhoneAccountVerifyUtils.isPassWordLegal(this, passWord))
            {
                // mCellUnid is empty until a code request succeeds, so tapping modify before that
                // asks the user to request a new code and sends nothing.
                if (StringUtils.isBlank(mCellUnid))
                {
                    XApp.Toast("验证码有误！重新获取验证码");
                }else
                {
                    ModifyCellPassCheckCellCodeModel mModifyCellPassCheckCellCodeModel = new ModifyCellPassCheckCellCodeModel();
                    mModifyCellPassCheckCellCodeModel.ModifyCellPassCheckCellCode(mCellUnid, authCode, new PortInterface() {
                        @Override
                        public void Success(Object source) {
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
    }

    public void ModifyPassword()
    {
        // Repeats the input checks because this runs from the check callback, not from a tap.
        if (PhoneAccountVerifyUtils.isPhoneNumLegal(this, phoneNum)
                && PhoneAccountVerifyUtils.isAuthCodeLegal(this, authCode)
                && PhoneAccountVerifyUtils.isPassWordLegal(this, passWord))
        {
            final ProgressDialog pd = ProgressDialog.show(CellForgetPasswordActivity.this, "", "请稍等");

            ModifyCellPassByCellUnidModel mModifyCellPassByCellUnidModel = new ModifyCellPassByCellUnidModel();
            mModifyCellPassByCellUnidModel.ModifyCellPassByCellUnid(mCellUnid, passWord, new PortInterface() {
                @Override
                public void Success(Object source) {
                    // On success the countdown is stopped and the screen closes. On error the
                    // dialog is dismissed and the screen stays open for another try.
                    timer.cancel();
                    pd.dismiss();
                    CellForgetPasswordActivity.this.finish();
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
            // Integer division shows whole seconds, e.g. 45800 ms / 1000 gives "45s".
            tvAuthCodeResend.setText( millisUntilFinished / 1000 + "s");
        }

        public void onFinish() {
            tvAuthCodeResend.setText("重新获取");
            // When the countdown ends, the label is reset, phoneNum is re-read from the input, and
            // the button is enabled for a new request.
            phoneNum = etPhone.getText().toString().trim();
            tvAuthCodeResend.setEnabled(true);
        }
    };
}
