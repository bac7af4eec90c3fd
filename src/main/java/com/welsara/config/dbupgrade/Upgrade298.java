/*
 * Upgrades the local database to version 35 in one pass: it marks done tasks through a new status
 * column, creates the operation, cardinfo and user_extension tables, then back-fills the operation
 * table from existing customers, deals, tasks, notes, calls, messages, agendas and reminders.
 * doUpgrade runs these steps in a fixed order, because the back-fill inserts need the new table
 * and read task rows after the status update. Each source kind has a public transfer method that
 * builds insert-select statements, mostly through a private helper. That helper takes an operation
 * type, a delete mark, the source column copied into create_at and an optional extra condition.
 * The SQL is assembled with StringBuffer and String.format under Locale.US, so numbers are written
 * with ASCII digits.
 */
package com.welsara.config.dbupgrade;

import android.text.TextUtils;

import com.welsara.base.database.DatabaseHelper;
import com.welsara.base.database.DatabaseProxy;
import com.welsara.base.database.DatabaseUpgrade;
import com.welsara.common.util.PreferenceUtil;
import com.welsara.customize.database.DBRegistry;
import com.welsara.modules.operation.data.entity.BaseOperation;
import com.welsara.modules.operation.data.entity.OperationType;

import java.util.Locale;

/**
 * 数据库升级：转移任务状态，创建操作记录表并生成操作记录
 */
public class Upgrade298 extends DatabaseUpgrade {

    /**
     * Version number handed to the DatabaseUpgrade base by the constructor; the number in the
     * class name is not this value.
     */
    public static final int VERSION_CODE = 35;

    public Upgrade298() {
        super(VERSION_CODE);
    }

    /**
     * oldVersion and newVersion are not read, so the same steps run whatever version the database
     * starts from.
     */
    @Override
    protected void doUpgrade(DatabaseHelper helper, DatabaseProxy db, int oldVersion, int newVersion) {
        // The preference flag is written before any SQL statement runs, so it is already set if a
        // later statement throws.
        PreferenceUtil.setOperationTransferredOnUpgrade(true);

        // 将任务的done字段转换到status字段里
        transferTaskStatus(db);
        // Runs after the status transfer and before transferOperationData, whose inserts all
        // target the operation table created here; the helper argument is not used inside.
        createNewTables(helper, db);
        transferOperationData(db);
    }

    /**
     * 升级时转移任务的状态信息
     * @param db 数据库代理
     */
    private void transferTaskStatus(DatabaseProxy db) {
        // 首先创建字段status字段
        DBRegistry.getTableProcess().createColumn(db, "tasks",
                "status", "integer default 0");
        // 同时修改modified_flag和update_at
        db.execSQL("update tasks set status = 1, modified_flag = 1" +
                ", update_at = " + System.currentTimeMillis() +
                " where delete_flag = 0" +
                " and done > 0");
    }

    /**
     * 创建操作记录表及相关表
     * @param db 数据库代理
     */
    private void createNewTables(DatabaseHelper helper, DatabaseProxy db) {
        // 创建操作记录表
        DBRegistry.getTableProcess().create(db,
                "operation");

        // 创建名片信息表
        DBRegistry.getTableProcess().create(db,
                "cardinfo");

        // 创建用户拓展信息表
        DBRegistry.getTableProcess().create(db,
                "user_extension");
    }

    /**
     * 转移数据到新的操作表中
     * @param db 数据库代理
     */
    private void transferOperationData(DatabaseProxy db) {
        // 客户
        transferCustomerOperation(db);
        // 销售阶段推进
        transferDealAdvanceOperation(db);
        // 关联客户
        transferDealAssocOperation(db);
        // 任务
        transferTaskOperation(db);
        // 备忘录
        transferNoteOperation(db);
        // 通话记录
        transferCallOperation(db);
        // 短信记录
        transferMessageOperation(db);
        // 日程
        transferAgendaOperation(db);
        // 其他业务提醒
        transferServiceRemindOperation(db);
        // 取消其他业务提醒
        transferCancelServiceRemindOperation(db);
    }

