/*
 * Forwards the three AsyncTask steps to an IDBTaskListener in order, onDoInBackground on the
 * worker thread, the others on the main thread.
 */
package com.elmerio.callvoicechanger.appdata.task;

import android.os.AsyncTask;

public class DBTask_cvc extends AsyncTask<Void, Void, Void> {
    public static final String TAG = "DBTask_cvc";
    private final IDBTaskListener mListener_cvc;

    public DBTask_cvc(IDBTaskListener listener) {
        this.mListener_cvc = listener;
    }

    @Override
    protected void onPreExecute() {
        // With a null listener every step does nothing.
        if (mListener_cvc != null) mListener_cvc.onPreExcute();
    }

    @Override
    protected Void doInBackground(Void... voids) {
        if (mListener_cvc != null) mListener_cvc.onDoInBackground();
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        if (mListener_cvc != null) mListener_cvc.onPostExcute();
    }
}
