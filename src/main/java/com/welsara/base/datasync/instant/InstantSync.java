/*
 * Performs one POST for an InstantSyncProcess and returns the result. The URL is joined to the
 * base URL in InstantSyncRegistry. The data mapper turns the request into a JSON body and the
 * response into the result. Map requests skip the mapper and are added as request data. The result
 * then goes to applyResult and promptSuccessMessage, in that order, before it is returned.
 */
package com.welsara.base.datasync.instant;

import android.util.Log;

import com.welsara.base.request.RequestInterceptor;
import com.welsara.base.request.RequestParam;
import com.welsara.base.request.RequestRunner;
import com.welsara.base.request.RequestSetting;

import java.util.Map;

import org.json.JSONObject;

public class InstantSync {

    /**
     * Passing null as the interceptor makes the call use the one registered in
     * InstantSyncRegistry.
     */
    @SuppressWarnings("unchecked")
    public static <RequestData, ResultData> ResultData process(InstantSyncProcess<RequestData, ResultData> process, RequestData requestData) {
        return process(process, requestData, null);
    }

    @SuppressWarnings("unchecked")
    public static <RequestData, ResultData> ResultData process(InstantSyncProcess<RequestData, ResultData> process, RequestData requestData, RequestInterceptor requestInterceptor) {
        RequestRunner requestRunner = new RequestRunner<ResultData>();

        RequestSetting setting = new RequestSetting();
        setting.setMethod(RequestSetting.RequestMethod.Post);

        String url = process.getRequestUrl();

        // Joins base and relative URL with one slash. For example, "api/" with "/orders" gives
        // "api/orders", and "api" with "orders" gives "api/orders". Other pairs, such as "api/"
        // with "orders", are concatenated as they are. With no base URL set, the process URL is
        // used unchanged.
        if (null != InstantSyncRegistry.getRequestUrl()) {
            if (InstantSyncRegistry.getRequestUrl().endsWith("/") && url.startsWith("/")) {
                url = InstantSyncRegistry.getRequestUrl() + url.substring(1);
            } else if (!InstantSyncRegistry.getRequestUrl().endsWith("/") && !url.startsWith("/")) {
                url = InstantSyncRegistry.getRequestUrl() + "/" + url;
            } else {
                url = InstantSyncRegistry.getRequestUrl() + url;
            }
        }

        RequestParam requestParam = new RequestParam().setUrl(url);
        Log.i("TESTPAY","请求接口:" + url);
        // A Map is added directly as request data. Any other type is written into a JSONObject by
        // the mapper and sent as the content body, and any exception from the builder is rethrown
        // as InstantSyncException.
        if (requestData instanceof Map) {
            requestParam.addData((Map) requestData);
        } else {
            JSONObject jsonObject = new JSONObject();
            try {
                process.getDataMapper().build(requestData, jsonObject);
            } catch (Exception e) {
                throw new InstantSyncException(e);
            }
            requestParam.setContentData(jsonObject.toString());
            Log.i("TESTPAY","请求参数：" + jsonObject.toString());
        }

        requestRunner.requestIntercept(requestInterceptor == null ?
                InstantSyncRegistry.getRequestInterceptor() : requestInterceptor)
                .request(setting, requestParam).throwException();

        // A mock result is used only when the process also implements InstantSyncMockResultBuilder
        // and reports mocking enabled. In every other case the response is parsed with the data
        // mapper.
        if (process instanceof InstantSyncMockResultBuilder) {
            InstantSyncMockResultBuilder<RequestData, ResultData> mockResultBuilder =
                    (InstantSyncMockResultBuilder<RequestData, ResultData>) process;
            if (mockResultBuilder.isMockEnabled()) {
                setting.setMockRequest(true);
                requestRunner.result(new InstantSyncMockResultBulderWrapper<RequestData, ResultData>
                        (mockResultBuilder, requestData));
            } else {
                requestRunner.result(new InstantSyncDataParserRequestWrapper<ResultData>(process.getDataMapper()));
            }
        } else {
            requestRunner.result(new InstantSyncDataParserRequestWrapper<ResultData>(process.getDataMapper()));
        }

        ResultData resultData = (ResultData) requestRunner.run().getResult();
        process.applyResult(resultData);

        process.promptSuccessMessage();

        return resultData;
    }
}