    /**
     * 其他业务提醒
     * @param db 数据库代理
     */
    public static void transferServiceRemindOperation(DatabaseProxy db) {
        // Three passes over the same agenda rows. The create pass has no extra filter, so every
        // matching agenda, deleted or not, gets a create record stamped with its create_at. Edit
        // records need a non-deleted row with update_at later than create_at. Delete records take
        // deleted rows and set mark_delete to 1. An agenda created and then deleted therefore
        // yields two rows.
        db.execSQL(buildServiceRemindOperation(OperationType.ServiceRemindCreate,
                0, "create_at", null));
        db.execSQL(buildServiceRemindOperation(OperationType.ServiceRemindEdit, 0,
                "update_at", "delete_flag = 0 and update_at > create_at"));
        db.execSQL(buildServiceRemindOperation(OperationType.ServiceRemindDelete, 1,
                "update_at", "delete_flag = 1"));

        // 事件提醒
        db.execSQL(buildEventServiceOperation(OperationType.EventRemindCreate,
                0, "agenda.create_at", null));
        // The event passes qualify every column with agenda because buildEventServiceOperation
        // joins a second table, where bare names could be ambiguous.
        db.execSQL(buildEventServiceOperation(OperationType.EventRemindEdit, 0,
                "agenda.update_at", "agenda.delete_flag = 0 and agenda.update_at > agenda.create_at"));
        db.execSQL(buildEventServiceOperation(OperationType.EventRemindDelete, 1,
                "agenda.update_at", "agenda.delete_flag = 1"));
    }

    /**
     * Builds one insert-select for event reminders. belong_to is the customer_id of the data row
     * whose id equals the agenda's assoc_id and whose mimetype is event, and assoc_type is a fixed
     * literal. Example: EventRemindEdit, 0, agenda.update_at plus the edit filter ends with
     * agenda.update_at from agenda ... and rtrim(agenda.content) <> '' and agenda.delete_flag = 0
     * and agenda.update_at > agenda.create_at.
     */
    private static String buildEventServiceOperation(OperationType type, int markDelete, String timeColumn, String where) {
        StringBuffer sqlBuffer = new StringBuffer();
        sqlBuffer.append("insert into operation (");
        sqlBuffer.append("belong_to, belong_type, assoc_id, assoc_type, operation_type, mark_delete, data1, data2, create_at) ");

        sqlBuffer.append("select data.customer_id, ");
        // Maps the agenda's assoc_type to belong_type: 10 or 11 become 1, 12 becomes 2, and
        // anything else becomes 0. Customer records also use belong_type 1 for customer_type 10
        // and 11 alike.
        sqlBuffer.append("(case when agenda.assoc_type = 10 or agenda.assoc_type = 11 then 1 when agenda.assoc_type = 12 then 2 else 0 end), ");

        sqlBuffer.append("agenda.id, '");
        sqlBuffer.append("7");
        // The two %d take the operation type code and markDelete and sit inside quotes, so they go
        // in as SQL text literals. %s is unquoted, so the time column name is read as a column and
        // each row keeps its own timestamp.
        sqlBuffer.append("', '%d', '%d', agenda.content, agenda.agenda_type, %s ");

        sqlBuffer.append("from agenda ");

        sqlBuffer.append("left join data data on agenda.assoc_id = data.id and data.mimetype = '");
        sqlBuffer.append("event");
        sqlBuffer.append("' ");

        sqlBuffer.append("where agenda.agenda_category = ");
        sqlBuffer.append(3);

        // Although data is left-joined, data.customer_id != 0 evaluates to NULL for an agenda
        // without a matching event row, so such agendas are dropped as with an inner join. Content
        // that is null or made only of trailing spaces is skipped too.
        sqlBuffer.append(" and agenda.agenda_type in(0, 24, 25) and data.customer_id != 0 and agenda.content is not null");
        sqlBuffer.append(" and rtrim(agenda.content) <> '' ");

        // Formatting happens before the where text is appended, so a percent sign inside where is
        // never read as a format code.
        String sql = String.format(Locale.US, sqlBuffer.toString(), type.code, markDelete, timeColumn);

        // The template already ends with a space, so appending and plus the condition forms valid
        // SQL. A null or empty where leaves only the built-in filters.
        if (!TextUtils.isEmpty(where)) {
            sql += "and " + where;
        }

        return sql;
    }

