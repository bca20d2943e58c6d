/*
 * Small file helpers: reading a whole file as UTF-8 text, cutting the extension off a file name
 * and Base64-encoding a string.
 */
package com.cyvidor.xycphonebgcut.Util;

import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class FileUtils {

    public static String readFileToString(File file) {
        try (FileInputStream in = new FileInputStream(file)) {
            byte[] bytes = new byte[(int) file.length()];
            int off = 0;
            int len;
            // read may return fewer bytes than asked, so it loops until the buffer sized from
            // file.length() is full or the stream ends; only the off bytes actually read are
            // decoded.
            while (off < bytes.length && (len = in.read(bytes, off, bytes.length - off)) != -1) {
                off += len;
            }
            return new String(bytes, 0, off, StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 不带后缀的文件名
     */
    public static String getFileNameNoEnd(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        // dot > 0 keeps a name whose only dot comes first whole: "a.b.png" gives "a.b", while
        // ".nomedia" stays ".nomedia".
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /**
     * 密码编码（Base64）
     */
    public static String encode(String str) {
        // NO_WRAP leaves out line breaks, so the result is a single line.
        return Base64.encodeToString(str.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
