/*
 * Binds each saved recording in the list to a gallery row with its name, an age label, and play,
 * share and delete buttons, and passes button taps to one listener. getNormalView_cvc reads the
 * item at the given position, reuses a recycled row when one is passed in, and fills the row from
 * the item's playing flag, name and date. Each callback receives the item bound to the tapped row.
 */
package com.elmerio.callvoicechanger.appdata.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elmerio.callvoicechanger.R;
import com.elmerio.callvoicechanger.appdata.abtractclass.DBBaseAdapter_cvc;
import com.elmerio.callvoicechanger.appdata.constants.IVoiceChangerConstants_cvc;
import com.elmerio.callvoicechanger.appdata.object.SongObject_cvc;
import com.elmerio.callvoicechanger.appdata.utils.DateTimeUtils_cvc;

import java.util.ArrayList;
import java.util.Date;

public class MyCreationAdapter_cvc extends DBBaseAdapter_cvc implements
        IVoiceChangerConstants_cvc {

    public static final String TAG = "MyCreationAdapter_cvc";
    /**
     * Captured once when the adapter is built, so every age label measures from that moment rather
     * than from when a row is drawn.
     */
    private final Date mCurrentDate_cvc;
    public OnGalleryListener onGalleryListener_cvc;

    public MyCreationAdapter_cvc(Activity mContext, ArrayList<? extends Object> mListObjects) {
        super(mContext, mListObjects);
        mCurrentDate_cvc = new Date();
    }

    @Override
    public View getNormalView_cvc(int mPosition, View mConvertView,
                                  ViewGroup mParent) {
        ViewHolder mViewHolder;
        // The cast assumes every list entry is a SongObject_cvc; any other type throws
        // ClassCastException here.
        final SongObject_cvc itemRow = (SongObject_cvc) mListObjects_cvc.get(mPosition);
        // A null convert view means no recycled row is available, so a new row is inflated and its
        // holder stored as the tag; otherwise the stored holder is read back.
        if (mConvertView == null) {
            mViewHolder = new ViewHolder();
            mConvertView = ((LayoutInflater) mContext_cvc
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.item_gallery_cvc, null);
            mConvertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) mConvertView.getTag();
        }

        // Views are found again on every bind, whether the row is new or recycled.
        mViewHolder.mTvName_cvc = mConvertView
                .findViewById(R.id.tv_name_effect_cvc);
        mViewHolder.mTvTime_cvc = mConvertView
                .findViewById(R.id.tv_time_cvc);
        mViewHolder.mBtnPlay_cvc = mConvertView
                .findViewById(R.id.btn_play_cvc);
        mViewHolder.mBtnShare_cvc = mConvertView
                .findViewById(R.id.btn_share_cvc);
        mViewHolder.ivDelete_cvc = mConvertView.findViewById(R.id.ivDelete_cvc);
        mViewHolder.mBtnPlay_cvc
                .setImageResource(itemRow.isPlaying_cvc() ? R.drawable.icon_puse_cvc
                        : R.drawable.icon_play_cvc);
        mViewHolder.mTvName_cvc.setText(itemRow.getName_cvc());
        Date date = itemRow.getDate_cvc();
        // VISIBLE is set again because a recycled row may have been hidden earlier; GONE makes an
        // undated row take no space.
        if (date != null) {
            mViewHolder.mTvTime_cvc.setVisibility(View.VISIBLE);
            // The difference is in milliseconds and is cut to whole seconds, so an item dated
            // 90,500 ms before the adapter was built gives 90.
            long timeDifference = mCurrentDate_cvc.getTime() - date.getTime();
            mViewHolder.mTvTime_cvc.setText(DateTimeUtils_cvc.getStringTimeAgo_cvc(mContext_cvc, timeDifference / 1000));
        } else {
            mViewHolder.mTvTime_cvc.setVisibility(View.GONE);
        }

        // Listeners are replaced on every bind, so a recycled row's buttons act on the item it now
        // shows, captured as itemRow.
        mViewHolder.mBtnPlay_cvc.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (onGalleryListener_cvc != null)
                    onGalleryListener_cvc.onPlayEffect(itemRow);
            }
        });

        mViewHolder.mBtnShare_cvc.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onGalleryListener_cvc.shareFile(itemRow);

            }
        });

        mViewHolder.ivDelete_cvc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onGalleryListener_cvc.showDialogDelete(itemRow);
            }
        });

        return mConvertView;
    }

    private static class ViewHolder {

        public TextView mTvName_cvc, mTvTime_cvc;
        public ImageView ivDelete_cvc;
        public ImageView mBtnPlay_cvc, mBtnShare_cvc;

    }

    /**
     * Only one listener is kept, and this replaces any earlier one.
     */
    public void setOnGalleryListener_cvc(OnGalleryListener onGalleryListener_cvc) {
        this.onGalleryListener_cvc = onGalleryListener_cvc;
    }

    public interface OnGalleryListener {

        void onPlayEffect(SongObject_cvc item);

        void onShareEffect(SongObject_cvc item);

        void shareFile(SongObject_cvc item);

        void showDialogDelete(SongObject_cvc item);
    }

    @Override
    public View getAnimatedView_cvc(int mPosition, View mConvertView, ViewGroup mParent) {
        return null;
    }
}
