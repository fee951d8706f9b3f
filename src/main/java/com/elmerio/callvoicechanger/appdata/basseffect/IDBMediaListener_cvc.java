package com.elmerio.callvoicechanger.appdata.basseffect;

/**
 * Callbacks of DBMediaPlayer_cvc, both delivered on the main thread.
 */
public interface IDBMediaListener_cvc {
    void onMediaCompletion();

    void onMediaError();
}
