/*
 * Sink for 16-bit samples; SpeexUnpacker returns the boolean from write unchanged.
 */
package oz.android.speex.data;

import java.io.IOException;

public interface AudioOutputChannel {
	
	public boolean write(short[] data, int offset, int length) throws IOException;
	
}
