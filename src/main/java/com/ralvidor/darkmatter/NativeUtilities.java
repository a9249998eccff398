/*
 * One string check: it is true for null or zero length, and false otherwise, even for a string of
 * only spaces.
 */
package com.ralvidor.darkmatter;

public class NativeUtilities {
    public static boolean isNullOrEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
