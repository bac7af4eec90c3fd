package oz.android.speex.ogg;

import com.welsara.base.media.play.AudioDecoder;
import com.welsara.base.media.play.AudioDecoderSpeex;

import com.welsara.testing.TestServer;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import oz.android.speex.coder.SpeexCompression;
import oz.android.speex.converter.SpeexFileConverter;
import oz.android.speex.converter.SpeexPacker;
import oz.android.speex.data.OutputStreamChannel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/** Recording side: voice notes are packed as Ogg Speex pages and play back. */
@RunWith(RobolectricTestRunner.class)
public class OggPackerTest {

    @BeforeClass
    public static void server() {
        // the app copies the server setting when its classes load
        TestServer.get();
    }

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A page as read back from the file. */
    static final class Page {
        int flags;
        long granule;
        int serial;
        int seq;
        int crc;
        int[] lacing;
        byte[] body;
        byte[] raw;
    }

    @Test
    public void recordedNotePlaysBack() throws Exception {
        // 4 frames of a 440 Hz tone as the recorder writes them: raw 16-bit little-endian PCM
        short[] pcm = new short[4 * 160];
        for (int i = 0; i < pcm.length; i++) {
            pcm[i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * i / 8000.0));
        }
        File raw = tmp.newFile("note.raw");
        FileOutputStream out = new FileOutputStream(raw);
        for (short s : pcm) {
            out.write(s & 0xff);
            out.write((s >> 8) & 0xff);
        }
        out.close();

        // the upload task converts the recording; the player decodes it
        File spx = tmp.newFile("note.spx");
        SpeexFileConverter.encode(raw, spx, SpeexCompression.LOW_6Kbps, OggFormat.getDefault());
        final List<Short> played = new ArrayList<>();
        AudioDecoderSpeex.INSTANCE.decode(spx, new AudioDecoder.DecodeListener() {
            @Override
            public boolean onDecoded(short[] data, int start, int length) {
                for (int i = start; i < start + length; i++) {
                    played.add(data[i]);
                }
                return true;
            }

            @Override
            public boolean onDecoded(byte[] data, int start, int length) {
                return false;
            }
        });

