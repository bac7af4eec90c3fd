/*
 * Central static registry that maps content URIs to numeric codes and from codes to either a
 * ColumnsType or a group of ProviderQuery objects. Column types get odd codes and query tables get
 * even ones, both added to one shared UriMatcher. Queries for the same table pattern share one
 * code, with path-specific entries beside at most one default. It also holds the update
 * interceptors and a flag for post-update interception, which are only stored here.
 */
package com.welsara.base.provider;

import android.content.UriMatcher;
import android.util.SparseArray;

import com.welsara.base.logging.Logr;
import com.welsara.base.provider.columns.ColumnsType;
import com.welsara.base.provider.interceptor.ContentProviderUtilUpdateInterceptor;
import com.welsara.base.provider.query.CountQuery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProviderRegistry {

    private static final ProviderLogr logr = new ProviderLogr(ProviderRegistry.class);

    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    private static final SparseArray<ColumnsType<?>> mColumnsTypes = new SparseArray<ColumnsType<?>>();

    /**
     * Groups the queries for one table pattern: one default with a null path and any number keyed
     * by path. Lookup falls back to the default, so it can return null when only path queries
     * exist and the path is unknown.
     */
    private static class ProviderQueryContext {

        ProviderQuery providerQuery;

        private Map<String, ProviderQuery> tableQueries;

        ProviderQueryContext add(ProviderQuery query) {
            if (query.getPath() == null) {
                providerQuery = query;
            } else {
                map(query.getPath(), query);
            }
            return this;
        }

        void map(String table, ProviderQuery query) {
            if (tableQueries == null) {
                tableQueries = new HashMap<String, ProviderQuery>();
            }
            tableQueries.put(table, query);
        }

        ProviderQuery getProviderQuery(String table) {
            if (tableQueries == null || !tableQueries.containsKey(table)) {
                return providerQuery;
            }
            return tableQueries.get(table);
        }
    }

    private static final SparseArray<ProviderQueryContext> mProviderQueries = new SparseArray<ProviderQueryContext>();

    /**
     * Keyed by the normalized table pattern, so later registrations for the same table join the
     * existing group and reuse its code.
     */
    private static final Map<String, ProviderQueryContext> mProviderQueriesIdentityMap = new HashMap<String, ProviderQueryContext>();

    private static final List<ContentProviderUtilUpdateInterceptor> mUpdateInterceptors = new ArrayList<ContentProviderUtilUpdateInterceptor>();

    private static boolean mPostUpdateInterceptorEnabled = true;

    public static void init() {
        logr.setLogLevel(Logr.LOG_LEVEL_DEFAULT);
    }

    public static void register(ColumnsType<?> columnsType) {
        logr.i("Registering columnType " + columnsType.getClass().getName());
        synchronized (mColumnsTypes) {
            // Odd codes 1, 3, 5 and so on never clash with the even query codes in the shared
            // matcher.
            int code = mColumnsTypes.size() * 2 + 1;
            mColumnsTypes.put(code, columnsType);
            // The identity becomes a URI pattern under the provider authority and maps to this
            // code.
            uriMatcher.addURI("com.cyrofen.baoyi.provider", columnsType.getIdentity(), code);

            logr.i("Registered columnType " + columnsType.getClass().getName() + " to code " + code);
        }
    }

    public static void register(ProviderQuery query) {
        logr.i("Registering query " + query.getClass().getName());
        synchronized (mProviderQueries) {
            String table = query.getTable();
            if (!table.endsWith("/*")) {
                if (!table.endsWith("/")) {
                    table += "/*";
                } else {
                    table += "*";
                }
            }

            if (mProviderQueriesIdentityMap.containsKey(table)) {
                ProviderQueryContext context = mProviderQueriesIdentityMap.get(table);
                // The query joins the group unless both it and the existing entry are defaults; a
                // second default of the same class is ignored, and one of another class throws.
                if (query.getPath() != null || context.providerQuery == null
                        || context.providerQuery.getPath() != null) {
                    mProviderQueriesIdentityMap.get(table).add(query);
                } else if (query.getClass() == context.providerQuery.getClass()) {
                    return;
                } else {
                    throw new IllegalStateException("ProviderQuery duplicated for "
                            + table + ": " + query.getClass().getName()
                            + ", " + context.providerQuery.getClass());
                }
            } else {
                // Even codes 2, 4, 6 and so on keep query tables apart from column types.
                int code = mProviderQueries.size() * 2 + 2;
                ProviderQueryContext context = new ProviderQueryContext().add(query);
                mProviderQueries.put(code, context);
                mProviderQueriesIdentityMap.put(table, context);
                uriMatcher.addURI("com.cyrofen.baoyi.provider", table, code);

                logr.i("Registered query " + query.getClass().getName() + " to code " + code);
            }
        }
    }

    public static void registerCommonQueries() {
        register(new CountQuery());
    }

    public static final ColumnsType<?> findColumnsType(int code) {
        return mColumnsTypes.get(code);
    }

    /**
     * Like findColumnsType, but an unknown code throws instead of returning null.
     */
    public static final ColumnsType<?> creatColumnsType(int code) {
        ColumnsType<?> columnsType = findColumnsType(code);
        if (columnsType == null) {
            throw new IllegalArgumentException("No such ColumnsType " + code);
        }
        return columnsType;
    }

    public static ProviderQuery findProviderQuery(int code, String path) {
        // An unknown code gives null; a known code falls back to the group's default when the path
        // has no entry.
        ProviderQueryContext context = mProviderQueries.get(code);
        if (context != null) {
            return context.getProviderQuery(path);
        }
        return null;
    }

    /**
     * Throws instead of returning null when no query matches the code and path.
     */
    public static ProviderQuery getProviderQuery(int code, String path) {
        ProviderQuery query = findProviderQuery(code, path);
        if (query == null) {
            throw new IllegalArgumentException("No such ProviderQuery " + code + " " + path);
        }
        return query;
    }

    public static void register(ContentProviderUtilUpdateInterceptor interceptor) {
        mUpdateInterceptors.add(interceptor);
    }

    public static List<ContentProviderUtilUpdateInterceptor> getUpdateInterceptors() {
        return mUpdateInterceptors;
    }

    public static void setPostUpdateInterceptorEnabled(boolean postUpdateInterceptorEnabled) {
        ProviderRegistry.mPostUpdateInterceptorEnabled = postUpdateInterceptorEnabled;
    }

    public static boolean isPostUpdateInterceptorEnabled() {
        return mPostUpdateInterceptorEnabled;
    }

    public static UriMatcher getColumnsTypeMatcher() {
        return uriMatcher;
    }
}
