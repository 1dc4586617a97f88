/*
 * Shows another user's card as two tabbed WebViews, a personal space page and a track page, plus
 * actions for gift, call, like and a "more" screen. The cell id comes from the launching intent
 * and is used by every action and by the space URL. Each WebView gets its own XRoid bridge, which
 * hands user identity only to pages on that view's base origin; the space page also sends the
 * cell's icon and name back for the call screen. A broadcast receiver, registered in onCreate and
 * removed in onDestroy, opens a low-balance dialog that leads to recharge. A separate path picks
 * an image, downsamples it and uploads it as Base64.
 */
package com.by.qiangliao.oper.user.card;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.by.qiangliao.R;
import com.by.qiangliao.oper.user.Gift.activity.GiftActivity;
import com.by.qiangliao.oper.user.call.uc.activity.CallUCUserActivity;
import com.by.qiangliao.oper.user.card.entity.port.IncreaseLikeCellBackEntity;
import com.by.qiangliao.oper.user.card.entity.port.IncreaseLikeCellModel;
import com.by.qiangliao.oper.user.card.entity.port.UploadIMGModel;
import com.by.qiangliao.oper.user.mine.recharge.activity.RechargeActivity;
import com.by.qiangliao.univ.GetPathFromUri4kitkat;
import com.by.qiangliao.univ.StringUtils;
import com.by.qiangliao.univ.XApp;
import com.by.qiangliao.univ.com.microsoft.storage.BlobGettingStartedTask;
import com.by.qiangliao.univ.com.microsoft.storage.OnTaskListener;
import com.by.qiangliao.univ.port.PortInterface;

import java.io.ByteArrayOutputStream;

public class UserCardActivity extends AppCompatActivity {
    final String TYPE_NAME = "UserCardActivity";

    /**
     * Taken from the "CellUnid" intent extra and may be null; both tab handlers load nothing while
     * it is null or empty.
     */
    private String CellUnid;

    LinearLayout lnlCard;

    LinearLayout lnlCardHead;
    TextView txvCardHeadBack;
    TextView txvCardHeadSpace;
    TextView txvCardHeadTrack;
    TextView txvCardHeadMore;

    FrameLayout frlCardBody;

    FrameLayout frlCardBodySpace;
    ProgressBar pgbCardBodySpaceProgress;
    WebView wbwCardBodySpaceSitepage;

    FrameLayout frlCardBodyTrack;
    ProgressBar pgbCardBodyTrackProgress;
    WebView wbwCardBodyTrackSitepage;

    LinearLayout lnlCardTail;
    TextView txvCardTailGift;
    TextView txvCardTailCall;
    TextView txvCardTailLike;

    /**
     * Must be the same instance that onCreate registers, because onDestroy unregisters exactly
     * this object.
     */
    public UserCardBroadcastReceiver mUserCardBroadcastReceiver;

    /**
     * Must run after setContentView; before that, findViewById returns null for every id.
     */
    private void Widget_Bind_Variable() {
        lnlCard = (LinearLayout) findViewById(R.id.lnlCard);

        lnlCardHead = (LinearLayout) findViewById(R.id.lnlCardHead);
        txvCardHeadBack = (TextView) findViewById(R.id.txvCardHeadBack);
        txvCardHeadSpace = (TextView) findViewById(R.id.txvCardHeadSpace);
        txvCardHeadTrack = (TextView) findViewById(R.id.txvCardHeadTrack);
        txvCardHeadMore = (TextView) findViewById(R.id.txvCardHeadMore);

        frlCardBody = (FrameLayout) findViewById(R.id.frlCardBody);

        frlCardBodySpace = (FrameLayout) findViewById(R.id.frlCardBodySpace);
        pgbCardBodySpaceProgress = (ProgressBar) findViewById(R.id.pgbCardBodySpaceProgress);
        wbwCardBodySpaceSitepage = (WebView) findViewById(R.id.wbwCardBodySpaceSitepage);

        frlCardBodyTrack = (FrameLayout) findViewById(R.id.frlCardBodyTrack);
        pgbCardBodyTrackProgress = (ProgressBar) findViewById(R.id.pgbCardBodyTrackProgress);
        wbwCardBodyTrackSitepage = (WebView) findViewById(R.id.wbwCardBodyTrackSitepage);

        lnlCardTail = (LinearLayout) findViewById(R.id.lnlCardTail);
        txvCardTailGift = (TextView) findViewById(R.id.txvCardTailGift);
        txvCardTailCall = (TextView) findViewById(R.id.txvCardTailCall);
        txvCardTailLike = (TextView) findViewById(R.id.txvCardTailLike);

    }

