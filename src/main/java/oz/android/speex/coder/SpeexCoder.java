/*
 * Each coder owns one Speex codec, opened by init at a compression level and released by close.
 */
package oz.android.speex.coder;

import com.gauss.speex.encode.Speex;

public class SpeexCoder {
	
	protected String tag = getClass().getSimpleName();

	protected Speex speex = new Speex();
	
	public void init(int compression) {
		speex.open(compression);
	}
	
	public void close() {
		speex.close();
	}
	
}
