/*
 * Converts whole files. encode reads raw little-endian 16-bit samples, compresses them frame by
 * frame and writes them as Ogg packets after a header. decode hands the file to a SpeexUnpacker,
 * which writes the decoded samples back out as raw bytes. Nested try/finally blocks release the
 * encoder, packer and input stream in reverse order of opening, even when a step fails.
 */
package oz.android.speex.converter;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import oz.android.speex.SpeexConfig;
import oz.android.speex.coder.SpeexEncoder;
import oz.android.speex.data.AudioData;
import oz.android.speex.data.AudioOutputFileChannel;
import oz.android.speex.data.BinaryData;
import oz.android.speex.ogg.OggFormat;
import oz.android.speex.ogg.OggPacker;

public class SpeexFileConverter {

	private static final String tag = SpeexFileConverter.class.getSimpleName();
	
	public static void encode(File inputFile, File outputFile, int compression, OggFormat format) throws IOException {
		if (SpeexConfig.LOG_DEBUG) Log.d(tag, "Encoding file with compression " + compression + ", " + inputFile.getAbsolutePath() + " => " + outputFile.getAbsolutePath());
		FileInputStream in = new FileInputStream(inputFile);
		try {
			OggPacker packer = new OggPacker(format);
			packer.open(outputFile);
			try {
				SpeexEncoder encoder = new SpeexEncoder();
				encoder.init(compression);
				try {
					packer.writeHeader("oz.android.speex");
					// Each read takes up to PACKAGE_SIZE samples, 320 bytes for 160 samples; a
					// short final read gives a smaller frame.
					byte[] buffer = new byte[SpeexConfig.PACKAGE_SIZE * 2];
					int size = 0;
					while((size = in.read(buffer)) > 0) {
						AudioData audioData = SpeexDataConverter.convert(buffer, 0, size);
						BinaryData binaryData = encoder.encode(audioData.data, audioData.length);
						packer.writePacket(binaryData.data, 0, binaryData.length);
					}
				} finally {
					encoder.close();
				}
			} finally {
				packer.close();
			}
		} finally {
			in.close();
		}
	}
	
	public static void decode(File inputFile, int compression, File outputFile) throws IOException {
		if (SpeexConfig.LOG_DEBUG) Log.d(tag, "Decoding file with compression " + compression + ", " + inputFile.getAbsolutePath() + " => " + outputFile.getAbsolutePath());
		SpeexUnpacker unpacker = new SpeexUnpacker(compression);
		// Opening the output creates or truncates the file before unpacking starts.
		AudioOutputFileChannel output = new AudioOutputFileChannel(outputFile);
		try {
			unpacker.setOutput(output);
			unpacker.unpack(inputFile);
		} finally {
			output.close();
		}
	}
	
}
