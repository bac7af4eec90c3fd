/*
 * Pulls server-side changes for the registered batch syncs, stores them locally and settles the
 * outcome of the previous push. The public process reads the saved pull version, push id and push
 * time, then sends a GET request with them. Response headers carry the pull status, the new sync
 * time and the server's status for that earlier push. On success, and when the push is not still
 * processing, the body is cached, decompressed if marked compressed, and parsed segment by segment
 * into per-item counters. Callbacks then run, the pull version may advance, and local update marks
 * may be cleared.
 */
package com.welsara.base.datasync.batch.process;

import android.content.Context;
import android.text.TextUtils;

import com.welsara.base.ApplicationConfig;
import com.welsara.base.data.entity.SyncableEntity;
import com.welsara.base.data.mapper.EntityParserHelper;
import com.welsara.base.datasync.DataSyncProcessor;
import com.welsara.base.datasync.batch.BatchSyncConfiguration;
import com.welsara.base.datasync.batch.BatchSyncRegistry;
import com.welsara.base.request.RequestParam;
import com.welsara.base.request.RequestParser;
import com.welsara.base.request.RequestResult;
import com.welsara.base.request.RequestRunner;
import com.welsara.base.request.RequestSetting;
import com.welsara.base.request.parser.ConvertUtil;
import com.welsara.base.request.parser.JsonParser;
import com.welsara.base.request.parser.SegmentedParser;
import com.welsara.base.sync.Sync;
import com.welsara.base.sync.SyncActionSkippedException;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpMessage;
import org.json.JSONArray;
import org.json.JSONObject;

public class CompressedPullProcessor extends DataSyncProcessor {

    @Override
    protected String getSyncType() {
        return "网络同步-" + BatchSyncRegistry.SyncType.Pull.name();
    }

    @Override
    public void process(Context context, Sync.StartMode startMode) {
        logr.d("Processing pull sync");

        // The version goes out as last_sync_time and the push id as push_id. The push time is read
        // now, before the request, so clearLocalUpdate works from the time the push processor
        // saved rather than the current time.
        String version = BatchSyncRegistry.getSyncArgsStorage().getPullVersion(context);
        String pushId = BatchSyncRegistry.getSyncArgsStorage().getPushId(context);
        long pushTime = BatchSyncRegistry.getSyncArgsStorage().getPushTime(context);

        BatchPullResult pullResult = process(context, startMode, version, pushId);

        // Decision table. Status 1 with push status 0 saves the version only. Status 1 with push
        // status 1 or 4 saves the version and clears marks. Push status 2 raises
        // SyncActionSkippedException whatever the status is. Status 1 with push status 3 ends in a
        // RuntimeException and the version stays unchanged.
        if (pullResult.getStatus() == BatchPullResult.STATUS_SUCCESS) {
            if (pullResult.getPushStatus() == BatchPullResult.PUSH_STATUS_NONE
                    || pullResult.getPushStatus() == BatchPullResult.PUSH_STATUS_SUCCESS
                    || pullResult.getPushStatus() == BatchPullResult.PUSH_STATUS_PARTIAL_FAILED) {
                // The sync time comes from the SYNC_TIME header. The parser sets it only when the
                // status is success and the push is not processing, which matches the statuses
                // admitted here.
                BatchSyncRegistry.getSyncArgsStorage().setPullVersion(context, pullResult.getSyncTime());
                // PUSH_STATUS_NONE advances the version but leaves local update marks untouched.
                if (pullResult.getPushStatus() == BatchPullResult.PUSH_STATUS_SUCCESS
                        || pullResult.getPushStatus() == BatchPullResult.PUSH_STATUS_PARTIAL_FAILED) {
                    // 推送已被服务端处理，清除本地更新标记
                    clearLocalUpdate(context, pushTime);
                }
            } else if (pullResult.getPushStatus() == BatchPullResult.PUSH_STATUS_FAILED) {
                // A failed previous push is reported with a distinct exception type here and in
                // the failure branch below, separate from generic failures.
                throw new SyncActionSkippedException("Previous push failed with status " + pullResult.getPushStatus());
            } else {
                // Reached for PUSH_STATUS_PROCESSING (3), where the parser returned before reading
                // the body, and for any unrecognised code.
                throw new RuntimeException("Previous push failed with status " + pullResult.getPushStatus());
            }
        } else {
            if (pullResult.getPushStatus() == BatchPullResult.PUSH_STATUS_FAILED) {
                throw new SyncActionSkippedException("Previous push failed with status " + pullResult.getPushStatus());
            } else {
                throw new RuntimeException("Sync failed with status " + pullResult.getStatus()
                        + " and previous push status " + pullResult.getPushStatus());
            }
        }

    }

