/*
 * Converts between raw bytes and 16-bit samples in little-endian order, always into a new array
 * starting at offset 0.
 */
package oz.android.speex.converter;

import oz.android.speex.data.AudioData;
import oz.android.speex.data.BinaryData;

public class SpeexDataConverter {

	public static AudioData convert(byte[] data, int offset, int length) {
		return convert(new BinaryData(data, offset, length));
	}
	
	public static AudioData convert(BinaryData data) {
		// Treats length as an end index into data, and an odd byte count drops the last byte:
		// offset 0 and length 5 give 2 samples.
		short[] buffer = new short[(data.length - data.offset) / 2];
		for (int i = 0; i < buffer.length; i++) {
			// little-endian 16-bit samples
			buffer[i] = (short) (data.data[data.offset + i * 2] & 0xff | data.data[data.offset + i * 2 + 1] << 8);
		}
		return new AudioData(buffer, buffer.length);
	}
	
	public static BinaryData convert(short[] data, int offset, int length) {
		return convert(new AudioData(data, offset, length));
	}
	
	public static BinaryData convert(AudioData data) {
		// Two bytes per sample, low byte first, so the sample 0x1234 becomes 0x34, 0x12.
		byte[] buffer = new byte[(data.length - data.offset) * 2];
		for (int i = data.offset; i < data.length; i++) {
			buffer[(i - data.offset) * 2] = (byte) data.data[i];
			buffer[(i - data.offset) * 2 + 1] = (byte) (data.data[i] >> 8);
		}
		return new BinaryData(buffer, buffer.length);
	}
	
}
