/*
 * Stand-in for the gauss Speex JNI codec. There is no native speex library here: "encoding" turns
 * each 16-bit sample into one G.711 mu-law byte and "decoding" expands each byte back into a sample,
 * so a frame of 160 samples is a 160-byte packet and recorded notes play back (with mu-law's
 * rounding). The files are not real speex streams.
 */
package com.gauss.speex.encode;

public class Speex {

    // G.711 mu-law: samples are clipped to CLIP, biased by BIAS, then stored as sign, 3-bit
    // exponent and 4-bit mantissa, all bits inverted.
    private static final int BIAS = 0x84;
    private static final int CLIP = 32635;

    private boolean opened;

    /** Opens the codec; the compression level does not change the encoded bytes. */
    public int open(int compression) {
        opened = true;
        return 0;
    }

    /**
     * Writes samples lin[offset .. offset+size) into encoded, one mu-law byte each, as many as fit.
     * Returns the number of bytes written, 0 when the codec is not open.
     */
    public int encode(short[] lin, int offset, byte[] encoded, int size) {
        if (!opened || lin == null || encoded == null) {
            return 0;
        }
        int count = Math.min(Math.min(size, lin.length - offset), encoded.length);
        for (int i = 0; i < count; i++) {
            encoded[i] = linearToMuLaw(lin[offset + i]);
        }
        return Math.max(count, 0);
    }

    /**
     * Reads size mu-law bytes from encoded into lin, one sample each, as many as fit.
     * Returns the number of samples, 0 when the codec is not open.
     */
    public int decode(byte[] encoded, short[] lin, int size) {
        if (!opened || encoded == null || lin == null) {
            return 0;
        }
        int count = Math.min(Math.min(size, encoded.length), lin.length);
        for (int i = 0; i < count; i++) {
            lin[i] = muLawToLinear(encoded[i]);
        }
        return count;
    }

    public void close() {
        opened = false;
    }

    static byte linearToMuLaw(short sample) {
        int s = sample;
        int sign = 0;
        if (s < 0) {
            sign = 0x80;
            s = -s;
        }
        if (s > CLIP) {
            s = CLIP;
        }
        s += BIAS;
        // the exponent is the position of the highest set bit above bit 7
        int exponent = 7;
        for (int mask = 0x4000; (s & mask) == 0 && exponent > 0; mask >>= 1) {
            exponent--;
        }
        int mantissa = (s >> (exponent + 3)) & 0x0f;
        return (byte) ~(sign | (exponent << 4) | mantissa);
    }

    static short muLawToLinear(byte value) {
        int u = ~value & 0xff;
        int exponent = (u >> 4) & 0x07;
        int mantissa = u & 0x0f;
        int s = (((mantissa << 3) + BIAS) << exponent) - BIAS;
        return (short) ((u & 0x80) != 0 ? -s : s);
    }
}
