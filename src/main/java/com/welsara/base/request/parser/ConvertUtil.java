/*
 * Stream and byte helpers for request handling: deflate compression and inflation, copying streams
 * into files in the app cache directory, reading streams into strings and turning text into JSON.
 * Cache files are named by the caller or by a random UUID and are never removed by the copying
 * methods; deleteCacheFiles removes one by name. The parsers chain convertToString, decodeUnicode
 * and convertToJson to turn a body into a result.
 */
package com.welsara.base.request.parser;

import android.content.Context;

import com.welsara.base.sync.SyncLogr;
import com.welsara.base.util.StringUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class ConvertUtil {

    private static SyncLogr logr = new SyncLogr(ConvertUtil.class);

    public static byte[] compress(byte[] data) {
        logr.v("Org data length: " + data.length);
        // A fixed 1 KB chunk suffices for any input size because deflate is called repeatedly
        // until the Deflater reports finished.
        byte[] output = new byte[1024];
        Deflater compresser = new Deflater();
        compresser.setInput(data);
        compresser.finish();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        while (!compresser.finished()) {
            // The return value is the number of bytes written into output this round, not a
            // position.
            int offset = compresser.deflate(output);
            baos.write(output, 0, offset);
        }
        // Releases the native zlib memory held by the Deflater.
        compresser.end();
        logr.v("Compressed data length: " + baos.size());
        return baos.toByteArray();
    }

    public static InputStream decompress(InputStream compressed) {
        byte[] buffer = new byte[1024];
        int length;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // The whole compressed input is read into memory before inflating; the loop stops when
            // read returns -1 or 0.
            while ((length = compressed.read(buffer)) > 0) {
                baos.write(buffer, 0, length);
            }

            logr.v("Compressed data length: " + baos.size());
            Inflater decompresser = new Inflater();
            try {
                decompresser.setInput(baos.toByteArray());
                // toByteArray made a copy, so clearing baos for the inflated output leaves the
                // Inflater's input intact.
                baos.reset();

                while (!decompresser.finished()) {
                    int offset = decompresser.inflate(buffer);
                    // A zero-byte inflate with all input used up before the stream's end means
                    // truncated data; without this check the loop would never finish.
                    if (offset == 0 && decompresser.needsInput()) {
                        throw new DataFormatException("Compressed data is incomplete");
                    }
                    baos.write(buffer, 0, offset);
                }
            } finally {
                // Frees the Inflater's native memory even when inflating fails.
                decompresser.end();
            }

            logr.v("Org data length: " + baos.size());
            return new ByteArrayInputStream(baos.toByteArray());

        } catch (IOException e) {
            throw new RuntimeException("Process failed when uncompressing data", e);
        } catch (DataFormatException e) {
            throw new RuntimeException("Process failed when uncompressing data", e);
        }
    }

    public static File getCacheFile(Context context, String cacheFileName) {
        return new File(context.getCacheDir(), cacheFileName);
    }

    public static File getCacheFile(Context context) {
        return getCacheFile(context, UUID.randomUUID().toString());
    }

    public static InputStream cache(Context context, InputStream input) throws IOException {
        // A random UUID name gives a fresh file on each call.
        return cache(context, input, UUID.randomUUID().toString());
    }

    public static InputStream cache(Context context, InputStream input, String cacheFileName) throws IOException {

        File cacheFile = getCacheFile(context, cacheFileName);
        logr.v("caching to file " + cacheFile.getAbsolutePath());

        // Creates or truncates the file, so an existing cache file of the same name is
        // overwritten.
        FileOutputStream fos = new FileOutputStream(cacheFile);

        long totalBytes = 0;
        try {

            byte[] buffer = new byte[1024];
            int len = 0;
            while ((len = input.read(buffer)) > 0) {
                fos.write(buffer, 0, len);
                totalBytes += len;
            }

        } finally {
            // Closed before reopening for reading, so every written byte is in the file.
            fos.close();
        }
        logr.v("caching to file finished, size " + totalBytes);

        logr.v("opening file input " + cacheFile.getAbsolutePath());
        // The caller owns this stream and must close it; the file stays on disk afterwards.
        return new FileInputStream(cacheFile);
    }

    public static InputStream decompressToCache(Context context, InputStream compressed) throws IOException {
        logr.v("decompressToCache");

        logr.v("decompressToCache opening as InflaterInputStream");
        // The compressed bytes are stored as-is and inflated lazily while the returned stream is
        // read, so unlike decompress the whole payload is never held in memory.
        return new InflaterInputStream(cache(context, compressed));
    }

    public static InputStream decompressToCache(Context context, InputStream compressed, String cacheFileName) throws IOException {
        logr.v("decompressToCache");

        logr.v("decompressToCache opening as InflaterInputStream");
        return new InflaterInputStream(cache(context, compressed, cacheFileName));
    }

    public static OutputStream compressToCache(File cacheFile) throws IOException {
        // Written bytes are deflated into the file; the stream must be closed so the deflate
        // trailer is written.
        return new DeflaterOutputStream(new FileOutputStream(cacheFile));
    }

    public static OutputStream compressToCache(Context context, String cacheFileName) throws IOException {
        return compressToCache(getCacheFile(context, cacheFileName));
    }

    public static boolean deleteCacheFiles(Context context, String cacheFileName) throws IOException {
        File cacheFile = new File(context.getCacheDir(), cacheFileName);
        // Returns false when the file is absent or cannot be deleted.
        return cacheFile.delete();
    }

    public static String convertToString(InputStream input) throws IOException {
        return convertToString(input, 0);
    }

    public static String convertToString(InputStream input, int contentLength) throws IOException {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // A contentLength of 0 or less reads to the end of the stream, with Integer.MAX_VALUE as
        // the byte budget.
        int len = contentLength > 0 ? contentLength : Integer.MAX_VALUE;
        byte[] buffer = new byte[128];

        // With a known length, never read past it so the rest of the stream stays for the next reader
        while (len > 0) {
            // Caps each read at the bytes left: with contentLength 300 the reads ask for 128, 128,
            // then 44.
            int size = contentLength > 0 && len < buffer.length ? len : buffer.length;
            int read = input.read(buffer, 0, size);
            // End of stream before the budget is used just ends the loop, returning what was read.
            if (read <= -1) {
                break;
            }
            baos.write(buffer, 0, read);
            len -= read;
        }

        // Decodes the bytes with the platform default charset.
        String result = baos.toString();
        logr.v("convertToString result: " + result);
        baos.close();
        return result;
    }

    public static String decodeUnicode(String input) throws IOException {
        String result = StringUtil.decodeUnicode(input);
        logr.v("decodeUnicode result: " + result);
        return result;
    }

    public static JSONObject convertToJson(String input) throws JSONException {
        // Throws JSONException when the text is not a JSON object.
        return new JSONObject(input);
    }
}
