/*
 * Holds the one "flag" string that Gson reads from an install response, with a plain getter and
 * setter.
 */
package com.elmerio.callvoicechanger.api.install;

import com.google.gson.annotations.SerializedName;

public class InstallResponse {

    @SerializedName("flag")
    public String flag;

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }
}
