package oz.android.speex.ogg;

import java.io.File;
import java.io.IOException;
import java.util.Random;

import oz.android.speex.SpeexConfig;
import oz.android.speex.data.OutputFileChannel;

/**
 * Writes an Ogg Speex file: a page with the 80-byte Speex header, a page with the comment packet,
 * then the audio packets, several to a page. The last page carries the end-of-stream flag.
 */
public class OggPacker extends OggPack
{
    // header type flags
    private static final int FLAG_BOS = 0x02;
    private static final int FLAG_EOS = 0x04;

    // A page is written once its payload reaches this size or its segment table is full.
    private static final int MAX_PAGE_SIZE = 4096;
    private static final int MAX_PAGE_SEGMENTS = 255;

    private OggFormat format;
    private OutputFileChannel fileOutput;

    private int serialNo;
    private int pageSeq;
    // samples encoded through the last packet written
    private long granulePos;

    // the page being filled: its segment table and payload
    private byte[] segments = new byte[MAX_PAGE_SEGMENTS];
    private int segmentCount;
    private byte[] payload = new byte[MAX_PAGE_SIZE + MAX_PAGE_SEGMENTS * 255];
    private int payloadSize;

    public OggPacker(OggFormat format)
    {
        this.format = format;
    }

    /**
     * Replaces any existing file contents. Each open starts a new logical stream.
     */
    public void open(File outputFile) throws IOException
    {
        fileOutput = new OutputFileChannel(outputFile);
        setOutput(fileOutput);
        serialNo = new Random().nextInt();
        pageSeq = 0;
        granulePos = 0;
        segmentCount = 0;
        payloadSize = 0;
    }

    /**
     * Writes the Speex header page and the comment page; vendor goes in the comment packet.
     */
    public void writeHeader(String vendor) throws IOException
    {
        byte[] header = new byte[80];
        writeString(header, 0, "Speex   ", 8);
        writeString(header, 8, "1.2", 20); // speex version
        writeInt(header, 28, 1); // version id
        writeInt(header, 32, 80); // header size
        writeInt(header, 36, format.getSampleRate());
        writeInt(header, 40, format.getMode());
        writeInt(header, 44, 4); // mode bitstream version
        writeInt(header, 48, format.getChannels());
        writeInt(header, 52, -1); // bit rate, not known
        writeInt(header, 56, SpeexConfig.PACKAGE_SIZE); // frame size
        writeInt(header, 60, format.isVbr() ? 1 : 0);
        writeInt(header, 64, format.getNframes()); // frames per packet
        // extra headers and the two reserved fields stay 0
        addPacket(header, 0, header.length);
        flushPage(FLAG_BOS);

        byte[] vendorBytes = vendor.getBytes("UTF-8");
        byte[] comment = new byte[8 + vendorBytes.length];
        writeInt(comment, 0, vendorBytes.length);
        System.arraycopy(vendorBytes, 0, comment, 4, vendorBytes.length);
        writeInt(comment, 4 + vendorBytes.length, 0); // no user comments
        addPacket(comment, 0, comment.length);
        flushPage(0);
    }

    /**
     * Adds one encoded packet (nframes frames of audio); full pages are written as they fill.
     */
    public void writePacket(byte[] data, int offset, int length) throws IOException
    {
        int lacing = length / 255 + 1;
        if (segmentCount + lacing > MAX_PAGE_SEGMENTS || payloadSize + length > payload.length)
        {
            flushPage(0);
        }
        granulePos += (long) SpeexConfig.PACKAGE_SIZE * format.getNframes();
        addPacket(data, offset, length);
        if (payloadSize >= MAX_PAGE_SIZE || segmentCount == MAX_PAGE_SEGMENTS)
        {
            flushPage(0);
        }
    }

    /**
     * Writes the packets still held as the last page, flagged end of stream, and closes the file.
     */
    public void close() throws IOException
    {
        if (fileOutput == null)
        {
            return;
        }
        try
        {
            flushPage(FLAG_EOS);
        }
        finally
        {
            fileOutput.close();
            fileOutput = null;
        }
    }

    // lacing: 255 for each full segment, then the rest (0 when the length is a multiple of 255)
    private void addPacket(byte[] data, int offset, int length)
    {
        int rest = length;
        while (rest >= 255)
        {
            segments[segmentCount++] = (byte) 255;
            rest -= 255;
        }
        segments[segmentCount++] = (byte) rest;
        System.arraycopy(data, offset, payload, payloadSize, length);
        payloadSize += length;
    }

    private void flushPage(int headerType) throws IOException
    {
        byte[] page = new byte[27 + segmentCount + payloadSize];
        writeString(page, 0, "OggS", 4);
        page[4] = 0; // stream structure version
        page[5] = (byte) headerType;
        writeLong(page, 6, granulePos);
        writeInt(page, 14, serialNo);
        writeInt(page, 18, pageSeq++);
        // the checksum at 22 is computed with the field zero
        page[26] = (byte) segmentCount;
        System.arraycopy(segments, 0, page, 27, segmentCount);
        System.arraycopy(payload, 0, page, 27 + segmentCount, payloadSize);
        writeInt(page, 22, OggCrc.checksum(0, page, 0, page.length));

        segmentCount = 0;
        payloadSize = 0;
        output.write(page, 0, page.length);
    }

    // write a 32 bit int in little-endian order
    private static void writeInt(byte[] data, int pos, int value)
    {
        data[pos] = (byte) value;
        data[pos + 1] = (byte) (value >>> 8);
        data[pos + 2] = (byte) (value >>> 16);
        data[pos + 3] = (byte) (value >>> 24);
    }

    // write a 64 bit long in little-endian order
    private static void writeLong(byte[] data, int pos, long value)
    {
        for (int i = 0; i < 8; i++)
        {
            data[pos + i] = (byte) (value >>> (8 * i));
        }
    }

    // ASCII text, padded with zeros to size
    private static void writeString(byte[] data, int pos, String text, int size)
    {
        byte[] bytes = text.getBytes();
        System.arraycopy(bytes, 0, data, pos, Math.min(bytes.length, size));
    }
}
