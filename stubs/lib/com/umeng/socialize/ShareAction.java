/*
 * Stand-in for the UMeng share service (com.umeng.socialize), which no registry here serves: a share
 * goes as a plain ACTION_SEND to the first listed platform whose app is installed; with none
 * installed, open() reports that to the listener's onError.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    private final Activity activity;
    private UMWeb web;
    private SHARE_MEDIA[] platforms = new SHARE_MEDIA[0];
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
        this.platforms = platforms;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void open() {
        for (SHARE_MEDIA platform : platforms) {
            try {
                activity.getPackageManager().getPackageInfo(platform.appPackage, 0);
            } catch (PackageManager.NameNotFoundException e) {
                continue;
            }
            listener.onStart(platform);
            Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage(platform.appPackage)
                    .putExtra(Intent.EXTRA_SUBJECT, web.title)
                    .putExtra(Intent.EXTRA_TEXT, web.description + " " + web.url);
            activity.startActivity(send);
            listener.onResult(platform);
            return;
        }
        SHARE_MEDIA first = platforms.length > 0 ? platforms[0] : null;
        listener.onError(first, new Throwable("没有安装可分享的应用"));
    }
}
