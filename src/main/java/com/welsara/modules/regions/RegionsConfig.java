/*
 * Sets up the regions module. configDatabase registers table definitions for province, city and
 * area, and createInitialData seeds those tables from three UTF-8 asset files under regions, in
 * the order provinces, cities, districts. Each loader splits lines on commas, skips lines with the
 * wrong field count, and joins the rest into insert ... select ... union all select statements.
 * Districts are flushed every 200 rows; provinces and cities go in one statement each. The other
 * config hooks do nothing.
 */
package com.welsara.modules.regions;

import android.content.Context;

import com.welsara.base.database.DatabaseProxy;
import com.welsara.customize.database.DBTableConfig;
import com.welsara.modules.ModuleConfig;
import com.welsara.modules.regions.data.columns.AreaColumns;
import com.welsara.modules.regions.data.columns.CityColumns;
import com.welsara.modules.regions.data.columns.ProvinceColumns;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class RegionsConfig implements ModuleConfig {

    private static final String ASSETS_FOLDER = "regions";

    @Override
    public void configDatabase(Context context) {
        // Constructing each DBTableConfig is the whole step; the instances are not kept.
        new DBTableConfig(ProvinceColumns.INSTANCE);
        new DBTableConfig(CityColumns.INSTANCE);
        new DBTableConfig(AreaColumns.INSTANCE);
    }

    @Override
    public void configDataSync(Context context) {

    }

    @Override
    public void configProvider(Context context) {

    }

    @Override
    public void configPush(Context context) {

    }

    @Override
    public void createInitialData(Context context, DatabaseProxy proxy) {
        try {
            initProvicesData(context, proxy);
            initCitiesData(context, proxy);
            initDistrictsData(context, proxy);
        } catch (IOException e) {
            // This method declares no checked exceptions, so an asset read failure is rethrown
            // unchecked, and later loaders do not run.
            throw new RuntimeException("Failed to initialize regions data", e);
        }
    }

    private static void initProvicesData(Context context, DatabaseProxy proxy) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(String.format("%s/provinces", ASSETS_FOLDER)), "utf-8"));
        try {
            StringBuffer sqlBuffer = new StringBuffer();
            String line = null;
            while ((line = reader.readLine()) != null) {
                String[] parts = line.split(",");
                // Lines without exactly two fields, such as blank lines or names containing a
                // comma, are skipped.
                if (parts.length != 2) {
                    continue;
                }
                // The first accepted row opens the statement and each later row is joined with
                // union all. For example, lines "1,A" and "2,B" give insert into province select
                // 1,'A' union all select 2,'B'.
                if (sqlBuffer.length() == 0) {
                    sqlBuffer.append("insert into province ");
                } else {
                    sqlBuffer.append(" union all ");
                }
                // The second field is quoted as text and the first goes in as a bare SQL value, so
                // a quote inside a name breaks the statement.
                sqlBuffer.append("select " + parts[0] + ",'" + parts[1] + "'");
            }
            proxy.execSQL(sqlBuffer.toString());
        } finally {
            reader.close();
        }
    }

    private static void initCitiesData(Context context, DatabaseProxy proxy) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(String.format("%s/cities", ASSETS_FOLDER)), "utf-8"));
        try {
            StringBuffer sqlBuffer = new StringBuffer();
            String line = null;
            while ((line = reader.readLine()) != null) {
                String[] parts = line.split(",");
                if (parts.length != 3) {
                    continue;
                }
                if (sqlBuffer.length() == 0) {
                    sqlBuffer.append("insert into city ");
                } else {
                    sqlBuffer.append(" union all ");
                }
                // The first and third fields go in unquoted and only the name is quoted, matching
                // the three-column city row.
                sqlBuffer.append("select " + parts[0] + ",'" + parts[1] + "'," + parts[2]);
            }
            proxy.execSQL(sqlBuffer.toString());
        } finally {
            reader.close();
        }
    }

    private static void initDistrictsData(Context context, DatabaseProxy proxy) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(String.format("%s/districts", ASSETS_FOLDER)), "utf-8"));
        try {
            StringBuffer sqlBuffer = new StringBuffer();
            String line = null;
            int batchCounter = 0;
            while ((line = reader.readLine()) != null) {
                String[] parts = line.split(",");
                if (parts.length != 3) {
                    continue;
                }
                if (sqlBuffer.length() == 0) {
                    sqlBuffer.append("insert into area ");
                } else {
                    sqlBuffer.append(" union all ");
                }
                sqlBuffer.append("select " + parts[0] + ",'" + parts[1] + "'," + parts[2]);

                batchCounter++;
                // Each statement is capped at 200 select terms. With 450 rows, two statements of
                // 200 run inside the loop and the remaining 50 run after it.
                if (batchCounter >= 200) {
                    proxy.execSQL(sqlBuffer.toString());

                    batchCounter = 0;
                    // Starting a new buffer makes the next row open a fresh insert into area
                    // prefix.
                    sqlBuffer = new StringBuffer();
                }
            }
            // Flushes the rows left after the last full batch; it is skipped when the row count is
            // an exact multiple of 200 or no line qualified.
            if (sqlBuffer.length() > 0) {
                proxy.execSQL(sqlBuffer.toString());
            }
        } finally {
            reader.close();
        }
    }
}
