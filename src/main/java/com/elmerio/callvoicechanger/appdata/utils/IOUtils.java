package com.elmerio.callvoicechanger.appdata.utils;

import android.content.Context;

import com.elmerio.callvoicechanger.splashexit.utils.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class IOUtils {
    public static final String TAG = "IOUtils";

    /**
     * Reads a whole asset as UTF-8 text; a missing or unreadable asset gives null.
     */
    public static String readStringFromAssets(Context context, String name) {
        try (InputStream in = context.getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(in, out);
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            LogUtils.LogE(TAG, "readStringFromAssets: " + e.getMessage());
            return null;
        }
    }

    /**
     * Copies everything left in in to out; neither stream is closed.
     */
    public static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }
}
