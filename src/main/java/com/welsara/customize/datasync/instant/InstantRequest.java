/*
 * Base for instant JSON requests that turns a server reply carrying a numeric "code" into either a
 * thrown InstantRequestServerErrorException or the subclass parseData result, and picks a success
 * message for a later toast. Callers chain mapMessage or mapSuccessMessage to attach texts to
 * codes. parse reads that map to choose an error text, or stores the chosen success text under
 * code 299, which promptSuccessMessage then shows on the main thread. The map belongs to the
 * instance, so promptSuccessMessage reflects the most recent successful parse of the same object.
 * process hands this object, as its own data mapper and mock builder, to InstantSync.
 */
package com.welsara.customize.datasync.instant;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.SparseArray;

import com.welsara.baixiaobang.BaseApplication;
import com.welsara.base.datasync.instant.InstantSync;
import com.welsara.base.datasync.instant.InstantSyncDataMapper;
import com.welsara.base.datasync.instant.InstantSyncMockResultBuilder;
import com.welsara.base.datasync.instant.InstantSyncProcess;
import com.welsara.common.util.TextUtil;

import org.json.JSONObject;

/**
 * 拓展了原生的InstantSync 改为更规整的接口调用方式
 */
public abstract class InstantRequest<RequestData, ResultData> implements
        InstantSyncProcess<RequestData, ResultData>,
        InstantSyncDataMapper<RequestData, ResultData>,
        InstantRequestResultDataParser<ResultData>,
        InstantSyncMockResultBuilder<RequestData, ResultData> {

    private static final int CODE_SUCCESS = 200;
    /**
     * Codes above this are errors, and every code up to it, including ones below 200, takes the
     * success path. The same value is also the map slot that holds the success text chosen by the
     * last parse.
     */
    private static final int CODE_SUCCESS_END = 299;

    /**
     * Shared by all instances, so posted work always runs on the main looper.
     */
    protected static final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Created on the first mapMessage call, so null means no text has been mapped yet.
     */
    private SparseArray<String> mMessageMapping;
    private boolean mUserServerSuccessMessage;

    /**
     * Mapping the same code again replaces the earlier text, and returning this allows chaining.
     */
    public InstantRequest<RequestData, ResultData> mapMessage(int code, String message) {
        if (mMessageMapping == null) {
            mMessageMapping = new SparseArray<String>();
        }
        mMessageMapping.put(code, message);
        return this;
    }

    public InstantRequest<RequestData, ResultData> mapSuccessMessage(String message) {
        return mapMessage(200, message);
    }

    /**
     * When set, parse prefers the text mapped to the actual code, then the reply's "detail", then
     * the text mapped to 200.
     */
    protected void mapServerSuccessMessage() {
        mUserServerSuccessMessage = true;
    }

    protected void mapServerSuccessMessage(boolean use) {
        mUserServerSuccessMessage = use;
    }

    protected String getMessage(int code) {
        return mMessageMapping != null ? mMessageMapping.get(code) : null;
    }

    @Override
    public final ResultData parse(JSONObject jsonObject) throws Exception {
        Log.i("TESTJSONOBJECT", "--" + jsonObject.toString());
        // getInt throws if "code" is missing or not numeric, so such replies fail before any
        // message is chosen.
        int code = jsonObject.getInt("code");
        // Error text is the mapped text for this code, then "detail", then a fixed default. For
        // example, an unmapped 404 with detail "gone" throws with code 404 and message "gone".
        if (code > CODE_SUCCESS_END) {
            String message = getMessage(code);
            if (message == null && jsonObject.has("detail")) {
                message = jsonObject.getString("detail");
            }
            if (message == null) {
                message = "服务器处理异常";
            }
            throw new InstantRequestServerErrorException(code, message);
        } else {
            // Clearing the previous success text means a reply that yields no text leaves nothing
            // to toast.
            if (mMessageMapping != null) {
                mMessageMapping.remove(CODE_SUCCESS_END);
            }
            // With 200 mapped to "ok", a code 200 reply stores "ok" even if it carries a detail,
            // while an unmapped code 201 with a detail stores the detail.
            if (mUserServerSuccessMessage) {
                String message = getMessage(code);
                if (message != null) {
                    mapMessage(CODE_SUCCESS_END, message);
                } else if (jsonObject.has("detail")) {
                    message = jsonObject.getString("detail");
                    if (message != null) {
                        mapMessage(CODE_SUCCESS_END, message);
                    }
                } else {
                    message = getMessage(CODE_SUCCESS);
                    if (message != null) {
                        mapMessage(CODE_SUCCESS_END, message);
                    }
                }
            } else {
                String message = getMessage(CODE_SUCCESS);
                if (message != null) {
                    mapMessage(CODE_SUCCESS_END, message);
                }
            }
            JSONObject result;
            // 有就优先取 没有就算了
            if (jsonObject.has("data") && jsonObject.get("data") instanceof JSONObject) {
                result = jsonObject.getJSONObject("data");
            } else {
                result = null;
            }
            return parseData(result != null && !"{}".equals(result.toString()) ? result : jsonObject);
        }
    }

    @Override
    public final void promptSuccessMessage() {
        // Slot 299 is cleared on each successful parse before a message is chosen. The toast is
        // posted to the main looper whatever thread calls this.
        final String finalMsg = getMessage(CODE_SUCCESS_END);
        if (finalMsg != null) {
            InstantRequest.handler.post(new Runnable() {
                @Override
                public void run() {
                    TextUtil.makeLongToast(BaseApplication.getInstance(), finalMsg);
                }
            });
        }
    }

    public ResultData process(RequestData data) {
        return InstantSync.process(this, data);
    }

    @Override
    public void applyResult(ResultData resultData) {
        // 此处空实现
    }

    @Override
    public ResultData buildMockResult(RequestData requestData) {
        return null;
    }

    /**
     * The request serves as its own data mapper.
     */
    @Override
    public InstantSyncDataMapper<RequestData, ResultData> getDataMapper() {
        return this;
    }

    @Override
    public boolean isMockEnabled() {
        return false;
    }

}
