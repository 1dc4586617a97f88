/*
 * Checks phone numbers, passwords and verification codes typed by the user and returns whether
 * each is acceptable. When a Context is passed, it also shows a toast explaining the failure. A
 * phone number must be exactly 11 digits starting with 1, while passwords and codes only have to
 * be non-blank as judged by StringUtils.isBlank.
 */
package com.by.qiangliao.univ;

import android.content.Context;

import com.by.qiangliao.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 手机号，密码验证类
 */
public class PhoneAccountVerifyUtils {


    /**
     * Anchored at both ends, so "10000000000" passes, while ten digits, a leading "+86" or any
     * spaces fail.
     */
    public static final String PATTERN_PHONENUM = "^[1][0-9]{10}$";

    public static final String DEF_VALUE_COUNTRY_CODE = "86";

    /**
     * 根据正则表达式，判断手机号格式是否合法
     *
     * @param context 上下文(如果这里传入的是Context就会弹出错误提示的Toast；如果传入的是null，就不会弹出Toast)
     * @param phoneNum
     * @return false：手机格式不合法；true：手机格式合法。
     */
    public static boolean isPhoneNumLegal(Context context, String phoneNum) {
        boolean result = false;
        // Blank input shows the empty-number message from resources, while non-blank input that
        // misses the pattern shows a separate literal message.
        if (StringUtils.isBlank(phoneNum)) {
            if (context != null) {
                ToastUtils.show(context, R.string.kc_alert_phonenumber_empty);
            }
        }else {
	        Pattern p = Pattern.compile(PATTERN_PHONENUM);
	        Matcher m = p.matcher(phoneNum);
		    if (!m.matches()) {
	            if (context != null) {
			        ToastUtils.show(context, "请输入手机号");
	            }
	        } else {
	            result = true;
	        }
        }

        return result;
    }

    /**
     * 判断密码是否合法
     *
     * @param context 上下文(如果这里传入的是Context就会弹出错误提示的Toast；如果传入的是null，就不会弹出Toast)
     * @param passWord
     * @return true：合法 ； false：不合法
     */
    public static boolean isPassWordLegal(Context context, String passWord) {
        if (StringUtils.isBlank(passWord)) {
            if (context != null) {
                ToastUtils.show(context, R.string.kc_alert_password_empty);
            }
            return false;
        }

        return true;
    }

    public static boolean isAuthCodeLegal(Context context, String authCode) {
        if (StringUtils.isBlank(authCode)) {
            if (context != null) {
                ToastUtils.show(context, R.string.kc_alert_authcode_empty);
            }
            return false;
        }

        return true;
    }

    private static boolean isIncluded(String str, String regex) {
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(str);
        return m.find();
    }
}
