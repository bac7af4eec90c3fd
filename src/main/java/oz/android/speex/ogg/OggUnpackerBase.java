/*
 * Byte-level helpers for Ogg Speex parsing. They include little-endian integer readers used on
 * page headers and a Speex header parser, whose result array OggUnpacker turns into an OggFormat.
 */
package oz.android.speex.ogg;

public class OggUnpackerBase extends OggPack
{
    protected int[] readSpeexHeader(byte[] data, int offset, int packetSize)
    {
        // Only an 80-byte packet that starts with the eight characters "Speex   " is accepted.
        // Anything else returns null, so the caller keeps looking in later packets.
        if (80 != packetSize) // starting ogg speex packet
        {
            return null;
        }
        else
        {
            String id = new String(data, offset, 8);
            if (!"Speex   ".equals(id)) // make sure bitstream ID is right
            {
                return null;
            }
            else
            {
                int sampleRate = readInt(data, offset + 36);
                // Mode comes from the single low byte at offset 40; the other fields are full
                // 32-bit little-endian reads.
                int mode = data[offset + 40] & 255;
                int channel = readInt(data, offset + 48);
                int vbr = readInt(data, offset + 60);
                int nframes = readInt(data, offset + 64);

                // The order is sample rate, mode, channels, vbr and frames per packet, which
                // matches the indexes the caller reads.
                return new int[] {
                        sampleRate,
                        mode,
                        channel,
                        vbr,
                        nframes};
            }
        }
    }

    // read a 32 bit int in little-endian order
    protected static int readInt(byte[] data, int pos)
    {
        int a = data[pos] & 255;
        int b = data[pos + 1] & 255;
        int c = data[pos + 2] & 255;
        int d = data[pos + 3] & 255;

        // Example: the bytes 0x40 0x1F 0x00 0x00 give 0x1F40, which is 8000.
        return (d << 24) | (c << 16) | (b << 8) | a;
    }

    // read a 64 bit long
    protected static long readLong(byte[] data, int pos)
    {
        long a = data[pos] & 0xff;
        long b = data[pos + 1] & 0xff;
        long c = data[pos + 2] & 0xff;
        long d = data[pos + 3] & 0xff;
        long e = data[pos + 4] & 0xff;
        long f = data[pos + 5] & 0xff;
        long g = data[pos + 6] & 0xff;
        long h = data[pos + 7] & 0xff;

        return (h << 56) | (g << 48) | (f << 40) | (e << 32) | (d << 24) | (c << 16) | (b << 8) | a;
    }

    // read a signed 16 bit value in little-endian order
    protected static int readShort(byte[] data, int pos)
    {
        int a = data[pos] & 255;
        // The high byte is left unmasked, so its sign extends and the result ranges from -32768 to
        // 32767.
        int b = data[pos + 1];
        return (b << 8) | a;
    }
}
