/*
 * Matches local customers to server users. process gathers every non-empty phone and email value
 * of the customers into one comma-separated list, remembers which customer each value came from,
 * and sends the list under "usernames" to "user_ids/". parseData turns the returned "users" array
 * into matched-user entities, filling a missing customer id from the remembered map, and keeps
 * only entries tied to a customer. applyResult then replaces the whole matched-user table with the
 * result, so an empty list empties it.
 */
package com.welsara.modules.customer.datasync.batch;

import android.text.TextUtils;

import com.welsara.baixiaobang.BaseApplication;
import com.welsara.base.data.mapper.EntityParserHelper;
import com.welsara.customize.datasync.instant.InstantRequest;
import com.welsara.modules.customer.data.entity.CustomerMatchedUser;
import com.welsara.modules.customer.data.entity.data.LabelValue;
import com.welsara.modules.customer.data.mapper.CustomerMatchedUserMapper;
import com.welsara.modules.customer.provider.CustomerMatchingEmailQuery;
import com.welsara.modules.customer.provider.CustomerMatchingPhoneQuery;
import com.welsara.modules.customer.service.CustomerMatchingProviderHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CustomerMatchingRequest extends InstantRequest<String, CustomerMatchingRequest.ResultData> {

    /**
     * Maps each submitted phone or email value to its customer id. loadCustomerAccounts builds it
     * and parseData reads it, so it stays null when process was given params directly and this
     * instance never loaded accounts. A value shared by two customers keeps the id put last, and
     * emails are put after phones.
     */
    private Map<String, Integer> mCustomerIdCache;

    @Override
    public void build(String params, JSONObject jsonObject) throws Exception {
        jsonObject.put("usernames", params);
    }

    @Override
    public ResultData parseData(JSONObject jsonObject) throws Exception {
        ResultData resultData = new ResultData();
        List<CustomerMatchedUser> cmus = new ArrayList<CustomerMatchedUser>();
        if (!jsonObject.isNull("users")) {
            JSONArray jsonArray = jsonObject.getJSONArray("users");
            for (int i = 0; i < jsonArray.length(); i++) {
                CustomerMatchedUser cmu = EntityParserHelper.parse(jsonArray.getJSONObject(i),
                        new CustomerMatchedUserMapper());
                // Only entries the mapper left without a customer id are looked up by "username".
                // On this path cid and gid are also read from the raw JSON, and a missing key or a
                // non-numeric cid throws out of parseData.
                if (cmu.getCustomerId() == 0 && mCustomerIdCache != null) {
                    String username = jsonArray.getJSONObject(i).getString("username");
                    if (mCustomerIdCache.containsKey(username)) {
                        cmu.setCustomerId(mCustomerIdCache.get(username));
                        cmu.setCid(Integer.parseInt(jsonArray.getJSONObject(i).getString("cid")));
                        cmu.setGid(jsonArray.getJSONObject(i).getString("gid"));
                    }
                }

                // Entries whose customer id is still 0, neither from the server nor from the map,
                // are dropped.
                if (cmu.getCustomerId() != 0) {
                    cmus.add(cmu);
                }
            }
        }
        resultData.setUsers(cmus);
        return resultData;
    }

    @Override
    public void applyResult(CustomerMatchingRequest.ResultData resultData) {
        // Clearing first makes the save a full replacement rather than a merge with earlier
        // matches.
        CustomerMatchingProviderHelper.clearMatchedUserTable();
        CustomerMatchingProviderHelper.saveCustomerMatchedUser(resultData.getUsers());
    }

    @Override
    public ResultData process(String params) {
        // A null params means match all local customers; when there is nothing to send, an empty
        // result is returned without calling super.process.
        if (params == null) {
            params = loadCustomerAccounts();
            if (params == null) {
                ResultData resultData = new ResultData();
                resultData.setUsers(new ArrayList<CustomerMatchedUser>());
                return resultData;
            }
        }
        return super.process(params);
    }

    private String loadCustomerAccounts() {
        List<LabelValue> phones = CustomerMatchingPhoneQuery.queryMatchingPhones(BaseApplication.getInstance());
        List<LabelValue> emails = CustomerMatchingEmailQuery.queryMatchingEmails(BaseApplication.getInstance());

        if (phones.size() == 0 && emails.size() == 0) {
            return null;
        }

        mCustomerIdCache = new HashMap<String, Integer>();
        StringBuffer buffer = new StringBuffer();
        for (LabelValue phone : phones) {
            if (TextUtils.isEmpty(phone.getValue())) {
                continue;
            }
            buffer.append(",");
            buffer.append(phone.getValue());

            mCustomerIdCache.put(phone.getValue(), phone.getCustomerId());
        }

        for (LabelValue email : emails) {
            if (TextUtils.isEmpty(email.getValue())) {
                continue;
            }
            buffer.append(",");
            buffer.append(email.getValue());
            mCustomerIdCache.put(email.getValue(), email.getCustomerId());
        }

        // Every phone and email value can be empty, which leaves no list at all. Otherwise
        // substring(1) drops the leading comma: values "p1", "" and "e1" give ",p1,e1" and then
        // "p1,e1".
        if (buffer.length() == 0) {
            return null;
        }

        return buffer.substring(1);
    }

    @Override
    public String getRequestUrl() {
        return "user_ids/";
    }

    public static class ResultData {
        private List<CustomerMatchedUser> users;

        public List<CustomerMatchedUser> getUsers() {
            return users;
        }

        public void setUsers(List<CustomerMatchedUser> cmus) {
            this.users = cmus;
        }
    }

}
