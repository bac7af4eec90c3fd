/*
 * Logs a user in and persists what the server returns. process builds the login parameters, signs
 * them and sends them through UserNormalRequest. parseData turns the JSON reply into a LoginResult
 * and throws when mandatory sections are missing. applyResult then stores the identity and token
 * in UserPreferences and applies the user database. It also merges extensions, the user, the link,
 * the customer and customer data into local providers, then reloads the user.
 */
package com.welsara.modules.user.datasync.instant;

import android.text.TextUtils;

import com.welsara.baixiaobang.BaseApplication;
import com.welsara.base.data.mapper.EntityMapperHelper;
import com.welsara.base.data.mapper.EntityParserHelper;
import com.welsara.base.data.model.EntityFlags;
import com.welsara.base.datasync.batch.BatchSyncRegistry;
import com.welsara.base.util.Logger;
import com.welsara.common.service.AuthHelper;
import com.welsara.common.util.EncryptUtil;
import com.welsara.common.util.PreferenceUtil;
import com.welsara.common.util.TextUtil;
import com.welsara.config.DatabaseConfig;
import com.welsara.customize.datasync.instant.NormalRequest;
import com.welsara.customize.provider.ProviderFactory;
import com.welsara.modules.customer.data.columns.CustomerColumns;
import com.welsara.modules.customer.data.columns.CustomerDataColumns;
import com.welsara.modules.customer.data.entity.CustomerData;
import com.welsara.modules.customer.data.mapper.CustomerDataMapper;
import com.welsara.modules.customer.data.mapper.CustomerMapper;
import com.welsara.modules.user.UserConst;
import com.welsara.modules.user.data.columns.UserColumns;
import com.welsara.modules.user.data.columns.UserCustomerLinkColumns;
import com.welsara.modules.user.data.entity.UserExtension;
import com.welsara.modules.user.data.mapper.UserCustomerLinkMapper;
import com.welsara.modules.user.data.mapper.UserExtensionMapper;
import com.welsara.modules.user.data.mapper.UserMapper;
import com.welsara.modules.user.data.model.LoginResult;
import com.welsara.modules.user.service.UserPreferences;

import java.util.ArrayList;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.json.JSONArray;
import org.json.JSONObject;

public class UserLoginRequest extends UserNormalRequest<LoginResult> implements UserConst {

    private static final String CUSTOMER = "customer";
    private static final String USER_CUSTOMER_LINK = "user_customer_link";
    private static final String CUSTOMER_DATA = "customer_data";
    private static final String GROUP_IDS = "group_ids";
    private static final String USER_EXTENSIONS = "user_extensions";

    /**
     * Appended after a "$" separator to the concatenated field values before hashing in
     * signRequestMap.
     */
    private static final String SIGNATURE = "YOUR_SIGNATURE_SECRET";

