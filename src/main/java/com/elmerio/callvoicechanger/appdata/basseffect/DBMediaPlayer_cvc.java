package com.elmerio.callvoicechanger.appdata.basseffect;

import android.os.Handler;
import android.os.Looper;

import com.elmerio.callvoicechanger.appdata.wave.WaveWriter;
import com.elmerio.callvoicechanger.splashexit.utils.LogUtils;
import com.un4seen.bass.BASS;
import com.un4seen.bass.BASS_FX;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Plays one audio file through BASS with a voice effect, or renders it into a WAV file. The chain
 * is file stream (decode) -> reverse stream (decode) -> tempo stream. The play direction is set
 * on the reverse stream; position, tempo, pitch and the DX8 effects on the tempo stream.
 * BASS_Init must have been called before.
 */
public class DBMediaPlayer_cvc {
    public static final String TAG = DBMediaPlayer_cvc.class.getSimpleName();

    // Bytes pulled from the decoder per BASS_ChannelGetData call while saving.
    private static final int SAVE_CHUNK_cvc = 64 * 1024;

    // FX priorities: a higher one runs first, so the EQ shapes the voice before the others.
    private static final int PRIORITY_EQ_cvc = 4;
    private static final int PRIORITY_FLANGER_cvc = 3;
    private static final int PRIORITY_ECHO_cvc = 2;
    private static final int PRIORITY_REVERB_cvc = 1;

    private final String mPath_cvc;
    private final Handler mMainHandler_cvc = new Handler(Looper.getMainLooper());
    private IDBMediaListener_cvc mListener_cvc;

    private int mFileChannel_cvc;
    private int mReverseChannel_cvc;
    private int mTempoChannel_cvc;
    private int mFxReverb_cvc;
    private int mFxEq_cvc;
    private int mFxFlanger_cvc;
    private int mFxEcho_cvc;
    private boolean isReverse_cvc;

    // BASS may call the END sync on another thread; the listener is always called on the main thread.
    private final BASS.SYNCPROC mEndSync_cvc = new BASS.SYNCPROC() {
        @Override
        public void SYNCPROC(int handle, int channel, int data, Object user) {
            mMainHandler_cvc.post(new Runnable() {
                @Override
                public void run() {
                    if (mListener_cvc != null) mListener_cvc.onMediaCompletion();
                }
            });
        }
    };

    public DBMediaPlayer_cvc(String path) {
        mPath_cvc = path;
    }

    public void setOnDBMediaListener_cvc(IDBMediaListener_cvc listener) {
        mListener_cvc = listener;
    }

    /**
     * Builds the playback chain. A failure is reported through onMediaError, posted so that a
     * listener set right after this call still receives it.
     */
    public void prepareAudio_cvc() {
        releaseAudio_cvc();
        if (!createChain_cvc(false)) {
            mMainHandler_cvc.post(new Runnable() {
                @Override
                public void run() {
                    if (mListener_cvc != null) mListener_cvc.onMediaError();
                }
            });
            return;
        }
        if (BASS.BASS_ChannelSetSync(mTempoChannel_cvc, BASS.BASS_SYNC_END, 0, mEndSync_cvc, null) == 0) {
            LogUtils.LogE(TAG, "prepareAudio_cvc: sync error " + BASS.BASS_ErrorGetCode());
        }
    }

    /**
     * Builds the same chain decode-only, for saveToFile_cvc. False when the file can't be opened.
     */
    public boolean initMediaToSave_cvc() {
        releaseAudio_cvc();
        return createChain_cvc(true);
    }

