/*
 * Logging entry points that take a tag and a message; every body is empty, so calls such as the
 * FacebookAds error logs produce no output.
 */
package com.elmerio.callvoicechanger.splashexit.utils;

public class LogUtils {

    public static void LogD(String debugTag, String message) {
    }

    public static void LogE(String debugTag, String message) {
    }

    public static void LogV(String debugTag, String message) {
    }

    public static void LogI(String debugTag, String message) {
    }

    public static void LogW(String debugTag, String message) {
    }
}
