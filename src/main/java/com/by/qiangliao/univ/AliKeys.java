/*
 * Returns two fixed strings: a partner identifier from getPartner and a seller account from
 * getSeller. Both getters have the same shape: a switch on a local value, then a literal return.
 * They keep no state and can be called in any order.
 */
package com.by.qiangliao.univ;

import org.json.JSONException;
import org.json.JSONObject;

public final class AliKeys {
    /**
     * 获取partner
     *
     * @return partner
     */
    public static String getPartner() {
        int type = 0;
        // type is a local constant 0, so the switch always takes the default branch and the method
        // returns its literal without parsing any JSON.
        switch (type) {
            case 1001:
                try {
                    JSONObject jsonObj = new JSONObject("");
                    jsonObj.getString("data");
                    jsonObj.getBoolean("isclose");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            default:
                break;
        }
        return "YOUR_ALIPAY_PARTNER_ID";
    }

    /**
     * 获取收款账户
     *
     * @return 收款账户
     */
    public static String getSeller() {
        int type = 0;
        switch (type) {
            case 1001:
                try {
                    JSONObject jsonObj = new JSONObject("");
                    jsonObj.getString("data");
                    jsonObj.getBoolean("isclose");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            default:
                break;
        }
        return "seller@mail.example";
    }

}