    private boolean createChain_cvc(boolean decodeOnly) {
        if (mPath_cvc == null || mPath_cvc.isEmpty()) {
            LogUtils.LogE(TAG, "createChain_cvc: no path");
            return false;
        }
        mFileChannel_cvc = BASS.BASS_StreamCreateFile(mPath_cvc, 0, 0, BASS.BASS_STREAM_DECODE);
        if (mFileChannel_cvc == 0) {
            LogUtils.LogE(TAG, "createChain_cvc: can't open " + mPath_cvc + ", error " + BASS.BASS_ErrorGetCode());
            return false;
        }
        mReverseChannel_cvc = BASS_FX.BASS_FX_ReverseCreate(mFileChannel_cvc, 2f, BASS.BASS_STREAM_DECODE);
        if (mReverseChannel_cvc != 0) {
            mTempoChannel_cvc = BASS_FX.BASS_FX_TempoCreate(mReverseChannel_cvc, decodeOnly ? BASS.BASS_STREAM_DECODE : 0);
        }
        if (mTempoChannel_cvc == 0) {
            LogUtils.LogE(TAG, "createChain_cvc: fx stream error " + BASS.BASS_ErrorGetCode());
            releaseAudio_cvc();
            return false;
        }
        // A reverse stream starts at its end going backwards; the player starts forward from 0.
        BASS.BASS_ChannelSetAttribute(mReverseChannel_cvc, BASS_FX.BASS_ATTRIB_REVERSE_DIR, BASS_FX.BASS_FX_RVS_FORWARD);
        BASS.BASS_ChannelSetPosition(mTempoChannel_cvc, 0, BASS.BASS_POS_BYTE);
        isReverse_cvc = false;
        return true;
    }

    public boolean isPlaying_cvc() {
        return mTempoChannel_cvc != 0 && BASS.BASS_ChannelIsActive(mTempoChannel_cvc) == BASS.BASS_ACTIVE_PLAYING;
    }

    /**
     * Resumes from the current position; a clip that already played to its end starts over.
     */
    public void startAudio_cvc() {
        if (mTempoChannel_cvc == 0) return;
        if (!isPlaying_cvc()) {
            long pos = BASS.BASS_ChannelGetPosition(mTempoChannel_cvc, BASS.BASS_POS_BYTE);
            long length = BASS.BASS_ChannelGetLength(mTempoChannel_cvc, BASS.BASS_POS_BYTE);
            if (isReverse_cvc ? pos <= 0 : pos >= length) moveToStart_cvc();
        }
        if (!BASS.BASS_ChannelPlay(mTempoChannel_cvc, false)) {
            LogUtils.LogE(TAG, "startAudio_cvc: error " + BASS.BASS_ErrorGetCode());
        }
    }

    public void pauseAudio_cvc() {
        if (isPlaying_cvc()) BASS.BASS_ChannelPause(mTempoChannel_cvc);
    }

    /**
     * Frees the streams (their effects go with them) and drops callbacks not yet delivered.
     */
    public void releaseAudio_cvc() {
        mMainHandler_cvc.removeCallbacksAndMessages(null);
        if (mTempoChannel_cvc != 0) {
            BASS.BASS_ChannelStop(mTempoChannel_cvc);
            BASS.BASS_StreamFree(mTempoChannel_cvc);
        }
        if (mReverseChannel_cvc != 0) BASS.BASS_StreamFree(mReverseChannel_cvc);
        if (mFileChannel_cvc != 0) BASS.BASS_StreamFree(mFileChannel_cvc);
        mTempoChannel_cvc = mReverseChannel_cvc = mFileChannel_cvc = 0;
        mFxReverb_cvc = mFxEq_cvc = mFxFlanger_cvc = mFxEcho_cvc = 0;
    }

    public void seekTo_cvc(int ms) {
        if (mTempoChannel_cvc == 0) return;
        long length = BASS.BASS_ChannelGetLength(mTempoChannel_cvc, BASS.BASS_POS_BYTE);
        long pos = BASS.BASS_ChannelSeconds2Bytes(mTempoChannel_cvc, Math.max(0, ms) / 1000.0);
        if (!BASS.BASS_ChannelSetPosition(mTempoChannel_cvc, Math.min(pos, length), BASS.BASS_POS_BYTE)) {
            LogUtils.LogE(TAG, "seekTo_cvc: error " + BASS.BASS_ErrorGetCode());
        }
    }

