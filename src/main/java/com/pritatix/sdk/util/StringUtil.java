/*
 * Masks account text for display.
 */
package com.pritatix.sdk.util;

public class StringUtil {

    /**
     * Hides the middle of an account or phone number: 13800000000 becomes 138****0000.
     */
    public static String getAccountName(String account) {
        // Null and one-character text come back unchanged. Two to seven characters keep the first
        // and last, so "abcde" becomes "a****e".
        if (account == null || account.length() < 2) {
            return account;
        }
        if (account.length() > 7) {
            return account.substring(0, 3) + "****" + account.substring(account.length() - 4);
        }
        return account.charAt(0) + "****" + account.charAt(account.length() - 1);
    }
}
