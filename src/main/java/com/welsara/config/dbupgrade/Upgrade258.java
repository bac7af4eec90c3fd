/*
 * Moves the local database from separate contact_base, contact_person and contact_company tables
 * to one customer table with typed detail rows in data, and from the old tag tables to tags_custom
 * and tags_ref. doUpgrade runs fixed stages: add columns, create the new tables, drop triggers,
 * copy and rewrite data, fill uuid columns, drop the old tables and recreate triggers. Data work
 * is raw SQL through the DatabaseProxy, while table and trigger work goes through DBRegistry.
 * Later stages read what earlier ones wrote, so their order matters.
 */
package com.welsara.config.dbupgrade;

import android.database.Cursor;

import com.welsara.base.database.DatabaseHelper;
import com.welsara.base.database.DatabaseProxy;
import com.welsara.base.database.DatabaseUpgrade;
import com.welsara.base.provider.UUIDGenerator;
import com.welsara.customize.database.DBRegistry;
import com.welsara.modules.agenda.AgendaConfig;
import com.welsara.modules.customer.CustomerConfig;

public class Upgrade258 extends DatabaseUpgrade {

    public Upgrade258() {
        super(31);
    }

    @Override
    protected void doUpgrade(DatabaseHelper dbHelper, DatabaseProxy db, int oldVersion, int newVersion) {
        // Columns come first because generateMockUUID later writes uuid into calls, msgs, tasks,
        // notes and customer_group.
        alterExistingTables(dbHelper, db);
        // The new tables must exist before transferData inserts into customer, tags_custom and
        // tags_ref.
        createNewTables(dbHelper, db);

        /* drop all triggers */
        DBRegistry.getTriggerProcess().dropAll(db);
        // Data is moved while the triggers are dropped, so none of the bulk inserts and updates
        // below fire them.
        transferData(dbHelper, db);
        // Runs after transferData because the customer and tag rows it stamps are created there.
        generateMockUUID(dbHelper, db);
        // The old tables are dropped only after every transfer has read from them.
        dropDiscardedTables(dbHelper, db);

        // Triggers are restored last, after all data and schema changes, so no restored trigger
        // fires during the migration.
        DBRegistry.getTriggerProcess().recreateAll(db);
    }

    /**
     * remind_date gets default 0, so existing call rows read 0, and six existing tables get a uuid
     * column with room for a 36-character UUID string.
     */
    private void alterExistingTables(DatabaseHelper dbHelper, DatabaseProxy db) {
        /* 修改现有表, contact_base 将被废弃 */
        /* 在call表添加remind_date字段 */
    	DBRegistry.getTableProcess().createColumn(db, "calls", "remind_date", "integer default 0");
        
        /* 添加uuid */
        final String[] uuidTables = {"customer_group", "calls", "msgs", "tasks", "notes", "users"};
        for (String table : uuidTables){
        	DBRegistry.getTableProcess().createColumn(db, table, "uuid", "varchar(36)");
        }
    }

    private void createNewTables(DatabaseHelper dbHelper, DatabaseProxy db) {
        /* 添加新表 customer, customer_data, tags_preset, tags_custom, tags_ref */
    	DBRegistry.getTableProcess().create(db, "customer", "customer_data", "tags_preset", "tags_custom", "tags_ref");
    }

    /**
     * The fixed company is removed first so it is never copied; reference ids are rewritten while
     * contact_person and contact_company can still map old ids to base ids; then customers, their
     * detail rows and tags are copied.
     */
    private void transferData(DatabaseHelper dbHelper, DatabaseProxy db) {
        recreateCustomerService(dbHelper, db);
        transferRefIds(dbHelper, db);
        transferContactBase(dbHelper, db);
        transferCustomerData(dbHelper, db);
        transferTags(dbHelper, db);
    }

    /**
     * 删除客服中心这个客户
     */
    private void recreateCustomerService(DatabaseHelper dbHelper,
                                         DatabaseProxy db) {
        // The contact_base row goes first because its subquery finds the base_id through the
        // contact_company row that the next statement deletes.
        db.execSQL("delete from contact_base where id = (select base_id from contact_company where company_name = '保易客服中心')");
        db.execSQL("delete from contact_company where company_name = '保易客服中心'");
    }

