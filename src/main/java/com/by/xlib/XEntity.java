/*
 * Converts any subclass to and from text by reflection over its fields, so subclasses only declare
 * String fields. O2T and Json2Object walk public fields, including inherited ones, while
 * Object2Json walks only the fields declared on the concrete class. Values pass through XJson,
 * which Base64-encodes them when writing and decodes them when reading. Every failure is logged
 * and rethrown as a bare Exception without its cause.
 */
package com.by.xlib;

import android.util.Log;

import java.lang.reflect.Field;

public class XEntity {
    private final String TAG = "XEntity";
    // 对象转成文本
    public String O2T() throws Exception {
        try {
            String aInfoText = getClass().getSimpleName();

            Field[] aFields = getClass().getFields();
            for (Field aField : aFields) {
                String aFieldName = aField.getName();
                if (aFieldName == "$change" || aFieldName == "serialVersionUID" || aFieldName == "this$0")
                    continue;
                // A null field throws here, so fields must be non-null; the subclasses start them
                // as empty strings.
                String aFieldText = aField.get(this).toString();

                // Each field adds a CRLF line such as "CalcFlag=" after the simple class name.
                aInfoText += "\r\n" + aFieldName + "=" + aFieldText;
            }

            return aInfoText;
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            throw new Exception();
        }
    }
    // 对象转成Json
    public String Object2Json() throws Exception {
        try {
            String aJsonText = "";

            aJsonText += "{";
            // Only fields declared on the concrete class, so fields inherited from a parent
            // subclass are left out of the JSON.
            Field[] aFields = getClass().getDeclaredFields();
            for (int i = 0; i < aFields.length; i++) {
                Field aField = aFields[i];
                String aFieldName = aField.getName();
                if (aFieldName.equals("this$0") || aFieldName.equals("$change") || aFieldName.equals("serialVersionUID"))
                    continue;

                String aFieldText = aField.get(this).toString();

                String aJsonPairText = XJson.JsonPair(aFieldName, aFieldText);
                // The first pair follows "{" directly and later pairs get a leading comma, so two
                // fields give "{", a CRLF, "A":"..", a comma and CRLF, "B":"..", then CRLF and
                // "}".
                aJsonText += aJsonText.equals("{") ? ("\r\n" + aJsonPairText) : (",\r\n" + aJsonPairText);
            }
            aJsonText += "\r\n}";

            return aJsonText;
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            throw new Exception();
        }
    }
    // Json加载到对象
    public void Json2Object(String aJsonText) throws Exception {
        try {
            XJson aXJson = new XJson();
            aXJson.Load(aJsonText);

            Field[] aFields = getClass().getFields();
            for (int i = 0; i < aFields.length; i++) {
                Field aField = aFields[i];
                String aFieldName = aField.getName();
                if (aFieldName == "$change" || aFieldName == "serialVersionUID"|| aFieldName == "this$0")
                    continue;

                // Leaf throws when a key is missing, so the JSON must carry every public field;
                // set also requires each field to be a String.
                String aFieldText = aXJson.Leaf(aFieldName);
                aField.set(this, aFieldText);
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            throw new Exception();
        }
    }
}
