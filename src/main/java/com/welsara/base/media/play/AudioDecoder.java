/*
 * Decoders push an audio file to a DecodeListener as PCM chunks, either as 16-bit shorts or as raw
 * bytes.
 */
package com.welsara.base.media.play;

import java.io.File;
import java.io.IOException;

public interface AudioDecoder {

    void decode(File audioFile, DecodeListener listener) throws IOException;

    public static interface DecodeListener {
        /**
         * @param data
         * @param start
         * @param length
         * @return false 停止解码
         */
        boolean onDecoded(short[] data, int start, int length);
        boolean onDecoded(byte[] data, int start, int length);
    }
}
