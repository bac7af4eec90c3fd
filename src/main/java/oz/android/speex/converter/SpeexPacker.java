/*
 * Ogg packer that compresses samples itself. open creates the file, starts the encoder and writes
 * the header, so open must come before writePacket, and close shuts the encoder before the packer.
 */
package oz.android.speex.converter;

import android.util.Log;

import java.io.File;
import java.io.IOException;

import oz.android.speex.SpeexConfig;
import oz.android.speex.coder.SpeexEncoder;
import oz.android.speex.data.BinaryData;
import oz.android.speex.ogg.OggFormat;
import oz.android.speex.ogg.OggPacker;

public class SpeexPacker extends OggPacker {

	private SpeexEncoder encoder = new SpeexEncoder();
	private int compression;
	
	public SpeexPacker(int compression, OggFormat format) {
		super(format);
		this.compression = compression;
	}
	
	@Override
	public void open(File outputFile) throws IOException {
		super.open(outputFile);
		if (SpeexConfig.LOG_DEBUG) Log.d(tag, "Packing file with compression " + compression + ": " + outputFile.getAbsolutePath());
		encoder.init(compression);
		writeHeader("oz.android.speex");
	}
	
	/**
	 * Encodes one block of samples and writes the result as one packet through the byte-array
	 * overload.
	 */
	public void writePacket(short[] data, int pos, int len) throws IOException {
		BinaryData bData = encoder.encode(data, pos, len);
		writePacket(bData.data, bData.offset, bData.length);
	}
	
	@Override
	public void close() throws IOException {
		encoder.close();
		super.close();
	}
	
}
