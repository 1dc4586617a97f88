/*
 * Shows the withdrawable balance for the current cell and submits a withdrawal request. onCreate
 * binds the views and starts an asynchronous balance query whose result goes into
 * mQueryCellCoinBackEntity; the apply and last-withdrawal controls do nothing until it is set.
 * IncreaseDraw checks the typed amount and works out the scaled coin value and the amount after
 * the fee. It then either submits at once with the stored account or opens WithdrawAccountActivity
 * to get one, in which case onActivityResult repeats the checks and submits. The coin and amount
 * fields are shared by these paths and are also passed to WithdrawInfoActivity.
 */
package com.by.qiangliao.oper.cell.info.withdraw.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.by.qiangliao.R;
import com.by.qiangliao.oper.cell.info.withdraw.Entity.QueryCellCoinBackEntity;
import com.by.qiangliao.oper.cell.info.withdraw.Port.IncreaseDrawModel;
import com.by.qiangliao.oper.cell.info.withdraw.Port.QueryCellCoinModel;
import com.by.qiangliao.univ.NumberUtils;
import com.by.qiangliao.univ.StringUtils;
import com.by.qiangliao.univ.XApp;
import com.by.xlib.XText;
import com.by.qiangliao.univ.port.PortInterface;

public class WithdrawActivity extends AppCompatActivity implements View.OnClickListener{
    final String              TYPE_NAME = "WithdrawActivity";

    /**
     * Null until the balance query succeeds. IncreaseDraw and ShowWithdrawInfo check it, and
     * onActivityResult can rely on it because the account screen is only opened after that check.
     */
    QueryCellCoinBackEntity mQueryCellCoinBackEntity = null ;

    /**
     * The entered amount times 100, as a string; it is overwritten on every apply tap with a
     * non-blank amount, even if that amount is then rejected.
     */
    private String mWithdrawCoin ;
    /**
     * The amount after the fee; set only when the entered amount passes both range checks.
     */
    private String mWithdrawAmount ;
    private String mWithdrawRealName ;
    private String mWithdrawAlipayID ;

    TextView      txvWithdrawHeadBack;
    LinearLayout lnlWithdrawBody;

    TextView      tvMineWalletWithdrawAccountTotal;
    TextView      tvMineWalletWithdrawMoney;
    EditText      etMineWalletWithdrawMoney;
    TextView      tvMineWalletWithdrawApply;
    TextView      tvMineWalletLastWithdraw;


    private void Widget_Bind_Variable() {
        //===================定义控件及绑定控件==================
        txvWithdrawHeadBack  = (TextView)findViewById(R.id.txvWithdrawHeadBack);
        txvWithdrawHeadBack.setOnClickListener(this);
        lnlWithdrawBody = (LinearLayout)findViewById(R.id.lnlWithdrawBody);
        lnlWithdrawBody.setOnClickListener(this);

        tvMineWalletWithdrawAccountTotal = (TextView)findViewById(R.id.tvMineWalletWithdrawAccountTotal);
        tvMineWalletWithdrawMoney = (TextView)findViewById(R.id.tvMineWalletWithdrawMoney);
        etMineWalletWithdrawMoney = (EditText)findViewById(R.id.etMineWalletWithdrawMoney);
        tvMineWalletWithdrawApply = (TextView)findViewById(R.id.tvMineWalletWithdrawApply);
        tvMineWalletWithdrawApply.setOnClickListener(this);
        tvMineWalletLastWithdraw = (TextView)findViewById(R.id.tvMineWalletLastWithdraw);
        tvMineWalletLastWithdraw.setOnClickListener(this);
    }