        assertEquals(pcm.length, played.size());
        for (int i = 0; i < pcm.length; i++) {
            // mu-law keeps each sample within a few percent
            assertEquals(pcm[i], played.get(i), 40 + Math.abs(pcm[i]) / 16.0);
        }
        // the file decoder gives raw PCM again
        File back = tmp.newFile("note.pcm");
        SpeexFileConverter.decode(spx, SpeexCompression.LOW_6Kbps, back);
        assertEquals(pcm.length * 2, back.length());
    }

    @Test
    public void noteEndingInPartOfAFramePlaysBackAsLongAsRecorded() throws Exception {
        // one and a half frames: the last read gives a packet of 80 samples
        File raw = tmp.newFile("half.raw");
        Files.write(raw.toPath(), new byte[240 * 2]);
        File spx = tmp.newFile("half.spx");
        SpeexFileConverter.encode(raw, spx, SpeexCompression.LOW_6Kbps, OggFormat.getDefault());
        File back = tmp.newFile("half.pcm");
        SpeexFileConverter.decode(spx, SpeexCompression.LOW_6Kbps, back);
        assertEquals(240 * 2, back.length());
    }

    @Test
    public void pagesHaveHeaderCrcGranuleAndEndOfStream() throws Exception {
        File spx = tmp.newFile("pages.spx");
        SpeexPacker packer = new SpeexPacker(SpeexCompression.NORMAL_8Kbps, OggFormat.getDefault());
        packer.open(spx);
        short[] frame = new short[160];
        for (int n = 0; n < 30; n++) {
            packer.writePacket(frame, 0, 160);
        }
        packer.close();

        List<Page> pages = readPages(spx);
        // header page: first of the stream, one 80-byte packet "Speex   " with the format
        Page head = pages.get(0);
        assertEquals(0x02, head.flags);
        assertEquals(0, head.granule);
        assertArrayEquals(new int[]{80}, head.lacing);
        assertEquals("Speex   ", new String(head.body, 0, 8, "US-ASCII"));
        assertEquals(8000, OggUnpackerBase.readInt(head.body, 36));
        assertEquals(1, OggUnpackerBase.readInt(head.body, 48));
        // comment page: the vendor string, no user comments
        Page comment = pages.get(1);
        assertEquals(0, comment.flags);
        assertEquals(16, OggUnpackerBase.readInt(comment.body, 0));
        assertEquals("oz.android.speex", new String(comment.body, 4, 16, "US-ASCII"));

        // 30 packets of 160 bytes: a page is full from 4096 bytes, so 26 packets then 4
        assertEquals(4, pages.size());
        assertEquals(26, pages.get(2).lacing.length);
        assertEquals(160, pages.get(2).lacing[0]);
        assertEquals(26 * 160, pages.get(2).granule);
        assertEquals(0, pages.get(2).flags);
        Page last = pages.get(3);
        assertEquals(4, last.lacing.length);
        assertEquals(30 * 160, last.granule);
        assertEquals(0x04, last.flags);

        for (int i = 0; i < pages.size(); i++) {
            Page p = pages.get(i);
            assertEquals(i, p.seq);
            assertEquals(head.serial, p.serial);
            assertEquals(crc(p.raw), p.crc);
        }
    }

    @Test
    public void longPacketsAreLacedAndBadChecksumIsRejected() throws Exception {
        File spx = tmp.newFile("laced.spx");
        OggPacker packer = new OggPacker(OggFormat.getDefault());
        packer.open(spx);
        packer.writeHeader("v");
        packer.writePacket(new byte[300], 0, 300);
        packer.writePacket(new byte[255], 0, 255);
        packer.close();
        Page audio = readPages(spx).get(2);
        // 255 continues a packet; a packet of exactly 255 bytes ends with a 0
        assertArrayEquals(new int[]{255, 45, 255, 0}, audio.lacing);
        assertEquals(555, audio.body.length);

        // one flipped byte in an audio page: the unpacker refuses the file
        File spx2 = tmp.newFile("broken.spx");
        SpeexPacker speex = new SpeexPacker(SpeexCompression.NORMAL_8Kbps, OggFormat.getDefault());
        speex.open(spx2);
        speex.writePacket(new short[160], 0, 160);
        speex.close();
        RandomAccessFile f = new RandomAccessFile(spx2, "rw");
        f.seek(f.length() - 10);
        int b = f.read();
        f.seek(f.length() - 10);
        f.write(b ^ 0x55);
        f.close();
        OggUnpacker unpacker = new OggUnpacker();
        unpacker.setOutput(new OutputStreamChannel(new ByteArrayOutputStream()));
        try {
            unpacker.unpack(spx2);
            fail("checksum not checked");
        } catch (IOException expected) {
            assertEquals("Ogg CheckSums do not match", expected.getMessage());
        }
    }

    private static List<Page> readPages(File file) throws IOException {
        byte[] data = Files.readAllBytes(file.toPath());
        List<Page> pages = new ArrayList<>();
        int pos = 0;
        while (pos < data.length) {
            assertEquals("OggS", new String(data, pos, 4, "US-ASCII"));
            Page p = new Page();
            p.flags = data[pos + 5];
            p.granule = OggUnpackerBase.readLong(data, pos + 6);
            p.serial = OggUnpackerBase.readInt(data, pos + 14);
            p.seq = OggUnpackerBase.readInt(data, pos + 18);
            p.crc = OggUnpackerBase.readInt(data, pos + 22);
            int count = data[pos + 26] & 0xff;
            p.lacing = new int[count];
            int size = 0;
            for (int i = 0; i < count; i++) {
                p.lacing[i] = data[pos + 27 + i] & 0xff;
                size += p.lacing[i];
            }
            int bodyStart = pos + 27 + count;
            p.body = Arrays.copyOfRange(data, bodyStart, bodyStart + size);
            p.raw = Arrays.copyOfRange(data, pos, bodyStart + size);
            pages.add(p);
            pos = bodyStart + size;
        }
        return pages;
    }

    /** The Ogg CRC (polynomial 0x04c11db7, not reflected, initial 0) over the page with its CRC field zero. */
    private static int crc(byte[] page) {
        byte[] copy = page.clone();
        Arrays.fill(copy, 22, 26, (byte) 0);
        int crc = 0;
        for (byte b : copy) {
            crc ^= (b & 0xff) << 24;
            for (int k = 0; k < 8; k++) {
                crc = (crc & 0x80000000) != 0 ? (crc << 1) ^ 0x04c11db7 : crc << 1;
            }
        }
        return crc;
    }
}