    /**
     * The receiver is registered with XApp.BroadcastPermission, so only senders holding that
     * permission reach it. Its null scheduler means onReceive runs on the main thread.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_user_card);

        Widget_Bind_Variable();
        // Depends on the WebView fields bound just above, so it cannot run before
        // Widget_Bind_Variable.
        Webkit_Init();

        // Read before the space tab is clicked, because that handler returns early without loading
        // a page when the id is still null.
        CellUnid = getIntent().getStringExtra("CellUnid");

        //1.头部选择执行事件，加载个人主页
        txvCardHeadSpace.performClick();
        //2.注册充值余额不足广播
        //2.1定义广播
        mUserCardBroadcastReceiver = new UserCardBroadcastReceiver();
        //2.2广播动作标识
        IntentFilter intentFilter4mUserCardBroadcastReceiver = new IntentFilter();
        //2.3设置触发广播的标识
        intentFilter4mUserCardBroadcastReceiver.addAction(mUserCardBroadcastReceiver.ACTION_NAME);
        //2.4注册广播消息
        registerReceiver(mUserCardBroadcastReceiver, intentFilter4mUserCardBroadcastReceiver, XApp.BroadcastPermission, null);
    }

    /**
     * 当程序销毁调用，取消注册
     */
    @Override
    protected void onDestroy() {
        // The WebViews are torn down before the receiver is removed and before super.onDestroy,
        // while the views still have their parent containers.
        destroyWebView();
        unregisterReceiver(mUserCardBroadcastReceiver);
        super.onDestroy();
    }

