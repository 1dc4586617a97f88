/*
 * Screen for editing the current cell's icon, cover image and nickname. onCreate fills all three
 * from intent extras, showing the images with Glide and the name in the text field. Tapping the
 * icon or the cover opens an image picker; onActivityResult downsamples the picked file and
 * uploads it at once, independent of the nickname save. On success, the returned URL replaces
 * CellIcon or CoverImageUrl and is shown again. The back header saves the nickname when none of
 * its three checks finds a missing value; otherwise it asks whether to keep editing or leave
 * without saving.
 */
package com.by.qiangliao.oper.cell.info.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.by.qiangliao.R;
import com.by.qiangliao.oper.cell.info.entity.CellCoverImageUploadBackEntity;
import com.by.qiangliao.oper.cell.info.entity.CellIconUploadBackEntity;
import com.by.qiangliao.oper.cell.info.port.CellCoverImageUploadModel;
import com.by.qiangliao.oper.cell.info.port.CellIconUploadModel;
import com.by.qiangliao.oper.cell.info.port.ModifyCellNameByCellUnidModel;
import com.by.qiangliao.univ.GetPathFromUri4kitkat;
import com.by.qiangliao.univ.StringUtils;
import com.by.qiangliao.univ.XApp;
import com.by.qiangliao.univ.port.PortInterface;

import java.io.ByteArrayOutputStream;

public class CellInfoEditActivity extends AppCompatActivity implements View.OnClickListener {
    TextView  txvHeadBack;
    ScrollView scwBackgrand;
    LinearLayout lnlEdit  ;
    ImageView imvCellIcon;
    EditText etNickName;
    ImageView ivCover;
    /**
     * CellIcon and CoverImageUrl start from the intent extras and change only when an upload
     * succeeds, and the back check in onClick reads them to decide whether an image is still
     * missing.
     */
    private String CellIcon;       //头像地址
    private String CoverImageUrl;  //封面地址
    private String CellName;       //昵称
    final String TYPE_NAME="CellInfoEditActivity";
    /**
     * Request codes for the picker; onActivityResult compares against them to send a pick to the
     * icon upload or the cover upload.
     */
    private final int Icon_PIC = 1;
    private final int Cover_PICS = 2;
    private final int NICKNAME_INTENTRE = 3;