    /**
     * Builds the GET request and parses the reply with BatchPullResultParser. Only when the pull
     * status is success does it notify each sync item that has a pull callback.
     */
    private BatchPullResult process(Context context, Sync.StartMode startMode, String version, String pushId) {
        String url = BatchSyncConfiguration.SYNC_HOST + "sync_api/pull_datas/";
        if (logr.isEnabled()) {
            logr.d("Pulling data by url " + url + ", version = " + version + ", pushId = " + pushId);
        }

        RequestSetting requestSetting = new RequestSetting()
                .setMethod(RequestSetting.RequestMethod.Get)
                .setReadTimeout(BatchSyncConfiguration.PULL_READ_TIMEOUT)
                .setFailedRetryTimes(BatchSyncConfiguration.FAILED_RETRY_TIMES);
        RequestParam requestParam = new RequestParam()
                .setUrl(url)
                .addHeader("start_mode", startMode.name());
        // Keys with empty values are left out entirely, for example when no version has been saved
        // yet.
        if (!TextUtils.isEmpty(version)) {
            requestParam.addData("last_sync_time", version);
        }
        if (!TextUtils.isEmpty(pushId)) {
            requestParam.addData("push_id", pushId);
        }
        RequestResult<BatchPullResult> result = new RequestRunner<BatchPullResult>()
                .requestIntercept(BatchSyncRegistry.getRequestInterceptor())
                .request(requestSetting, requestParam)
                .result(new BatchPullResultParser(context))
                .throwException().run();

        if (result.getResult().getStatus() == BatchPullResult.STATUS_SUCCESS) {
            // Entries exist only for sync names that appeared in the body. A name with an empty
            // array still gets an entry, because getDataDetail runs before its records do, so its
            // callback receives false, false.
            for (Map.Entry<BatchSyncRegistry.SyncItem<?>, BatchPullDataDetail> syncItem : result.getResult().getDataDetails().entrySet()) {
                if (syncItem.getKey().getPullTaskCallback() == null) {
                    continue;
                }
                try {
                    // The two flags say whether at least one record was stored and whether at
                    // least one storage attempt threw.
                    syncItem.getKey().getPullTaskCallback().onSyncComplete(context, syncItem.getValue().getSuccessDataCount() > 0, syncItem.getValue().getFailedDataCount() > 0);
                } catch (RuntimeException e) {
                    // Outside Product mode a callback failure aborts the pull. In Product mode it
                    // is logged and the remaining callbacks still run.
                    if (ApplicationConfig.configMode != ApplicationConfig.ConfigMode.Product) {
                        throw e;
                    } else {
                        logr.e("Failed to execute sync callback: " + syncItem.getKey().getPullTaskCallback().getClass().getName(), e);
                    }
                }
            }
        }

        return result.getResult();

    }

    /**
     * Visits every sync item whose type is for push and asks its pickup to clear the local update
     * marks recorded up to pushTime.
     */
    private <T extends SyncableEntity> void clearLocalUpdate(Context context, long pushTime) {
        for (BatchSyncRegistry.SyncItem syncItem : BatchSyncRegistry.getSyncs()) {
            if (!syncItem.getSyncType().isForPush()) {
                continue;
            }
            syncItem.getPushDataPickup().clearLocalUpdate(context, syncItem, pushTime);
        }
    }

