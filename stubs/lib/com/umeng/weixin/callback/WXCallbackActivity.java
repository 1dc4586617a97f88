/* Stand-in for UMeng's WeChat callback screen (see com.umeng.socialize.ShareAction): it has nothing to hand on here. */
package com.umeng.weixin.callback;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
