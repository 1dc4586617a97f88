/*
 * Collects the account holder's name and account ID for a withdrawal and hands them back to the
 * activity that started it. onCreate binds the views and keeps the launching intent. onClick
 * either returns empty strings from the back control or, once both fields are non-blank, returns
 * the typed values. Both paths write the extras onto the launching intent and finish with result
 * code 0, so the caller must read the extras, not the code, to tell them apart.
 */
package com.by.qiangliao.oper.cell.info.withdraw.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.by.qiangliao.R;
import com.by.qiangliao.univ.StringUtils;
import com.by.qiangliao.univ.XApp;

public class WithdrawAccountActivity extends AppCompatActivity implements View.OnClickListener{
    final String      TYPE_NAME = "WithdrawAccountActivity";

    //Intent
    Intent mIntent4Activity ;

    //逻辑变量
    private String mWithdrawCoin ;
    private String mWithdrawAmount ;
    private String mWithdrawRealName ;
    private String mWithdrawAlipayID ;

    TextView txvWithdrawAccountHeadBack ;

    EditText etWithdrawAccountName ;
    EditText etWithdrawAccountNo ;

    Button btnWithdrawOK;

    private void Widget_Bind_Variable() {
        //===================定义控件及绑定控件==================
        txvWithdrawAccountHeadBack  = (TextView)findViewById(R.id.txvWithdrawAccountHeadBack);
        txvWithdrawAccountHeadBack.setOnClickListener(this);

        etWithdrawAccountName = (EditText)findViewById(R.id.etWithdrawAccountName);
        etWithdrawAccountNo = (EditText)findViewById(R.id.etWithdrawAccountNo);

        btnWithdrawOK = (Button)findViewById(R.id.btnWithdrawOK);
        btnWithdrawOK.setOnClickListener(this);
    }

    public void onClick(View v) {
        switch ( v.getId()) {
            case R.id.txvWithdrawAccountHeadBack:
                // Empty strings, not missing extras, mark a cancelled entry; the caller treats
                // blank values as no account given.
                mIntent4Activity.putExtra("WithdrawRealName", "");
                mIntent4Activity.putExtra("WithdrawAlipayID", "");
                setResult(0, mIntent4Activity);
                finish();
                break;
            case R.id.btnWithdrawOK:
                // The name is checked before the account, so only one toast shows per tap, and the
                // screen stays open until both are filled.
                if(StringUtils.isBlank(etWithdrawAccountName.getText().toString())){
                    XApp.Toast("请输入支付宝姓名！");
                }else if(StringUtils.isBlank(etWithdrawAccountNo.getText().toString())){
                    XApp.Toast("请输入支付宝账户！");
                }else{
                    mWithdrawRealName = etWithdrawAccountName.getText().toString() ;
                    mWithdrawAlipayID = etWithdrawAccountNo.getText().toString() ;

                    mIntent4Activity.putExtra("WithdrawRealName", mWithdrawRealName);
                    mIntent4Activity.putExtra("WithdrawAlipayID", mWithdrawAlipayID);
                    setResult(0, mIntent4Activity);
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_account);
        Widget_Bind_Variable() ;

        // Kept in a field because onClick writes the result extras onto this same intent.
        mIntent4Activity = this.getIntent();
        mWithdrawCoin = mIntent4Activity.getStringExtra("WithdrawCoin");
        mWithdrawAmount = mIntent4Activity.getStringExtra("WithdrawAmount");
    }

}
