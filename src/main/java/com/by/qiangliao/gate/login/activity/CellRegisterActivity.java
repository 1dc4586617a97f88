/*
 * Registers a new phone-number account. The user requests an SMS code, then fills in the code, a
 * password and a gender. The server first checks the code against the phone number, and only on
 * success does CellMobileIDRegister create the account. A code request starts a 60-second resend
 * countdown. The inputs are read into fields at tap time, and CellMobileIDRegister reads them
 * again from the check callback.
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
import com.by.qiangliao.gate.login.entity.CellMobileIDRegisterModel;
import com.by.qiangliao.gate.login.entity.MobileIDRegisterCheckCellCodeModel;
import com.by.qiangliao.gate.login.entity.MobileIDRegisterGainCellCodeModel;
import com.by.qiangliao.univ.PhoneAccountVerifyUtils;
import com.by.qiangliao.univ.StringUtils;
import com.by.qiangliao.univ.XApp;
import com.by.qiangliao.univ.port.PortInterface;

public class CellRegisterActivity extends AppCompatActivity {

    public static final String TYPE_NAME = "CellRegisterActivity";

    private String phoneNum = "";
    private String passWord = "";
    private String authCode = "";

    private String gender = "";

    private RadioGroup rgPerfectProfileGenderGroup;

    TextView txvHeadBack;

    TextView txvHeadTitle;

    EditText etRegisterPhone;

    EditText etRegisterAuthCode;

    TextView tvRegisterAuthCodeResend;

    EditText etRegisterPassword;

    TextView tvRegisterPhoneRegister;

    private void Widget_Bind_Variable()
    {
        txvHeadBack = (TextView)findViewById(R.id.txvHeadBack);
        txvHeadTitle = (TextView)findViewById(R.id.txvHeadTitle);
        etRegisterPhone = (EditText)findViewById(R.id.etRegisterPhone);
        etRegisterAuthCode = (EditText)findViewById(R.id.etRegisterAuthCode);
        tvRegisterAuthCodeResend = (TextView)findViewById(R.id.tvRegisterAuthCodeResend);
        etRegisterPassword = (EditText)findViewById(R.id.etRegisterPassword);

        // gender stays empty until a radio button is checked; each change replaces it with the
        // checked button's tag as text. The register tap refuses to continue while it is blank.
        rgPerfectProfileGenderGroup = (RadioGroup)this.findViewById(R.id.rgPerfectProfileGenderGroup);
        rgPerfectProfileGenderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The id is looked up across the whole activity, so each button in the group needs
                // a tag, or getTag().toString() throws.
                RadioButton rbtn = (RadioButton) CellRegisterActivity.this.findViewById(checkedId);
                gender = rbtn.getTag().toString();
            }
        });

        tvRegisterPhoneRegister = (TextView)findViewById(R.id.tvRegisterPhoneRegister);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cell_register);
        Widget_Bind_Variable();
    }

    @Override
    public void onDestroy(){
        // Stops the countdown so its callbacks no longer touch views after the screen is
        // destroyed.
        this.timer.cancel();
        super.onDestroy();
    }

    //common start
    public void txvHeadBack_onClick(View v)
    {
        this.finish();
    }
    //common end

    public void txvRegisterAuthCodeSend_onClick(View v)
    {
        phoneNum = etRegisterPhone.getText().toString().trim();
        if (PhoneAccountVerifyUtils.isPhoneNumLegal(this, phoneNum))
        {
            // Disabling the button and starting the countdown before the request blocks repeat
            // taps for 60 seconds, whatever the outcome.
            tvRegisterAuthCodeResend.setEnabled(false);
            this.timer.start();

            MobileIDRegisterGainCellCodeModel mMobileIDRegisterGainCellCodeModel = new MobileIDRegisterGainCellCodeModel();
            mMobileIDRegisterGainCellCodeModel.MobileIDRegisterGainCellCode(phoneNum, new PortInterface() {
                @Override
                public void Success(Object source) {
                    // Nothing from the result is kept; the later check identifies the code only by
                    // phone number and code.
                    XApp.Toast("验证码下发成功");
                }

                @Override
                public void Error(Object source, String mMsg) {
                    XApp.Toast(mMsg);
                }
            });
        }
    }

    public void txvRegisterPhone_onClick(View v)
    {
        phoneNum = etRegisterPhone.getText().toString().trim();
        authCode = etRegisterAuthCode.getText().toString().trim();
        passWord = etRegisterPassword.getText().toString().trim();

        // Validation stops at the first failing field, with its own toast, in order: phone, code,
        // password, gender. Only when all pass is the code sent for checking.
        if (!PhoneAccountVerifyUtils.isPhoneNumLegal(this, phoneNum))
        {
            XApp.Toast("请填写电话号码");
        }else
        if (!PhoneAccountVerifyUtils.isAuthCodeLegal(this, authCode))
        {
            XApp.Toast("请填写验证码");
        }else
        if (!PhoneAccountVerifyUtils.isPassWordLegal(this, passWord))
        {
            XApp.Toast("请填写密码");
        }else
        if (StringUtils.isBlank(gender))
        {
            XApp.Toast("请选择性别");
        }else
        {
            MobileIDRegisterCheckCellCodeModel mMobileIDRegisterCheckCellCodeModel = new MobileIDRegisterCheckCellCodeModel();
            mMobileIDRegisterCheckCellCodeModel.MobileIDRegisterCheckCellCode(phoneNum, authCode, new PortInterface() {
                @Override
                public void Success(Object source) {
                    // The account is created only after the server accepts the code.
                    CellMobileIDRegister();
                }

                @Override
                public void Error(Object source, String mMsg) {
                    XApp.Toast(mMsg);
                }
            });
        }

    }

    public void CellMobileIDRegister()
    {
        // Re-checks phone, code and password because this runs from a callback. Gender is not
        // checked again; the tap handler already required it.
        if (PhoneAccountVerifyUtils.isPhoneNumLegal(this, phoneNum)
                && PhoneAccountVerifyUtils.isAuthCodeLegal(this, authCode)
                && PhoneAccountVerifyUtils.isPassWordLegal(this, passWord))
        {
            final ProgressDialog pd = ProgressDialog.show(CellRegisterActivity.this, "", "请稍等");

            CellMobileIDRegisterModel mCellMobileIDRegisterModel = new CellMobileIDRegisterModel();
            // Arguments go in this order: phone, password, two fixed literals, the device ID,
            // another fixed literal, gender.
            mCellMobileIDRegisterModel.CellMobileIDRegister( phoneNum, passWord, "0101", "android"
                    , XApp.GetDeviceID(), "WIFI", gender
                    , new PortInterface() {
                        @Override
                        public void Success(Object source) {
                            // On success the countdown stops, the dialog is dismissed and the
                            // screen closes. On error only the dialog is dismissed, and the inputs
                            // stay for another try.
                            timer.cancel();
                            pd.dismiss();
                            CellRegisterActivity.this.finish();
                            XApp.Toast("注册成功，你现在可以登录了！");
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
            // Remaining time in whole seconds, e.g. 45800 ms / 1000 gives "45s".
            tvRegisterAuthCodeResend.setText( millisUntilFinished / 1000 + "s");
        }

        public void onFinish() {
            // When the countdown ends, the label is reset, phoneNum is re-read from the input, and
            // the button is enabled again.
            tvRegisterAuthCodeResend.setText("重新获取");
            phoneNum = etRegisterPhone.getText().toString().trim();
            tvRegisterAuthCodeResend.setEnabled(true);
        }
    };
}
