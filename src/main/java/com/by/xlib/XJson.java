/*
 * Wraps one parsed JSON object whose values are Base64 text: Load parses and keeps the root, Leaf
 * reads and decodes one key, and JsonPair builds an encoded pair for writing. Load must run before
 * Leaf.
 */
package com.by.xlib;

import android.util.Log;

import org.json.JSONObject;

public class XJson  {
    private static final String TAG = "XJson";
    private JSONObject RootJson = null;
    // 解析Json
    public void Load(String JsonText) throws Exception {
        try {
            RootJson = new JSONObject(JsonText);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            throw new Exception();
        }
    }
    // 读取叶文本(任意类型)
    public String Leaf(String aLeafName) throws Exception {
        String aLeafText = "";
        try {
            // getString throws on a missing key, and on a null root when Load was not called;
            // non-string values come back in their text form.
            aLeafText = RootJson.getString(aLeafName);
            aLeafText = XText.LiteralDecode(aLeafText);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            throw new Exception();
        }
        return aLeafText;
    }
    // Json键值对
    public static String JsonPair(String aJsonKey, String aJsonValue) throws Exception {
        String aJsonPairText = "";

        try {
            String aBase64edJsonValue = XText.LiteralEncode(aJsonValue);
            // Example: key "A" with value "ab" gives "A":"YWI=", and Base64 output never contains
            // a quote.
            aJsonPairText = String.format("\"%s\":\"%s\"",
                    aJsonKey, aBase64edJsonValue);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            throw new Exception();
        }

        return aJsonPairText;
    }
}
