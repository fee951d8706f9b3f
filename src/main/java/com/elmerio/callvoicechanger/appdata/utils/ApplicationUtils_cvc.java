/*
 * Two small helpers: hiding the soft keyboard for a view's window, and checking that external
 * storage is writable.
 */
package com.elmerio.callvoicechanger.appdata.utils;

import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class ApplicationUtils_cvc {

    public static void hiddenVirtualKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // A null view or missing input service does nothing; the keyboard is hidden through the
        // view's window token.
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * True only when external storage is mounted read-write.
     */
    public static boolean hasSDcard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
