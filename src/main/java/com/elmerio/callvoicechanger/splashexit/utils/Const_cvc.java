/*
 * Builds a folder path under external storage from a fixed app name, then creates that folder and
 * its temp subfolder when storage is mounted, or else shows a long toast.
 */
package com.elmerio.callvoicechanger.splashexit.utils;

import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;

public class Const_cvc {

    public final static String APP_NAME = "Mr. Stark";
    public final static String AppPATH = Environment.getExternalStorageDirectory() + File.separator + APP_NAME + File.separator;
    public final static String TEMPPath = AppPATH + "temp" + File.separator;


    public static void initFiles(Context mContext) {

        if (new Const_cvc().isExistsSdcard()) {

            File file = new File(AppPATH);
            if (!file.exists()) {
                file.mkdir();
            }

            // mkdir makes only one level, so the temp folder has to come after its parent; if the
            // parent is missing, this call fails too.
            File file1 = new File(TEMPPath);
            if (!file1.exists()) {
                file1.mkdir();
            }
        } else {
            Toast.makeText(mContext, "ad_no SD Card", Toast.LENGTH_LONG).show();
        }
    }

    public boolean isExistsSdcard() {

        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);

    }
}
