package com.elmerio.callvoicechanger.appdata.task;

/**
 * Steps of a DBTask_cvc: pre and post run on the main thread, the work in between in the
 * background.
 */
public interface IDBTaskListener {
    void onPreExcute();

    void onDoInBackground();

    void onPostExcute();
}