    /**
     * Same shape as buildEventServiceOperation, but belong_to is the agenda's own assoc_id and no
     * join is needed. assoc_type comes from BaseOperation.OperationAssoc.CustomerService,
     * agenda_type must be 21, 22, 23 or 29, and content is not checked for blanks.
     */
    private static String buildServiceRemindOperation(OperationType type, int markDelete, String timeColumn, String where) {
        StringBuffer sqlBuffer = new StringBuffer();
        sqlBuffer.append("insert into operation (");
        sqlBuffer.append("belong_to, belong_type, assoc_id, assoc_type, operation_type, mark_delete, data1, data2, create_at) ");

        sqlBuffer.append("select assoc_id, ");
        sqlBuffer.append("(case when assoc_type = 10 or assoc_type = 11 then 1 when assoc_type = 12 then 2 else 0 end), ");

        // Three quoted %d are filled in order with the assoc code, the operation type code and
        // markDelete; %s then takes the time column.
        sqlBuffer.append("id, '%d', '%d', '%d', content, agenda_type, %s ");

        sqlBuffer.append("from agenda");

        sqlBuffer.append(" where agenda_category = ");
        sqlBuffer.append(3);
        sqlBuffer.append(" and agenda_type in(21, 22, 23, 29) ");

        String sql = String.format(Locale.US, sqlBuffer.toString(),
                BaseOperation.OperationAssoc.CustomerService.code,
                type.code, markDelete, timeColumn);

        if (!TextUtils.isEmpty(where)) {
            sql += "and " + where;
        }

        return sql;
    }

    /**
     * 取消其他业务提醒
     * @param db 数据库代理
     */
    public static void transferCancelServiceRemindOperation(DatabaseProxy db) {
        // Cancelled service reminders produce one row for each agenda_remind row with
        // remind_status 0 whose agenda is category 3, of type 21, 22, 23 or 29, with non-blank
        // content. Testing remind_status in the where clause makes the left join act like an inner
        // join. An agenda with several such remind rows is inserted once per row.
        StringBuffer sqlBuffer = new StringBuffer();
        sqlBuffer.append("insert into operation (");
        // mark_delete is not in this column list, so these rows take the operation table's default
        // for it; create_at is copied from the agenda's update_at.
        sqlBuffer.append("belong_to, belong_type, assoc_id, assoc_type, operation_type, data1, data2, create_at) ");

        sqlBuffer.append("select agenda.assoc_id, ");
        sqlBuffer.append("(case when agenda.assoc_type = 10 or agenda.assoc_type = 11 then 1 when agenda.assoc_type = 12 then 2 else 0 end), ");

        sqlBuffer.append("agenda.id, '");
        sqlBuffer.append("6");
        sqlBuffer.append("', '%d', content, agenda_type, agenda.update_at ");

        sqlBuffer.append("from agenda ");
        sqlBuffer.append("left join agenda_remind on agenda.id = agenda_remind.agenda_id ");

        sqlBuffer.append("where agenda_remind.remind_status = 0 ");
        sqlBuffer.append("and agenda.agenda_category = ");
        sqlBuffer.append(3);

        sqlBuffer.append(" and agenda.agenda_type in(21, 22, 23, 29) and agenda.content is not null");
        sqlBuffer.append(" and rtrim(agenda.content) <> '' ");


        // The only placeholder is the ServiceRemindCancel code; this statement runs before the
        // event variant is built in a fresh buffer.
        String sql = String.format(Locale.US, sqlBuffer.toString(), OperationType.ServiceRemindCancel.code);
        db.execSQL(sql);

        // 取消事件提醒
        sqlBuffer = new StringBuffer();
        // Cancelled event reminders combine the event-row join of buildEventServiceOperation with
        // the remind_status 0 filter. mark_delete is written as the literal '0' and create_at
        // comes from update_at.
        sqlBuffer.append("insert into operation (");
        sqlBuffer.append("belong_to, belong_type, assoc_id, assoc_type, operation_type, mark_delete, data1, data2, create_at) ");

        sqlBuffer.append("select data.customer_id, ");
        sqlBuffer.append("(case when agenda.assoc_type = 10 or agenda.assoc_type = 11 then 1 when agenda.assoc_type = 12 then 2 else 0 end), ");

        sqlBuffer.append("agenda.id, '");
        sqlBuffer.append("7");
        sqlBuffer.append("', '%d', '0', agenda.content, agenda.agenda_type, agenda.update_at ");

        sqlBuffer.append("from agenda ");
        sqlBuffer.append("left join data data on agenda.assoc_id = data.id and data.mimetype = '");
        sqlBuffer.append("event");
        sqlBuffer.append("' ");

        sqlBuffer.append("left join agenda_remind on agenda.id = agenda_remind.agenda_id ");

        sqlBuffer.append("where agenda.agenda_category = ");
        sqlBuffer.append(3);

        sqlBuffer.append(" and agenda.agenda_type in(0, 24, 25) and data.customer_id != 0 and agenda.content is not null");
        sqlBuffer.append(" and rtrim(agenda.content) <> '' ");
        // This filter follows the content check directly and relies on the trailing space left by
        // the preceding append.
        sqlBuffer.append("and agenda_remind.remind_status = 0 ");

        sql = String.format(Locale.US, sqlBuffer.toString(), OperationType.EventRemindCancel.code);
        db.execSQL(sql);
    }

