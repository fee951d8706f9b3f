/*
 * Turns the effect list text into EffectObject_cvc items: each array element feeds its four
 * required fields to the constructor, then optional reverb and eq arrays become float arrays and
 * three flags are read with false as the default.
 */
package com.elmerio.callvoicechanger.appdata.dataMng;

import com.elmerio.callvoicechanger.appdata.object.EffectObject_cvc;
import com.elmerio.callvoicechanger.splashexit.utils.LogUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class JsonParsingUtils_cvc {
    public static final String TAG = "JsonParsingUtils_cvc";

    /**
     * Parses the effect list of effects.dat: a JSON array of objects with id, name, pitch, rate and
     * the optional reverb and eq arrays and flanger, echo and reverse flags. Null or broken text
     * gives null.
     */
    public static ArrayList<EffectObject_cvc> parsingListEffectObject_cvc(String data) {
        if (data == null) {
            return null;
        }
        try {
            JSONArray array = new JSONArray(data);
            ArrayList<EffectObject_cvc> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                // getString, getInt and getDouble throw JSONException when a key is missing or of
                // the wrong type, so one bad entry makes the whole result null.
                EffectObject_cvc effect = new EffectObject_cvc(item.getString("id"), item.getString("name"),
                        item.getInt("pitch"), (float) item.getDouble("rate"));
                // optJSONArray gives null for a missing key or a non-array value, and
                // parsingFloatArray_cvc passes that null on.
                effect.setReverb_cvc(parsingFloatArray_cvc(item.optJSONArray("reverb")));
                effect.setEq_cvc(parsingFloatArray_cvc(item.optJSONArray("eq")));
                // optBoolean gives false when the key is absent.
                effect.setFlanger_cvc(item.optBoolean("flanger"));
                effect.setEcho_cvc(item.optBoolean("echo"));
                effect.setReverse_cvc(item.optBoolean("reverse"));
                list.add(effect);
            }
            return list;
        } catch (JSONException e) {
            LogUtils.LogE(TAG, "parsingListEffectObject_cvc: " + e.getMessage());
            return null;
        }
    }

    private static float[] parsingFloatArray_cvc(JSONArray array) throws JSONException {
        if (array == null) {
            return null;
        }
        // An empty array gives an empty float array, not null; for example [1, 0.5] becomes {1.0f,
        // 0.5f}.
        float[] values = new float[array.length()];
        for (int i = 0; i < values.length; i++) {
            // A non-numeric element throws JSONException, which the caller catches.
            values[i] = (float) array.getDouble(i);
        }
        return values;
    }
}
