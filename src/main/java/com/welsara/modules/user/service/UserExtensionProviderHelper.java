/*
 * Stores user extension values as key/value rows through the provider that ProviderFactory returns
 * for UserExtensionColumns, and reads them back by key. Each lookup builds a selection on the key
 * column from escaped literals. getExtensionValue turns a missing row into an empty string, so an
 * empty value and an absent one look the same to callers such as isPurchased and the month target.
 */
package com.welsara.modules.user.service;

import android.content.Context;
import android.database.DatabaseUtils;
import android.text.TextUtils;

import com.welsara.base.provider.ContentProviderUtil;
import com.welsara.customize.provider.ProviderFactory;
import com.welsara.modules.user.data.columns.UserExtensionColumns;
import com.welsara.modules.user.data.entity.UserExtension;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户扩展属性的sqlite存储
 */

public class UserExtensionProviderHelper extends ContentProviderUtil<UserExtension> {

    public UserExtensionProviderHelper(Context context) {
        super(context, UserExtensionColumns.INSTANCE);
    }

    /**
     * 月目标值
     * @return
     */
    public static String getCurrMonthTarget() {
        return getExtensionValue("curr_month_target");
    }

    /**
     * 设置月目标值
     * @param target
     */
    public static void setCurrMonthTarget(int target) {
        // A target of 0 is stored as an empty string, so getCurrMonthTarget then returns the same
        // empty string as when no target was ever set.
        insertOrUpdate("curr_month_target", target == 0 ? "" : String.valueOf(target));
    }

    /**
     * 获取是否已购买套餐
     * @param extKey
     * @return
     */
    public static boolean isPurchased(String extKey) {
        return !TextUtils.isEmpty(getExtensionValue(extKey));
    }

    public static void insertOrUpdate(String key, String value) {
        // The stored row for the key is reused when one exists, and only its key and value are
        // overwritten before the provider call.
        UserExtension extension = getExtension(key);
        if (extension == null) {
            extension = new UserExtension();
        }
        extension.setKey(key);
        extension.setValue(value);
        ProviderFactory.getProvider(UserExtensionColumns.INSTANCE).insertOrUpdate(extension);
    }

    public static void insertOrUpdateExtension(UserExtension extension) {
        // Unlike insertOrUpdate, the given entity is written as it is, and an existing row with
        // the same key decides between update and insert.
        if (getExtension(extension.getKey()) != null) {
            ProviderFactory.getProvider(UserExtensionColumns.INSTANCE).update(extension);
        } else {
            ProviderFactory.getProvider(UserExtensionColumns.INSTANCE).insert(extension);
        }
    }

    public static UserExtension getExtension(String key) {
        return ProviderFactory.getProvider(UserExtensionColumns.INSTANCE).get(buildQueryValueSelection(key));
    }

    public static List<UserExtension> getExtensions(String... key) {
        // With no keys the provider is not queried and a new empty list comes back.
        if (key.length == 0) {
            return new ArrayList<UserExtension>();
        } else {
            // Passing the array selects the varargs overload, which builds an in clause. A single
            // String, as in getExtension, selects the equality form.
            return ProviderFactory.getProvider(UserExtensionColumns.INSTANCE).getList(buildQueryValueSelection(key), null);
        }
    }

    public static String getExtensionValue(String key) {
        UserExtension extension = ProviderFactory.getProvider(UserExtensionColumns.INSTANCE).get(buildQueryValueSelection(key));
        return extension == null ? "" : extension.getValue();
    }

    public static String buildQueryValueSelection(String key) {
        // Quotes the key with SQLite escaping, so a'b becomes key = 'a''b'. A null key becomes the
        // literal 'null'.
        return "key" + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(key));
    }

    private static String buildQueryValueSelection(String... keys) {
        // Joins the escaped keys with commas: keys a and b give key in ('a', 'b').
        String key = "key" + " in (";

        int i = 0;
        for (String k : keys) {
            if (i > 0) {
                key += ", ";
            }
            key += DatabaseUtils.sqlEscapeString(String.valueOf(k));
            i++;
        }
        key += ")";
        return key;
    }

    public static String getUserExtensionByKey(String key, List<UserExtension> list) {
        // Searches a list already in memory rather than the database. The first entry with an
        // equal key wins, and any miss or empty input gives an empty string.
        if (TextUtils.isEmpty(key) || list == null || list.isEmpty()) {
            return "";
        }

        for (UserExtension extension : list) {
            if (key.equals(extension.getKey())) {
                return extension.getValue();
            }
        }
        return "";
    }

}
