/*
 * Samples with offset and length from SpeexData; the array is kept, not copied.
 */
package oz.android.speex.data;

public class AudioData extends SpeexData {

	public short[] data;
	
	public AudioData(short[] data, int length) {
		this(data, 0, length);
	}
	
	public AudioData(short[] data, int offset, int length) {
		super(offset, length);
		this.data = data;
	}
	
}
