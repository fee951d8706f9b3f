/*
 * Base list adapter that serves rows from a list it shares with the caller and leaves the building
 * of row views to subclasses. getView chooses one of two abstract builders by the animate flag,
 * and setAnimate_cvc flips that flag and then redraws the list. Subclasses also get a per-position
 * boolean map, which is rebuilt empty whenever a new list is set. The screen width and height are
 * read once, in the constructor.
 */
package com.elmerio.callvoicechanger.appdata.abtractclass;

import android.app.Activity;
import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.BaseAdapter;

import com.elmerio.callvoicechanger.appdata.utils.ResolutionUtils;

import java.util.ArrayList;

public abstract class DBBaseAdapter_cvc extends BaseAdapter {

    public static final String TAG = "DBBaseAdapter";

    public Context mContext_cvc;
    public ArrayList<? extends Object> mListObjects_cvc;
    /**
     * SparseBooleanArray reads false for any position never put, so the map starts with every
     * position unflagged.
     */
    private SparseBooleanArray mPositionsMapper_cvc;

    private boolean isAnimate_cvc;
    private Interpolator interpolator_cvc;

    private int screenWidth_cvc;
    private int screenHeight_cvc;

    public DBBaseAdapter_cvc(Activity context, ArrayList<? extends Object> mListObjects) {
        this.mContext_cvc = context;
        this.mListObjects_cvc = mListObjects;
        // The list size is only the initial capacity; the map still starts empty.
        this.mPositionsMapper_cvc = new SparseBooleanArray(mListObjects.size());

        int[] screen_Size = ResolutionUtils.getDeviceResolution(context);
        // If no resolution comes back, width and height stay 0.
        if (screen_Size != null) {
            screenWidth_cvc = screen_Size[0];
            screenHeight_cvc = screen_Size[1];
        }
    }

    public void addPositionMapper_cvc(int pos, boolean value) {
        this.mPositionsMapper_cvc.put(pos, value);
    }

    public boolean checkPositionMapper_cvc(int pos) {
        return this.mPositionsMapper_cvc.get(pos);
    }

    public abstract View getAnimatedView_cvc(int position, View convertView, ViewGroup parent);

    public abstract View getNormalView_cvc(int position, View convertView, ViewGroup parent);

    public int getCount() {
        int size = 0;

        if (mListObjects_cvc != null) {
            size = mListObjects_cvc.size();
        }

        return size;
    }

    public Interpolator getInterpolator_cvc() {
        return interpolator_cvc;
    }

    public Object getItem(int position) {
        Object obj = null;
        // Returns null for a null or empty list or an out-of-range position. For example, position
        // 3 of a 3-item list gives null, as does -1.
        if (mListObjects_cvc != null && mListObjects_cvc.size() > 0) {
            int size = mListObjects_cvc.size();
            if (position >= 0 && position < size) {
                obj = mListObjects_cvc.get(position);
            }
        }
        return obj;
    }

    public long getItemId(int position) {
        return position;
    }

    public ArrayList<? extends Object> getListObjects_cvc() {
        return mListObjects_cvc;
    }

    public int getScreenHeight_cvc() {
        return screenHeight_cvc;
    }

    public int getScreenWidth_cvc() {
        return screenWidth_cvc;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Both branches get the same arguments, so a subclass must handle view recycling in both
        // builders.
        if (isAnimate_cvc) {
            return getAnimatedView_cvc(position, convertView, parent);
        } else {
            return getNormalView_cvc(position, convertView, parent);
        }
    }

    public boolean isAnimate_cvc() {
        return isAnimate_cvc;
    }

    /**
     * The list is the same object the caller passed in, so clearing it empties the caller's list
     * too. With removeMemory true the field becomes null, after which getCount returns 0 and
     * getItem returns null.
     */
    public void onDestroy(boolean removeMemory) {
        if (mListObjects_cvc != null) {
            mListObjects_cvc.clear();
            if (removeMemory) {
                mListObjects_cvc = null;
            }
        }
    }

    public void setAnimate_cvc(boolean animate) {
        isAnimate_cvc = animate;
        notifyDataSetChanged();
    }

    public void setInterpolator_cvc(Interpolator interpolator_cvc) {
        this.interpolator_cvc = interpolator_cvc;
    }

    public void setListObjects_cvc(ArrayList<? extends Object> mListObjects, boolean clearOld) {
        // A null list is ignored, so the old list and the old position flags stay as they were.
        if (mListObjects != null) {
            // With clearOld, the old list object is emptied, and that empties it for anyone else
            // holding it.
            if (this.mListObjects_cvc != null && clearOld) {
                this.mListObjects_cvc.clear();
                this.mListObjects_cvc = null;
            }
            // Flags from the previous list would point at the wrong items, so a fresh map sized to
            // the new list replaces the old one.
            this.mPositionsMapper_cvc = null;
            mPositionsMapper_cvc = new SparseBooleanArray(mListObjects.size());
            this.mListObjects_cvc = mListObjects;
            notifyDataSetChanged();
        }
    }
}
