/*
 * Rebuilds the database into the version 30000 layout in one pass. Triggers are dropped first,
 * then tables and columns are added, legacy rows are copied or remapped into new tables, old
 * tables are dropped, and triggers are recreated at the end. Order matters at several points:
 * group rows and data rows must be copied before their source tables are dropped, and reminders
 * are read from agenda_remind and customer_data before agenda_remind is dropped. The old groups
 * table must also be gone before the collaboration step creates a new table with that name. Parts
 * of the migration run only when oldVersion is at least 33 or 35.
 */
package com.welsara.config.dbupgrade;

import android.database.Cursor;

import com.welsara.base.database.DatabaseHelper;
import com.welsara.base.database.DatabaseProxy;
import com.welsara.base.database.DatabaseRegistry;
import com.welsara.base.database.DatabaseUpgrade;
import com.welsara.common.util.PreferenceUtil;
import com.welsara.customize.database.DBRegistry;
import com.welsara.customize.provider.ProviderFactory;
import com.welsara.modules.agenda.data.columns.AgendaLinkColumns;
import com.welsara.modules.agenda.data.entity.AgendaLink;
import com.welsara.modules.customer.data.columns.CustomerGroupLinkColumns;
import com.welsara.modules.customer.data.entity.CustomerGroupLink;
import com.welsara.modules.remind.data.columns.RemindColumns;
import com.welsara.modules.remind.data.entity.Remind;
import com.welsara.modules.remind.data.model.RemindInadvance;
import com.welsara.modules.task.data.columns.TaskLinkColumns;
import com.welsara.modules.task.data.entity.TaskLink;
import com.welsara.modules.user.service.UserPreferences;

/**
 * 迁移群组、客户数据、任务与日程关联、备注关联类型及提醒，并创建协同相关的数据表。
 */
public class Upgrade30000 extends DatabaseUpgrade {

    public static final int VERSION_CODE = 30000;

    public Upgrade30000() {
        super(VERSION_CODE);
    }

    @Override
    protected void doUpgrade(DatabaseHelper helper, DatabaseProxy db, int oldVersion, int newVersion) {

        // Dropping every trigger first means none of them fire during the bulk updates, inserts
        // and table drops below; they come back only through createAll at the end of this method.
        DatabaseRegistry.getTriggerProcess().dropAll(db); // 删除相关Trigger

        // Only databases at version 35 or later get a user_id column on cardinfo; older ones skip
        // it.
        if (oldVersion >= 35) {
            DBRegistry.getTableProcess().createColumn(db, "cardinfo", "user_id", "integer");
        }

        transferSmallChange(helper, db); // 一些简单的变化

        transferCustomerGroup(helper, db);  // 转换群组数据

        transferCustomerData(helper, db); // data 表迁移到 customer_data

        transferTaskLink(helper, db); // 修改关联

        transferAgendaLink(helper, db, oldVersion, newVersion); // 修改关联

        transferNoteAssocType(helper, db);

        DatabaseRegistry.getTableProcess().createTable(db, "remind"); // 提醒表创建
        // Databases at version 33 or later get reminders migrated from six sources; older ones get
        // only task reminders built from the tasks table.
        if (oldVersion >= 33) {
            // 转换其他提醒：日程、事件、任务、电话、备忘、短信
            transferRemindForAgenda(helper, db);
            transferRemindForEvent(helper, db);
            transferRemindForTask(helper, db);
            transferRemindForCall(helper, db);
            transferRemindForNote(helper, db);
            transferRemindForMessage(helper, db);
        } else {
            DatabaseRegistry.getTableProcess().createTable(db, "remind"); // 提醒表创建
            transferRemindForTask(helper, db);
        }

        // agenda_remind is dropped only after transferRemindForAgenda has read it; moved earlier,
        // that join would have no table to read.
        DatabaseRegistry.getTableProcess().dropTable(db, "agenda_remind"); // 删除旧的日程提醒表

        // Must follow transferCustomerGroup, which drops the old groups table, because this step
        // creates a new table also named groups.
        transferCollaborationNew(helper, db); // 新协同数据表创建

        DatabaseRegistry.getTriggerProcess().createAll(db);

        // Reached only when every step above returned without throwing, so the flag records a
        // completed migration.
        PreferenceUtil.setUpgrade30000Transferred(true);
    }

