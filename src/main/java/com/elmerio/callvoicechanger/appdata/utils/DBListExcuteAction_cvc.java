/*
 * A lazily created singleton owns one single-thread executor, so actions queued from any thread
 * never run at the same time.
 */
package com.elmerio.callvoicechanger.appdata.utils;

import com.elmerio.callvoicechanger.appdata.task.IDBCallback;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs queued actions one after another on a single background thread, in the order queued.
 */
public class DBListExcuteAction_cvc {
    private static DBListExcuteAction_cvc mInstance_cvc;
    private final ExecutorService mExecutor_cvc = Executors.newSingleThreadExecutor();

    /**
     * synchronized so threads racing on first access still get one instance and one worker thread.
     */
    public static synchronized DBListExcuteAction_cvc getInstance() {
        if (mInstance_cvc == null) {
            mInstance_cvc = new DBListExcuteAction_cvc();
        }
        return mInstance_cvc;
    }

    public void queueAction(IDBCallback callback) {
        // A null callback is dropped without error.
        if (callback != null) {
            // If an action throws, the executor starts a new thread for the actions queued after
            // it.
            mExecutor_cvc.execute(callback::onAction);
        }
    }
}