    /**
     * 日程
     * @param db 数据库代理
     */
    public static void transferAgendaOperation(DatabaseProxy db) {
        // Agenda records select category 1, where the reminder builders select 3, and follow the
        // same create, edit and delete passes.
        db.execSQL(buildAgendaOperation(OperationType.AgendaCreate, 0,
                "create_at", null));
        db.execSQL(buildAgendaOperation(OperationType.AgendaEdit, 0,
                "update_at", "delete_flag = 0 and update_at > create_at"));
        db.execSQL(buildAgendaOperation(OperationType.AgendaDelete, 1,
                "update_at", "delete_flag = 1"));
    }

    /**
     * Unlike the reminder builders, only content goes into data1 and no data2 is written;
     * assoc_type is a fixed literal. With a null where, the statement ends after agenda_category =
     * 1 and covers every category 1 agenda.
     */
    private static String buildAgendaOperation(OperationType type, int markDelete, String timeColumn, String where) {
        StringBuffer sqlBuffer = new StringBuffer();
        sqlBuffer.append("insert into operation (");
        sqlBuffer.append("belong_to, belong_type, assoc_id, assoc_type, operation_type, mark_delete, data1, create_at) ");

        sqlBuffer.append("select assoc_id, ");
        sqlBuffer.append("(case when assoc_type = 10 or assoc_type = 11 then 1 when assoc_type = 12 then 2 else 0 end), ");

        sqlBuffer.append("id, '");
        sqlBuffer.append("5");
        sqlBuffer.append("', '%d', '%d', content, %s ");

        sqlBuffer.append("from agenda");

        sqlBuffer.append(" where agenda_category = ");
        // The trailing space lets the caller's and condition be appended directly.
        sqlBuffer.append("1 ");

        String sql = String.format(Locale.US, sqlBuffer.toString(),
                type.code, markDelete, timeColumn);

        if (!TextUtils.isEmpty(where)) {
            sql += "and " + where;
        }

        return sql;
    }

    /**
     * 短信记录
     * @param db 数据库代理
     */
    public static void transferMessageOperation(DatabaseProxy db) {
        // 收短信
        db.execSQL(buildMessageOperation(OperationType.MessageInBox, "msgs.msg_type = 1"));
        // 发短信
        db.execSQL(buildMessageOperation(OperationType.MessageSent, "msgs.msg_type = 2"));
    }

