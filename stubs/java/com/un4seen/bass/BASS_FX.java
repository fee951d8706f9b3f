/*
 * Plain stand-in for the native BASS_FX add-on of the BASS audio library (un4seen.com), which no
 * package registry serves. It holds only the members the app calls. Its streams share the
 * samples that the BASS stand-in decoded from a PCM WAV file; a reverse stream reads them
 * backwards while its direction is BASS_FX_RVS_REVERSE. Tempo and pitch are only recorded and
 * no effect is rendered: a renderer and a sound device are not rebuilt.
 */
package com.un4seen.bass;

public class BASS_FX {
    public static final int BASS_ATTRIB_TEMPO = 0x10000;
    public static final int BASS_ATTRIB_TEMPO_PITCH = 0x10001;
    public static final int BASS_ATTRIB_REVERSE_DIR = 0x11000;
    public static final int BASS_FX_RVS_REVERSE = -1;
    public static final int BASS_FX_RVS_FORWARD = 1;

    /** chan must be a decoding channel; the new stream plays unless flags has BASS_STREAM_DECODE. */
    public static int BASS_FX_TempoCreate(int chan, int flags) {
        return BASS.wrap(chan, flags, BASS.KIND_TEMPO);
    }

    /** Starts at the end of chan, going backwards; dec_block is not used here. */
    public static int BASS_FX_ReverseCreate(int chan, float dec_block, int flags) {
        return BASS.wrap(chan, flags, BASS.KIND_REVERSE);
    }
}
