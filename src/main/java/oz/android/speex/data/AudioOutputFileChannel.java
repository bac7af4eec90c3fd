/*
 * Writes samples to a file as little-endian bytes; the constructor creates or truncates the file,
 * and close releases the stream.
 */
package oz.android.speex.data;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class AudioOutputFileChannel extends AudioOutputStreamChannel {

	public AudioOutputFileChannel(File file) throws FileNotFoundException {
		super(new FileOutputStream(file));
	}
	
	public void close() throws IOException {
		outputStream.close();
	}
	
}
