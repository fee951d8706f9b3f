package com.elmerio.callvoicechanger.appdata.utils;

import java.util.regex.Pattern;

public class StringUtils {
    private static final Pattern SPECIAL_CHARACTER = Pattern.compile("[^a-zA-Z0-9]");

    /**
     * Null, empty and blank strings count as empty.
     */
    public static boolean isEmptyString(String str) {
        return str == null || str.trim().length() == 0;
    }

    /**
     * True when the text holds anything other than letters a-z, A-Z and digits, spaces included.
     */
    public static boolean isContainsSpecialCharacter(String str) {
        return str != null && SPECIAL_CHARACTER.matcher(str).find();
    }
}
