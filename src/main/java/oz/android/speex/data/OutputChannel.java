/*
 * Sink for byte blocks, with one overload for a slice and one for a whole array.
 */
package oz.android.speex.data;

import java.io.IOException;

public interface OutputChannel {
	
	public boolean write(byte[] data, int offset, int length) throws IOException;

	public boolean write(byte[] data) throws IOException;
	
}
