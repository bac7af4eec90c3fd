/*
 * Decodes Speex files with SpeexUnpacker, passing each short-sample chunk to the listener. The
 * listener's boolean result is returned to the unpacker from write.
 */
package com.welsara.base.media.play;

import java.io.File;
import java.io.IOException;

import oz.android.speex.converter.SpeexUnpacker;
import oz.android.speex.data.AudioOutputChannel;

/**
 * Speex格式的解码器
 */
public class AudioDecoderSpeex implements AudioDecoder {

    /**
     * Shared instance. decode builds a new unpacker on every call.
     */
    public static final AudioDecoderSpeex INSTANCE = new AudioDecoderSpeex();

    @Override
    public void decode(File audioFile, final DecodeListener listener) throws IOException {
        SpeexUnpacker unpacker = new SpeexUnpacker(2);
        unpacker.setOutput(new AudioOutputChannel() {
            @Override
            public boolean write(short[] data, int start, int length) throws IOException {
                return listener.onDecoded(data, start, length);
            }
        });
        unpacker.unpack(audioFile);
    }
}