    private void Webkit_Init() {
        //空间layout
        wbwCardBodySpaceSitepage.getSettings().setJavaScriptEnabled(true);
        // Each WebView has its own bridge with its own base URL, so the origin check for one page
        // is never judged against the other view's base.
        final XRoid spaceRoid = new XRoid(this);
        spaceRoid.mBaseUrl = XApp.LetsSpace;
        wbwCardBodySpaceSitepage.addJavascriptInterface(spaceRoid, "XRoid");
        wbwCardBodySpaceSitepage.setWebViewClient(new WebViewClient() {
            //进度条
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Recording the URL when loading starts makes the bridge's origin check follow the
                // page that is currently loading, including redirects and in-page navigations.
                spaceRoid.mPageUrl = url;
                pgbCardBodySpaceProgress.setVisibility(View.VISIBLE);
                super.onPageStarted(view, url, favicon);
            }

            //进度条
            public void onPageFinished(WebView view, String url) {
                pgbCardBodySpaceProgress.setVisibility(View.INVISIBLE);
                super.onPageFinished(view, url);
            }

        });
        //航迹layout
        wbwCardBodyTrackSitepage.getSettings().setJavaScriptEnabled(true);
        final XRoid trackRoid = new XRoid(this);
        trackRoid.mBaseUrl = XApp.LetsTrack;
        wbwCardBodyTrackSitepage.addJavascriptInterface(trackRoid, "XRoid");
        wbwCardBodyTrackSitepage.setWebViewClient(new WebViewClient() {
            //进度条
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                trackRoid.mPageUrl = url;
                pgbCardBodyTrackProgress.setVisibility(View.VISIBLE);
                super.onPageStarted(view, url, favicon);
            }

            //进度条
            public void onPageFinished(WebView view, String url) {
                pgbCardBodyTrackProgress.setVisibility(View.INVISIBLE);
                super.onPageFinished(view, url);
            }

        });
    }

    /**
     * Safe to call with either field null. Each non-null view is detached from its container and
     * then destroyed.
     */
    public void destroyWebView() {
        if (wbwCardBodySpaceSitepage != null) {
            // 先从窗口移除，再destroy()
            ViewGroup mWebViewContainer = (ViewGroup) wbwCardBodySpaceSitepage.getParent();

            mWebViewContainer.removeView(wbwCardBodySpaceSitepage);
            wbwCardBodySpaceSitepage.destroy();
        }
        if (wbwCardBodyTrackSitepage != null) {
            // 先从窗口移除，再destroy()
            ViewGroup mWebViewContainer = (ViewGroup) wbwCardBodyTrackSitepage.getParent();

            mWebViewContainer.removeView(wbwCardBodyTrackSitepage);
            wbwCardBodyTrackSitepage.destroy();
        }
    }

    /////Widget-Click/////////////////////////////

    public void txvCardHeadBack_onClick(View v) {
        this.finish();
    }

    /**
     * 头部的选择
     */
    public void txvCardHeadMore_onClick(View v) {
        Intent intent = new Intent(UserCardActivity.this, UserCardMoreActivity.class);
        intent.putExtra("CellUnid", CellUnid);
        startActivity(intent);
    }

    /**
     * Selects the space tab and brings its frame to the front. With CellUnid "abc", the loaded URL
     * becomes LetsSpace + "/Space/Space.html?abc". Every click reloads the page.
     */
    public void txvCardHeadSpace_onClick(View v) {
        txvCardHeadSpace.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.card_head_space_selected, 0, 0);
        txvCardHeadSpace.setTextColor(ContextCompat.getColor(UserCardActivity.this, R.color.color_white_m));
        frlCardBodySpace.setVisibility(View.VISIBLE);
        txvCardHeadTrack.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.card_head_track_normal, 0, 0);
        txvCardHeadTrack.setTextColor(ContextCompat.getColor(UserCardActivity.this, R.color.color_Gray_User));
        frlCardBodyTrack.setVisibility(View.INVISIBLE);
        // The tab visuals have already switched at this point, so an empty id leaves the space
        // frame visible with no page loaded.
        if (CellUnid == null || CellUnid.length() == 0){
            return;
        }

        String spaceUrl = String.format(XApp.LetsSpace+"/Space/Space.html?%s",CellUnid);
        wbwCardBodySpaceSitepage.loadUrl(spaceUrl);
    }

    /**
     * Mirrors the space handler for the track tab. The track URL carries no cell id, yet it still
     * needs a non-empty CellUnid before it loads.
     */
    public void txvCardHeadTrack_onClick(View v) {
        txvCardHeadSpace.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.card_head_space_normal, 0, 0);
        txvCardHeadSpace.setTextColor(ContextCompat.getColor(UserCardActivity.this, R.color.color_Gray_User));
        frlCardBodySpace.setVisibility(View.INVISIBLE);
        txvCardHeadTrack.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.card_head_track_selected, 0, 0);
        txvCardHeadTrack.setTextColor(ContextCompat.getColor(UserCardActivity.this, R.color.color_white_m));
        frlCardBodyTrack.setVisibility(View.VISIBLE);
        if (CellUnid == null || CellUnid.length() == 0){
            return;
        }
        String spaceUrl = String.format(XApp.LetsTrack+"/Track/Track.html");
        wbwCardBodyTrackSitepage.loadUrl(spaceUrl);
    }

    public void txvCardTailGift_onClick(View v) {
        Intent intent = new Intent(UserCardActivity.this, GiftActivity.class);
        intent.putExtra("CellUnid", CellUnid);
        startActivity(intent);
    }

    /**
     * mCellIcon and mCellName stay null until the space page calls Cardpost2APP, so opening the
     * call screen before that passes null extras.
     */
    public void txvCardTailCall_onClick(View v) {
        Intent intent = new Intent(UserCardActivity.this, CallUCUserActivity.class);
        intent.putExtra("UserUnid", XApp.UserUnid);
        intent.putExtra("CellUnid", CellUnid);
        intent.putExtra("CellIcon", mCellIcon);
        intent.putExtra("CellName", mCellName);
        startActivity(intent);
    }

    public void txvCardTailLike_onClick(View v) {
        // The dialog is dismissed in both the Success and the Error callback, so it closes on
        // every outcome the model reports.
        final ProgressDialog pd = ProgressDialog.show(this, "", "请稍等");
        IncreaseLikeCellModel increaseLikeCellModel = new IncreaseLikeCellModel();
        increaseLikeCellModel.increaseLikeCell(XApp.UserUnid, CellUnid, new PortInterface() {
            @Override
            public void Success(Object object) {
                XApp.Toast("添加喜欢成功");
                pd.dismiss();
            }

            @Override
            public void Error(Object object, String errorMsg) {
                // A non-null object is assumed to be an IncreaseLikeCellBackEntity and its
                // CalcMemo is shown. Without one, the raw error message is shown instead.
                if (object != null) {
                    IncreaseLikeCellBackEntity increaseLikeCellBackEntity = (IncreaseLikeCellBackEntity) object;
                    XApp.Toast("tip：" + increaseLikeCellBackEntity.CalcMemo);
                } else {
                    XApp.Toast("error：" + errorMsg);
                }
                pd.dismiss();
            }
        });
    }

    ///////////////////////////////


    /////以下代码测试头像/////////////////////////////
    private void selectImage(){

        verifyStoragePermissions(this);

        boolean isKitKatO = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
        Intent getAlbum;
        if (isKitKatO) {
            getAlbum = new Intent(Intent.ACTION_OPEN_DOCUMENT);

        } else {
            getAlbum = new Intent(Intent.ACTION_GET_CONTENT);
        }

        getAlbum.setType("image/*");

        startActivityForResult(getAlbum, 0);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 0 with RESULT_OK is processed. Any other result, including a cancelled
        // picker, is ignored.
        if (resultCode == Activity.RESULT_OK) {
            getContentResolver();

            if (requestCode == 0) {
                try {
                    Uri imageUri = data.getData();
                    final String imgPath = GetPathFromUri4kitkat.getPath(this,imageUri);

                    // This is a two-pass decode. The first pass with inJustDecodeBounds only fills
                    // outWidth and outHeight, and the second pass decodes the pixels at the chosen
                    // sample size.
                    BitmapFactory.Options opts=new BitmapFactory.Options();
                    opts.inJustDecodeBounds = true;
                    Bitmap bm=BitmapFactory.decodeFile(imgPath, opts);

                    opts.inJustDecodeBounds=false;
                    // 此时返回bm为空
                    int height = opts.outHeight;
                    int width = opts.outWidth;
                    // The default is 2 when the short side is 300 px or less. Otherwise it is the
                    // short side divided by 300, truncated: 1200x900 gives 900/300 = 3, and
                    // 400x500 gives 1.33, truncated to 1, which means no downsampling.
                    int scale = 2;
                    int temp = Math.min(height,width);
                    if(temp > 300){
                        float te = temp / 300f;
                        scale = (int) te;
                    }
                    opts.inSampleSize = scale;
                    bm = BitmapFactory.decodeFile(imgPath, opts);

                    upLoadImgTest(bm);

                } catch (Exception e) {
                    // Any failure, such as null data, an unresolved path or a decode error, is
                    // only logged, and nothing is uploaded.
                    Log.e("TAG-->Error", e.toString());
                }
            }
        }

    }


    private void StartUploadPhoto(String imgPath){

        String FileLocalPos = imgPath;
        String FileRemoteName = String.format("%s.jpg", CellUnid);

        BlobGettingStartedTask task = new BlobGettingStartedTask(this,FileLocalPos,FileRemoteName,new OnTaskListener(){
            @Override
            public void onSuccess() {
                XApp.Toast("图片上传成功");
            }
            @Override
            public void onFailed() {
                XApp.Toast("图片上传失败");
            }
        });
        task.execute();
    }

    /**
     * PNG is lossless, so the quality value 100 has no effect. Base64.DEFAULT inserts line breaks
     * into long output, so the string can contain newlines.
     */
    public static String convertIconToString(Bitmap bitmap)
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);

        byte[] appicon = baos.toByteArray();
        return Base64.encodeToString(appicon, Base64.DEFAULT);
    }

    /**
     * Sends the whole Base64 string under XApp.UserUnid, not under the viewed cell's id. The
     * result is reported only as a toast.
     */
    public void upLoadImgTest(Bitmap bm){

        UploadIMGModel uploadIMGModel = new UploadIMGModel();
        final String bmStr = convertIconToString(bm);
        uploadIMGModel.UploadIMG(XApp.UserUnid, bmStr, new PortInterface(){
            @Override
            public void Success(Object object) {
                XApp.Toast("上传成功");
            }

            @Override
            public void Error(Object object, String errorMsg) {
                XApp.Toast("上传失败");
            }
        });
    }


    /**
     * 判断权限,上传图片所需权限
     */
    private void verifyStoragePermissions(Activity activity) {

        //检测是否有写的权限
        int permission = ActivityCompat.checkSelfPermission(activity,
                "android.permission.WRITE_EXTERNAL_STORAGE");
        // The request is asynchronous: the system dialog appears later, and this method returns at
        // once without waiting for the user's answer.
        if (permission != PackageManager.PERMISSION_GRANTED) {
            // 没有写的权限，去申请写的权限，会弹出对话框
            ActivityCompat.requestPermissions(activity, XApp.PERMISSION_EXTERNAL_STORAGE, 100);
        }
    }
    ///////////////////////////////////////


    //对外交流接口
    private String mCellIcon;
    /**
     * Written by the page through Cardpost2APP on the JavaScript bridge thread and read by the
     * call button on the UI thread.
     */
    private String mCellName;
    /**
     * JavaScript bridge object exposed to each page as "XRoid". Its annotated methods are callable
     * from any script running in that WebView.
     */
    public class XRoid {
        Context mContext;
        /**
         * Volatile because the fields are written on the UI thread by the WebViewClient and read
         * on the WebView's JavaScript bridge thread.
         */
        volatile String mBaseUrl;
        volatile String mPageUrl;

        XRoid(Context c) {
            mContext = c;
        }

        /**
         * True only when both URLs are set and the page matches the base on scheme (ignoring
         * case), host (ignoring case) and port. Any missing scheme or host on the base gives
         * false.
         */
        private boolean isPageFromBase() {
            String base = mBaseUrl;
            String page = mPageUrl;
            if (base == null || page == null) {
                return false;
            }
            Uri baseUri = Uri.parse(base);
            Uri pageUri = Uri.parse(page);
            // Uri.getPort returns -1 when no port is written, so a page with an explicit default
            // port does not match a base without one: 443 against -1 gives false.
            return baseUri.getScheme() != null
                    && baseUri.getHost() != null
                    && baseUri.getScheme().equalsIgnoreCase(pageUri.getScheme())
                    && baseUri.getHost().equalsIgnoreCase(pageUri.getHost())
                    && baseUri.getPort() == pageUri.getPort();
        }

        /**
         * Unlike the identity getters below, this one is not gated by the origin check and returns
         * whatever came from the intent, null included.
         */
        @JavascriptInterface
        public String getCellUnid() {
            return CellUnid;
        }

        /**
         * Pages outside the bridge's base origin get null instead of the signed-in user's id.
         */
        @JavascriptInterface
        public String getUserUnid() {
            if (!isPageFromBase()) {
                return null;
            }
            return XApp.UserUnid;
        }

        @JavascriptInterface
        public String getUserCode() {
            if (!isPageFromBase()) {
                return null;
            }
            return XApp.UserCode;
        }

        @JavascriptInterface
        public void showText(String toast) {
            XApp.ShowText(toast);
        }

        /**
         * Stores the cell's icon and name for later use by the call button. A repeated call
         * overwrites the earlier values.
         */
        @JavascriptInterface
        public void Cardpost2APP(String CellIcon, String CellName){
            mCellIcon =  CellIcon;
            mCellName =  CellName;
        }
    }

    /**
     * 内部类，设置广播消息接收器
     */
    public class UserCardBroadcastReceiver extends BroadcastReceiver{
        //注册广播充值余额不足
        public static final String ACTION_NAME = "com.nonechat.letstalk.UserCardBroadcastReceiver";
        /**
         * Runs for every broadcast matching ACTION_NAME, but reacts only when the "sign" extra
         * equals "pushCoinLackInfo".
         */
        @Override
        public void onReceive(Context context, Intent intent) {

            try {
                // A broadcast with no extras throws here; the exception is caught and printed, and
                // no dialog is shown.
                if(StringUtils.isEquals(intent.getExtras().getString("sign"),"pushCoinLackInfo")){
                    //调用充值不足提示框
                    CoinLackDialog();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * 余额不足个人卡片中心的提示框模块
     */
    protected void CoinLackDialog(){

        // Built with the activity as context, so it is meant to be shown only while this screen is
        // alive.
        AlertDialog.Builder builder = new AlertDialog.Builder(UserCardActivity.this);
        builder.setTitle("提示");
        builder.setMessage("亲，您当前余额不足了，快去充值吧。");
        builder.setIcon(R.mipmap.ic_launcher);
        // Dismisses the dialog and then opens RechargeActivity, leaving this card screen on the
        // back stack.
        builder.setPositiveButton("充值", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                //跳转到充值模块
                Intent intent = new Intent(UserCardActivity.this , RechargeActivity.class);
                startActivity(intent);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }
}
