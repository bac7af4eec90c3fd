package oz.android.speex.ogg;

/**
 * CRC-32 used for Ogg page checksums, table-driven and processed most significant bit first.
 */
public class OggCrc
{
    private static int[] crc_lookup = new int[256];

    static
    {
        for (int i = 0; i < crc_lookup.length; i++)
        {
            // Entry i is the CRC of the single byte i, placed in the top 8 bits and shifted
            // through eight times.
            int r = i << 24;
            for (int j = 0; j < 8; j++)
            {
                if ((r & 0x80000000) != 0)
                {
                    r = (r << 1) ^ 0x04c11db7; /* The same as the ethernet generator polynomial, although we use an unreflected alg and an init/final of 0, not 0xffffffff */
                } else
                {
                    r <<= 1;
                }
            }
            crc_lookup[i] = r & 0xffffffff;
        }
    }

    /**
     * Pass 0 to start a new checksum. Passing the previous result continues it, so split ranges
     * match a single call over the whole range.
     */
    public static int checksum(int crc, byte[] data, int start, int length)
    {
        int limit = start + length;

        for (int i = start; i < limit; i++)
        {
            int a = (crc >>> 24) & 0xff;
            int b = data[i] & 0xff;
            crc = (crc << 8) ^ crc_lookup[a^b];
        }
        return crc;
    }
}