    public void onClick(View v) {
        switch ( v.getId()) {
            case R.id.txvWithdrawHeadBack:
                finish();
                break;
            // Tapping the page body closes the soft keyboard opened by the amount field.
            case R.id.lnlWithdrawBody:
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                break;
            case R.id.tvMineWalletWithdrawApply:
                IncreaseDraw();
                break;
            case R.id.tvMineWalletLastWithdraw:
                ShowWithdrawInfo();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw);
        Widget_Bind_Variable() ;

        QueryCellCoin() ;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // WithdrawAccountActivity returns code 0 from both its back control and its OK button, so
        // blank extras, not the code, mark a cancelled entry. The system Back key gives the same
        // code with no data, which the null check drops.
        if(resultCode == 0 && data != null){
            mWithdrawRealName = data.getStringExtra("WithdrawRealName");
            mWithdrawAlipayID = data.getStringExtra("WithdrawAlipayID");
            if(StringUtils.isBlank(mWithdrawRealName)){
                XApp.Toast("你未填写提现账号");
            }else if(StringUtils.isBlank(mWithdrawAlipayID)){
                XApp.Toast("你未填写提现账号");
            }else if(StringUtils.isBlank(etMineWalletWithdrawMoney.getText().toString())){
                XApp.Toast("请输入提现金额！");
            }else {
                String sWithdrawAmount = etMineWalletWithdrawMoney.getText().toString();
                Integer iWithdrawCoin = NumberUtils.str2Int(sWithdrawAmount);
                // For example, an entry of 50 gives mWithdrawCoin "5000".
                mWithdrawCoin = NumberUtils.Int2str(iWithdrawCoin * 100);
                Integer iCoinLeft = NumberUtils.str2Int(mQueryCellCoinBackEntity.CoinLeft);
                // The limits compare the unscaled entry: it must be at least 5 and no more than
                // CoinLeft.
                if (iWithdrawCoin < 5) {
                    XApp.Toast("提现金额不能小于5元");
                } else if (iWithdrawCoin > iCoinLeft) {
                    XApp.Toast("提现金额超过可提现金额！");
                } else {// OK
                    // Flat fee of 3 below 100 (50 gives "47"); from 100 up the amount is 97% as a
                    // double, so 200 gives the string form of 200*0.97, which has a decimal part.
                    if (iWithdrawCoin < 100 ) {
                        mWithdrawAmount = NumberUtils.Int2str(iWithdrawCoin-3) ;
                    }else{
                        try{
                            mWithdrawAmount = String.valueOf(iWithdrawCoin*0.97) ;
                        }catch (Exception ex) {
                        }
                    }
                    IncreaseDrawWithParas(mWithdrawRealName,mWithdrawAlipayID,mWithdrawCoin,mWithdrawAmount);
                }
            }
        }
    }

    private void QueryCellCoin() {
        // Both callbacks dismiss the dialog, so it stays up until the query answers either way.
        final ProgressDialog pd = ProgressDialog.show(this, "", "请稍等");
        QueryCellCoinModel queryCellCoinModel = new QueryCellCoinModel();
        queryCellCoinModel.QueryCellCoin(XApp.CellUnid, new PortInterface() {
            @Override
            public void Success(Object object) {
                // Stored before the views are filled; from here on, apply and last-withdrawal taps
                // take effect.
                mQueryCellCoinBackEntity = (QueryCellCoinBackEntity) object;

                //==============加载到控件==============
                tvMineWalletWithdrawAccountTotal.setText(mQueryCellCoinBackEntity.CoinAmount);
                tvMineWalletWithdrawMoney.setText(mQueryCellCoinBackEntity.CoinLeft);

                pd.dismiss();
            }
            @Override
            public void Error(Object object, String strInfo) {
                // The server message goes through XText.PartTextByDollar_NoFlag before it is
                // shown.
                XApp.Toast(XText.PartTextByDollar_NoFlag(strInfo));
                pd.dismiss();
            }
        });
    }

    /**
     * Passes the coin and amount from the last local check, which are null if no amount has been
     * entered yet, together with the account and review state from the balance query.
     */
    private void ShowWithdrawInfo(){
        if(mQueryCellCoinBackEntity != null){
            Intent intent = new Intent( this, WithdrawInfoActivity.class);
            intent.putExtra("WithdrawCoin", mWithdrawCoin);
            intent.putExtra("WithdrawAmount", mWithdrawAmount);
            intent.putExtra("WithdrawRealName", mQueryCellCoinBackEntity.WithdrawRealName);
            intent.putExtra("WithdrawAlipayID", mQueryCellCoinBackEntity.WithdrawAlipayID);
            intent.putExtra("IsReviewEnd", mQueryCellCoinBackEntity.IsReviewEnd);
            startActivity(intent);
        }
    }