    public int getDuration_cvc() {
        if (mTempoChannel_cvc == 0) return 0;
        long length = BASS.BASS_ChannelGetLength(mTempoChannel_cvc, BASS.BASS_POS_BYTE);
        if (length <= 0) return 0;
        return (int) (BASS.BASS_ChannelBytes2Seconds(mTempoChannel_cvc, length) * 1000);
    }

    /**
     * A change of direction moves to the start of the new direction: the end when reversed.
     */
    public void setReverse_cvc(boolean reverse) {
        if (mReverseChannel_cvc == 0 || reverse == isReverse_cvc) return;
        isReverse_cvc = reverse;
        BASS.BASS_ChannelSetAttribute(mReverseChannel_cvc, BASS_FX.BASS_ATTRIB_REVERSE_DIR,
                reverse ? BASS_FX.BASS_FX_RVS_REVERSE : BASS_FX.BASS_FX_RVS_FORWARD);
        moveToStart_cvc();
    }

    private void moveToStart_cvc() {
        long start = isReverse_cvc ? BASS.BASS_ChannelGetLength(mTempoChannel_cvc, BASS.BASS_POS_BYTE) : 0;
        BASS.BASS_ChannelSetPosition(mTempoChannel_cvc, Math.max(0, start), BASS.BASS_POS_BYTE);
    }

    public void setAudioPitch_cvc(int semitones) {
        if (mTempoChannel_cvc != 0) {
            BASS.BASS_ChannelSetAttribute(mTempoChannel_cvc, BASS_FX.BASS_ATTRIB_TEMPO_PITCH, semitones);
        }
    }

    /**
     * rate is a speed multiplier (1.0 = normal, 0 or less = unset); BASS_ATTRIB_TEMPO takes the
     * change in percent, from -95 to +5000.
     */
    public void setAudioRate_cvc(float rate) {
        if (mTempoChannel_cvc == 0) return;
        float percent = ((rate > 0 ? rate : 1f) - 1f) * 100f;
        BASS.BASS_ChannelSetAttribute(mTempoChannel_cvc, BASS_FX.BASS_ATTRIB_TEMPO, Math.max(-95f, Math.min(5000f, percent)));
    }

    /**
     * values: {fInGain, fReverbMix, fReverbTime, fHighFreqRTRatio}; null removes the reverb.
     */
    public void setAudioReverb_cvc(float[] values) {
        if (mTempoChannel_cvc == 0) return;
        if (values == null) {
            mFxReverb_cvc = removeFx_cvc(mFxReverb_cvc);
        } else if (values.length < 4) {
            LogUtils.LogE(TAG, "setAudioReverb_cvc: 4 values expected, got " + values.length);
        } else {
            BASS.BASS_DX8_REVERB params = new BASS.BASS_DX8_REVERB();
            params.fInGain = values[0];
            params.fReverbMix = values[1];
            params.fReverbTime = values[2];
            params.fHighFreqRTRatio = values[3];
            mFxReverb_cvc = applyFx_cvc(mFxReverb_cvc, BASS.BASS_FX_DX8_REVERB, PRIORITY_REVERB_cvc, params);
        }
    }

    /**
     * values: {fCenter, fBandwidth, fGain}; null removes the EQ.
     */
    public void setAudioEQ_cvc(float[] values) {
        if (mTempoChannel_cvc == 0) return;
        if (values == null) {
            mFxEq_cvc = removeFx_cvc(mFxEq_cvc);
        } else if (values.length < 3) {
            LogUtils.LogE(TAG, "setAudioEQ_cvc: 3 values expected, got " + values.length);
        } else {
            BASS.BASS_DX8_PARAMEQ params = new BASS.BASS_DX8_PARAMEQ();
            params.fCenter = values[0];
            params.fBandwidth = values[1];
            params.fGain = values[2];
            mFxEq_cvc = applyFx_cvc(mFxEq_cvc, BASS.BASS_FX_DX8_PARAMEQ, PRIORITY_EQ_cvc, params);
        }
    }

