/*
 * Callback with one method, onAlertSave, that takes and returns nothing.
 */
package com.aldaren.mytransitmanager.interfaces;

public interface AlertSaveCallBack {
    public void onAlertSave();
}