    /**
     * Message records copy msgs.delete_flag into mark_delete instead of running separate create
     * and delete passes; create_at is the message's create_at. Because customer is left-joined, a
     * message whose contact_id matches no customer still gets a row, with null name and type in
     * data5 and data6.
     */
    private static String buildMessageOperation(OperationType type, String where) {
        StringBuffer sqlBuffer = new StringBuffer();
        sqlBuffer.append("insert into operation (");
        sqlBuffer.append("belong_to, belong_type, assoc_id, assoc_type, operation_type, data1, data2, data3, data4, data5, data6, create_at, mark_delete) ");

        sqlBuffer.append("select msgs.contact_id, 1, msgs.id, '");
        sqlBuffer.append("10");
        sqlBuffer.append("', '");
        // The type code is appended as quoted text, so this builder needs no String.format.
        sqlBuffer.append(type.code);
        sqlBuffer.append("', msgs.phone_num, msgs.msg_type, msgs.msg_body, msgs.remind_time, ");

        sqlBuffer.append("customer.name, customer.customer_type, msgs.create_at, msgs.delete_flag ");

        sqlBuffer.append("from msgs");
        sqlBuffer.append(" left join customer on msgs.contact_id = customer.id ");

        // Callers pass msg_type 1 or 2; a null or empty where would select every message.
        if (!TextUtils.isEmpty(where)) {
            sqlBuffer.append("where ");
            sqlBuffer.append(where);
        }

        return sqlBuffer.toString();
    }

    /**
     * 通话记录
     * @param db 数据库代理
     */
    public static void transferCallOperation(DatabaseProxy db) {
        // 呼入
        db.execSQL(buildCallOperation(OperationType.CallIncoming, "calls.is_incoming = 1"));
        // 呼出
        db.execSQL(buildCallOperation(OperationType.CallOutgoing, "calls.is_incoming = 2"));
        // 未接
        db.execSQL(buildCallOperation(OperationType.CallMissed, "calls.is_incoming = 3"));
    }

    /**
     * Builds a call record in the same way as buildMessageOperation: called_id becomes belong_to
     * with belong_type 1, and is_incoming, duration, summary and remind_date fill data2 to data5.
     * Customer name and type fill data6 and data7. Example: CallMissed ends with from calls left
     * join customer on calls.called_id = customer.id where calls.is_incoming = 3.
     */
    private static String buildCallOperation(OperationType type, String where) {
        StringBuffer sqlBuffer = new StringBuffer();
        sqlBuffer.append("insert into operation (");
        sqlBuffer.append("belong_to, belong_type, assoc_id, assoc_type, operation_type, data1, data2, data3, data4, data5, data6, data7, create_at, mark_delete) ");

        sqlBuffer.append("select calls.called_id, 1, calls.id, '");
        sqlBuffer.append("9");
        sqlBuffer.append("', '");
        sqlBuffer.append(type.code);
        sqlBuffer.append("', calls.phone_num, calls.is_incoming, calls.duration, ");

        sqlBuffer.append("calls.summary, calls.remind_date, customer.name, customer.customer_type, calls.create_at, calls.delete_flag ");

        sqlBuffer.append("from calls");
        sqlBuffer.append(" left join customer on calls.called_id = customer.id");

        // The leading space is needed because the join text appended before it ends without one.
        if (!TextUtils.isEmpty(where)) {
            sqlBuffer.append(" where ");
            sqlBuffer.append(where);
        }

        return sqlBuffer.toString();
    }

    /**
     * 备忘录
     * @param db 数据库代理
     */
    public static void transferNoteOperation(DatabaseProxy db) {
        // Notes use the same three passes as agendas. The create pass keeps deleted notes too, so
        // a note created and later deleted gives both a create and a delete record.
        db.execSQL(buildNoteOperation(OperationType.NoteCreate, 0, "create_at", null));
        db.execSQL(buildNoteOperation(OperationType.NoteEdit, 0, "update_at",
                "delete_flag = 0 and update_at > create_at"));
        db.execSQL(buildNoteOperation(OperationType.NoteDelete, 1, "update_at",
                "delete_flag = 1"));
    }

