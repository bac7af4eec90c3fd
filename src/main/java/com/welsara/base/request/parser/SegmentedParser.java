/*
 * Parses a body made of several JSON pieces laid end to end, calling the delegate JsonParser once
 * per piece. Piece byte lengths come from the comma-separated segments header, and each call reads
 * exactly its length from the shared stream, so each later piece starts where the one before
 * stopped. Results are returned in stream order.
 */
package com.welsara.base.request.parser;

import android.text.TextUtils;

import com.welsara.base.request.RequestParser;
import com.welsara.base.sync.SyncLogr;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.HttpMessage;

public class SegmentedParser<R> implements RequestParser<List<R>> {

    protected SyncLogr logr = new SyncLogr(getClass());

    private JsonParser<R> mSegmentParser;

    public SegmentedParser(JsonParser<R> segmentParser) {
        this.mSegmentParser = segmentParser;
    }

    @Override
    public List<R> parse(InputStream inputStream, HttpMessage response) throws Exception {
        int[] segmentLengths;
        if (response.containsHeader("segments")) {
            String segmentsStr = response.getFirstHeader("segments").getValue();
            // An empty or 0 header means no segments, giving an empty list without reading the
            // stream.
            if (TextUtils.isEmpty(segmentsStr) || "0".equals(segmentsStr)) {
                segmentLengths = new int[0];
            } else {
                String[] segments = segmentsStr.split(",");
                logr.v("Segments " + Arrays.toString(segments));
                segmentLengths = new int[segments.length];
                for (int i = 0; i < segmentLengths.length; i++) {
                    // E.g. the header 120,45 yields lengths {120, 45}; a non-numeric entry throws
                    // NumberFormatException.
                    segmentLengths[i] = Integer.parseInt(segments[i]);
                }
            }
        } else {
            // A single segment of length 0, i.e. read the whole stream
            segmentLengths = new int[1];
        }

        List<R> resultList = new ArrayList<>();
        if (segmentLengths.length > 0) {
            for (int i = 0; i < segmentLengths.length; i++) {
                logr.v("Parsing segment index " + i);
                // A length of 0, as set when the header is missing, makes the delegate read to the
                // end of the stream.
                resultList.add(mSegmentParser.parse(inputStream, response, segmentLengths[i]));
            }
        }
        return resultList;
    }

    private String getText(InputStream inputStream) {
        logr.v("-------------------------getText------------------------ ");
        String result = "";
        InputStreamReader inputReader = new InputStreamReader(inputStream);
        BufferedReader bufReader = new BufferedReader(inputReader);
        String line = "";
        try {
            while ((line = bufReader.readLine()) != null) {
                result += line;
                logr.v("-------------------------line------------------------ " + line);
            }
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }
}
