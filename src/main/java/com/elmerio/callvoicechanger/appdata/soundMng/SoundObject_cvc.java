/*
 * Links a loaded sound id to where it came from, either a resource id or a resource name.
 */
package com.elmerio.callvoicechanger.appdata.soundMng;

public class SoundObject_cvc {
    public static final int RES_ID_ERROR = -1;
    /**
     * Stays RES_ID_ERROR (-1) when the name constructor is used, which tells the two kinds of
     * source apart.
     */
    private int resId_cvc = RES_ID_ERROR;
    private String nameResource_cvc;
    private int soundId_cvc;

    public SoundObject_cvc(int resId_cvc, int soundId_cvc) {
        // With this constructor nameResource_cvc stays null.
        this.resId_cvc = resId_cvc;
        this.soundId_cvc = soundId_cvc;
    }

    public SoundObject_cvc(String nameResource_cvc, int soundId_cvc) {
        this.nameResource_cvc = nameResource_cvc;
        this.soundId_cvc = soundId_cvc;
    }

    public String getNameResource_cvc() {
        return nameResource_cvc;
    }

    public int getResId_cvc() {
        return resId_cvc;
    }

    public int getSoundId_cvc() {
        return soundId_cvc;
    }

    public void setNameResource_cvc(String nameResource_cvc) {
        this.nameResource_cvc = nameResource_cvc;
    }

    public void setResId_cvc(int resId_cvc) {
        this.resId_cvc = resId_cvc;
    }

    public void setSoundId_cvc(int soundId_cvc) {
        this.soundId_cvc = soundId_cvc;
    }
}