    /**
     * Tasks, notes, calls, msgs and deal_customer_link point at contacts by a type and id pair,
     * where type 10 means a contact_person id and 11 a contact_company id. Each update swaps the
     * id for that row's base_id, which becomes the customer id below. Example: a task with
     * taskable_type 10 and taskable_id 5 gets the base_id of person 5. A row whose old id has no
     * match gets NULL, and rows of other types stay as they are.
     */
    private void transferRefIds(DatabaseHelper dbHelper, DatabaseProxy db) {
        /* replace person/company ids with contact_base ids in referencing tables */

        db.execSQL(new StringBuffer()
                .append("update tasks set taskable_id = ")
                .append("(select base_id from contact_person where id = tasks.taskable_id) ")
                .append("where taskable_type = 10")
                .toString());
        // The type 11 pass touches only type 11 rows, so it never re-maps ids the type 10 pass
        // just wrote.
        db.execSQL(new StringBuffer()
                .append("update tasks set taskable_id = ")
                .append("(select base_id from contact_company where id = tasks.taskable_id) ")
                .append("where taskable_type = 11")
                .toString());
        db.execSQL(new StringBuffer()
                .append("update notes set noteable_id = ")
                .append("(select base_id from contact_person where id = notes.noteable_id) ")
                .append("where noteable_type = 10")
                .toString());
        db.execSQL(new StringBuffer()
                .append("update notes set noteable_id = ")
                .append("(select base_id from contact_company where id = notes.noteable_id) ")
                .append("where noteable_type = 11")
                .toString());
        db.execSQL(new StringBuffer()
                .append("update calls set called_id = ")
                .append("(select base_id from contact_person where id = calls.called_id) ")
                .append("where called_type = 10")
                .toString());
        db.execSQL(new StringBuffer()
                .append("update calls set called_id = ")
                .append("(select base_id from contact_company where id = calls.called_id) ")
                .append("where called_type = 11")
                .toString());
        db.execSQL(new StringBuffer()
                .append("update msgs set contact_id = ")
                .append("(select base_id from contact_person where id = msgs.contact_id) ")
                .append("where contact_type = 10")
                .toString());
        db.execSQL(new StringBuffer()
                .append("update msgs set contact_id = ")
                .append("(select base_id from contact_company where id = msgs.contact_id) ")
                .append("where contact_type = 11")
                .toString());
        db.execSQL(new StringBuffer()
                .append("update deal_customer_link set contact_id = ")
                .append("(select base_id from contact_person where id = deal_customer_link.contact_id) ")
                .append("where contact_type = 10")
                .toString());
        db.execSQL(new StringBuffer()
                .append("update deal_customer_link set contact_id = ")
                .append("(select base_id from contact_company where id = deal_customer_link.contact_id) ")
                .append("where contact_type = 11")
                .toString());
    }

    /**
     * Copies each company and person into customer, keeping the contact_base id as customer id so
     * the ids rewritten by transferRefIds line up. Companies get customer_type 11 and persons 10,
     * matching the old reference types, and a person's company_id becomes the company's base_id.
     * phone_lookup joins mobile, phone and fax with commas, folds one ',,' pair, strips '-' and
     * spaces and trims outer commas: mobile '138-0000' with empty phone and fax gives
     * '138-0000,,,', then '138-0000,,', then '1380000'.
     */
    private void transferContactBase(DatabaseHelper dbHelper, DatabaseProxy db) {
        /* organization */
        db.execSQL(new StringBuffer()
                .append("insert into customer (")
                .append("\tid, remark, user_id, owner_id, group_id, customer_type, name, ")
                .append("\tsyncFailed, create_at, update_at, delete_flag, modified_flag, ")
                .append("\tphone_lookup) ")
                .append("select b.id, b.description, b.user_id, b.owner_id, b.group_id, 11, p.company_name, ")
                .append("\tb.syncFailed, b.create_at, b.update_at, b.delete_flag, b.modified_flag, ")
                .append("\ttrim(replace(replace(replace(b.mobile || ',' || b.phone || ',' || b.fax || ',', ',,', ','),'-',''),' ',''),',') ")
                .append("from contact_base b, contact_company p ")
                .append("where b.id = p.base_id;")
                .toString());
        /* person */
        db.execSQL(new StringBuffer()
                .append("insert into customer (")
                .append("\tid, remark, user_id, owner_id, group_id, customer_type, name, company_id, ")
                .append("\tsyncFailed, create_at, update_at, delete_flag, modified_flag, ")
                .append("\tphone_lookup) ")
                .append("select b.id, b.description, b.user_id, b.owner_id, b.group_id, 10, p.full_name, ")
                .append("\t(select base_id from contact_company where id = p.company_id), ")
                .append("\tb.syncFailed, b.create_at, b.update_at, b.delete_flag, b.modified_flag,")
                .append("\ttrim(replace(replace(replace(b.mobile || ',' || b.phone || ',' || b.fax || ',', ',,', ','),'-',''),' ',''),',') ")
                .append("from contact_base b, contact_person p ")
                .append("where b.id = p.base_id;")
                .toString());
    }

