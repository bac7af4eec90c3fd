/*
 * Stand-in for the OCR upload SDK's OcrServer (business-card pictures taken by its camera are
 * uploaded to the OCR cloud and reported to an upload listener). There is no OCR cloud here:
 * the server keeps its picture folder and listener, and never reports an upload.
 */
package cn.ocrsdk.uploadSdk;

import android.content.Context;

public class OcrServer {

    private static OcrServer sServer;

    private String mSdcardPath;
    private UploadListener mUploadListener;

    private OcrServer() {
    }

    public static synchronized OcrServer getServer(Context context) {
        if (sServer == null) {
            sServer = new OcrServer();
        }
        return sServer;
    }

    /** Folder (under external storage) where the camera would store the card pictures. */
    public void setSdcardPath(String sdcardPath) {
        mSdcardPath = sdcardPath;
    }

    public void setUploadListener(UploadListener listener) {
        mUploadListener = listener;
    }

    /** Told about each uploaded picture: its file, the OCR text, its uuid and a result code. */
    public interface UploadListener {
        void onUpload(String fileName, String content, String uuidNum, int resultCode);
    }
}
