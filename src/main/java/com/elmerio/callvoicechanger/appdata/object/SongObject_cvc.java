/*
 * Represents one saved recording or song by name, date and file path, with a playing flag used
 * only for display. toJson_cvc turns it into a JSONObject holding just the name and the date.
 */
package com.elmerio.callvoicechanger.appdata.object;

import java.util.Date;

import org.json.JSONObject;

public class SongObject_cvc {
    //============ Các thuộc tính ==============
    private String name_cvc;
    private Date date_cvc;
    /**
     * File path as given to the constructor or setter; it is not part of the JSON form.
     */
    private String path_cvc;

    //============= Các thuộc tính mở rộng phục vụ mục đích hiển thị UI =============
    private boolean isPlaying_cvc;

    //============ Hàm khởi tạo ===========
    public SongObject_cvc(String name_cvc, Date date_cvc, String path_cvc) {
        this.name_cvc = name_cvc;
        this.date_cvc = date_cvc;
        this.path_cvc = path_cvc;
    }

    //============ Set - Gét =============
    public Date getDate_cvc() {
        return date_cvc;
    }

    public String getName_cvc() {
        return name_cvc;
    }

    public String getPath_cvc() {
        return path_cvc;
    }

    public boolean isPlaying_cvc() {
        return isPlaying_cvc;
    }

    public void setDate_cvc(Date date_cvc) {
        this.date_cvc = date_cvc;
    }

    public void setName_cvc(String name_cvc) {
        this.name_cvc = name_cvc;
    }

    public void setPath_cvc(String path_cvc) {
        this.path_cvc = path_cvc;
    }

    public void setPlaying_cvc(boolean playing_cvc) {
        isPlaying_cvc = playing_cvc;
    }

    //=========== Các hàm cơ bản ===========
    public JSONObject toJson_cvc() {
        try {
            JSONObject jsonObject_cvc = new JSONObject();
            // Only the name (under "name") and the date (under the key "data") are written; the
            // path and the playing flag are left out.
            jsonObject_cvc.put("name", name_cvc);
            jsonObject_cvc.put("data", date_cvc);
            return jsonObject_cvc;
        } catch (Exception e) {
            // Any exception while building is printed and null is returned, so callers must check
            // for null.
            e.printStackTrace();
            return null;
        }
    }
}