    /**
     * Must run after setContentView, because it looks the views up in that layout. Every bound
     * view except etNickName gets this activity as its click listener, so onClick handles all of
     * their taps.
     */
    private void Widget_Bind_Variable() {
        txvHeadBack = (TextView) findViewById(R.id.txvHeadBack);
        txvHeadBack.setOnClickListener(this);
        scwBackgrand = (ScrollView) findViewById(R.id.scwBackgrand);
        scwBackgrand.setOnClickListener(this);
        lnlEdit = (LinearLayout) findViewById(R.id.lnlEdit);
        lnlEdit.setOnClickListener(this);
        imvCellIcon = (ImageView) findViewById(R.id.imvCellIcon);
        imvCellIcon.setOnClickListener(this);
        etNickName = (EditText) findViewById(R.id.etNickName);
        ivCover = (ImageView) findViewById(R.id.ivCover);
        ivCover.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txvHeadBack:
                 // Read again here so the checks below see the text as typed, not the value from
                 // the intent.
                 CellName=etNickName.getText().toString();
                 // The checks run in a fixed order: icon, then cover, then name. Only the first
                 // missing value gets a dialog. Its positive button just dismisses, leaving the
                 // user on this screen; its negative button finishes the activity without saving
                 // the nickname.
                 if (StringUtils.isBlank(CellIcon)){
                     AlertDialog.Builder normalDialog = new AlertDialog.Builder(CellInfoEditActivity.this);
                     normalDialog.setTitle("提示");
                     normalDialog.setMessage("你还未上传头像，是否继续上传?");
                     normalDialog.setIcon(R.mipmap.ic_launcher);
                     normalDialog.setPositiveButton("继续上传",
                             new DialogInterface.OnClickListener() {
                                 @Override
                                 public void onClick(DialogInterface dialog, int which) {
                                     dialog.dismiss();
                                 }
                             });
                     normalDialog.setNegativeButton("退出",
                             new DialogInterface.OnClickListener() {
                                 @Override
                                 public void onClick(DialogInterface dialog, int which) {
                                     dialog.dismiss();
                                     finish();
                                 }
                             });
                     // 显示
                     normalDialog.create().show();
                     break;
                 }
                 else if (StringUtils.isBlank(CoverImageUrl)){
                     AlertDialog.Builder normalDialog = new AlertDialog.Builder(CellInfoEditActivity.this);
                     normalDialog.setTitle("提示");
                     normalDialog.setMessage("你还未上传封面，是否继续上传?");
                     normalDialog.setIcon(R.mipmap.ic_launcher);
                     normalDialog.setPositiveButton("继续上传",
                             new DialogInterface.OnClickListener() {
                                 @Override
                                 public void onClick(DialogInterface dialog, int which) {
                                     dialog.dismiss();
                                 }
                             });
                     normalDialog.setNegativeButton("退出",
                             new DialogInterface.OnClickListener() {
                                 @Override
                                 public void onClick(DialogInterface dialog, int which) {
                                     dialog.dismiss();
                                     finish();
                                 }
                             });
                     // 显示
                     normalDialog.create().show();
                     break;
                 }
                 else if (StringUtils.isBlank(CellName)){
                     AlertDialog.Builder normalDialog = new AlertDialog.Builder(CellInfoEditActivity.this);
                     normalDialog.setTitle("提示");
                     normalDialog.setMessage("你还未填写昵称，是否继续填写?");
                     normalDialog.setIcon(R.mipmap.ic_launcher);
                     normalDialog.setPositiveButton("继续填写",
                             new DialogInterface.OnClickListener() {
                                 @Override
                                 public void onClick(DialogInterface dialog, int which) {
                                     dialog.dismiss();
                                 }
                             });
                     normalDialog.setNegativeButton("退出",
                             new DialogInterface.OnClickListener() {
                                 @Override
                                 public void onClick(DialogInterface dialog, int which) {
                                     dialog.dismiss();
                                     finish();
                                 }
                             });
                     // 显示
                     normalDialog.create().show();
                     break;
                 }
                 else {
                     // Reached only when none of the three checks above matched.
                     modify_CellName();
                     break;
                 }
            // Tapping the scroll background or the edit panel hides the soft keyboard, using the
            // tapped view's window token.
            case R.id.scwBackgrand:
                ((InputMethodManager)getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                        v.getWindowToken(), 0);
                break;
            case R.id.lnlEdit:
                ((InputMethodManager)getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                        v.getWindowToken(), 0);
                break;
            // Both image views hide the keyboard first, then open the picker with their own
            // request code.
            case R.id.imvCellIcon:
                ((InputMethodManager)getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                        v.getWindowToken(), 0);
                selectImage(Icon_PIC);
                break;
            case R.id.ivCover:
                ((InputMethodManager)getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                        v.getWindowToken(), 0);
                selectImage(Cover_PICS);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout and view binding come before the extras are read, because the Glide targets
        // and setText below need the bound views.
        setContentView(R.layout.activity_cell_info_edit);
        //组件绑定变量
        Widget_Bind_Variable();
        //填充数据
        Intent intent4Activity = getIntent();
        // Each extra is null if the caller did not supply it; the back check later reads these
        // same fields.
        CellIcon = intent4Activity.getStringExtra("CellIcon");
        CoverImageUrl = intent4Activity.getStringExtra("CoverImageUrl");
        CellName = intent4Activity.getStringExtra("CellName");
        // The icon load shows main_tail_self_normal while waiting and on failure; the setResource
        // override writes the decoded bitmap straight into imvCellIcon.
        Glide.with(this)
                .load(CellIcon)
                .asBitmap()//强制Glide返回一个Bitmap对象
                .placeholder(R.mipmap.main_tail_self_normal)//等待时的图片
                .error(R.mipmap.main_tail_self_normal)//加载失败的图片
                .override(android.R.attr.width, android.R.attr.width)//调整图片尺寸
                .into(new BitmapImageViewTarget(imvCellIcon) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        imvCellIcon.setImageBitmap(resource);
                    }
                });
        // Unlike the icon, the cover load passes null for its placeholder and error images, so no
        // default drawable is given for the waiting or failed state.
        Glide.with(this)
                .load(CoverImageUrl)
                .asBitmap()//强制Glide返回一个Bitmap对象
                .placeholder(null)//等待时的图片
                .error(null)//加载失败的图片
                .override(android.R.attr.width, android.R.attr.width)//调整图片尺寸
                .into(new BitmapImageViewTarget(ivCover) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        ivCover.setImageBitmap(resource);
                    }
                });
        etNickName.setText(CellName);
    }
    /**
     * Sends the current nickname under XApp.CellUnid through ModifyCellNameByCellUnidModel.
     */
    private void modify_CellName() {
        //读部件数据
        CellName = etNickName.getText().toString();
        if (StringUtils.isBlank(CellName)) {
            XApp.Toast("请填写昵称");
        }
        // The progress dialog is dismissed in both callbacks. Success also finishes the activity,
        // while an error leaves the user on this screen with no message shown.
        final ProgressDialog pd = ProgressDialog.show(this, "", "请稍等");
        ModifyCellNameByCellUnidModel modifyCellNameByCellUnidModel= new ModifyCellNameByCellUnidModel();
        modifyCellNameByCellUnidModel.ModifyCellNameByCellUnid(XApp.CellUnid, CellName, new PortInterface() {
            @Override
            public void Success(Object backObj) {
                pd.dismiss();
                finish();
            }
            @Override
            public void Error(Object backObj, String BackMemo) {
                pd.dismiss();
            }
        });
    }
    /**
     * Uploads the picked icon as a Base64 PNG under XApp.CellUnid. The bitmap is encoded before
     * the progress dialog appears, so an encoding failure, such as a null bitmap, throws back into
     * onActivityResult with no dialog left open.
     */
    private void cellIocnUpload(Bitmap bm) {
        CellIconUploadModel cellIconUploadModel =new CellIconUploadModel();
        final String CellIconImage = convertIconToString(bm);
        final ProgressDialog pd = ProgressDialog.show(this, "", "请稍等");
        cellIconUploadModel.CellIconUpload(XApp.CellUnid,CellIconImage, new PortInterface() {
            @Override
            public void Success(Object backObj) {
                XApp.Toast("头像上传成功");
                pd.dismiss();
                try {
                    // The reply carries the stored icon URL. Saving it to CellIcon is what lets
                    // the back check pass, and it is then loaded into imvCellIcon. A failed cast
                    // or load is caught and ignored, after the toast and dismissal have already
                    // run.
                    CellIconUploadBackEntity cellIconUploadBackEntity = (CellIconUploadBackEntity) backObj;
                    CellIcon=cellIconUploadBackEntity.CellIcon;
                    Glide.with(CellInfoEditActivity.this)
                            .load(CellIcon)
                            .asBitmap()//强制Glide返回一个Bitmap对象
                            .placeholder(R.mipmap.main_tail_self_normal)//等待时的图片
                            .error(R.mipmap.main_tail_self_normal)//加载失败的图片
                            .override(android.R.attr.width, android.R.attr.width)//调整图片尺寸
                            .into(new BitmapImageViewTarget(imvCellIcon) {
                                @Override
                                protected void setResource(Bitmap resource) {
                                    imvCellIcon.setImageBitmap(resource);
                                }
                            });
                } catch (Exception e) {
                }
            }
            @Override
            public void Error(Object backObj, String BackMemo) {
                // BackMemo is the server memo or the exception text from the model, shown as it
                // is.
                XApp.Toast(BackMemo);
                pd.dismiss();
            }
        });
    }
    /**
     * Same flow as cellIocnUpload, applied to the cover: on success the returned CoverImageUrl is
     * stored and shown in ivCover.
     */
    private void cellCoverImageUpload(Bitmap bm) {
        final String CoverImage = convertIconToString(bm);
        final ProgressDialog pd = ProgressDialog.show(this, "", "请稍等");
        CellCoverImageUploadModel cellCoverImageUploadModel=new CellCoverImageUploadModel();
        cellCoverImageUploadModel.CellCoverImageUpload(XApp.CellUnid,CoverImage, new PortInterface() {
            @Override
            public void Success(Object backObj) {
                pd.dismiss();
                XApp.Toast("封面图上传成功");
                try {
                    CellCoverImageUploadBackEntity cellCoverImageUploadBackEntity = (CellCoverImageUploadBackEntity) backObj;
                    CoverImageUrl=cellCoverImageUploadBackEntity.CoverImageUrl;
                    Glide.with(CellInfoEditActivity.this)
                            .load(CoverImageUrl)
                            .asBitmap()//强制Glide返回一个Bitmap对象
                            .placeholder(null)//等待时的图片
                            .error(null)//加载失败的图片
                            .override(android.R.attr.width, android.R.attr.width)//调整图片尺寸
                            .into(new BitmapImageViewTarget(ivCover) {
                                @Override
                                protected void setResource(Bitmap resource) {
                                    ivCover.setImageBitmap(resource);
                                }
                            });
                } catch (Exception e) {
                }
            }
            @Override
            public void Error(Object backObj, String BackMemo) {
                pd.dismiss();
                XApp.Toast(BackMemo);
            }
        });
    }
    /**
     * The output is lossless PNG, so its size depends on how far onActivityResult downsampled the
     * bitmap. Base64.DEFAULT wraps the text with a line break every 76 characters. Being static,
     * the method is shared by both upload methods.
     */
    public static String convertIconToString(Bitmap bitmap){
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        /***************************************************************************************
         * 压缩图片至输出流，第一个参数为图片的格式，第二个参数为图片的质量(0-100)，100为最高，0为最差，
         * 对于PNG等无损格式的图片来说，此参数无效
         */
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        /***************************************************************************************
         * 将字节输出流转化成字节数组
         * 利用Base64将图片(字节数组)采用将图片数据编码成可读字符串
         */
        return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
    }
    /**
     * Asks for external-storage write access with request code 100 when it is not yet granted. The
     * request is asynchronous, so selectImage goes on to launch the picker without waiting for the
     * user's answer.
     */
    private void verifyStoragePermissions(Activity activity) {
        //面向Android 6.0或以上版本的申请权限(危险权限)
        int permissionWrite = ActivityCompat.checkSelfPermission(activity
                , Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permissionWrite != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, XApp.PERMISSION_EXTERNAL_STORAGE, 100);
        }
    }
    /**
     * Android 4.4 and later use ACTION_OPEN_DOCUMENT, and older versions use ACTION_GET_CONTENT.
     * Either way only image types are offered, and Code comes back as requestCode in
     * onActivityResult.
     */
    private void selectImage(int Code){
        verifyStoragePermissions(CellInfoEditActivity.this);
        final boolean isKitKatO = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT;
        Intent getAlbum;
        if (isKitKatO) {
            getAlbum = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        } else {
            getAlbum = new Intent(Intent.ACTION_GET_CONTENT);
        }
        getAlbum.setType("image/*");
        startActivityForResult(getAlbum, Code);
        return;
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            Uri uri = null;
            String path = null;
            getContentResolver();
            if (requestCode==Icon_PIC) {
                try {
                    Uri originalUri = data.getData();
                    uri = originalUri;
                    // The content URI is turned into a file path because BitmapFactory.decodeFile
                    // needs one.
                    path = GetPathFromUri4kitkat.getPath(this, uri);
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(path, options);
                    //按短边计算采样率
                    int w = options.outHeight;
                    int h = options.outWidth;
                    // Example: a 1080 by 1920 picture has a short side of 1080, rate 7.2 and
                    // inSampleSize 7. The decoder rounds that down to a power of two, 4, giving
                    // 270 by 480. A short side of 150 or less keeps the default 2 and is halved,
                    // while 151 to 299 gives a rate below 2 and so 1, full size.
                    int inSampleSize = 2;
                    int dw = Math.min(h, w);
                    if (dw > 150) {
                        float rate = (dw / (float) 150);
                        inSampleSize = (int) rate;
                    }
                    options.inJustDecodeBounds = false;
                    options.inSampleSize = inSampleSize;
                    Bitmap localBitmap = BitmapFactory.decodeFile(path, options);
                    cellIocnUpload(localBitmap);
                } catch (Exception e) {
                    Log.e("TAG-->Error", e.toString());
                }
            }
            else if(requestCode==Cover_PICS){
                try {
                    Uri originalUri = data.getData();
                    uri = originalUri;
                    path = GetPathFromUri4kitkat.getPath(this, uri);
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(path, options);
                    //按短边计算采样率
                    int w = options.outHeight;
                    int h = options.outWidth;
                    int inSampleSize = 2;
                    int dw = Math.min(h, w);
                    // Covers use a threshold of 300. A short side of 1080 gives rate 3.6 and
                    // inSampleSize 3, which the decoder rounds down to 2, decoding at 540 on the
                    // short side. Short sides of 300 or less keep the default 2, and 301 to 599
                    // gives 1.
                    if (dw > 300) {
                        float rate = (dw / (float) 300);
                        inSampleSize = (int) rate;
                    }
                    options.inJustDecodeBounds = false;
                    options.inSampleSize = inSampleSize;
                    Bitmap localBitmap = BitmapFactory.decodeFile(path, options);
                    cellCoverImageUpload(localBitmap);
                } catch (Exception e) {
                    Log.e("TAG-->Error", e.toString());
                }
            }
        }

    }
}
