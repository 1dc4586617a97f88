/*
 * Static text helpers: unique ids and random strings, UTF-8 byte conversion, single-line Base64
 * coding, AES encryption whose output uses that same Base64 form, and cutting out text between the
 * first and last occurrence of a flag character. Apart from the cutting helpers, each method logs
 * any failure and rethrows it as a bare Exception without the cause.
 */
package com.by.xlib;

import android.util.Base64;
import android.util.Log;

import java.security.Key;
import java.util.Random;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class XText {
    public static final String TAG = "XText";

    // 生成唯一标识符
    public static String MakeUnid() throws Exception {
        try {
            // A UUID string is 36 characters with four hyphens, so the result is 32 uppercase hex
            // digits.
            String aUnid = UUID.randomUUID().toString().replaceAll("-","").toUpperCase();

            return aUnid;
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            throw new Exception();
        }
    }
    // 生成指定长度的随机数字
    public static String RandomNumber(int Length) throws Exception {
        try {
            String txt = "";
            String chs = "0123456789";
            Random aRandom = new Random();

            // Length zero or less gives an empty string; digits are drawn independently, so
            // leading zeros occur and the result must stay text.
            for (int i = 0; i < Length; i++) {
                int iRandom = aRandom.nextInt(chs.length());
                txt += chs.charAt(iRandom);
            }

            return txt;
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            throw new Exception();
        }
    }
    // 生成指定长度的随机字母数字
    public static String RandomLiteral(int Length) throws Exception {
        try {
            String txt = "";
            String chs = "abcdefghijklmnopqrstuvwxyz0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";

            Random aRandom = new Random();

            // Each character is picked uniformly from the 62 letters and digits.
            for (int i = 0; i < Length; i++) {
                int iRandom = aRandom.nextInt(chs.length());
                txt += chs.charAt(iRandom);
            }

            return txt;
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            throw new Exception();
        }
    }
    // 字符串转Buffer
    public static byte[] Literal2Buffer(String aLiteral) throws Exception {
        try {
            byte[] aBuffer = aLiteral.getBytes("UTF-8");
            return aBuffer;
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            throw new Exception();
        }
    }
    // Buffer转字符串
    public static String Buffer2Literal(byte[] aBuffer) throws Exception {
        try {
            String aLiteral = new String(aBuffer, "UTF-8");
            return aLiteral;
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            throw new Exception();
        }
    }
    // 字符串BASE64编码
    public static String LiteralEncode(String aDecodedLiteral) throws Exception {
        try {
            String aEncodedLiteral = new String(Base64.encode(
                    aDecodedLiteral.getBytes("UTF-8"), Base64.DEFAULT), "UTF-8")
                    .replaceAll("\r", "")
                    .replaceAll("\n", "");
            return aEncodedLiteral;
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            throw new Exception();
        }
    }
    // 字符串BASE64解码
    public static String LiteralDecode(String aEncodedLiteral) throws Exception {
        try {
            // Invalid Base64 makes decode throw IllegalArgumentException, which surfaces as the
            // bare Exception.
            String aDecodedLiteral = new String(Base64.decode(
                    aEncodedLiteral.getBytes("UTF-8"), Base64.DEFAULT), "UTF-8");
            return aDecodedLiteral;
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            throw new Exception();
        }
    }
    // 字符串AES加密
    public static String LiteralEncrypt(String aKeyLiteral, String aDecryptedLiteral) throws Exception {
        try {
            if (aKeyLiteral == null || aDecryptedLiteral == null) {
                throw new Exception();
            }
            // AES加密

            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            // The key's UTF-8 bytes are used directly, so init accepts only 16, 24 or 32 bytes,
            // e.g. 16 ASCII characters for AES-128.
            Key key = new SecretKeySpec(aKeyLiteral.getBytes("UTF-8"), "AES");
            cipher.init(Cipher.ENCRYPT_MODE, key);

            byte[] DecryptedBuffer = aDecryptedLiteral.getBytes("UTF-8");
            // PKCS5 padding rounds up to whole 16-byte blocks: a 5-byte input gives 16 bytes,
            // which Base64 turns into 24 characters.
            byte[] EncodedEncryptedBuffer = Base64.encode(cipher.doFinal(DecryptedBuffer), Base64.DEFAULT);

            String aEncryptedLiteral = new String(EncodedEncryptedBuffer, "UTF-8")
                    .replaceAll("\r", "")
                    .replaceAll("\n", "");
            return aEncryptedLiteral;
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            throw new Exception();
        }
    }
    // 字符串AES解密
    public static String LiteralDecrypt(String aKeyLiteral, String aEncryptedLiteral) throws Exception {
        try {
            if (aKeyLiteral == null || aEncryptedLiteral == null) {
                throw new Exception();
            }
            // AES解密

            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            Key key = new SecretKeySpec(aKeyLiteral.getBytes("UTF-8"), "AES");
            cipher.init(Cipher.DECRYPT_MODE, key);

            // Input must be the Base64 form that LiteralEncrypt produces; a wrong key or altered
            // text usually fails at doFinal on the padding check.
            byte[] EncryptBuffer = Base64.decode(aEncryptedLiteral.getBytes("UTF-8"), Base64.DEFAULT);
            byte[] DecryptBuffer = cipher.doFinal(EncryptBuffer);

            String aDecryptedLiteral = new String(DecryptBuffer, "UTF-8");
            return aDecryptedLiteral;
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            throw new Exception();
        }
    }

    // 从长文本中截取符合标志的短文本(首尾都有)
    public static String PartText(String text, String PartFlag) {
        String part = "";

        // A null text throws NullPointerException, which the cutting helpers do not catch.
        int initPosition = text.indexOf(PartFlag);
        int termPosition = text.lastIndexOf(PartFlag);

        // Needs two distinct occurrences, and one or none gives an empty result. Example: "a#b#c"
        // with "#" gives indices 1 and 3.
        if (initPosition != -1 && termPosition != -1 && initPosition < termPosition) {
            // termPosition + 1 keeps the closing flag, treating it as one character, so the
            // example yields "#b#".
            part = text.substring(initPosition, termPosition + 1);
        } else {
            part = "";
        }
        return part;
    }
    // 所有井号
    public static String PartTextByPound(String text) {
        String pound = "#";
        // Example: "x#SUCCESS#y" returns "#SUCCESS#", the XWord return flag.
        return PartText(text, pound);
    }
    // 所有美金符号
    public static String PartTextByDollar(String text) {
        String dollar = "$";
        return PartText(text, dollar);
    }
    // 从长文本中截取符合标志的短文本(不含首尾标志)
    public static String PartText_NoFlag(String text, String PartFlag) {
        String part = "";

        int initPosition = text.indexOf(PartFlag);
        int termPosition = text.lastIndexOf(PartFlag);

        if (initPosition != -1 && termPosition != -1 && initPosition < termPosition) {
            // The same "a#b#c" gives "b"; inner flags stay, so "#a#b#" gives "a#b".
            part = text.substring(initPosition + 1, termPosition);
        } else {
            part = "";
        }
        return part;
    }
    // 所有美金符号(无首尾符号)
    public static String PartTextByDollar_NoFlag(String text) {
        String dollar = "$";
        return PartText_NoFlag(text, dollar);
    }

}
