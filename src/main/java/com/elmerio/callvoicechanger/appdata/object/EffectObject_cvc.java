/*
 * Plain data holder for one voice effect: an id and name, playback rate and pitch, equalizer and
 * reverb value arrays, and flanger, echo and reverse switches. It also keeps a playing flag for
 * display. Each field is read and written through its own getter and setter, with no checks on the
 * values.
 */
package com.elmerio.callvoicechanger.appdata.object;

public class EffectObject_cvc {
    // =============== Các thuộc tính ================
    private String id_cvc;
    private String name_cvc;
    private float rate_cvc;
    private int pitch_cvc;
    /**
     * Equalizer values stay null unless setEq_cvc is called. The setter stores the caller's array
     * itself, so later changes to that array show up here.
     */
    private float[] eq_cvc;
    /**
     * Same storage rule as eq_cvc: null by default, and the caller's array is kept by reference.
     */
    private float[] reverb_cvc;
    private boolean isFlanger_cvc;
    private boolean isEcho_cvc;
    private boolean isReverse_cvc;

    // =============== Các thuộc tính mở rộng ================
    private boolean isPlaying_cvc;

    // ============== Các hàm khởi tạo ===================
    public EffectObject_cvc(String id_cvc, String name_cvc) {
        // With this constructor pitch stays 0, rate stays 0.0f, both arrays stay null and all
        // switches stay false until they are set.
        this.id_cvc = id_cvc;
        this.name_cvc = name_cvc;
    }

    public EffectObject_cvc(String id_cvc, String name_cvc, int pitch_cvc, float rate_cvc) {
        this.id_cvc = id_cvc;
        this.name_cvc = name_cvc;
        this.pitch_cvc = pitch_cvc;
        this.rate_cvc = rate_cvc;
    }

    // =============== Các hàm set/gét =========================
    public float[] getEq_cvc() {
        return eq_cvc;
    }

    public String getId_cvc() {
        return id_cvc;
    }

    public String getName_cvc() {
        return name_cvc;
    }

    public int getPitch_cvc() {
        return pitch_cvc;
    }

    public float getRate_cvc() {
        return rate_cvc;
    }

    public float[] getReverb_cvc() {
        return reverb_cvc;
    }

    public boolean isEcho_cvc() {
        return isEcho_cvc;
    }

    public boolean isFlanger_cvc() {
        return isFlanger_cvc;
    }

    public boolean isPlaying_cvc() {
        return isPlaying_cvc;
    }

    public boolean isReverse_cvc() {
        return isReverse_cvc;
    }

    public void setEcho_cvc(boolean echo_cvc) {
        isEcho_cvc = echo_cvc;
    }

    public void setEq_cvc(float[] eq_cvc) {
        this.eq_cvc = eq_cvc;
    }

    public void setFlanger_cvc(boolean flanger_cvc) {
        isFlanger_cvc = flanger_cvc;
    }

    public void setId_cvc(String id_cvc) {
        this.id_cvc = id_cvc;
    }

    public void setName_cvc(String name_cvc) {
        this.name_cvc = name_cvc;
    }

    public void setPitch_cvc(int pitch_cvc) {
        this.pitch_cvc = pitch_cvc;
    }

    public void setPlaying_cvc(boolean playing_cvc) {
        // TotalDataManager_cvc.onResetState calls this with false for every effect in its list.
        isPlaying_cvc = playing_cvc;
    }

    public void setRate_cvc(float rate_cvc) {
        this.rate_cvc = rate_cvc;
    }

    public void setReverb_cvc(float[] reverb_cvc) {
        this.reverb_cvc = reverb_cvc;
    }

    public void setReverse_cvc(boolean reverse_cvc) {
        isReverse_cvc = reverse_cvc;
    }
}
