/*
 * Writes each sample block to the stream as little-endian bytes and never closes the stream.
 */
package oz.android.speex.data;

import java.io.IOException;
import java.io.OutputStream;

import oz.android.speex.converter.SpeexDataConverter;

public class AudioOutputStreamChannel implements AudioOutputChannel {
	
	protected OutputStream outputStream;
	
	public AudioOutputStreamChannel(OutputStream os) {
		this.outputStream = os;
	}
	
	@Override
	public boolean write(short[] data, int offset, int length) throws IOException {
		// Allocates a new byte array on each call; write always returns true.
		BinaryData bData = SpeexDataConverter.convert(data, offset, length);
		outputStream.write(bData.data, bData.offset, bData.length);
		return true;
	}

}
