/*
 * Holds the app-wide list of voice effects in one lazily created shared instance, so screens read
 * and update the same EffectObject_cvc objects. setListEffectObjects_cvc installs the list, and
 * onResetState clears every effect's playing flag. onDestroy empties the list, releases
 * SoundManager_cvc and drops the instance, so the next getInstance call starts with no list.
 */
package com.elmerio.callvoicechanger.appdata.dataMng;

import com.elmerio.callvoicechanger.appdata.constants.IVoiceChangerConstants_cvc;
import com.elmerio.callvoicechanger.appdata.object.EffectObject_cvc;
import com.elmerio.callvoicechanger.appdata.soundMng.SoundManager_cvc;
import com.elmerio.callvoicechanger.splashexit.utils.LogUtils;

import java.util.ArrayList;

public class TotalDataManager_cvc implements IVoiceChangerConstants_cvc {
    /**
     * Created on the first getInstance call and set back to null by onDestroy.
     */
    private static TotalDataManager_cvc totalDataManager_cvc;
    private ArrayList<EffectObject_cvc> listEffectObjects_cvc;

    public static final String TAG = "TotalDataManager_cvc";

    // ============ Phát triển pattern Design là SIngleton
    private TotalDataManager_cvc() {
    }

    public static TotalDataManager_cvc getInstance() {
        if (totalDataManager_cvc == null)
            totalDataManager_cvc = new TotalDataManager_cvc();
        return totalDataManager_cvc;
    }

    // ============ Gét / Set
    public ArrayList<EffectObject_cvc> getListEffectObjects_cvc() {
        // Null until setListEffectObjects_cvc is called, and null again after onDestroy.
        return listEffectObjects_cvc;
    }

    // ==================== CÁC HÀM CƠ BẢN
    public void onDestroy() {
        if (listEffectObjects_cvc != null) {
            // Clears the stored list object itself, so any caller still holding the list passed to
            // the setter sees it empty.
            listEffectObjects_cvc.clear();
            listEffectObjects_cvc = null;
        }

        // ================== Release bộ nhớ =================================
        try {
            SoundManager_cvc.getInstance().releaseSound_cvc();
        } catch (Exception e) {
            // A failing sound release is only logged, so the instance is still dropped below.
            LogUtils.LogE(TAG, "onDestroy: " + e.getMessage());
        }

        totalDataManager_cvc = null;
    }

    public void onResetState() {
        if (listEffectObjects_cvc != null && listEffectObjects_cvc.size() > 0) {
            for (EffectObject_cvc effectObject_cvc : listEffectObjects_cvc) {
                effectObject_cvc.setPlaying_cvc(false);
            }
        }
    }

    public void setListEffectObjects_cvc(ArrayList<EffectObject_cvc> listEffectObjects_cvc) {
        this.listEffectObjects_cvc = listEffectObjects_cvc;
    }
}