    /**
     * Adds customer.creating_way with default 0 and a document.user_id column, then stamps every
     * document row with the current user's id. It rebuilds the users table and marks all
     * non-deleted tasks with status 0 or 1 as modified at the current time.
     */
    private void transferSmallChange(DatabaseHelper helper, DatabaseProxy db) {
        DatabaseRegistry.getTableProcess().createColumn(db, "customer", "creating_way", "integer default 0");
        DatabaseRegistry.getTableProcess().createColumn(db, "document", "user_id", "integer");
        db.execSQL("update document set user_id = " + UserPreferences.getInstance().getId());
        DatabaseRegistry.getTableProcess().recreateTable(db, "users");
        db.execSQL("update tasks set modified_flag = 1, update_at = " + System.currentTimeMillis()
                + " where delete_flag = 0 and status = 1");
        db.execSQL("update tasks set modified_flag = 1, update_at = " + System.currentTimeMillis()
                + " where delete_flag = 0 and status = 0");
    }

    /**
     * Moves groups into customer_group plus customer_group_link. Rows with group_id 0 are
     * soft-deleted first, so they are copied already flagged. Each group keeps its id, and
     * customer.group_id is rewritten from the old group_id to that id. For example, a customer
     * with group_id 7, whose matching groups row has id 3, ends with group_id 3. With no match the
     * customer gets 0 and so receives no link.
     */
    private void transferCustomerGroup(DatabaseHelper helper, DatabaseProxy db) {
        db.execSQL("update groups set modified_flag = 1, delete_flag = 1, update_at = " + System.currentTimeMillis()
                + " where group_id = 0");

        DatabaseRegistry.getTableProcess().create(db, "customer_group", "customer_group_link");

        db.execSQL("insert into customer_group (id, uuid, user_id, create_at, update_at, modified_flag, delete_flag, group_name, seqid) select id, uuid, user_id, create_at, update_at, modified_flag, delete_flag, group_name, seqid from groups ");
        // Must run before groups is dropped at the end of this method, since the subquery reads
        // it.
        db.execSQL("update customer set group_id = ifnull((select groups.id from groups where groups.group_id = customer.group_id), 0) where group_id > 0 ");

        // Only live customers that still have a group after the rewrite get a link row, one per
        // customer, inserted through the provider.
        Cursor cursor = db.query("customer", new String[]{"id", "group_id"}, "delete_flag = 0 and group_id > 0", null, null, null, null);

        try {
            while (cursor.moveToNext()) {
                CustomerGroupLink link = new CustomerGroupLink();
                link.setCustomerId(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
                link.setGroupId(cursor.getInt(cursor.getColumnIndexOrThrow("group_id")));
                ProviderFactory.getProvider(CustomerGroupLinkColumns.INSTANCE).insert(link);
            }
        } finally {
            // Closed in finally so the cursor is released even when a provider insert throws.
            cursor.close();
        }

        DatabaseRegistry.getTableProcess().dropTable(db, "groups");
    }

    /**
     * Copies only rows with delete_flag 0 from data into customer_data, keeping their ids, then
     * drops data, so soft-deleted rows are discarded. Event reminders later read customer_data, so
     * this step must come first.
     */
    private void transferCustomerData(DatabaseHelper helper, DatabaseProxy db) {
        DatabaseRegistry.getTableProcess().createTable(db, "customer_data");
        db.execSQL("insert into customer_data (id, uuid, user_id, create_at, update_at, modified_flag, delete_flag, mimetype, customer_id, data1, data2, data3, data4, data5, data6, data7, data8, data9, data10) select id, uuid, user_id, create_at, update_at, modified_flag, delete_flag, mimetype, customer_id, data1, data2, data3, data4, data5, data6, data7, data8, data9, data10 from data where delete_flag = 0");
        DatabaseRegistry.getTableProcess().dropTable(db, "data");
    }

    /**
     * Builds one task_link per live task with a nonzero taskable_id and taskable_type, remapping
     * type 10 to 11; the tasks columns themselves stay unchanged.
     */
    private void transferTaskLink(DatabaseHelper helper, DatabaseProxy db) {
        DatabaseRegistry.getTableProcess().create(db, "task_link");

        Cursor cursor = db.query("tasks",
                new String[]{"id", "taskable_id", "taskable_type"},
                "delete_flag = 0 and taskable_id <> 0 and taskable_type <> 0", null, null, null, null);

        try {
            while (cursor.moveToNext()) {
                TaskLink link = new TaskLink();
                link.setTaskId(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
                link.setAssocId(cursor.getInt(cursor.getColumnIndexOrThrow("taskable_id")));
                link.setAssocType(cursor.getInt(cursor.getColumnIndexOrThrow("taskable_type")));
                if (link.getAssocType() == 10) {
                    link.setAssocType(11);
                }
                ProviderFactory.getProvider(TaskLinkColumns.INSTANCE).insert(link);
            }
        } finally {
            cursor.close();
        }
    }

    /**
     * Agendas that match the category, type or assoc_type conditions are removed in two ways: a
     * negative id is deleted outright, a positive id is soft-deleted with modified_flag set, and
     * id 0 is left alone. For databases at 33 or later, each remaining agenda gets a link only
     * when its assoc_type is 1 or 12, stored as type 11. So assoc_type 12 gives a link of type 11,
     * while assoc_type 5 gives none.
     */
    private void transferAgendaLink(DatabaseHelper helper, DatabaseProxy db, int oldVersion, int newVersion) {

        // id < 0 的日程 - 彻底删除
        db.execSQL("delete from agenda where id < 0 "
                + "and (agenda_category in (2, 4) or (agenda_category = 3 and agenda_type in (24, 25, 31)) or (assoc_type > 10 and assoc_type <> 12)) and delete_flag = 0");

        // id > 0 的日程 - 删除标记
        db.execSQL("update agenda set modified_flag = 1, delete_flag = 1, update_at = " + System.currentTimeMillis()
                + " where id > 0 and (agenda_category in (2, 4) or (agenda_category = 3 and agenda_type in (24, 25, 31)) or (assoc_type > 10 and assoc_type <> 12)) and delete_flag = 0");

        DatabaseRegistry.getTableProcess().create(db, "agenda_link");

        if (oldVersion >= 33) {
            Cursor cursor = db.query("agenda",
                    new String[]{"id", "assoc_id", "assoc_type"},
                    "delete_flag = 0 and assoc_id <> 0 and assoc_type <> 0", null, null, null, null);

            try {
                while (cursor.moveToNext()) {
                    AgendaLink link = new AgendaLink();
                    link.setAgendaId(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
                    link.setAssocId(cursor.getInt(cursor.getColumnIndexOrThrow("assoc_id")));
                    link.setAssocType(cursor.getInt(cursor.getColumnIndexOrThrow("assoc_type")));
                    if (link.getAssocType() == 1
                            || link.getAssocType() == 12) {
                        link.setAssocType(11);
                        ProviderFactory.getProvider(AgendaLinkColumns.INSTANCE).insert(link);
                    }
                }
            } finally {
                cursor.close();
            }
        }
    }

    /**
     * Applies the same 10 to 11 remap used for task links to note association types, and marks
     * those notes as modified.
     */
    private void transferNoteAssocType(DatabaseHelper helper, DatabaseProxy db) {
        db.execSQL("update notes set noteable_type = 11, modified_flag = 1, update_at = "
                + System.currentTimeMillis() + " where noteable_type = 10");
    }

    /**
     * Joins each live agenda to its live agenda_remind rows and keeps pairs with a remind time or
     * an advance code above 0. Each pair becomes a type 16 reminder keyed by the agenda's uuid.
     * Agendas soft-deleted in transferAgendaLink are excluded by the a.delete_flag filter.
     */
    private void transferRemindForAgenda(DatabaseHelper helper, DatabaseProxy db) {
        Cursor cursor = db
                .rawQuery("select a.uuid, r.remind_time, r.inadvance_code from agenda a, agenda_remind r where a.delete_flag = 0 and r.delete_flag = 0 and a.id = r.agenda_id and (r.remind_time > 0 or r.inadvance_code > 0)");
        try {
            while (cursor.moveToNext()) {
                Remind remind = new Remind();
                remind.setAssocType(16);
                remind.setAssocUUID(cursor.getString(cursor.getColumnIndexOrThrow("uuid")));
                remind.setRemindTime(cursor.getLong(cursor.getColumnIndexOrThrow("remind_time")));
                remind.setRemindInadvance(RemindInadvance.fromCode(cursor.getInt(cursor.getColumnIndexOrThrow("inadvance_code"))));
                ProviderFactory.getProvider(RemindColumns.INSTANCE).insert(remind);
            }
        } finally {
            cursor.close();
        }
    }

    /**
     * Reads customer_data rows of mimetype 'event' where data1 is set and both data4 and data5 are
     * above 0. data4 becomes the remind time and data5 the advance code, and the row's own uuid is
     * stored as the assoc uuid under type 30.
     */
    private void transferRemindForEvent(DatabaseHelper helper, DatabaseProxy db) {
        Cursor cursor = db.query("customer_data",
                new String[]{"uuid", "data4", "data5"},
                "delete_flag = 0 and mimetype = 'event' and data1 is not null and data4 > 0 and data5 > 0", null, null, null, null);

        try {
            while (cursor.moveToNext()) {
                Remind remind = new Remind();
                remind.setAssocType(30);
                remind.setAssocUUID(cursor.getString(cursor.getColumnIndexOrThrow("uuid")));
                remind.setRemindTime(cursor.getLong(cursor.getColumnIndexOrThrow("data4")));
                remind.setRemindInadvance(RemindInadvance.fromCode(cursor.getInt(cursor.getColumnIndexOrThrow("data5"))));
                ProviderFactory.getProvider(RemindColumns.INSTANCE).insert(remind);
            }
        } finally {
            cursor.close();
        }
    }

    /**
     * Each live task with a positive due_time and alarm_type gets a type 15 reminder whose advance
     * setting comes from alarm_type. No remind time is set here; due_time serves only as a filter.
     */
    private void transferRemindForTask(DatabaseHelper helper, DatabaseProxy db) {
        Cursor cursor = db.query("tasks",
                new String[]{"uuid", "alarm_type"},
                "delete_flag = 0 and due_time > 0 and alarm_type > 0", null, null, null, null);

        try {
            while (cursor.moveToNext()) {
                Remind remind = new Remind();
                remind.setAssocType(15);
                remind.setAssocUUID(cursor.getString(cursor.getColumnIndexOrThrow("uuid")));
                remind.setRemindInadvance(RemindInadvance.fromCode(cursor.getInt(cursor.getColumnIndexOrThrow("alarm_type"))));
                ProviderFactory.getProvider(RemindColumns.INSTANCE).insert(remind);
            }
        } finally {
            cursor.close();
        }
    }

    private void transferRemindForNote(DatabaseHelper helper, DatabaseProxy db) {
        transferRemindForSimpleRemind(helper, db, "notes", 22, "remind_time");
    }

    private void transferRemindForCall(DatabaseHelper helper, DatabaseProxy db) {
        transferRemindForSimpleRemind(helper, db, "calls", 31, "remind_date");
    }

    private void transferRemindForMessage(DatabaseHelper helper, DatabaseProxy db) {
        transferRemindForSimpleRemind(helper, db, "msgs", 32, "remind_time");
    }

    /**
     * Shared by notes (type 22), calls (31) and msgs (32): every live row whose time column is
     * above 0 becomes an on-time reminder carrying that time. The column name is spliced into both
     * the projection and the selection, so it must be a real column of that table.
     */
    private void transferRemindForSimpleRemind(DatabaseHelper helper, DatabaseProxy db, String table,
                                               int assocType, String remindTimeField) {
        Cursor cursor = db.query(table, new String[]{"uuid", remindTimeField},
                "delete_flag = 0 and " + remindTimeField + " > 0", null, null, null, null);

        try {
            while (cursor.moveToNext()) {
                Remind remind = new Remind();
                remind.setAssocType(assocType);
                remind.setAssocUUID(cursor.getString(cursor.getColumnIndexOrThrow("uuid")));
                remind.setRemindTime(cursor.getLong(cursor.getColumnIndexOrThrow(remindTimeField)));
                remind.setRemindInadvance(RemindInadvance.OnTime);
                ProviderFactory.getProvider(RemindColumns.INSTANCE).insert(remind);
            }
        } finally {
            cursor.close();
        }
    }

    /**
     * Creates every collaboration table in a single create call, including a fresh groups table
     * that no longer holds customer groups.
     */
    private void transferCollaborationNew(DatabaseHelper helper, DatabaseProxy db) {
        DatabaseRegistry.getTableProcess().create(db, "groups", "group_member_link",
                "group_tracking",
                "team", "team_member_link",
                "notice", "request", "tracking",
                "push_data", "push_request",
                "user_customer_link", "customer_matched_user");
    }

}
