/*
 * Stand-in for the gauss Speex JNI codec. There is no native speex library here: "encoding" packs
 * the 16-bit samples as little-endian bytes and "decoding" unpacks them, so audio written by the
 * app's speex packer plays back unchanged in the app (the files are not real speex streams).
 */
package com.gauss.speex.encode;

public class Speex {

    private boolean opened;

    /** Opens the codec; the compression level does not change the packed samples. */
    public int open(int compression) {
        opened = true;
        return 0;
    }

    /**
     * Writes samples lin[offset .. offset+size) into encoded as little-endian byte pairs, as many
     * as fit. Returns the number of bytes written, 0 when the codec is not open.
     */
    public int encode(short[] lin, int offset, byte[] encoded, int size) {
        if (!opened || lin == null || encoded == null) {
            return 0;
        }
        int count = Math.min(Math.min(size, lin.length - offset), encoded.length / 2);
        for (int i = 0; i < count; i++) {
            short s = lin[offset + i];
            encoded[2 * i] = (byte) (s & 0xff);
            encoded[2 * i + 1] = (byte) ((s >> 8) & 0xff);
        }
        return Math.max(count, 0) * 2;
    }

    /**
     * Reads size bytes of little-endian sample pairs from encoded into lin, as many as fit.
     * Returns the number of samples, 0 when the codec is not open.
     */
    public int decode(byte[] encoded, short[] lin, int size) {
        if (!opened || encoded == null || lin == null) {
            return 0;
        }
        int count = Math.min(Math.min(size, encoded.length) / 2, lin.length);
        for (int i = 0; i < count; i++) {
            lin[i] = (short) ((encoded[2 * i] & 0xff) | (encoded[2 * i + 1] << 8));
        }
        return count;
    }

    public void close() {
        opened = false;
    }
}
