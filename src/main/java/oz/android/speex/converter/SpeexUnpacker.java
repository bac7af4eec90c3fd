/*
 * Ogg unpacker that decodes each packet into 16-bit samples for an AudioOutputChannel. The decoder
 * is opened only for the duration of unpack, so the wrapping channel installed by setOutput relies
 * on its writes arriving during unpack.
 */
package oz.android.speex.converter;

import android.util.Log;

import java.io.File;
import java.io.IOException;

import oz.android.speex.SpeexConfig;
import oz.android.speex.coder.SpeexDecoder;
import oz.android.speex.data.AudioData;
import oz.android.speex.data.AudioOutputChannel;
import oz.android.speex.data.OutputChannel;
import oz.android.speex.ogg.OggUnpacker;

public class SpeexUnpacker extends OggUnpacker {
	
	private SpeexDecoder decoder = new SpeexDecoder();
	private int compression;
	
	public SpeexUnpacker(int compression) {
		this.compression = compression;
	}
	
	@Override
	public void unpack(File inputFile) throws IOException {
		if (SpeexConfig.LOG_DEBUG) Log.d(tag, "Unpacking file with compression " + compression + ": " + inputFile.getAbsolutePath());
		decoder.init(compression);
		try {
			super.unpack(inputFile);
		} finally {
			decoder.close();
		}
	}
	
	/**
	 * Installs the wrapper through super.setOutput, which bypasses the throwing override below; a
	 * packet that decodes to nothing is skipped and reported as success.
	 */
	public void setOutput(AudioOutputChannel output) {
		super.setOutput(new OutputChannel() {
			@Override
			public boolean write(byte[] data, int offset, int length) throws IOException {
				AudioData aData = decoder.decode(data, length);
				if (aData == null) return true;
				return output.write(aData.data, aData.offset, aData.length);
			}
			
			@Override
			public boolean write(byte[] data) throws IOException {
				return write(data, 0, data.length);
			}
		});
	}
	
	/**
	 * Rejects raw byte channels so callers cannot bypass decoding.
	 */
	@Override
	public void setOutput(OutputChannel output) {
		throw new RuntimeException("Please call setOutput(AudioOutputChannel) instead");
	}
	
}
