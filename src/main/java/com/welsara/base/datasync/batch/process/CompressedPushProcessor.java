/*
 * Collects local updates and deletions from every push-type sync item and writes them as
 * compressed JSON segments into a cache file, which is then posted to the server. Records are
 * grouped by sync item name. Each segment closes after 50 records, and the UTF-8 length of its
 * JSON text is recorded. Those lengths travel comma-joined in the segments header with the file.
 * On a success status, the generated push id and the push start time are saved; the pull processor
 * later sends that id and uses that time to clear local update marks.
 */
package com.welsara.base.datasync.batch.process;

import android.content.Context;
import android.util.SparseArray;

import com.welsara.base.data.entity.SyncableEntity;
import com.welsara.base.data.mapper.EntityBuilderHelper;
import com.welsara.base.datasync.DataSyncProcessor;
import com.welsara.base.datasync.batch.BatchSyncConfiguration;
import com.welsara.base.datasync.batch.BatchSyncRegistry;
import com.welsara.base.datasync.batch.data.BatchSyncForeignKeyUUIDFieldMapper;
import com.welsara.base.datasync.batch.service.BatchSyncUpdateData;
import com.welsara.base.logging.Logr;
import com.welsara.base.provider.UUIDGenerator;
import com.welsara.base.request.RequestParam;
import com.welsara.base.request.RequestResult;
import com.welsara.base.request.RequestRunner;
import com.welsara.base.request.RequestSetting;
import com.welsara.base.request.parser.ConvertUtil;
import com.welsara.base.request.parser.JsonParser;
import com.welsara.base.sync.Sync;
import com.welsara.base.sync.SyncLogr;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CompressedPushProcessor extends DataSyncProcessor {

    @Override
    protected String getSyncType() {
        return "网络同步-" + BatchSyncRegistry.SyncType.Push.name();
    }

    @Override
    public void process(Context context, Sync.StartMode startMode) {
        String pushId = UUIDGenerator.generateUUID();

        // The time is taken before any data is collected, and it is stored only after a successful
        // post.
        long pushTime = System.currentTimeMillis();

        logr.v("Processing push sync, pushId = " + pushId);

        BatchPushData batchPushData = new BatchPushData(context, logr);
        // On a collection failure the compressed stream is closed quietly. Checked exceptions are
        // wrapped so that process throws only unchecked ones.
        try {
            collectPushData(context, batchPushData);
        } catch (RuntimeException e) {
            batchPushData.closeQuietly();
            throw e;
        } catch (Exception e) {
            batchPushData.closeQuietly();
            throw new RuntimeException("Failed to collect push data", e);
        }

        // hasData is true only if at least one segment was written. With nothing collected, no
        // request is made and the stored push id and time stay as they were.
        if (!batchPushData.hasData()) {
            logr.d("No data is collected");
            return;
        }

        BatchPushResult pushResult = postData(context, startMode, pushId, batchPushData);

        // A non-success status leaves the stored push id unchanged, so the next pull still sends
        // the earlier one.
        if (pushResult.getStatus() != BatchPushResult.STATUS_SUCCESS) {
            throw new RuntimeException("Sync failed, status invalid: " + pushResult.getStatus());
        }

        BatchSyncRegistry.getSyncArgsStorage().setPushId(context, pushId);
        BatchSyncRegistry.getSyncArgsStorage().setPushTime(context, pushTime);
    }

    /**
     * appendEnd must follow all items: it writes the last partial segment and closes the stream
     * before the segment list is read and the file is posted.
     */
    private void collectPushData(Context context, BatchPushData batchPushData) throws Exception {
        for (BatchSyncRegistry.SyncItem<?> syncItem : BatchSyncRegistry.getSyncs()) {
            if (!syncItem.getSyncType().isForPush()) {
                continue;
            }

            collectPushData(context, batchPushData, syncItem);
        }
        batchPushData.appendEnd();
    }

    /**
     * For one sync item, it emits all update records first and then all delete records, each under
     * the item's name.
     */
    private <T extends SyncableEntity> void collectPushData(Context context, BatchPushData batchPushData, BatchSyncRegistry.SyncItem<T> syncItem) throws Exception {
        for (BatchSyncUpdateData<T> updateData : syncItem.getPushDataPickup().pickupUpdateDatas(context, syncItem)) {
            JSONObject jsonObject = new JSONObject();
            EntityBuilderHelper.build(updateData.getEntity(), jsonObject, syncItem.getMapper());

            // 对外键字段映射为UUID字段，并写入UUID值
            if (updateData.getForeignKeyUUIDMap() != null) {
                for (Map.Entry<String, String> entry : updateData.getForeignKeyUUIDMap().entrySet()) {
                    if (syncItem.getMapper() instanceof BatchSyncForeignKeyUUIDFieldMapper) {
                        String field = ((BatchSyncForeignKeyUUIDFieldMapper) syncItem.getMapper()).mapForeignKeyUUIDField(entry.getKey());
                        jsonObject.put(field, entry.getValue());
                    } else {
                        // 其它未适配的情况，不进行独立字段映射
                        jsonObject.put(entry.getKey(), entry.getValue());
                    }
                }
            }

            batchPushData.appendData(syncItem.getName(), jsonObject);
        }

        // Each delete entry maps a local id to its gid. The record carries those two values plus
        // deleted_flag 1.
        for (SparseArray<String> deleteData : syncItem.getPushDataPickup().pickupDeleteDatas(context, syncItem)) {
            JSONObject jsonObject = new JSONObject();
            for (int i = 0; i < deleteData.size(); i++) {
                int id = deleteData.keyAt(i);
                jsonObject.put("id", id);
                jsonObject.put("gid", deleteData.get(id));
                jsonObject.put("deleted_flag", 1);
            }
            batchPushData.appendData(syncItem.getName(), jsonObject);
        }
    }

    /**
     * Posts the compressed file as the request body, with the push id, the segment lengths and the
     * start mode in headers.
     */
    private BatchPushResult postData(Context context, Sync.StartMode startMode, String pushId, BatchPushData batchPushData) {
        String url = BatchSyncConfiguration.SYNC_HOST + "sync_api/push_datas/";

        logr.v("Pushing data by url " + url);

        RequestSetting requestSetting = new RequestSetting()
                .setMethod(RequestSetting.RequestMethod.Post)
                .setReadTimeout(BatchSyncConfiguration.PUSH_READ_TIMEOUT)
                .setFailedRetryTimes(BatchSyncConfiguration.FAILED_RETRY_TIMES);
        RequestParam requestParam = new RequestParam()
                .setUrl(url)
                .addHeader("push_id", pushId)
                .addHeader("segments", batchPushData.getSegments())
                .addHeader("Content-Type", "application/compressed")
                .addHeader("start_mode", startMode.name())
                .setContentData(batchPushData.getDataFile());
        RequestResult<BatchPushResult> result = new RequestRunner<BatchPushResult>()
                .requestIntercept(BatchSyncRegistry.getRequestInterceptor())
                .request(requestSetting, requestParam)
                .result(new BatchPushResultParser())
                .throwException().run();

        return result.getResult();
    }

    /**
     * Parsed from the JSON reply body. detail comes from optString, so it is an empty string when
     * absent.
     */
    private static class BatchPushResult {

        private static final int STATUS_SUCCESS = 1;

        private static final int STATUS_FAILED = 2;

        private int mStatus;

        private String mDetail;

        public int getStatus() {
            return mStatus;
        }

        public void setStatus(int status) {
            mStatus = status;
        }

        public String getDetail() {
            return mDetail;
        }

        public void setDetail(String detail) {
            mDetail = detail;
        }

    }

    /**
     * Buffers records into a JSON object and writes each finished segment to the compressing
     * stream. Example with 70 records for A then 50 for B: segment one holds A×50, segment two
     * holds A×20 and B×30, and appendEnd writes segment three with B×20.
     */
    private static class BatchPushData {

        public static final int SEGMENT_ELEMENT_SIZE = 50;

        private List<Integer> mSegments = new ArrayList<Integer>();

        private Logr logr;

        private File mDataFile;

        private OutputStream mDataStream;

        private JSONObject mTempJson;

        private JSONArray mTempJsonArray;

        private String mTempTableName;

        private int mTempDataCount;

        public BatchPushData(Context context, SyncLogr logr) {
            this.logr = logr;
            mDataFile = ConvertUtil.getCacheFile(context);
            try {
                mDataStream = ConvertUtil.compressToCache(mDataFile);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }

        public void appendData(String dataName, JSONObject jsonObject) throws JSONException {
            if (mTempJson == null) {
                mTempJson = new JSONObject();
            }
            // A change of name starts a new array inside the current segment. The count toward 50
            // spans all names in that segment.
            if (mTempTableName == null || !dataName.equals(mTempTableName)) {
                mTempJsonArray = new JSONArray();
                mTempJson.put(dataName, mTempJsonArray);
                mTempTableName = dataName;
            }
            mTempJsonArray.put(jsonObject);
            mTempDataCount ++;

            if (mTempDataCount >= SEGMENT_ELEMENT_SIZE) {
                endSegment();
            }
        }

        private void endSegment() {
            if (mTempJson == null) {
                return;
            }
            if (mTempJson.names().length() > 0) {
                try {
                    byte[] bytes = mTempJson.toString().getBytes("utf-8");
                    mDataStream.write(bytes);
                    // The recorded length is that of the JSON text before compression.
                    mSegments.add(bytes.length);

                    if (logr.isEnabled()) {
                        logr.v("Segment data: " + mTempJson.toString());
                        logr.v("Segment length: " + bytes.length);
                    }
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }

            // Resetting here makes the next appendData start a fresh segment object.
            mTempJson = null;
            mTempJsonArray = null;
            mTempTableName = null;
            mTempDataCount = 0;
        }

        public void appendEnd() {
            endSegment();
            try {
                mDataStream.close();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }

        /**
         * Used on failure paths; close errors are ignored so the original exception is what
         * surfaces.
         */
        private void closeQuietly() {
            try {
                mDataStream.close();
            } catch (IOException ignored) {
            }
        }

        public File getDataFile() {
            return  mDataFile;
        }

        /**
         * Example: lengths 812 and 95 give "812,95"; no segments give an empty string.
         */
        public String getSegments() {
            String segmentStr = "";
            for (Integer segment : mSegments) {
                if (segmentStr.length() > 0) {
                    segmentStr += ",";
                }
                segmentStr += segment;
            }
            return segmentStr;
        }

        public boolean hasData() {
            return mSegments.size() > 0;
        }

    }

    private static class BatchPushResultParser extends JsonParser<BatchPushResult> {

        @Override
        protected BatchPushResult parse(JSONObject jsonObject) throws Exception {
            BatchPushResult result = new BatchPushResult();
            // status is required and getInt throws if it is missing.
            result.setStatus(jsonObject.getInt("status"));
            result.setDetail(jsonObject.optString("detail"));
            return result;
        }

    }

}
