/* Stand-in for UMeng share's image (see com.umeng.socialize.ShareAction): a thumbnail resource. */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    public final int resId;

    public UMImage(Context context, int resId) {
        this.resId = resId;
    }
}
