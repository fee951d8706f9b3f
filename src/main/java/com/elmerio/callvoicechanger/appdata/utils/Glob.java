package com.elmerio.callvoicechanger.appdata.utils;

/**
 * Name and path of the voice that was saved last, read by the share screen.
 */
public class Glob {
    public static String voice_name;
    public static String voice_path;
}