    public void setFlangerEffect_cvc(boolean enable) {
        if (mTempoChannel_cvc == 0) return;
        if (!enable) {
            mFxFlanger_cvc = removeFx_cvc(mFxFlanger_cvc);
            return;
        }
        BASS.BASS_DX8_FLANGER params = new BASS.BASS_DX8_FLANGER();
        params.fWetDryMix = 50f;
        params.fDepth = 100f;
        params.fFeedback = -50f;
        params.fFrequency = 0.25f;
        params.lWaveform = 1; // sine
        params.fDelay = 2f;
        mFxFlanger_cvc = applyFx_cvc(mFxFlanger_cvc, BASS.BASS_FX_DX8_FLANGER, PRIORITY_FLANGER_cvc, params);
    }

    public void setAudioEcho_cvc(boolean enable) {
        if (mTempoChannel_cvc == 0) return;
        if (!enable) {
            mFxEcho_cvc = removeFx_cvc(mFxEcho_cvc);
            return;
        }
        BASS.BASS_DX8_ECHO params = new BASS.BASS_DX8_ECHO();
        params.fWetDryMix = 50f;
        params.fFeedback = 40f;
        params.fLeftDelay = 300f;
        params.fRightDelay = 300f;
        mFxEcho_cvc = applyFx_cvc(mFxEcho_cvc, BASS.BASS_FX_DX8_ECHO, PRIORITY_ECHO_cvc, params);
    }

    /** Adds the effect when fx is 0, then sets its parameters; returns the fx handle or 0. */
    private int applyFx_cvc(int fx, int type, int priority, Object params) {
        if (fx == 0) fx = BASS.BASS_ChannelSetFX(mTempoChannel_cvc, type, priority);
        if (fx == 0) {
            LogUtils.LogE(TAG, "applyFx_cvc: can't add fx " + type + ", error " + BASS.BASS_ErrorGetCode());
            return 0;
        }
        if (!BASS.BASS_FXSetParameters(fx, params)) {
            LogUtils.LogE(TAG, "applyFx_cvc: parameters of fx " + type + ", error " + BASS.BASS_ErrorGetCode());
        }
        return fx;
    }

    private int removeFx_cvc(int fx) {
        if (fx != 0) BASS.BASS_ChannelRemoveFX(mTempoChannel_cvc, fx);
        return 0;
    }

    /**
     * Renders the decode-only chain (see initMediaToSave_cvc) into a 16-bit WAV file at outPath.
     * Returns false when nothing could be rendered or written.
     */
    public boolean saveToFile_cvc(String outPath) {
        if (mTempoChannel_cvc == 0) return false;
        BASS.BASS_CHANNELINFO info = new BASS.BASS_CHANNELINFO();
        if (!BASS.BASS_ChannelGetInfo(mTempoChannel_cvc, info)) {
            LogUtils.LogE(TAG, "saveToFile_cvc: info error " + BASS.BASS_ErrorGetCode());
            return false;
        }
        WaveWriter writer = new WaveWriter(new File(outPath), info.freq, info.chans, 16);
        ByteBuffer buffer = ByteBuffer.allocateDirect(SAVE_CHUNK_cvc).order(ByteOrder.LITTLE_ENDIAN);
        short[] samples = new short[SAVE_CHUNK_cvc / 2];
        boolean saved = false;
        try {
            writer.createWaveFile();
            int read;
            while ((read = BASS.BASS_ChannelGetData(mTempoChannel_cvc, buffer, SAVE_CHUNK_cvc)) > 0) {
                buffer.clear();
                buffer.asShortBuffer().get(samples, 0, read / 2);
                writer.write(samples, 0, read / 2);
            }
            saved = true;
        } catch (IOException e) {
            LogUtils.LogE(TAG, "saveToFile_cvc: " + e.getMessage());
        } finally {
            try {
                writer.closeWaveFile();
            } catch (IOException e) {
                LogUtils.LogE(TAG, "saveToFile_cvc: " + e.getMessage());
                saved = false;
            }
        }
        return saved;
    }
}
