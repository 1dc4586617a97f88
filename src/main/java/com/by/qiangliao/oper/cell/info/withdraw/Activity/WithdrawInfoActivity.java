/*
 * Shows the latest withdrawal record for the current cell. onCreate binds the views and copies the
 * coin, amount, account and review-state extras sent by WithdrawActivity. It sets the heading when
 * the review state is "YES", then queries the record asynchronously and fills six text views on
 * success. IncreaseDraw submits a request built from the copied extras, and refuses and closes the
 * screen if any of them is blank.
 */
package com.by.qiangliao.oper.cell.info.withdraw.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.by.qiangliao.R;
import com.by.qiangliao.oper.cell.info.withdraw.Entity.QueryDrawInfoByCellUnidBackEntity;
import com.by.qiangliao.oper.cell.info.withdraw.Port.IncreaseDrawModel;
import com.by.qiangliao.oper.cell.info.withdraw.Port.QueryDrawInfoByCellUnidModel;
import com.by.qiangliao.univ.StringUtils;
import com.by.qiangliao.univ.XApp;
import com.by.xlib.XText;
import com.by.qiangliao.univ.port.PortInterface;

public class WithdrawInfoActivity extends AppCompatActivity implements View.OnClickListener{
    final String      TYPE_NAME = "WithdrawInfoActivity";
    private QueryDrawInfoByCellUnidBackEntity mQueryDrawInfoByCellUnidBackEntity ;

    //逻辑变量
    private String mWithdrawCoin ;
    private String mWithdrawAmount ;
    private String mWithdrawRealName ;
    private String mWithdrawAlipayID ;
    /**
     * "YES" switches the heading text; any other value keeps the title from the layout.
     */
    private String mIsReviewEnd ;

    TextView      txvWithdrawInfoHeadBack;
    TextView      txvWithdrawInfoHeadTitle;

    TextView      tvMineWalletWithdrawID;
    TextView      tvMineWalletWithdrawTime;
    TextView      tvMineWalletWithdrawAccount;
    TextView      tvMineWalletWithdrawAmount;
    TextView      tvMineWalletWithdrawState;
    TextView      tvMineWalletWithdrawExplain;


    private void Widget_Bind_Variable() {
        //===================定义控件及绑定控件==================
        txvWithdrawInfoHeadBack  = (TextView)findViewById(R.id.txvWithdrawInfoHeadBack);
        txvWithdrawInfoHeadBack.setOnClickListener(this);

        txvWithdrawInfoHeadTitle = (TextView)findViewById(R.id.txvWithdrawInfoHeadTitle);
        tvMineWalletWithdrawID = (TextView)findViewById(R.id.tvMineWalletWithdrawID);
        tvMineWalletWithdrawTime = (TextView)findViewById(R.id.tvMineWalletWithdrawTime);
        tvMineWalletWithdrawAccount = (TextView)findViewById(R.id.tvMineWalletWithdrawAccount);
        tvMineWalletWithdrawAmount = (TextView)findViewById(R.id.tvMineWalletWithdrawAmount);
        tvMineWalletWithdrawState = (TextView)findViewById(R.id.tvMineWalletWithdrawState);
        tvMineWalletWithdrawExplain = (TextView)findViewById(R.id.tvMineWalletWithdrawExplain);
    }

    public void onClick(View v) {
        switch ( v.getId()) {
            case R.id.txvWithdrawInfoHeadBack:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_info);

        Widget_Bind_Variable() ;

        Intent intent4Activity = this.getIntent();
        mWithdrawCoin = intent4Activity.getStringExtra("WithdrawCoin");
        mWithdrawAmount = intent4Activity.getStringExtra("WithdrawAmount");
        mWithdrawRealName = intent4Activity.getStringExtra("WithdrawRealName");
        mWithdrawAlipayID = intent4Activity.getStringExtra("WithdrawAlipayID");
        mIsReviewEnd = intent4Activity.getStringExtra("IsReviewEnd");
        // The IsReviewEnd extra must be non-null here, since equals is called on it.
        if(mIsReviewEnd.equals("YES")) {
            txvWithdrawInfoHeadTitle.setText("上次提现情况");
        }

        QueryCellCoin() ;
    }

    /**
     * Fetches the withdrawal record through QueryDrawInfoByCellUnid, keyed by XApp.CellUnid; the
     * dialog stays up until either callback dismisses it.
     */
    private void QueryCellCoin() {
        final ProgressDialog pd = ProgressDialog.show(this, "", "请稍等");
        QueryDrawInfoByCellUnidModel queryDrawInfoByCellUnidModel = new QueryDrawInfoByCellUnidModel();
        queryDrawInfoByCellUnidModel.QueryDrawInfoByCellUnid(XApp.CellUnid, new PortInterface() {
            @Override
            public void Success(Object object) {
                // Entity fields go straight into the views with no formatting: WithdrawTick fills
                // the time view and TrackMemo the explanation view.
                mQueryDrawInfoByCellUnidBackEntity = (QueryDrawInfoByCellUnidBackEntity) object;

                //==============加载到控件==============
                tvMineWalletWithdrawID.setText(mQueryDrawInfoByCellUnidBackEntity.WithdrawID);
                tvMineWalletWithdrawTime.setText(mQueryDrawInfoByCellUnidBackEntity.WithdrawTick);
                tvMineWalletWithdrawAccount.setText(mQueryDrawInfoByCellUnidBackEntity.AlipayID);
                tvMineWalletWithdrawAmount.setText(mQueryDrawInfoByCellUnidBackEntity.WithdrawAmount);
                tvMineWalletWithdrawState.setText(mQueryDrawInfoByCellUnidBackEntity.ReviewState);
                tvMineWalletWithdrawExplain.setText(mQueryDrawInfoByCellUnidBackEntity.TrackMemo);

                pd.dismiss();
            }
            @Override
            public void Error(Object object, String strInfo) {
                // The error text goes through XText.PartTextByDollar_NoFlag before it is shown.
                XApp.Toast(XText.PartTextByDollar_NoFlag(strInfo));
                pd.dismiss();
            }
        });
    }

    private void IncreaseDraw(){
        // All four copied values must be non-blank; otherwise the screen shows a toast and closes
        // without contacting the server.
        if( StringUtils.isBlank(mWithdrawCoin) || StringUtils.isBlank(mWithdrawAmount) ||
                StringUtils.isBlank(mWithdrawRealName) || StringUtils.isBlank(mWithdrawAlipayID)){
            XApp.Toast("参数错误");
            finish();
            return;
        }

        // Unlike the submit path in WithdrawActivity, success here only shows a toast and
        // dismisses the dialog, leaving this screen open.
        final ProgressDialog pd = ProgressDialog.show(this, "", "请稍等");
        IncreaseDrawModel increaseDrawModel = new IncreaseDrawModel();
        increaseDrawModel.IncreaseDraw(XApp.CellUnid, mWithdrawRealName,mWithdrawAlipayID,mWithdrawCoin,mWithdrawAmount, new PortInterface() {
            @Override
            public void Success(Object object) {
                XApp.Toast("提现申请成功");
                pd.dismiss();
            }
            @Override
            public void Error(Object object, String strInfo) {
                XApp.Toast("提现申请失败");
                pd.dismiss();
            }
        });
    }
}
