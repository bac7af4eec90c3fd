/*
 * Offset and length shared by the sample and byte wrappers; both fields are public and mutable.
 */
package oz.android.speex.data;

public class SpeexData {

	public int offset;
	public int length;
	
	public SpeexData(int length) {
		this(0, length);
	}
	
	public SpeexData(int offset, int length) {
		this.offset = offset;
		this.length = length;
	}
	
}