    /**
     * Splits the flat contact_base columns into one data row per filled field, with a mimetype
     * naming the kind and the value in data1. Each row id is the contact id times 15 plus a fixed
     * slot, so one contact's rows never collide with another's: slot 0 address, 1 to 3 mobile,
     * phone and fax, 4 email, 5 website, 6 to 9 messengers, 11 birthday, 12 zodiac, 13 name, 14
     * title. For contact 7 the address row is 105 and the email row is 109.
     */
    private void transferCustomerData(DatabaseHelper dbHelper, DatabaseProxy db) {
//    	transform customer address
        db.execSQL(new StringBuffer()
                .append("INSERT INTO data (create_at, update_at, modified_flag, delete_flag, ")
                .append("\tcustomer_id, user_id, ID, mimetype, ")
                .append("\tdata1, data2, data4, data5, data6, data7) ")
                .append("SELECT update_at, update_at, modified_flag, delete_flag, ")
                .append("\tID, user_id, (ID * 15), 'address', ")
                .append("\taddress, '1', country, region, city, '' ")
                .append("FROM contact_base C ")
                .append("WHERE address != '' OR city != '' OR country != '' OR region != '';")
                .toString());

//    	tranform customer phones and faxes
        db.execSQL(new StringBuffer()
                .append("INSERT INTO data (create_at, update_at, modified_flag, delete_flag, ")
                .append("\tcustomer_id, user_id, ID, mimetype, ")
                .append("\tdata1, data2) ")
                .append("SELECT update_at, update_at, modified_flag, delete_flag, ")
                .append("\tID, user_id, (ID * 15 + 1), 'phone', ")
                .append("\treplace(replace(mobile,' ', ''), '-', ''), '1' ")
                .append("FROM contact_base C ")
                .append("WHERE mobile != '';")
                .toString());
        // Office phone takes slot 2 with data2 '2'; mobile used slot 1 with '1', and fax follows
        // in slot 3 with '5', so data2 tells apart numbers that share mimetype phone.
        db.execSQL(new StringBuffer()
                .append("INSERT INTO data (create_at, update_at, modified_flag, delete_flag, ")
                .append("\tcustomer_id, user_id, ID, mimetype, ")
                .append("\tdata1, data2) ")
                .append("SELECT update_at, update_at, modified_flag, delete_flag, ")
                .append("\tID, user_id, (ID * 15 + 2), 'phone', ")
                .append("\treplace(replace(phone,' ', ''), '-', ''), '2' ")
                .append("FROM contact_base C ")
                .append("WHERE phone != '';")
                .toString());
        // Spaces and dashes are stripped as for the other numbers, so '010 88-66' is stored as
        // '0108866'.
        db.execSQL(new StringBuffer()
                .append("INSERT INTO data (create_at, update_at, modified_flag, delete_flag, ")
                .append("\tcustomer_id, user_id, ID, mimetype, ")
                .append("\tdata1, data2) ")
                .append("SELECT update_at, update_at, modified_flag, delete_flag, ")
                .append("\tID, user_id, (ID * 15 + 3), 'phone', ")
                .append("\treplace(replace(fax,' ', ''), '-', ''), '5' ")
                .append("FROM contact_base C ")
                .append("WHERE fax != '';")
                .toString());

//    	transform all others
        db.execSQL(new StringBuffer()
                .append("INSERT INTO data (create_at, update_at, modified_flag, delete_flag, ")
                .append("\tcustomer_id, user_id, ID, mimetype, ")
                .append("\tdata1, data2) ")
                .append("SELECT update_at, update_at, modified_flag, delete_flag, ")
                .append("\tID, user_id, (ID * 15 + 4), 'email', ")
                .append("\temail, '1' ")
                .append("FROM contact_base C ")
                .append("WHERE email != '';")
                .toString());
        db.execSQL(new StringBuffer()
                .append("INSERT INTO data (create_at, update_at, modified_flag, delete_flag, ")
                .append("\tcustomer_id, user_id, ID, mimetype, ")
                .append("\tdata1, data2) ")
                .append("SELECT update_at, update_at, modified_flag, delete_flag, ")
                .append("\tID, user_id, (ID * 15 + 5), 'website', ")
                .append("\twebsite, '1' ")
                .append("FROM contact_base C ")
                .append("WHERE website != '';")
                .toString());
        // The four messenger fields all use mimetype im and differ by data2 from 1 to 4; their
        // slots are 6, 9, 7 and 8 in statement order, not ascending.
        db.execSQL(new StringBuffer()
                .append("INSERT INTO data (create_at, update_at, modified_flag, delete_flag, ")
                .append("\tcustomer_id, user_id, ID, mimetype, ")
                .append("\tdata1, data2) ")
                .append("SELECT update_at, update_at, modified_flag, delete_flag, ")
                .append("\tID, user_id, (ID * 15 + 6), 'im', ")
                .append("\tqq, '1' ")
                .append("FROM contact_base C ")
                .append("WHERE qq != '';")
                .toString());
        db.execSQL(new StringBuffer()
                .append("INSERT INTO data (create_at, update_at, modified_flag, delete_flag, ")
                .append("\tcustomer_id, user_id, ID, mimetype, ")
                .append("\tdata1, data2) ")
                .append("SELECT update_at, update_at, modified_flag, delete_flag, ")
                .append("\tID, user_id, (ID * 15 + 9), 'im', ")
                .append("\tweixin, '2' ")
                .append("FROM contact_base C ")
                .append("WHERE weixin != '';")
                .toString());
        db.execSQL(new StringBuffer()
                .append("INSERT INTO data (create_at, update_at, modified_flag, delete_flag, ")
                .append("\tcustomer_id, user_id, ID, mimetype, ")
                .append("\tdata1, data2) ")
                .append("SELECT update_at, update_at, modified_flag, delete_flag, ")
                .append("\tID, user_id, (ID * 15 + 7), 'im', ")
                .append("\tweibo, '3' ")
                .append("FROM contact_base C ")
                .append("WHERE weibo != '';")
                .toString());
        db.execSQL(new StringBuffer()
                .append("INSERT INTO data (create_at, update_at, modified_flag, delete_flag, ")
                .append("\tcustomer_id, user_id, ID, mimetype, ")
                .append("\tdata1, data2) ")
                .append("SELECT update_at, update_at, modified_flag, delete_flag, ")
                .append("\tID, user_id, (ID * 15 + 8), 'im', ")
                .append("\trenren, '4' ")
                .append("FROM contact_base C ")
                .append("WHERE renren != '';")
                .toString());
        // The birthday holds milliseconds: it is divided by 1000, read as Unix seconds and printed
        // as a local 'YYYY-MM-DD' date, and rows with an empty or zero birthday get no event row.
        // The zodiac insert after it maps each of the twelve listed animal and constellation names
        // to 1 to 12 in data1 and data2; any other value yields NULL through the CASE.
        db.execSQL(new StringBuffer()
                .append("INSERT INTO data (create_at, update_at, modified_flag, delete_flag, ")
                .append("\tcustomer_id, user_id, ID, mimetype, ")
                .append("\tdata1, data2) ")
                .append("SELECT update_at, update_at, modified_flag, delete_flag, ")
                .append("\tID, user_id, (ID * 15 + 11), 'event', ")
                .append("\tstrftime('%Y-%m-%d', datetime(birthday / 1000, 'unixepoch', 'localtime')), '1' ")
                .append("FROM contact_base C ")
                .append("WHERE birthday != '' and birthday != '0';")
                .toString());

//    	transform horoscope (animal, constellation)
        db.execSQL(new StringBuffer()
                .append("INSERT INTO data (create_at, update_at, modified_flag, delete_flag, ")
                .append("\tcustomer_id, user_id, ID, mimetype, ")
                .append("\tdata1, ")
                .append("\tdata2) ")
                .append("SELECT update_at, update_at, modified_flag, delete_flag, ")
                .append("\tID, user_id, (ID * 15 + 12), 'zodiac', ")
                .append("\t(case animal when '子鼠' then 1 when '丑牛' then 2 when '寅虎' then 3 when '卯兔' then 4 when '辰龙' then 5 when '巳蛇' then 6 when '午马' then 7 when '未羊' then 8 when '申猴' then 9 when '酉鸡' then 10 when '戌狗' then 11 when '亥猪' then 12 end), ")
                .append("\t(case constellation when '水瓶座' then 1 when '双鱼座' then 2 when '白羊座' then 3 when '金牛座' then 4 when '双子座' then 5 when '巨蟹座' then 6 when '狮子座' then 7 when '处女座' then 8 when '天秤座' then 9 when '天蝎座' then 10 when '射手座' then 11 when '摩羯座' then 12 end) ")
                .append("FROM contact_base C ")
                .append("WHERE animal != '' or constellation != '';")
                .toString());

//        transform company and person names
        db.execSQL(new StringBuffer()
                .append("INSERT INTO data (create_at, update_at, modified_flag, delete_flag, ")
                .append("\tcustomer_id, user_id, ID, mimetype, ")
                .append("\tdata1) ")
                .append("SELECT b.create_at, b.update_at, b.modified_flag, b.delete_flag, ")
                .append("\tb.ID, b.user_id, (b.ID * 15 + 13), 'name', ")
                .append("\tcompany_name ")
                .append("from contact_base b, contact_company p ")
                .append("where b.id = p.base_id;")
                .toString());
        // Person names use slot 13 like company names, and both name inserts copy create_at where
        // earlier rows reuse update_at. The title insert after it puts p.title into data2 of an
        // organization row in slot 14, only for non-empty titles.
        db.execSQL(new StringBuffer()
                .append("INSERT INTO data (create_at, update_at, modified_flag, delete_flag, ")
                .append("\tcustomer_id, user_id, ID, mimetype, ")
                .append("\tdata1) ")
                .append("SELECT b.create_at, b.update_at, b.modified_flag, b.delete_flag, ")
                .append("\tb.ID, b.user_id, (b.ID * 15 + 13), 'name', ")
                .append("\tfull_name ")
                .append("from contact_base b, contact_person p ")
                .append("where b.id = p.base_id;")
                .toString());

//    	transform person title
        db.execSQL(new StringBuffer()
                .append("INSERT INTO data (create_at, update_at, modified_flag, delete_flag, ")
                .append("\tcustomer_id, user_id, ID, mimetype, ")
                .append("\tdata2) ")
                .append("SELECT b.create_at, b.update_at, b.modified_flag, b.delete_flag, ")
                .append("\tb.ID, b.user_id, (b.ID * 15 + 14), 'organization', ")
                .append("\tp.title ")
                .append("from contact_base b, contact_person p ")
                .append("where b.id = p.base_id and p.title != '';")
                .toString());
    }

