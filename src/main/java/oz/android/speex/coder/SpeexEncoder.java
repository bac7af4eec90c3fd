/*
 * Encodes 16-bit samples into compressed bytes held in one reused buffer. Each returned BinaryData
 * shares that buffer and is overwritten by the next encode, and null means the codec produced no
 * bytes.
 */
package oz.android.speex.coder;

import android.util.Log;

import oz.android.speex.SpeexConfig;
import oz.android.speex.data.BinaryData;

public class SpeexEncoder extends SpeexCoder {

	public static int ENCODE_PACKAGE_SIZE_DEFAULT = 1024;
	
	private int encodePackageSize = ENCODE_PACKAGE_SIZE_DEFAULT;
	private byte[] packageBuffer = new byte[encodePackageSize];
	
	/**
	 * Replaces the buffer; data returned earlier keeps the old array.
	 */
	public void setEncodePackageSize(int size) {
		this.encodePackageSize = size;
		this.packageBuffer = new byte[encodePackageSize]; 
	}
	
	public BinaryData encode(short[] data, int len) {
		return encode(data, 0, len);
	}
	
	public BinaryData encode(short[] data, int pos, int len) {
		int size = speex.encode(data, pos, packageBuffer, len);
		if (SpeexConfig.LOG_VERBOSE) Log.v(tag, "Input size " + (len - pos) + ", output size " + size);
		if (size > 0) return new BinaryData(packageBuffer, size);
		return null;
	}
	
}