    /**
     * Source rows are notes with non-blank content, and noteable_type maps to belong_type by the
     * same 10, 11, 12 rule. The base already has a where clause, so the extra condition is joined
     * with and.
     */
    private static String buildNoteOperation(OperationType type, int markDelete, String timeColumn, String where) {
        StringBuffer sqlBuffer = new StringBuffer();
        sqlBuffer.append("insert into operation (");
        sqlBuffer.append("belong_to, belong_type, assoc_id, assoc_type, operation_type, mark_delete, data1, create_at) ");

        sqlBuffer.append("select noteable_id, ");
        sqlBuffer.append("(case when noteable_type = 10 or noteable_type = 11 then 1 when noteable_type = 12 then 2 else 0 end), ");

        sqlBuffer.append("id, '");
        sqlBuffer.append("8");
        sqlBuffer.append("', '%d', '%d', content, %s ");

        sqlBuffer.append("from notes where content is not null and rtrim(content) <> '' ");

        String sql = String.format(Locale.US, sqlBuffer.toString(),
                type.code, markDelete, timeColumn);

        if (!TextUtils.isEmpty(where)) {
            sql += "and " + where;
        }

        return sql;
    }

    /**
     * 任务
     * @param db 数据库代理
     */
    public static void transferTaskOperation(DatabaseProxy db) {
        // In doUpgrade this runs after transferTaskStatus. Each non-deleted task with done > 0
        // therefore already carries the upgrade time in update_at, which also meets the edit
        // filter when create_at is earlier. The done pass selects done = 1 and stamps create_at
        // from that update_at.
        db.execSQL(buildTaskOperationSql(OperationType.TaskCreate, 0, "create_at", null));
        db.execSQL(buildTaskOperationSql(OperationType.TaskEdit, 0, "update_at",
                "delete_flag = 0 and update_at > create_at"));
        db.execSQL(buildTaskOperationSql(OperationType.TaskDelete, 1, "update_at",
                "delete_flag = 1"));
        db.execSQL(buildTaskOperationSql(OperationType.TaskDone, 0, "update_at",
                "done = 1"));
    }

    /**
     * The base statement has no where clause, so unlike most builders the condition is prefixed
     * with where. With null it selects every task, deleted ones included. Example: TaskDone, 0,
     * update_at, done = 1 ends with content, update_at from tasks  where done = 1.
     */
    public static String buildTaskOperationSql(OperationType type, int markDelete, String timeColumn, String where) {
        StringBuffer sqlBuffer = new StringBuffer();
        sqlBuffer.append("insert into operation (");
        sqlBuffer.append("belong_to, belong_type, assoc_id, assoc_type, operation_type, mark_delete, data1, create_at) ");

        sqlBuffer.append("select taskable_id, ");
        sqlBuffer.append("(case when taskable_type = 10 or taskable_type = 11 then 1 when taskable_type = 12 then 2 else 0 end), ");

        sqlBuffer.append("id, '");
        sqlBuffer.append("3");
        sqlBuffer.append("', '%d', '%d', content, %s ");

        sqlBuffer.append("from tasks ");

        String sql = String.format(Locale.US, sqlBuffer.toString(),
                type.code, markDelete, timeColumn);

        if (!TextUtils.isEmpty(where)) {
            sql += " where " + where;
        }

        return sql;
    }

    /**
     * 销售阶段推进
     * @param db 数据库代理
     */
    public static void transferDealAdvanceOperation(DatabaseProxy db) {
        // Writes one record per deal_stage_changed row: belong_to and assoc_id are both the deal
        // id, data4 is the name of the stage in to_id, mark_delete is 0, and create_at is the
        // change row's own create_at. With the left joins, a change whose deal or stage is missing
        // still inserts, with nulls in those columns.
        StringBuffer sqlBuffer = new StringBuffer();
        sqlBuffer.append("insert into operation (");
        sqlBuffer.append("belong_to, belong_type, assoc_id, assoc_type, operation_type, mark_delete, data1, data4, create_at) ");

        sqlBuffer.append("select deals.id, '2', deals.id, '2', '");
        sqlBuffer.append("15");
        sqlBuffer.append("', '0', deal_name, stages.name, deal_stage_changed.");
        sqlBuffer.append("create_at");
        sqlBuffer.append(" from deal_stage_changed");
        sqlBuffer.append(" left join deals on deals.id = ");
        sqlBuffer.append("deal_stage_changed").append(".").append("deal_id");
        sqlBuffer.append(" left join stages on ");
        sqlBuffer.append("deal_stage_changed").append(".").append("to_id");
        sqlBuffer.append(" = stages.id");

        db.execSQL(sqlBuffer.toString());
    }