    /**
     * Per-item counters filled while the body is parsed. A storeData call returning false
     * increments neither count.
     */
    private static class BatchPullDataDetail {

        private int mSuccessDataCount;

        private int mFailedDataCount;

        public int getSuccessDataCount() {
            return mSuccessDataCount;
        }

        public void setSuccessDataCount(int successDataCount) {
            mSuccessDataCount = successDataCount;
        }

        public int getFailedDataCount() {
            return mFailedDataCount;
        }

        public void setFailedDataCount(int failedDataCount) {
            mFailedDataCount = failedDataCount;
        }

        public int addSuccessDataCount() {
            return ++mSuccessDataCount;
        }

        public int addFailedDataCount() {
            return ++mFailedDataCount;
        }

    }

    /**
     * Holds the header-derived codes plus one detail per sync item. The status constants mirror
     * the integer values the server sends in headers.
     */
    private static class BatchPullResult {

        private static final int STATUS_SUCCESS = 1;
        private static final int STATUS_FAILED = 2;

        private static final int PUSH_STATUS_NONE = 0;
        private static final int PUSH_STATUS_SUCCESS = 1;
        private static final int PUSH_STATUS_FAILED = 2;
        private static final int PUSH_STATUS_PROCESSING = 3;
        private static final int PUSH_STATUS_PARTIAL_FAILED = 4;

        private int mStatus;

        private String mSyncTime;

        private int mPushStatus;

        private Map<BatchSyncRegistry.SyncItem<?>, BatchPullDataDetail> mDataDetails = new HashMap<BatchSyncRegistry.SyncItem<?>, BatchPullDataDetail>();

        public int getStatus() {
            return mStatus;
        }

        public void setStatus(int status) {
            mStatus = status;
        }

        public String getSyncTime() {
            return mSyncTime;
        }

        public void setSyncTime(String syncTime) {
            mSyncTime = syncTime;
        }

        public int getPushStatus() {
            return mPushStatus;
        }

        public void setPushStatus(int pushStatus) {
            mPushStatus = pushStatus;
        }

        /**
         * Creates the detail lazily, so a sync name that recurs in several segments accumulates
         * into one detail.
         */
        public BatchPullDataDetail getDataDetail(BatchSyncRegistry.SyncItem<?> syncItem) {
            BatchPullDataDetail dataDetail = mDataDetails.get(syncItem);
            if (dataDetail == null) {
                dataDetail = new BatchPullDataDetail();
                mDataDetails.put(syncItem, dataDetail);
            }

            return dataDetail;
        }

        public Map<BatchSyncRegistry.SyncItem<?>, BatchPullDataDetail> getDataDetails() {
            return mDataDetails;
        }

    }

    /**
     * Turns the HTTP response into a BatchPullResult. STATUS and last_push_status headers are read
     * without null checks, and so is SYNC_TIME once parsing goes past the early returns.
     */
    private class BatchPullResultParser implements RequestParser<BatchPullResult> {

        private static final String HEADER_STATUS = "STATUS";
        private static final String HEADER_SYNC_TIME = "SYNC_TIME";
        private static final String HEADER_PUSH_STATUS = "last_push_status";

        private static final String CACHE_FILE = "sync";

        private Context mContext;

        public BatchPullResultParser(Context context) {
            mContext = context;
        }

