/*
 * Shared base for Ogg packers and unpackers that holds the OutputChannel receiving packet data and
 * a log tag.
 */
package oz.android.speex.ogg;

import oz.android.speex.data.OutputChannel;

public class OggPack
{
    protected String tag = this.getClass().getSimpleName();;
    protected OutputChannel output;

    public void setOutput(OutputChannel output)
    {
        this.output = output;
    }
}
