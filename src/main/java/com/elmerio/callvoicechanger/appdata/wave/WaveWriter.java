package com.elmerio.callvoicechanger.appdata.wave;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Writes 16-bit PCM samples into a RIFF/WAVE file. The header is written with zero sizes by
 * createWaveFile and patched by closeWaveFile, so the sizes match the data actually written.
 * The methods are synchronized because the recorder writes from its own thread while the main
 * thread closes the file.
 */
public class WaveWriter {
    private static final int HEADER_SIZE = 44;

    private final File mFile;
    private final int mSampleRate;
    private final int mChannels;
    // The header states this value; write() always stores 16-bit samples, so it should be 16.
    private final int mBitsPerSample;

    private RandomAccessFile mOutput;
    private long mDataSize;
    private byte[] mBytes = new byte[0];

    public WaveWriter(File file, int sampleRate, int channels, int bitsPerSample) {
        mFile = file;
        mSampleRate = sampleRate;
        mChannels = channels;
        mBitsPerSample = bitsPerSample;
    }

    /**
     * Opens (and truncates) the file and writes the header with placeholder sizes.
     */
    public synchronized void createWaveFile() throws IOException {
        if (mOutput != null) closeWaveFile();
        mOutput = new RandomAccessFile(mFile, "rw");
        mOutput.setLength(0);
        mDataSize = 0;
        mOutput.write(header(0));
    }

    /**
     * Appends length samples from src starting at offset, little-endian. A length of zero or
     * less (for example an AudioRecord error code) writes nothing.
     */
    public synchronized void write(short[] src, int offset, int length) throws IOException {
        if (length <= 0) return;
        if (mOutput == null) throw new IOException("Wave file is not open");
        if (offset < 0 || offset + length > src.length) {
            throw new IOException("Bad range " + offset + "+" + length + " of " + src.length);
        }
        if (mBytes.length < length * 2) mBytes = new byte[length * 2];
        for (int i = 0; i < length; i++) {
            short s = src[offset + i];
            mBytes[2 * i] = (byte) s;
            mBytes[2 * i + 1] = (byte) (s >> 8);
        }
        mOutput.write(mBytes, 0, length * 2);
        mDataSize += length * 2L;
    }

    /**
     * Patches the RIFF and data chunk sizes and closes the file. Does nothing when not open.
     */
    public synchronized void closeWaveFile() throws IOException {
        if (mOutput == null) return;
        try {
            mOutput.seek(0);
            mOutput.write(header(mDataSize));
        } finally {
            mOutput.close();
            mOutput = null;
        }
    }

    private byte[] header(long dataSize) {
        int blockAlign = mChannels * mBitsPerSample / 8;
        byte[] h = new byte[HEADER_SIZE];
        putTag(h, 0, "RIFF");
        putInt(h, 4, (int) (36 + dataSize));
        putTag(h, 8, "WAVE");
        putTag(h, 12, "fmt ");
        putInt(h, 16, 16);                       // fmt chunk size
        putShort(h, 20, 1);                      // PCM
        putShort(h, 22, mChannels);
        putInt(h, 24, mSampleRate);
        putInt(h, 28, mSampleRate * blockAlign); // byte rate
        putShort(h, 32, blockAlign);
        putShort(h, 34, mBitsPerSample);
        putTag(h, 36, "data");
        putInt(h, 40, (int) dataSize);
        return h;
    }

    private static void putTag(byte[] b, int at, String tag) {
        for (int i = 0; i < 4; i++) b[at + i] = (byte) tag.charAt(i);
    }

    private static void putShort(byte[] b, int at, int v) {
        b[at] = (byte) v;
        b[at + 1] = (byte) (v >> 8);
    }

    private static void putInt(byte[] b, int at, int v) {
        putShort(b, at, v);
        putShort(b, at + 2, v >> 16);
    }
}
