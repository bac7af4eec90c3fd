/*
 * Global switches for debug and verbose logging, plus the samples read per frame when encoding
 * files.
 */
package oz.android.speex;

public class SpeexConfig {

	public static boolean LOG_DEBUG;
	public static boolean LOG_VERBOSE = false;

	public static final int PACKAGE_SIZE = 160; 
	
}