    /**
     * Seeds the preset tags first, then folds the old tag tables into the new ones. tags_custom
     * gets one row per tag type: the highest id, all values joined by commas, the earliest
     * create_at, the latest update_at, and as owner the largest user_id found in contact_base.
     * tags_ref gets one row per deal and tag type from deal_taggings, with tag names comma-joined
     * and refid set to the deal id.
     */
    private void transferTags(DatabaseHelper dbHelper, DatabaseProxy db) {
    	/*init tags_preset*/
    	 CustomerConfig.initPresetTags(db);
    	 AgendaConfig.initPresetTags(db);
    	 
//    	transform tags
        db.execSQL(new StringBuffer()
                .append("insert into tags_custom (id, type, value, syncFailed, create_at, update_at, delete_flag, modified_flag, user_id) ")
                .append("select max(id), type, group_concat(value, ','), 0, min(create_at), max(update_at), min(delete_flag), max(modified_flag), ")
                .append("\t(select max(user_id) from contact_base) ")
                .append("from tags ")
                .append("group by type;")
                .toString());

//    	transform taggings
        db.execSQL(new StringBuffer()
                .append("insert into tags_ref (id, type, value, refid, syncFailed, create_at, update_at, delete_flag, modified_flag, user_id) ")
                .append("select max(id), tag_type, group_concat(tag_name, ','), deal_id, 0, min(create_at), max(update_at), min(delete_flag), max(modified_flag), max(user_id) ")
                .append("from deal_taggings ")
                .append("group by deal_id, tag_type;")
                .toString());
//    	transform source

        db.execSQL(new StringBuffer()
                .append("insert into tags_ref (id, type, value, refid, syncFailed, create_at, update_at, delete_flag, modified_flag, user_id) ")
                .append("select d.id + 10000, 9, s.name, d.id, d.syncFailed, d.create_at, d.update_at, d.delete_flag, d.modified_flag, d.user_id ")
                .append("from deals d, source s ")
                .append("where d.source_id = s.id and d.id > 0 and s.name != '无';")
                .toString());
        
        // Each deal's source becomes a tags_ref row of type 9 with the source name as value and
        // the deal id as refid, skipping sources named '无'. Deals with positive ids take tags_ref
        // id deal id plus 10000, so deal 42 gives 10042; deals with negative ids, handled here,
        // keep their own id.
        db.execSQL(new StringBuffer()
                .append("insert into tags_ref (id, type, value, refid, syncFailed, create_at, update_at, delete_flag, modified_flag, user_id) ")
                .append("select d.id, 9, s.name, d.id, d.syncFailed, d.create_at, d.update_at, d.delete_flag, d.modified_flag, d.user_id ")
                .append("from deals d, source s ")
                .append("where d.source_id = s.id and d.id < 0 and s.name != '无';")
                .toString());
    }

