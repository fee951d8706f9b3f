/*
 * One unit of work, run by DBListExcuteAction_cvc off the main thread.
 */
package com.elmerio.callvoicechanger.appdata.task;

public interface IDBCallback {
    void onAction();
}
