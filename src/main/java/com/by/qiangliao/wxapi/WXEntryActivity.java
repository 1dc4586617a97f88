/*
 * Inherits all behaviour from the Umeng WeChat callback activity and adds nothing.
 */
package com.by.qiangliao.wxapi;

import com.umeng.weixin.callback.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