    /**
     * Rows with a positive id get a uuid built from it, so id 42 gives 's_42' and the same row
     * always maps to the same value. Rows with a negative id each get a freshly generated UUID,
     * set one row at a time through the _id column. Rows with id 0 are not touched by either
     * update.
     */
    private void generateMockUUID(DatabaseHelper dbHelper, DatabaseProxy db) {
    	final String tables[] = {"customer_group", "customer", "customer_data", "calls", "msgs", "tasks", "notes", "tags_custom", "tags_ref"};
    	for (String table : tables){
        	db.execSQL("update " + table + " set uuid = 's_' || id where id > 0");
    		// Only _id is read, and the cursor is closed in finally even when an update throws.
    		Cursor cursor = db.query(table, new String[]{"_id"}, "id < 0", null, null, null, null);
    		try{
        		while(cursor.moveToNext()){
        			int _id = cursor.getInt(0);
        			db.execSQL("update " + table + " set uuid = '" + UUIDGenerator.generateUUID() + "' where _id = " + _id);
        		}
    		}finally{
    			cursor.close();
    		}
    	}
    }

    /**
     * Drops the sixteen superseded tables, among them the contact, tag and source tables read by
     * the transfers above.
     */
    private void dropDiscardedTables(DatabaseHelper dbHelper, DatabaseProxy db) {
        /* 丢弃无用的表 */
    	DBRegistry.getTableProcess().dropTables(db, "leads", "lead_status", "newsearch", "call_outcomes", 
        		"contact_base", "contact_company", "contact_person", "tags", "preset_tags",
        		"taggings", "deal_taggings", "source", "uploads", "attachments",
        		"conversion_logs", "call_assosications");
    }
}