    /**
     * Does nothing until the balance has loaded. Validates the amount and computes the fee, then
     * submits directly when an account is stored, or asks for one first.
     */
    private void IncreaseDraw(){
        // Taps made before the balance query returns are ignored without a message.
        if(mQueryCellCoinBackEntity == null){
            return;
        }
        if(StringUtils.isBlank(etMineWalletWithdrawMoney.getText().toString())){
            XApp.Toast("请输入提现金额！");
        }else {
            String sWithdrawAmount = etMineWalletWithdrawMoney.getText().toString();
            Integer iWithdrawCoin = NumberUtils.str2Int(sWithdrawAmount);
            mWithdrawCoin = NumberUtils.Int2str(iWithdrawCoin * 100);
            Integer iCoinLeft = NumberUtils.str2Int(mQueryCellCoinBackEntity.CoinLeft);
            if (iWithdrawCoin < 5) {
                XApp.Toast("提现金额不能小于5元");
            } else if (iWithdrawCoin > iCoinLeft) {
                XApp.Toast("提现金额超过可提现金额！");
            } else {// OK
                if (iWithdrawCoin < 100 ) {
                    XApp.Toast("100元以下每笔3元手续费");
                    mWithdrawAmount = NumberUtils.Int2str(iWithdrawCoin-3) ;
                }else{
                    try{
                        XApp.Toast("超过100元收取3%手续费");
                        mWithdrawAmount = String.valueOf(iWithdrawCoin*0.97) ;
                    }catch (Exception ex) {
                    }
                }
                // A new request goes ahead only when the stored review state is exactly "YES"; any
                // other value shows the toast that the earlier order is still open.
                if(mQueryCellCoinBackEntity.IsReviewEnd.equals("YES")){
                    // If either stored field is blank, WithdrawAccountActivity opens with request
                    // code 0, and the reply arrives in onActivityResult.
                    if(StringUtils.isBlank(mQueryCellCoinBackEntity.WithdrawAlipayID)||
                            StringUtils.isBlank(mQueryCellCoinBackEntity.WithdrawRealName)){
                        Intent intent = new Intent( this, WithdrawAccountActivity.class);
                        intent.putExtra("WithdrawCoin", mWithdrawCoin);
                        intent.putExtra("WithdrawAmount", mWithdrawAmount);
                        startActivityForResult(intent, 0);
                    }else{
                        // Copies the stored account into the fields so the values submitted match
                        // those kept for this screen.
                        mWithdrawRealName = mQueryCellCoinBackEntity.WithdrawRealName;
                        mWithdrawAlipayID = mQueryCellCoinBackEntity.WithdrawAlipayID;
                        IncreaseDrawWithParas(mWithdrawRealName,mWithdrawAlipayID,mWithdrawCoin,mWithdrawAmount);
                    }
                }else{
                    XApp.Toast("您上次提现订单还未结束！");
                }
            }
        }
    }

    /**
     * Sends the request with the account, the scaled coin and the amount after the fee. Success
     * closes this screen; failure only shows a toast and dismisses the dialog, leaving the form
     * open for another try.
     */
    private void IncreaseDrawWithParas(String WithdrawRealName, String WithdrawAlipayID,
                                       String WithdrawCoin, String WithdrawAmount){
        final ProgressDialog pd = ProgressDialog.show(this, "", "请稍等");
        IncreaseDrawModel increaseDrawModel = new IncreaseDrawModel();
        increaseDrawModel.IncreaseDraw(XApp.CellUnid, WithdrawRealName,WithdrawAlipayID,WithdrawCoin,WithdrawAmount, new PortInterface() {
            @Override
            public void Success(Object object) {
                XApp.Toast("提现申请成功");
                pd.dismiss();
                finish();
            }
            @Override
            public void Error(Object object, String strInfo) {
                XApp.Toast("提现申请失败");
                pd.dismiss();
            }
        });
    }
}
