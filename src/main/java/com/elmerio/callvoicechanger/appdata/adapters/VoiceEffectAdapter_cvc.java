/*
 * Binds each voice effect in the list to a row with a thumbnail, its name, and play, save and
 * share buttons, and passes taps to one effect listener. getNormalView_cvc reads the effect at the
 * given position and reuses a recycled row when one is passed in. It takes the thumbnail from
 * imgs_cvc at the same position and sets the play icon from the effect's playing flag. Callbacks
 * receive the effect bound to the tapped row.
 */
package com.elmerio.callvoicechanger.appdata.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elmerio.callvoicechanger.R;
import com.elmerio.callvoicechanger.appdata.abtractclass.DBBaseAdapter_cvc;
import com.elmerio.callvoicechanger.appdata.object.EffectObject_cvc;
import com.elmerio.callvoicechanger.splashexit.utils.LogUtils;

import java.util.ArrayList;

public class VoiceEffectAdapter_cvc extends DBBaseAdapter_cvc {
    public static final String TAG = "VoiceEffectAdapter_cvc";
    public OnEffectListener onEffectListener_cvc;

    public VoiceEffectAdapter_cvc(Activity mContext, ArrayList<? extends Object> mListObjects) {
        super(mContext, mListObjects);
    }

    /**
     * Thumbnails are matched by list position, not by effect, so the effect list must be in the
     * same order as these 12 entries.
     */
    public int[] imgs_cvc = {R.drawable.penguin_cvc, R.drawable.santa_cvc, R.drawable.r2d2_cvc, R.drawable.cave_cvc, R.drawable.monster_cvc, R.drawable.nervous_cvc, R.drawable.drunk_cvc, R.drawable.squirrel_cvc, R.drawable.child_cvc, R.drawable.death_cvc, R.drawable.reverse_cvc, R.drawable.alps_cvc};


    @Override
    public View getNormalView_cvc(int mPosition, View mConvertView,
                                  ViewGroup mParent) {
        ViewHolder mViewHolder;
        // The cast assumes every list entry is an EffectObject_cvc; any other type throws
        // ClassCastException here.
        final EffectObject_cvc effectObject = (EffectObject_cvc) mListObjects_cvc.get(mPosition);
        // A null convert view means no recycled row is available, so a new row is inflated and its
        // holder stored as the tag; otherwise the stored holder is read back.
        if (mConvertView == null) {
            mViewHolder = new ViewHolder();
            mConvertView = ((LayoutInflater) mContext_cvc.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.single_item_effect_cvc, null);
            mConvertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) mConvertView.getTag();
        }
        mViewHolder.mTvName_cvc = mConvertView.findViewById(R.id.tv_name_effect_cvc);
        mViewHolder.mBtnPlay_cvc = mConvertView.findViewById(R.id.btn_play_cvc);
        mViewHolder.mBtnSave_cvc = mConvertView.findViewById(R.id.btn_save_cvc);
        mViewHolder.mBtnShare_cvc = mConvertView.findViewById(R.id.btn_share_cvc);
        mViewHolder.ivThumb_cvc = mConvertView.findViewById(R.id.ivThumb_cvc);
        // Position 0 shows penguin_cvc and position 3 shows cave_cvc; positions must stay below
        // 12, the array length, or this throws ArrayIndexOutOfBoundsException.
        mViewHolder.ivThumb_cvc.setImageResource(imgs_cvc[mPosition]);
        LogUtils.LogE(TAG,"getNormalView_cvc: " + effectObject.isPlaying_cvc());
        // The icon follows the playing flag, so the row shows pause while the effect plays once it
        // is redrawn.
        mViewHolder.mBtnPlay_cvc.setImageResource(effectObject.isPlaying_cvc() ? R.drawable.icon_puse_cvc : R.drawable.icon_play_cvc);
        mViewHolder.mTvName_cvc.setText(effectObject.getName_cvc());


        // Listeners are replaced on every bind, so a recycled row acts on the effect it now shows;
        // the null check means taps before a listener is set do nothing.
        mViewHolder.mBtnPlay_cvc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onEffectListener_cvc != null)
                    onEffectListener_cvc.onPlayEffect(effectObject);
            }
        });

        // Guarded like play, so save clicks before a listener is set are ignored.
        mViewHolder.mBtnSave_cvc.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (onEffectListener_cvc != null)
                    onEffectListener_cvc.onSaveEffect(effectObject);
            }
        });

        mViewHolder.mBtnShare_cvc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onEffectListener_cvc != null)
                    onEffectListener_cvc.onShareEffect(effectObject);
            }
        });
        return mConvertView;
    }

    private static class ViewHolder {
        public TextView mTvName_cvc;
        public ImageView mBtnPlay_cvc, mBtnShare_cvc, ivThumb_cvc;
        public Button mBtnSave_cvc;
    }

    /**
     * Only one listener is kept, and this replaces any earlier one.
     */
    public void setOnEffectListener_cvc(OnEffectListener onEffectListener_cvc) {
        this.onEffectListener_cvc = onEffectListener_cvc;
    }

    public interface OnEffectListener {
        void onPlayEffect(EffectObject_cvc item);

        void onSaveEffect(EffectObject_cvc item);

        void onShareEffect(EffectObject_cvc item);
    }

    @Override
    public View getAnimatedView_cvc(int mPosition, View mConvertView, ViewGroup mParent) {
        return null;
    }
}
