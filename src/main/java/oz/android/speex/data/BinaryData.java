/*
 * Bytes with offset and length from SpeexData; the array is kept, not copied.
 */
package oz.android.speex.data;

public class BinaryData extends SpeexData {

	public byte[] data;
	
	public BinaryData(byte[] data, int length) {
		this(data, 0, length);
	}
	
	public BinaryData(byte[] data, int offset, int length) {
		super(offset, length);
		this.data = data;
	}
	
}
