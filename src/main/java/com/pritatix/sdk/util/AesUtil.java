/*
 * Returns content itself, so null stays null and any text passes through as given.
 */
package com.pritatix.sdk.util;

/**
 * Not a decoder, on purpose: the project's hidden strings stay hidden. decrypt hands its input back unchanged.
 */
public class AesUtil {

    public static String decrypt(String content) {
        return content;
    }
}