    /**
     * 关联客户
     * @param db 数据库代理
     */
    public static void transferDealAssocOperation(DatabaseProxy db) {
        StringBuffer sqlBuffer = new StringBuffer();
        sqlBuffer.append("insert into operation (");
        sqlBuffer.append("belong_to, belong_type, assoc_id, assoc_type, operation_type, data1, data2, data3, create_at) ");

        sqlBuffer.append("select deals.id, '2', deals.id, '2', '%d', ");
        sqlBuffer.append("deal_name, deal_contact_map.contact_type, customer.name, deal_contact_map.create_at ");

        sqlBuffer.append("from deal_contact_map ");
        sqlBuffer.append("left join deals on deals.id = deal_contact_map.dealId ");
        sqlBuffer.append("left join customer on deal_contact_map.contact_id = customer.id");
        sqlBuffer.append(" where %s ");
    }

    private static String buildDealBaseOperationSelection(OperationType type, int markDelete, String timeColumn, String where) {
        StringBuffer sqlBuffer = new StringBuffer();
        sqlBuffer.append("insert into operation (");
        sqlBuffer.append("belong_to, belong_type, assoc_id, assoc_type, operation_type, mark_delete, data1, create_at) ");

        sqlBuffer.append(String.format(Locale.US, "select id, 2, id, '2', '%d', '%d', " +
                "deal_name, %s ", type.code, markDelete, timeColumn));

        sqlBuffer.append("from deals ");

        if (!TextUtils.isEmpty(where)) {
            sqlBuffer.append("where ");
            sqlBuffer.append(where);
        }

        return sqlBuffer.toString();
    }

    /**
     * 客户
     * @param db 数据库代理
     */
    public static void transferCustomerOperation(DatabaseProxy db) {
        // Person customers are customer_type 10 and companies are 11. Each type gets create, edit
        // and delete passes, and the type value is also stored in data2. The create filter checks
        // only the type, so deleted customers get a create record as well.
        db.execSQL(buildCustomerOperationSql(OperationType.PersonCustomerCreate, 0,
                10, "create_at", "customer_type = 10"));
        db.execSQL(buildCustomerOperationSql(OperationType.PersonCustomerEdit, 0,
                10, "update_at", "customer_type = 10 and delete_flag = 0 and update_at > create_at"));
        db.execSQL(buildCustomerOperationSql(OperationType.PersonCustomerDelete, 1,
                10, "update_at", "customer_type = 10 and delete_flag = 1"));

        db.execSQL(buildCustomerOperationSql(OperationType.CompanyCustomerCreate, 0,
                11, "create_at", "customer_type = 11"));
        db.execSQL(buildCustomerOperationSql(OperationType.CompanyCustomerEdit, 0,
                11, "update_at", "customer_type = 11 and delete_flag = 0 and update_at > create_at"));
        db.execSQL(buildCustomerOperationSql(OperationType.CompanyCustomerDelete, 1,
                11, "update_at", "customer_type = 11 and delete_flag = 1"));
    }

    /**
     * Each customer row maps to itself: belong_to and assoc_id are both the customer id, with
     * belong_type 1. where is appended without a null check, so a null where would append the text
     * null after where.
     */
    private static String buildCustomerOperationSql(OperationType type, int markDelete, int customerType, String timeColumn, String where) {
        StringBuffer sqlBuffer = new StringBuffer();
        sqlBuffer.append("insert into operation (");
        sqlBuffer.append("belong_to, belong_type, assoc_id, assoc_type, operation_type, mark_delete, data1, data2, create_at) ");

        sqlBuffer.append(String.format(Locale.US, "select id, 1, id, '1', '%d', '%d', " +
                "name, '%d', %s ", type.code, markDelete, customerType, timeColumn));

        sqlBuffer.append("from customer ");

        sqlBuffer.append("where ");
        sqlBuffer.append(where);

        return sqlBuffer.toString();
    }
}
