package zhl.common.utils;

import java.security.MessageDigest;

public class FileUtil {

    /** Lower-case hex MD5 of the text's UTF-8 bytes. */
    public static String md5(String text) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest(text.getBytes("UTF-8"))) {
                // & 0xff turns a negative byte into 0–255, so each byte prints as two hex digits;
                // -1 gives "ff".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Signature of request parameters: the MD5 of the joined text. */
    public static String getSign(String text) {
        return md5(text);
    }

    public static String digest(String text) {
        return md5(text);
    }

    /** A file name for a URL's cached copy: its MD5, keeping the URL's extension. */
    public static String toFileName(String url) {
        String name = url;
        int query = name.indexOf('?');
        if (query >= 0) {
            name = name.substring(0, query);
        }
        int dot = name.lastIndexOf('.');
        // A dot before the last slash is not an extension: "a.b/c?x=1" gets none, while
        // "p/x.png?v=2" gets ".png".
        String ext = dot > name.lastIndexOf('/') && dot >= 0 ? name.substring(dot) : "";
        // The hash covers the whole URL, query included, so each query has its own file.
        return md5(url) + ext;
    }

    public static String encodeName(String url) {
        return toFileName(url);
    }
}
