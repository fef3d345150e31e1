// Stand-in for the app's AES helper: it decodes nothing. The content stand-in serves plain text,
// so every value passes through unchanged.
package midevia.com.shipin.utils;

public class AesEncodeUtil {

    public static String testDecrypt(String text) {
        return text;
    }

    public static String testEncrypt(String text) {
        return text;
    }
}
