/*
 * Plain stand-in for the native BASS audio library (un4seen.com), which no package registry
 * serves. It holds only the members the app calls. It decodes 16-bit PCM WAV files itself, hands
 * their samples out through BASS_ChannelGetData (backwards for a reverse stream) and keeps
 * channel state: positions, play/pause, attributes and FX settings. Attributes and FX are only
 * recorded and no effect is rendered: a renderer and a sound device are not rebuilt. A playing
 * channel's position follows SystemClock.uptimeMillis() and its END sync is posted to the main
 * looper for the moment the data runs out.
 */
package com.un4seen.bass;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BASS {
    // Error codes
    public static final int BASS_OK = 0;
    public static final int BASS_ERROR_FILEOPEN = 2;
    public static final int BASS_ERROR_HANDLE = 5;
    public static final int BASS_ERROR_POSITION = 7;
    public static final int BASS_ERROR_INIT = 8;
    public static final int BASS_ERROR_ALREADY = 14;
    public static final int BASS_ERROR_ILLTYPE = 19;
    public static final int BASS_ERROR_ILLPARAM = 20;
    public static final int BASS_ERROR_NOPLAY = 24;
    public static final int BASS_ERROR_NOTAVAIL = 37;
    public static final int BASS_ERROR_DECODE = 38;
    public static final int BASS_ERROR_FILEFORM = 41;
    public static final int BASS_ERROR_ENDED = 45;

    public static final int BASS_STREAM_DECODE = 0x200000;
    public static final int BASS_ACTIVE_STOPPED = 0;
    public static final int BASS_ACTIVE_PLAYING = 1;
    public static final int BASS_ACTIVE_PAUSED = 3;
    public static final int BASS_POS_BYTE = 0;
    public static final int BASS_SYNC_END = 2;
    public static final int BASS_FX_DX8_ECHO = 3;
    public static final int BASS_FX_DX8_FLANGER = 4;
    public static final int BASS_FX_DX8_PARAMEQ = 7;
    public static final int BASS_FX_DX8_REVERB = 8;

    public interface SYNCPROC {
        void SYNCPROC(int handle, int channel, int data, Object user);
    }

    public static class BASS_CHANNELINFO {
        public int freq;
        public int chans;
        public int flags;
    }

    public static class BASS_DX8_REVERB {
        public float fInGain, fReverbMix, fReverbTime, fHighFreqRTRatio;
    }

    public static class BASS_DX8_PARAMEQ {
        public float fCenter, fBandwidth, fGain;
    }

    public static class BASS_DX8_FLANGER {
        public float fWetDryMix, fDepth, fFeedback, fFrequency, fDelay;
        public int lWaveform;
    }

    public static class BASS_DX8_ECHO {
        public float fWetDryMix, fFeedback, fLeftDelay, fRightDelay;
    }

    // ---------------------------------------------------------------- internal state

    static final int KIND_FILE = 0, KIND_REVERSE = 1, KIND_TEMPO = 2;

    /** Samples and cursor shared by a file stream and the BASS_FX streams built over it. */
    private static final class Track {
        final byte[] pcm;
        final int freq, chans;
        long pos;               // byte offset; a reverse read takes the frames just below it
        boolean reverse;
        int state = BASS_ACTIVE_STOPPED;
        int player;             // handle of the channel playing this track
        long clockAt;           // uptimeMillis at which pos was last fixed while playing
        Handler endHandler;
        EndTask endTask;

        Track(byte[] pcm, int freq, int chans) {
            this.pcm = pcm;
            this.freq = freq;
            this.chans = chans;
        }

        int frame() {
            return chans * 2;
        }
    }

    private static final class Chan {
        final Track track;
        final int flags, kind;
        final Map<Integer, Float> attribs = new HashMap<>();
        final List<Object[]> syncs = new ArrayList<>(); // {sync handle, proc, user}

        Chan(Track track, int flags, int kind) {
            this.track = track;
            this.flags = flags;
            this.kind = kind;
        }

        boolean decode() {
            return (flags & BASS_STREAM_DECODE) != 0;
        }
    }

    private static final class Fx {
        final int chan, type;
        Object params;

        Fx(int chan, int type) {
            this.chan = chan;
            this.type = type;
        }
    }

    private static final Map<Integer, Chan> channels = new HashMap<>();
    private static final Map<Integer, Fx> effects = new HashMap<>();
    private static final ThreadLocal<Integer> error = ThreadLocal.withInitial(() -> BASS_OK);
    private static int nextHandle = 1;
    private static boolean initialized;

    private static <T> T ok(T result) {
        error.set(BASS_OK);
        return result;
    }

    private static <T> T fail(int code, T result) {
        error.set(code);
        return result;
    }

    private static Chan chan(int handle) {
        Chan c = channels.get(handle);
        if (c == null) error.set(BASS_ERROR_HANDLE);
        return c;
    }

    // ---------------------------------------------------------------- device and plugins

    public static synchronized boolean BASS_Init(int device, int freq, int flags) {
        // The device, freq and flags arguments are ignored: the stub only sets a flag and opens no
        // output, whereas BASS opens the chosen sound device at that rate.
        if (initialized) return fail(BASS_ERROR_ALREADY, false);
        initialized = true;
        return ok(true);
    }

    /** Plugins are native code; the stand-in decodes WAV only and loads none. */
    public static synchronized int BASS_PluginLoad(String file, int flags) {
        return fail(file != null && new File(file).isFile() ? BASS_ERROR_FILEFORM : BASS_ERROR_FILEOPEN, 0);
    }

    public static int BASS_ErrorGetCode() {
        return error.get();
    }

    // ---------------------------------------------------------------- streams

    public static synchronized int BASS_StreamCreateFile(String file, long offset, long length, int flags) {
        if (!initialized) return fail(BASS_ERROR_INIT, 0);
        byte[] bytes;
        try {
            bytes = Files.readAllBytes(new File(file).toPath());
        } catch (IOException | RuntimeException e) {
            return fail(BASS_ERROR_FILEOPEN, 0);
        }
        int from = (int) Math.min(Math.max(offset, 0), bytes.length);
        int to = length <= 0 ? bytes.length : (int) Math.min(bytes.length, from + length);
        Track track = parseWav(ByteBuffer.wrap(bytes, from, to - from).slice().order(ByteOrder.LITTLE_ENDIAN));
        if (track == null) return fail(BASS_ERROR_FILEFORM, 0);
        int handle = nextHandle++;
        channels.put(handle, new Chan(track, flags, KIND_FILE));
        return ok(handle);
    }

    /** RIFF/WAVE with a PCM 16-bit "fmt " chunk before its "data" chunk, else null. */
    private static Track parseWav(ByteBuffer in) {
        if (in.limit() < 12 || !tag(in, 0).equals("RIFF") || !tag(in, 8).equals("WAVE")) return null;
        int rate = 0, chans = 0;
        long p = 12;
        while (p + 8 <= in.limit()) {
            int body = (int) p + 8;
            long size = in.getInt((int) p + 4) & 0xffffffffL;
            String id = tag(in, (int) p);
            if (id.equals("fmt ") && size >= 16 && body + 16 <= in.limit()) {
                if (in.getShort(body) != 1 || in.getShort(body + 14) != 16) return null;
                chans = in.getShort(body + 2);
                rate = in.getInt(body + 4);
            } else if (id.equals("data")) {
                if (chans <= 0 || rate <= 0) return null;
                long n = Math.min(size, in.limit() - body);
                byte[] pcm = new byte[(int) (n - n % (chans * 2))];
                in.position(body);
                in.get(pcm);
                return new Track(pcm, rate, chans);
            }
            p = body + size + (size & 1);
        }
        return null;
    }

    private static String tag(ByteBuffer in, int at) {
        byte[] b = new byte[4];
        for (int i = 0; i < 4; i++) b[i] = in.get(at + i);
        return new String(b, StandardCharsets.US_ASCII);
    }

    /** Used by BASS_FX: a new stream over a decoding source, sharing its samples and cursor. */
    static synchronized int wrap(int source, int flags, int kind) {
        Chan src = chan(source);
        if (src == null) return 0;
        if (!src.decode()) return fail(BASS_ERROR_DECODE, 0);
        Chan c = new Chan(src.track, flags, kind);
        if (kind == KIND_REVERSE) {
            // A reverse stream plays backwards by default, starting at the end.
            c.attribs.put(BASS_FX.BASS_ATTRIB_REVERSE_DIR, (float) BASS_FX.BASS_FX_RVS_REVERSE);
            src.track.reverse = true;
            src.track.pos = src.track.pcm.length;
        }
        int handle = nextHandle++;
        channels.put(handle, c);
        return ok(handle);
    }

    public static synchronized boolean BASS_StreamFree(int handle) {
        Chan c = chan(handle);
        if (c == null) return false;
        if (c.track.player == handle) {
            cancelEnd(c.track);
            c.track.state = BASS_ACTIVE_STOPPED;
            c.track.player = 0;
        }
        channels.remove(handle);
        effects.values().removeIf(fx -> fx.chan == handle);
        return ok(true);
    }

    public static synchronized boolean BASS_ChannelGetInfo(int handle, BASS_CHANNELINFO info) {
        Chan c = chan(handle);
        if (c == null) return false;
        info.freq = c.track.freq;
        info.chans = c.track.chans;
        info.flags = c.flags;
        return ok(true);
    }

    /** Copies the next whole frames to the start of buffer; -1 once the data is used up. */
    public static synchronized int BASS_ChannelGetData(int handle, ByteBuffer buffer, int length) {
        Chan c = chan(handle);
        if (c == null) return -1;
        if (!c.decode()) return fail(BASS_ERROR_NOTAVAIL, -1);
        Track t = c.track;
        int fs = t.frame();
        long left = t.reverse ? t.pos : t.pcm.length - t.pos;
        if (left <= 0) return fail(BASS_ERROR_ENDED, -1);
        // The length is used only as a byte count. BASS also reads flags such as BASS_DATA_FFT2048
        // or BASS_DATA_FLOAT from it and then returns FFT or float data, which the stub never
        // does.
        int n = (int) Math.min(left, Math.min(length, buffer.capacity()) / fs * fs);
        ByteBuffer out = buffer.duplicate();
        out.clear();
        if (t.reverse) {
            for (int i = 0; i < n; i += fs) out.put(t.pcm, (int) (t.pos - i - fs), fs);
            t.pos -= n;
        } else {
            out.put(t.pcm, (int) t.pos, n);
            t.pos += n;
        }
        return ok(n);
    }

    // ---------------------------------------------------------------- attributes, sync and FX

    public static synchronized boolean BASS_ChannelSetAttribute(int handle, int attrib, float value) {
        Chan c = chan(handle);
        if (c == null) return false;
        if (attrib == BASS_FX.BASS_ATTRIB_REVERSE_DIR) {
            if (c.kind != KIND_REVERSE) return fail(BASS_ERROR_ILLTYPE, false);
            Track t = c.track;
            if (t.state == BASS_ACTIVE_PLAYING) fixPosition(t);
            t.reverse = value < 0;
            if (t.state == BASS_ACTIVE_PLAYING) scheduleEnd(t);
        } else if (attrib == BASS_FX.BASS_ATTRIB_TEMPO || attrib == BASS_FX.BASS_ATTRIB_TEMPO_PITCH) {
            if (c.kind != KIND_TEMPO) return fail(BASS_ERROR_ILLTYPE, false);
        } else {
            // Any other attribute, BASS_ATTRIB_VOL and BASS_ATTRIB_PAN included, is refused here
            // with BASS_ERROR_ILLTYPE, whereas BASS accepts these standard attributes.
            return fail(BASS_ERROR_ILLTYPE, false);
        }
        c.attribs.put(attrib, value);
        return ok(true);
    }

    /** Only BASS_SYNC_END is offered; its proc runs on the main looper when playback ends. */
    public static synchronized int BASS_ChannelSetSync(int handle, int type, long param, SYNCPROC proc, Object user) {
        Chan c = chan(handle);
        if (c == null) return 0;
        // The mask drops the top byte, where BASS keeps flags such as BASS_SYNC_ONETIME and
        // BASS_SYNC_MIXTIME. Those flags are ignored here, so a sync stays set after it fires
        // instead of being removed as a one-time sync is in BASS. Sync types other than END, such
        // as BASS_SYNC_POS, which BASS offers, fail.
        if ((type & 0xffffff) != BASS_SYNC_END || proc == null) return fail(BASS_ERROR_ILLTYPE, 0);
        int sync = nextHandle++;
        c.syncs.add(new Object[]{sync, proc, user});
        return ok(sync);
    }

    public static synchronized int BASS_ChannelSetFX(int handle, int type, int priority) {
        if (chan(handle) == null) return 0;
        // BASS also offers other DX8 effects, such as BASS_FX_DX8_CHORUS and
        // BASS_FX_DX8_DISTORTION. The stub refuses them with BASS_ERROR_ILLTYPE.
        if (type != BASS_FX_DX8_ECHO && type != BASS_FX_DX8_FLANGER
                && type != BASS_FX_DX8_PARAMEQ && type != BASS_FX_DX8_REVERB) {
            return fail(BASS_ERROR_ILLTYPE, 0);
        }
        int fx = nextHandle++;
        effects.put(fx, new Fx(handle, type));
        return ok(fx);
    }

    public static synchronized boolean BASS_ChannelRemoveFX(int handle, int fx) {
        Fx f = effects.get(fx);
        if (f == null || f.chan != handle) return fail(BASS_ERROR_HANDLE, false);
        effects.remove(fx);
        return ok(true);
    }

    public static synchronized boolean BASS_FXSetParameters(int handle, Object params) {
        Fx f = effects.get(handle);
        if (f == null) return fail(BASS_ERROR_HANDLE, false);
        boolean matches = f.type == BASS_FX_DX8_ECHO ? params instanceof BASS_DX8_ECHO
                : f.type == BASS_FX_DX8_FLANGER ? params instanceof BASS_DX8_FLANGER
                : f.type == BASS_FX_DX8_PARAMEQ ? params instanceof BASS_DX8_PARAMEQ
                : params instanceof BASS_DX8_REVERB;
        if (!matches) return fail(BASS_ERROR_ILLPARAM, false);
        f.params = params;
        return ok(true);
    }

    // ---------------------------------------------------------------- playback

    public static synchronized boolean BASS_ChannelPlay(int handle, boolean restart) {
        Chan c = chan(handle);
        if (c == null) return false;
        if (c.decode()) return fail(BASS_ERROR_DECODE, false);
        Track t = c.track;
        if (restart) t.pos = 0;
        if (t.state == BASS_ACTIVE_PLAYING && t.player == handle && !restart) return ok(true);
        t.state = BASS_ACTIVE_PLAYING;
        t.player = handle;
        t.clockAt = SystemClock.uptimeMillis();
        scheduleEnd(t);
        return ok(true);
    }

    public static synchronized boolean BASS_ChannelPause(int handle) {
        Chan c = chan(handle);
        if (c == null) return false;
        Track t = c.track;
        if (t.player != handle || t.state != BASS_ACTIVE_PLAYING) return fail(BASS_ERROR_NOPLAY, false);
        fixPosition(t);
        cancelEnd(t);
        t.state = BASS_ACTIVE_PAUSED;
        return ok(true);
    }

    public static synchronized boolean BASS_ChannelStop(int handle) {
        Chan c = chan(handle);
        if (c == null) return false;
        Track t = c.track;
        if (t.player == handle) {
            if (t.state == BASS_ACTIVE_PLAYING) fixPosition(t);
            cancelEnd(t);
            t.state = BASS_ACTIVE_STOPPED;
        }
        return ok(true);
    }

    /** A decoding channel counts as playing while it has data left. */
    public static synchronized int BASS_ChannelIsActive(int handle) {
        Chan c = chan(handle);
        if (c == null) return BASS_ACTIVE_STOPPED;
        Track t = c.track;
        if (c.decode()) return ok((t.reverse ? t.pos > 0 : t.pos < t.pcm.length) ? BASS_ACTIVE_PLAYING : BASS_ACTIVE_STOPPED);
        return ok(t.player == handle ? t.state : BASS_ACTIVE_STOPPED);
    }

    // ---------------------------------------------------------------- position and length

    public static synchronized long BASS_ChannelGetLength(int handle, int mode) {
        Chan c = chan(handle);
        if (c == null) return -1;
        if (mode != BASS_POS_BYTE) return fail(BASS_ERROR_NOTAVAIL, -1L);
        return ok((long) c.track.pcm.length);
    }

    public static synchronized long BASS_ChannelGetPosition(int handle, int mode) {
        Chan c = chan(handle);
        if (c == null) return -1;
        if (mode != BASS_POS_BYTE) return fail(BASS_ERROR_NOTAVAIL, -1L);
        return ok(livePosition(c.track));
    }

    public static synchronized boolean BASS_ChannelSetPosition(int handle, long pos, int mode) {
        Chan c = chan(handle);
        if (c == null) return false;
        if (mode != BASS_POS_BYTE) return fail(BASS_ERROR_NOTAVAIL, false);
        Track t = c.track;
        if (pos < 0 || pos > t.pcm.length) return fail(BASS_ERROR_POSITION, false);
        t.pos = pos - pos % t.frame();
        if (t.state == BASS_ACTIVE_PLAYING) {
            t.clockAt = SystemClock.uptimeMillis();
            scheduleEnd(t);
        }
        return ok(true);
    }

    public static synchronized double BASS_ChannelBytes2Seconds(int handle, long pos) {
        Chan c = chan(handle);
        if (c == null) return -1;
        return ok(pos / (double) ((long) c.track.freq * c.track.frame()));
    }

    public static synchronized long BASS_ChannelSeconds2Bytes(int handle, double pos) {
        Chan c = chan(handle);
        if (c == null) return -1;
        return ok((long) (pos * c.track.freq) * c.track.frame());
    }

    // ---------------------------------------------------------------- the playback clock

    private static long livePosition(Track t) {
        if (t.state != BASS_ACTIVE_PLAYING) return t.pos;
        long moved = (SystemClock.uptimeMillis() - t.clockAt) * t.freq / 1000 * t.frame();
        return t.reverse ? Math.max(0, t.pos - moved) : Math.min(t.pcm.length, t.pos + moved);
    }

    private static void fixPosition(Track t) {
        t.pos = livePosition(t);
        t.clockAt = SystemClock.uptimeMillis();
    }

    /** Posts the end of a playing track for when its remaining frames have played. */
    private static void scheduleEnd(Track t) {
        cancelEnd(t);
        long frames = (t.reverse ? t.pos : t.pcm.length - t.pos) / t.frame();
        long ms = (frames * 1000 + t.freq - 1) / t.freq;
        t.endHandler = new Handler(Looper.getMainLooper());
        t.endTask = new EndTask(t);
        t.endHandler.postAtTime(t.endTask, t.clockAt + ms);
    }

    private static void cancelEnd(Track t) {
        if (t.endTask != null) t.endHandler.removeCallbacks(t.endTask);
        t.endTask = null;
        t.endHandler = null;
    }

    private static final class EndTask implements Runnable {
        private final Track track;

        EndTask(Track track) {
            this.track = track;
        }

        @Override
        public void run() {
            int player;
            List<Object[]> syncs;
            synchronized (BASS.class) {
                Chan c = channels.get(track.player);
                if (track.endTask != this || c == null) return;
                track.endTask = null;
                track.endHandler = null;
                track.pos = track.reverse ? 0 : track.pcm.length;
                track.state = BASS_ACTIVE_STOPPED;
                player = track.player;
                syncs = new ArrayList<>(c.syncs);
            }
            // Here the procs run on the main looper, whereas BASS calls a SYNCPROC from one of its
            // own threads.
            for (Object[] s : syncs) ((SYNCPROC) s[1]).SYNCPROC((Integer) s[0], player, 0, s[2]);
        }
    }
}
