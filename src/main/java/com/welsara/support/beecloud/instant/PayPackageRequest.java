/*
 * Fetches the list of purchasable packages and turns the JSON reply into PayPackage objects. No
 * request fields are written, so every call asks the same endpoint in the same way. parseData
 * walks the data array and reads the common fields of each entry. It then branches on the type:
 * store entries get a StorePackage built from exp_times, and all others keep exp_time as a string.
 */
package com.welsara.support.beecloud.instant;

import com.welsara.base.data.mapper.EntityMapperHelper;
import com.welsara.common.util.TextUtil;
import com.welsara.customize.datasync.instant.InstantRequest;
import com.welsara.modules.user.service.UserExtensionHelper;
import com.welsara.support.beecloud.entity.PayPackage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PayPackageRequest extends InstantRequest<PayPackageRequest.RequestData, PayPackageRequest.ResultData> {

    private static final String PAY_PACKAGE = "pay/api/get_info/"; //获取套餐信息

    private static final String TYPE_STORE = "store"; //存储空间

    @Override
    public String getRequestUrl() {
        return PAY_PACKAGE;
    }

    @Override
    public void build(RequestData data, JSONObject jsonObject) throws Exception {
    }

    @Override
    public ResultData parseData(JSONObject jsonObject) throws Exception {
        ResultData resultData = new ResultData();
        resultData.setDetail(jsonObject.getString("detail"));
        // getString and getJSONArray throw when the key is absent, so a reply without detail or
        // data fails the whole parse.
        JSONArray dataJsonArray = jsonObject.getJSONArray("data");
        List<PayPackage> payPackageList = new ArrayList<PayPackage>();
        for (int i = 0; i < dataJsonArray.length(); i++) {
            JSONObject dataJsonObject = dataJsonArray.getJSONObject(i);
            PayPackage payPackage = new PayPackage();
            payPackage.setType(TextUtil.transformNull(dataJsonObject.getString("type")));
            // optLong yields 0 for a missing price and drops any fraction, e.g. 9.9 becomes 9
            // before it is widened to float.
            payPackage.setPrice(dataJsonObject.optLong("price"));
            payPackage.setRebatePrice(dataJsonObject.optLong("rebate_price"));
            payPackage.setName(TextUtil.transformNull(dataJsonObject.getString("name")));
            payPackage.setCode(TextUtil.transformNull(dataJsonObject.getString("code")));
            payPackage.setRemark(TextUtil.transformNull(dataJsonObject.getString("remark")));
            // Exact, case-sensitive match on "store"; any other type, including an empty one,
            // takes the exp_time string branch.
            if (payPackage.getType().equals(TYPE_STORE)) {
                PayPackage.StorePackage storePackage = new PayPackage.StorePackage();
                JSONArray expJsonArray = dataJsonObject.getJSONArray("exp_times");
                // Every entry writes into the same StorePackage, so after the loop it holds the
                // cap_num and expiry of the last entry; an empty exp_times leaves storePackage
                // null.
                for (int j = 0; j < expJsonArray.length(); j++) {
                    JSONObject expJsonObject = expJsonArray.getJSONObject(j);
                    storePackage.setPurchasedCapNum(expJsonObject.optInt("cap_num"));
                    storePackage.setExpTime(UserExtensionHelper.parseExptime(EntityMapperHelper.fetchString(expJsonObject, "exp_time")));
                    payPackage.setStorePackage(storePackage);
                }
            } else {
                // Kept as text and parsed later by isOutOfDate.
                payPackage.setExpireTime(EntityMapperHelper.fetchString(dataJsonObject, "exp_time"));
            }
            payPackageList.add(payPackage);
        }
        resultData.setPayPackageList(payPackageList);
        return resultData;
    }

    public static class RequestData {

        private String type;

        public String getType() {
            return type;
        }

        public RequestData setType(String type) {
            this.type = type;
            return this;
        }
    }

    /**
     * detail is copied straight from the reply; payPackageList keeps the order of the response's
     * data array.
     */
    public static class ResultData {

        private String detail;
        private List<PayPackage> payPackageList;

        public String getDetail() {
            return detail;
        }

        public void setDetail(String detail) {
            this.detail = detail;
        }

        public List<PayPackage> getPayPackageList() {
            return payPackageList;
        }

        public void setPayPackageList(List<PayPackage> payPackageList) {
            this.payPackageList = payPackageList;
        }
    }
}
