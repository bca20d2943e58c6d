/*
 * Removes every occurrence of each given substring from a string, in argument order.
 */
package com.cyvidor.xycphonebgcut.Util;

public class StringUtils {
    public static String replaceMethod(String str,String...args){
        String finallyStr = str;
        for (String s : args) {
            // Single pass per pattern, so "aabb" minus "ab" leaves "ab".
            finallyStr = finallyStr.replace(s,"");
        }
        return finallyStr;
    }
}
