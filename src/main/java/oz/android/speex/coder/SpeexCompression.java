package oz.android.speex.coder;

/**
 * Levels passed to SpeexCoder.init; a higher value gives a higher bitrate and larger packets.
 */
public interface SpeexCompression {
		
	/**
	 * Bad speex compression, about 4 Kbps.
	 */
	public static final int BAD_4Kbps = 1;
	
	/**
	 * Poor speex compression, about 6 Kbps.
	 */
	public static final int LOW_6Kbps = 2;
	
	/**
	 * Normal speex compression, about 8 Kbps.
	 */
	public static final int NORMAL_8Kbps = 4;
	
	/**
	 * High speex compression, about 11 Kbps.
	 */
	public static final int HIGH_11Kbps = 6;
	
	/**
	 * Good speex compression, about 15 Kbps.
	 */
	public static final int GOOD_15Kbps = 8;
	
}
