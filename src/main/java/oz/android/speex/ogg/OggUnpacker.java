/*
 * Reads an Ogg Speex file page by page and checks each page's CRC. It builds the stream format
 * from the first valid 80-byte Speex header packet, skips the packet after it, and writes every
 * later packet to the output channel. setOutput must be called before unpack, because data packets
 * are written to output. The parsed format is kept in a field for getFormat, and it stays null if
 * no header packet was found.
 */
package oz.android.speex.ogg;

import android.util.Log;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class OggUnpacker extends OggUnpackerBase
{
    private OggFormat format;

    // read ogg from file
    public void unpack(String path) throws IOException
    {
        unpack(new File(path));
    }

    // read the ogg file page by page and pass the data packets to the output
    public void unpack(File file) throws IOException
    {
        // Holds the 27 fixed header bytes plus up to 255 segment table entries, which is why the
        // lacing values can be read in place at offset 27.
        byte[] hdrbytes = new byte[2048];
        byte[] pgbytes = new byte[65536];

        RandomAccessFile raf = new RandomAccessFile(file, "r");

        try
        {
            // Counts packets seen: 0 until a valid Speex header arrives, 1 for the comment packet,
            // and 2 or more for audio data.
            int phase = 0;

            // get page header
            for (;;)
            {
                // readFully throws EOFException at end of file; the empty catch below turns that
                // into a normal return.
                raf.readFully(hdrbytes, 0, 27);

                String hdr = new String(hdrbytes, 0, 4);
                if (!"OggS".equals(hdr))
                {
                    throw new RuntimeException("Missing Ogg ID 'OggS'");
                }

                int pgchk = readInt(hdrbytes, 22); // page checksum
                long gpos = readLong(hdrbytes, 6); // granule position

                // set stream checksum to zero so page checksum is calculated
                hdrbytes[22] = 0;
                hdrbytes[23] = 0;
                hdrbytes[24] = 0;
                hdrbytes[25] = 0;
                int chk = OggCrc.checksum(0, hdrbytes, 0, 27);

                // read segment table
                int pageSegments = hdrbytes[26] & 0xff; // number of segments
                // Byte 26 gives the number of lacing values; they are read straight after the
                // fixed header and included in the running CRC.
                raf.readFully(hdrbytes, 27, pageSegments);
                chk = OggCrc.checksum(chk, hdrbytes, 27, pageSegments);

                // read the page
                for (int i = 0; i < pageSegments; i++)
                {
                    // Each lacing value is read as one complete packet of that many bytes; a value
                    // of 255 stops unpacking with only a log entry.
                    int packetSize = hdrbytes[27 + i] & 0xff;
                    if (255 == packetSize)
                    {
                        Log.e(tag, "sorry, don't handle 255 sizes!");
                        return;
                    }
                    raf.readFully(pgbytes, 0, packetSize);
                    chk = OggCrc.checksum(chk, pgbytes, 0, packetSize);
                    
                    if (phase == 0)
                    {
                        int[] head = readSpeexHeader(pgbytes, 0, packetSize); // read Speex header
                        if (head != null)
                        {
                            int sampleRate = head[0];
                            int mode = head[1];
                            int channels = head[2];
                            boolean vbr = head[3] == 1;
                            int nframes = head[4];
                            this.format = new OggFormat(mode, sampleRate, channels, nframes, vbr);
                            phase++;
                        }
                    }
                    else if (phase == 1) // skip 2nd packet (comment)
                    {
                        phase++;
                    }
                    else // data frames
                    {
                        // A false return from the output channel stops unpacking early without an
                        // exception; the finally block still closes the file.
                        if (!output.write(pgbytes, 0, packetSize))
                        {
                            return;
                        }
                        phase++;
                    }
                }
                // Checked only after every segment of the page has been read and handed on, so
                // packets from a mismatching page have already reached the output.
                if (chk != pgchk)
                {
                    throw new IOException("Ogg CheckSums do not match");
                }
            }
        }
        catch (EOFException e)
        { }
        finally
        {
            raf.close();
        }
    }

    public OggFormat getFormat() {
        return format;
    }
}
