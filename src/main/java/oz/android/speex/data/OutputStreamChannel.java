/*
 * Passes byte blocks unchanged to the stream and always returns true, so failures show only as
 * IOException; the stream is never closed here.
 */
package oz.android.speex.data;

import java.io.IOException;
import java.io.OutputStream;

public class OutputStreamChannel implements OutputChannel {
	
	protected OutputStream outputStream;
	
	public OutputStreamChannel(OutputStream os) {
		this.outputStream = os;
	}
	
	@Override
	public boolean write(byte[] data, int offset, int length) throws IOException {
		outputStream.write(data, offset, length);
		return true;
	}
	
	@Override
	public boolean write(byte[] data) throws IOException {
		outputStream.write(data);
		return true;
	}
	
}
