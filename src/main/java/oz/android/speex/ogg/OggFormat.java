/*
 * Immutable holder of the Speex stream parameters. OggUnpacker builds one from the array that
 * readSpeexHeader returns, and getDefault gives a fixed fallback.
 */
package oz.android.speex.ogg;

public class OggFormat
{
    private int mode;
    private int sampleRate;
    private int channels;
    private int nframes;
    private boolean vbr;

    public OggFormat(int mode, int sampleRate, int channels, int nframes, boolean vbr)
    {
        this.mode = mode;
        this.sampleRate = sampleRate;
        this.channels = channels;
        this.nframes = nframes;
        this.vbr = vbr;
    }

    public int getMode() {
        return mode;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getChannels() {
        return channels;
    }

    public int getNframes() {
        return nframes;
    }

    public boolean isVbr() {
        return vbr;
    }

    /**
     * Returns a new instance on each call: mode 0, 8000 Hz, one channel, one frame per packet and
     * VBR off.
     */
    public static OggFormat getDefault()
    {
        return new OggFormat(0, 8000, 1, 1, false);
    }
}
