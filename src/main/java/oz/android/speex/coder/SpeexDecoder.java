/*
 * Decodes compressed bytes into 16-bit samples in one reused buffer, so each returned AudioData is
 * overwritten by the next decode; null means no samples came out.
 */
package oz.android.speex.coder;

import oz.android.speex.data.AudioData;

public class SpeexDecoder extends SpeexCoder {

	public static int DECODE_PACKAGE_SIZE_DEFAULT = 1024;
	
	private int decodePackageSize = DECODE_PACKAGE_SIZE_DEFAULT;
	private short[] packageBuffer = new short[decodePackageSize];
	
	public void setDecodePackageSize(int size) {
		this.decodePackageSize = size;
		this.packageBuffer = new short[decodePackageSize]; 
	}
	
	public AudioData decode(byte[] data, int len) {
		int size = speex.decode(data, packageBuffer, len);
		if (size > 0) return new AudioData(packageBuffer, size);
		return null;
	}
	
}