        @Override
        public BatchPullResult parse(InputStream inputStream, HttpMessage httpMessage) throws Exception {
            BatchPullResult result = new BatchPullResult();
            // The partial parser shares this result object, so every segment it handles adds to
            // the same counters.
            SegmentedParser<Void> segmentedParser = new SegmentedParser<Void>(new BatchPullResultPartialParser(mContext, result));

            result.setStatus(Integer.parseInt(httpMessage.getFirstHeader(HEADER_STATUS).getValue()));
            result.setPushStatus(Integer.parseInt(httpMessage.getFirstHeader(HEADER_PUSH_STATUS).getValue()));

            // On a failed status or a push still processing, the body is never cached or read.
            if (result.getStatus() != BatchPullResult.STATUS_SUCCESS) {
                return result;
            }

            if (result.getPushStatus() == BatchPullResult.PUSH_STATUS_PROCESSING) {
                // 推送仍在处理中，直接返回
                return result;
            }

            result.setSyncTime(httpMessage.getFirstHeader(HEADER_SYNC_TIME).getValue());

            InputStream contentStream;
            Header contentTypeHeader = httpMessage.getFirstHeader("Content-Type");
            if (contentTypeHeader != null
                    && "application/compressed".equals(contentTypeHeader.getValue())) {
                // 若为压缩流，则需要先解压
                contentStream = ConvertUtil.decompressToCache(mContext, inputStream, CACHE_FILE);
            } else {
                // Bodies that are not compressed are still copied into the same cache file before
                // parsing.
                contentStream = ConvertUtil.cache(mContext, inputStream, CACHE_FILE);
            }

            try {
                // The stream is closed even if a segment fails to parse.
                segmentedParser.parse(contentStream, httpMessage);
            } finally {
                contentStream.close();
            }

            ConvertUtil.deleteCacheFiles(mContext, CACHE_FILE);

            return result;
        }

    }

    /**
     * Handles one segment. Each segment is a JSON object whose keys are sync names and whose
     * values are arrays of records.
     */
    private class BatchPullResultPartialParser extends JsonParser<Void> {

        private BatchPullResult mResult;

        private Context mContext;

        public BatchPullResultPartialParser(Context context, BatchPullResult result) {
            mContext = context;
            mResult = result;
        }

        @Override
        protected Void parse(JSONObject jsonObject) throws Exception {
            JSONArray syncNames = jsonObject.names();
            // names() yields null for an empty object, so an empty segment adds nothing.
            if (syncNames == null) {
                return null;
            }

            for (int i = 0; i < syncNames.length(); i++) {
                String syncName = syncNames.getString(i);
                JSONArray datas = jsonObject.getJSONArray(syncName);

                BatchSyncRegistry.SyncItem<?> syncItem = BatchSyncRegistry.getSync(syncName);
                // Records under names not in the registry are logged and skipped, and they count
                // neither as success nor as failure.
                if (syncItem == null) {
                    logr.e("Batch sync not registered for name " + syncName);
                    continue;
                }

                BatchPullDataDetail dataDetail = mResult.getDataDetail(syncItem);

                processDatas(datas, syncItem, dataDetail);
            }

            return null;
        }

        /**
         * Entity parsing runs outside the try block, so a mapping error aborts the whole pull.
         * Only RuntimeExceptions from storeData are counted as failures. Example in Product mode:
         * of three records, if the second throws and the others return true, success is 2 and
         * failed is 1.
         */
        private <T extends SyncableEntity> void processDatas(JSONArray datas, BatchSyncRegistry.SyncItem<T> syncItem, BatchPullDataDetail dataDetail) throws Exception {
            for (int i = 0; i < datas.length(); i++) {
                JSONObject jsonData = datas.getJSONObject(i);
                T data = EntityParserHelper.parse(jsonData, syncItem.getMapper());
                try {
                    if (syncItem.getPullDataStorage().storeData(mContext, syncItem, data)) {
                        dataDetail.addSuccessDataCount();
                    }
                } catch (RuntimeException e) {
                    dataDetail.addFailedDataCount();
                    if (ApplicationConfig.configMode != ApplicationConfig.ConfigMode.Product) {
                        throw e;
                    } else {
                        logr.e("Failed to save pulled data: " + data.getClass().getName(), e);
                    }
                }
            }

        }

    }

}