    /**
     * The timestamp is the current local time formatted as "yyyy-MM-dd HH:mm:ss", and the
     * signature depends on it.
     */
    public LoginResult process(String username, String password) {

        NormalRequest.NormalParam param = new NormalRequest.NormalParam()
                .addData("username", username)
                .addEncryptedData("encrypted_password", password)
                .addData("app_id", "mobilecrm_android")
                .addData("client_id", PreferenceUtil.getAndroidId())
                .addData("timestamp", DateTime.now().toString(DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss")));

        // Must come after every other addData call, because signRequestMap reads username,
        // encrypted_password, client_id, app_id and timestamp from this same map.
        param.addData("signature", signRequestMap(param));
        return super.process(param);
    }

    @Override
    public final LoginResult parseData(JSONObject jsonObject) throws Exception {
        LoginResult loginResult = new LoginResult();
        // The opt* readers fall back to 0, an empty string or false when a key is absent;
        // TextUtil.transformNull is applied to the string fields.
        loginResult.setCode(jsonObject.optInt("code"));
        loginResult.setDetail(TextUtil.transformNull(jsonObject.optString("detail")));
        loginResult.setNew(jsonObject.optBoolean("is_new"));
        // getBoolean is used here instead of an opt reader, so a reply without reset_pwd throws a
        // JSONException and the whole parse fails.
        loginResult.setIsResetPassword(jsonObject.getBoolean("reset_pwd"));
        loginResult.setPreviousLaunchVersion(jsonObject.optInt("pre_version"));
        loginResult.setPreClientId(TextUtil.transformNull(jsonObject.optString("pre_client_id")));

        loginResult.amount = jsonObject.optString("amount");
        // date_joined is parsed unconditionally, while first_paytime below is parsed only when
        // non-empty and otherwise stays 0.
        loginResult.dateJoined = EntityMapperHelper.parseTimestamp(jsonObject.optString("date_joined"));
        if (!TextUtils.isEmpty(jsonObject.optString("first_paytime"))) {
        	loginResult.firstPaytime = EntityMapperHelper.parseTimestamp(jsonObject.optString("first_paytime"));
		}

        // The user is parsed from the top-level object itself, not from a nested section.
        loginResult.setUser(EntityParserHelper.parse(jsonObject, new UserMapper()));

        // user_customer_link, customer and customer_data are mandatory; a missing section aborts
        // parsing with a RuntimeException.
        if (!jsonObject.has(USER_CUSTOMER_LINK)) {
            throw new RuntimeException("user_customer_link data not found in login result");
        }
        loginResult.setUserCustomerLink(EntityParserHelper.parse(jsonObject.getJSONObject(USER_CUSTOMER_LINK), new UserCustomerLinkMapper()));

        if (!jsonObject.has(CUSTOMER)) {
            throw new RuntimeException("customer data not found in login result");
        }
        loginResult.setCustomer(EntityParserHelper.parse(jsonObject.getJSONObject(CUSTOMER), new CustomerMapper()));

        if (!jsonObject.has(CUSTOMER_DATA)) {
            throw new RuntimeException("customer_data data not found in login result");
        }
        JSONArray customerDataArray = jsonObject.getJSONArray(CUSTOMER_DATA);
        loginResult.setCustomerDatas(new ArrayList<CustomerData>());
        // Each array element is parsed in order; an empty array yields an empty list, not null.
        for (int i = 0; i < customerDataArray.length(); i++) {
            loginResult.getCustomerDatas().add(EntityParserHelper.parse(customerDataArray.getJSONObject(i), new CustomerDataMapper()));
        }

        // Both has and isNull are checked, so an absent or JSON-null group_ids leaves the list
        // null.
        if (jsonObject.has(GROUP_IDS) && !jsonObject.isNull(GROUP_IDS)) {
            JSONArray groupIds = jsonObject.getJSONArray(GROUP_IDS);
            loginResult.setGroupIds(new ArrayList<Integer>());
            for (int i = 0; i < groupIds.length(); i++) {
                loginResult.getGroupIds().add(groupIds.getInt(i));
            }
        }

        // Same optional handling as the group ids: an absent or null section leaves the extensions
        // null.
        if (jsonObject.has(USER_EXTENSIONS) && !jsonObject.isNull(USER_EXTENSIONS)) {
            JSONArray extensionArray = jsonObject.getJSONArray(USER_EXTENSIONS);
            loginResult.setUserExtensions(new ArrayList<UserExtension>());
            for (int i = 0; i < extensionArray.length(); i++) {
                loginResult.getUserExtensions().add(EntityParserHelper.parse(extensionArray.getJSONObject(i), new UserExtensionMapper()));
            }
        }

        return loginResult;
    }

    @Override
    public void applyResult(LoginResult result) {
        // The id, username, token and new-user flag are stored before anything else, and getUser
        // must not be null here.
        UserPreferences.getInstance().setId(result.getUser().getId());
        UserPreferences.getInstance().setUsername(result.getUser().getUsername());
        UserPreferences.getInstance().setToken(result.getDetail());
        UserPreferences.getInstance().setNewUser(result.isNew());

        // Stored "a" with reply "b" stores "b" and sets the changed flag, while equal ids change
        // nothing. An empty stored value always sets the flag.
        if (TextUtils.isEmpty(UserPreferences.getInstance().getPreClientId()) || !UserPreferences.getInstance().getPreClientId().equals(result.getPreClientId())) {
            UserPreferences.getInstance().setPreClientId(result.getPreClientId());
            UserPreferences.getInstance().setClientIdChanged(true);
        }

        // Runs after the preferences are written and before any extension or provider write below.
        DatabaseConfig.applyUserDatabase();

        // 账户模块配置信息存储
        if (result.getUserExtensions() != null) {
            for (UserExtension extension : result.getUserExtensions()) {
                // Each extension goes through the pull storage registered for "user_extension".
                // Extensions delivered at login therefore follow the same merge rules as a batch
                // pull.
                BatchSyncRegistry.SyncItem syncItem = BatchSyncRegistry.getSync("user_extension");
                syncItem.getPullDataStorage().storeData(BaseApplication.getInstance(), syncItem, extension);
            }
        }

        // save user
        ProviderFactory.getProvider(UserColumns.INSTANCE)
                .saveIgnoreFlagsById(result.getUser());

        // save user customer link
        if (result.getUserCustomerLink() != null) {
            // The link is saved by id with flags ignored, inserting or replacing without comparing
            // update times.
            ProviderFactory.getProvider(UserCustomerLinkColumns.INSTANCE)
                    .saveIgnoreFlagsById(result.getUserCustomerLink());
        }

        // save customer
        if (result.getCustomer() != null) {
            // The customer is inserted when no local flags exist. It is updated only when the
            // server time is strictly newer; for example, local 1000 against server 900 keeps the
            // local row.
            EntityFlags customerFlags = ProviderFactory.getProvider(CustomerColumns.INSTANCE)
                    .getFlagsById(result.getCustomer().getId());
            if (customerFlags == null) {
                // insert
                ProviderFactory.getProvider(CustomerColumns.INSTANCE).insertIgnoreFlags(result.getCustomer());
            } else {
                if (customerFlags.getUpdateTime() < result.getCustomer().getUpdateTime()) {
                    // update
                    ProviderFactory.getProvider(CustomerColumns.INSTANCE).updateIgnoreFlagsById(result.getCustomer());
                }
            }
        }

        // save customer data
        if (result.getCustomerDatas() != null) {
            // The same rule applies per customer-data row: insert when absent, overwrite only when
            // the server update time is strictly greater.
            for (CustomerData customerData : result.getCustomerDatas()) {
                EntityFlags customerDataFlags = ProviderFactory.getProvider(CustomerDataColumns.INSTANCE)
                        .getFlagsById(customerData.getId());
                if (customerDataFlags == null) {
                    // insert
                    ProviderFactory.getProvider(CustomerDataColumns.INSTANCE)
                            .insertIgnoreFlags(customerData);
                } else {
                    if (customerDataFlags.getUpdateTime() < customerData.getUpdateTime()) {
                        // update
                        ProviderFactory.getProvider(CustomerDataColumns.INSTANCE)
                                .updateIgnoreFlagsById(customerData);
                    }
                }
            }
        }

        // Runs only after the user, link, customer and customer-data writes above have been
        // issued.
        AuthHelper.reloadUser();

        if (result.getGroupIds() != null &&
                result.getGroupIds().size() > 0) {
            String groupIdString = "";
            for (Integer groupId : result.getGroupIds()) {
                if (groupIdString.length() > 0) {
                    groupIdString += ",";
                }
                groupIdString += groupId;
            }
        }
    }

    /**
     * Concatenates the fields in a fixed order (username, encrypted_password, client_id, app_id,
     * timestamp), then "$" and the constant, and returns the SHA-1 from EncryptUtil. An absent key
     * appends "null". If hashing throws, the error is logged and an empty signature is returned.
     */
    private static String signRequestMap(Map<String, Object> requestMap) {
        StringBuilder sb = new StringBuilder("");
        sb.append(requestMap.get("username"));
        sb.append(requestMap.get("encrypted_password"));
        sb.append(requestMap.get("client_id"));
        sb.append(requestMap.get("app_id"));
        sb.append(requestMap.get("timestamp"));

        sb.append("$");
        sb.append(SIGNATURE);
        String signature = "";
        try {
            signature = EncryptUtil.getSHA1(sb.toString());
        } catch (Exception e) {
            Logger.e(e);
        }
        return signature;
    }

    @Override
    public String getRequestUrl() {
        return "login/";
    }
}
