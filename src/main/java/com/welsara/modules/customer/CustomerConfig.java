/*
 * Sets up the customer module: table indexes, sync flags and cross-table triggers, the
 * interceptors and queries that serve customer data, and batch-sync mappers for four tables. The
 * configure methods build objects and hand them to registries without keeping any of them. On
 * first database creation, createInitialData seeds a built-in contact with id -1 together with its
 * detail rows and reference tags, starts a network fetch of customer groups, and writes a long
 * catalogue of preset tag labels per TagTypes value through TagsConfig. Seeding writes rows partly
 * straight through the passed DatabaseProxy and partly through providers looked up from
 * ProviderFactory.
 */
package com.welsara.modules.customer;

import android.content.ContentValues;
import android.content.Context;

import com.welsara.baixiaobang.BaseApplication;
import com.welsara.base.data.mapper.EntityMapperHelper;
import com.welsara.base.database.DatabaseProxy;
import com.welsara.base.database.config.TriggerConfig;
import com.welsara.base.datasync.batch.BatchSyncRegistry;
import com.welsara.base.provider.ProviderRegistry;
import com.welsara.base.util.PinyinHelper;
import com.welsara.bean.JbGroupTags;
import com.welsara.customize.database.DBTableAssociationConfig;
import com.welsara.customize.database.DBTableConfig;
import com.welsara.customize.provider.ProviderFactory;
import com.welsara.modules.ModuleConfig;
import com.welsara.modules.customer.data.columns.CustomerColumns;
import com.welsara.modules.customer.data.columns.CustomerDataColumns;
import com.welsara.modules.customer.data.columns.CustomerGroupColumns;
import com.welsara.modules.customer.data.columns.CustomerGroupLinkColumns;
import com.welsara.modules.customer.data.columns.CustomerMatchedUserColumns;
import com.welsara.modules.customer.data.entity.Customer.CustomerType;
import com.welsara.modules.customer.data.entity.Customer;
import com.welsara.modules.customer.data.entity.CustomerGroup;
import com.welsara.modules.customer.data.mapper.CustomerDataMapper;
import com.welsara.modules.customer.data.mapper.CustomerGroupLinkMapper;
import com.welsara.modules.customer.data.mapper.CustomerGroupMapper;
import com.welsara.modules.customer.data.mapper.CustomerMapper;
import com.welsara.modules.customer.datasync.batch.CustomerPushPickup;
import com.welsara.modules.customer.provider.CustomerAccessQuery;
import com.welsara.modules.customer.provider.CustomerAddressQuery;
import com.welsara.modules.customer.provider.CustomerBaseQuery;
import com.welsara.modules.customer.provider.CustomerBirthdayQuery;
import com.welsara.modules.customer.provider.CustomerCallPopupQuery;
import com.welsara.modules.customer.provider.CustomerCompanyTeamingQuery;
import com.welsara.modules.customer.provider.CustomerContactRecordNoTrackingQuery;
import com.welsara.modules.customer.provider.CustomerContactRecordOrderQuery;
import com.welsara.modules.customer.provider.CustomerContactRecordQuery;
import com.welsara.modules.customer.provider.CustomerDataFamilyInterceptor;
import com.welsara.modules.customer.provider.CustomerDataRelationInterceptor;
import com.welsara.modules.customer.provider.CustomerEventRemindingQuery;
import com.welsara.modules.customer.provider.CustomerEventWithRemindQuery;
import com.welsara.modules.customer.provider.CustomerGroupLinkQuery;
import com.welsara.modules.customer.provider.CustomerGroupQuery;
import com.welsara.modules.customer.provider.CustomerGroupTagListQuery;
import com.welsara.modules.customer.provider.CustomerMatchedQuery;
import com.welsara.modules.customer.provider.CustomerMatchingEmailQuery;
import com.welsara.modules.customer.provider.CustomerMatchingPhoneQuery;
import com.welsara.modules.customer.provider.CustomerMatchingQuery;
import com.welsara.modules.customer.provider.CustomerPhoneFilterQuery;
import com.welsara.modules.customer.provider.CustomerPhoneQuery;
import com.welsara.modules.customer.provider.CustomerPrivateQuery;
import com.welsara.modules.customer.provider.CustomerRecentContactQuery;
import com.welsara.modules.customer.provider.CustomerRecommendedQuery;
import com.welsara.modules.customer.provider.CustomerSelfCountQuery;
import com.welsara.modules.customer.provider.CustomerSelfQuery;
import com.welsara.modules.customer.provider.CustomerSimpleInfoQuery;
import com.welsara.modules.customer.provider.CustomerStateListQuery;
import com.welsara.modules.customer.provider.CustomerTagTypesLinkQuery;
import com.welsara.modules.customer.provider.CustomerTeamingQuery;
import com.welsara.modules.customer.provider.CustomerUnfinishedQuery;
import com.welsara.modules.customer.provider.CustomerUpdateInterceptor;
import com.welsara.modules.customer.provider.CustomerUserQuery;
import com.welsara.modules.customer.provider.CustomerWithTaskQuery;
import com.welsara.modules.customer.provider.CustomerWorthListQuery;
import com.welsara.modules.smscenter.provider.CustomerPhoneGroupQuery;
import com.welsara.modules.smscenter.provider.RefTagRelationWithCustomerQuery;
import com.welsara.modules.smscenter.provider.RefTagStateWithCustomerQuery;
import com.welsara.modules.smscenter.provider.RefTagWorthWithCustomerQuery;
import com.welsara.modules.tags.TagTypes;
import com.welsara.modules.tags.TagsConfig;
import com.welsara.modules.tags.data.columns.RefTagsColumns;
import com.welsara.modules.tags.data.entity.Tags;
import com.welsara.modules.tracking.service.TrackingCustomerHelper;
import com.welsara.net.APIService;
import com.welsara.net.NetUtils;
import com.welsara.net.api.CommonApi;

import java.text.ParseException;

/**
 * ModuleConfig supplies five callbacks that each receive a Context, and only createInitialData
 * also gets a DatabaseProxy. The class has no fields, so each method works only on its arguments
 * and on the static registries and providers it calls. The public static seeding helpers can
 * therefore be called without an instance.
 */
public class CustomerConfig implements ModuleConfig {

    /**
     * Each DBTableConfig is built from a columns singleton and configured through chained calls,
     * and the result is never stored. The constructor or the chained calls must therefore record
     * the settings themselves. Four of the five tables get an index on id, and three are marked
     * syncable: customer, customer_group_link and customer_data.
     */
    @Override
    public void configDatabase(Context context) {
        // The group table gets only the id index. It has no sync flag and no association, so this
        // method declares no trigger that fires on group rows.
        new DBTableConfig(CustomerGroupColumns.INSTANCE)
                .index("id");

        // The association on the customer table names the customer table itself, joined through
        // company_id, so one customer row can refer to another. It is the only association here
        // that uses triggerClearAssoc rather than the default or delete kind.
        new DBTableConfig(CustomerColumns.INSTANCE)
                .index("id")
                .setSyncable(true)
                .associate("customer", new DBTableAssociationConfig("company_id").triggerClearAssoc());

        // Link rows join groups and customers. The two-argument form matches group_id against the
        // id column of customer_group explicitly. The one-argument form for customer_id leaves the
        // target column to the default of DBTableAssociationConfig. Both sides use triggerDefault.
        new DBTableConfig(CustomerGroupLinkColumns.INSTANCE)
                .index("id")
                .setSyncable(true)
                .associate("customer_group", new DBTableAssociationConfig("group_id", "id").triggerDefault())
                .associate("customer", new DBTableAssociationConfig("customer_id").triggerDefault());

        // Detail rows hang off customer by customer_id with the default trigger plus one extra
        // TriggerConfig. By its arguments, that trigger is declared for an update that sets
        // company_id to 0, writes data1 = null and modified_flag = 1 on associated rows, and is
        // limited by the condition mimetype = 'organization'. Example: with the seed data, moving
        // customer -1 to company_id 0 by an update would reach only its organization row, whose
        // data1 holds the company name written in initCustomer.
        new DBTableConfig(CustomerDataColumns.INSTANCE)
                .index("id")
                .setSyncable(true)
                .associate("customer",
                        new DBTableAssociationConfig("customer_id")
                                .triggerDefault()
                                .trigger(new TriggerConfig()
                                        .onUpdate("company_id", 0)
                                        .assocUpdate("data1", null)
                                        .assocUpdate("modified_flag", 1)
                                        .assocCondition("mimetype = 'organization'")
                                )
                );

        // Matched-user rows are tied to customer by customer_id using triggerDelete, the only
        // delete-kind trigger in this method. This table gets no id index and no sync flag.
        new DBTableConfig(CustomerMatchedUserColumns.INSTANCE)
                .associate("customer", new DBTableAssociationConfig("customer_id").triggerDelete())
        ;
    }

    /**
     * Registers three interceptors first and then the query objects, each as a new instance, with
     * ProviderRegistry. The order matches the order of the calls here. What each object handles is
     * decided inside its own class.
     */
    @Override
    public void configProvider(Context context) {
        // Interceptors are registered before any query. Reordering them against each other or
        // against the queries changes the registration order that ProviderRegistry receives.
        ProviderRegistry.register(new CustomerUpdateInterceptor());
        ProviderRegistry.register(new CustomerDataRelationInterceptor());
        ProviderRegistry.register(new CustomerDataFamilyInterceptor());

        // Basic lookups come first: recommended, base, simple-info, birthday, recent-contact and
        // group-link queries.
        ProviderRegistry.register(new CustomerRecommendedQuery());
        ProviderRegistry.register(new CustomerBaseQuery());
        ProviderRegistry.register(new CustomerSimpleInfoQuery());
        ProviderRegistry.register(new CustomerBirthdayQuery());
        ProviderRegistry.register(new CustomerRecentContactQuery());
        ProviderRegistry.register(new CustomerGroupLinkQuery());

        ProviderRegistry.register(new CustomerGroupQuery());
        // These four queries come from the smscenter package but are registered here, next to the
        // customer group query. In this file, only this method registers them.
        ProviderRegistry.register(new CustomerPhoneGroupQuery());
        ProviderRegistry.register(new RefTagStateWithCustomerQuery());
        ProviderRegistry.register(new RefTagWorthWithCustomerQuery());
        ProviderRegistry.register(new RefTagRelationWithCustomerQuery());

        // Phone, phone-filter, address, teaming, access, self and matched queries are registered
        // as a block.
        ProviderRegistry.register(new CustomerPhoneQuery());
        ProviderRegistry.register(new CustomerPhoneFilterQuery());
        ProviderRegistry.register(new CustomerAddressQuery());
        ProviderRegistry.register(new CustomerTeamingQuery());
        ProviderRegistry.register(new CustomerAccessQuery());
        ProviderRegistry.register(new CustomerSelfQuery());
        ProviderRegistry.register(new CustomerMatchedQuery());

        // There are three contact-record variants, plain, ordered and without tracking, each as
        // its own registered object.
        ProviderRegistry.register(new CustomerContactRecordQuery());
        ProviderRegistry.register(new CustomerContactRecordOrderQuery());
        ProviderRegistry.register(new CustomerContactRecordNoTrackingQuery());

        // Matching is split into a general query and separate phone and email matching queries.
        ProviderRegistry.register(new CustomerMatchingQuery());
        ProviderRegistry.register(new CustomerMatchingPhoneQuery());
        ProviderRegistry.register(new CustomerMatchingEmailQuery());

        ProviderRegistry.register(new CustomerWithTaskQuery());

        ProviderRegistry.register(new CustomerCompanyTeamingQuery());

        ProviderRegistry.register(new CustomerEventWithRemindQuery());
        // The same class is registered twice through two static factory methods instead of a
        // constructor, one for date queries and one for date-with-remind queries. The two
        // instances are configured differently by those factories.
        ProviderRegistry.register(CustomerEventRemindingQuery.createDateQueryInstance());
        ProviderRegistry.register(CustomerEventRemindingQuery.createDateRemindQueryInstance());
        ProviderRegistry.register(new CustomerUserQuery());
        ProviderRegistry.register(new CustomerCallPopupQuery());
        ProviderRegistry.register(new CustomerSelfCountQuery());

        // The private query is registered on its own, between the count query and the tag-list
        // queries.
        ProviderRegistry.register(new CustomerPrivateQuery());

        // The group-tag, state and worth list queries are registered together with the tag-types
        // link query, followed by the unfinished-contact query.
        ProviderRegistry.register(new CustomerGroupTagListQuery());
        ProviderRegistry.register(new CustomerStateListQuery());
        ProviderRegistry.register(new CustomerWorthListQuery());
        ProviderRegistry.register(new CustomerTagTypesLinkQuery());
        // 未完成联系人
        ProviderRegistry.register(new CustomerUnfinishedQuery());
    }

    /**
     * Each registerSync call ties a columns singleton to its entity mapper and to the table name
     * used for sync. Registration runs groups, customers, links, then details, so parents come
     * before the rows that refer to them. Only the customer registration adds a push-data pickup,
     * set on the object that registerSync returns.
     */
    @Override
    public void configDataSync(Context context) {
        BatchSyncRegistry.registerSync(CustomerGroupColumns.INSTANCE, new CustomerGroupMapper(), "customer_group");
        // CustomerPushPickup is attached only to the customer table's registration. The other
        // three tables set no pickup here.
        BatchSyncRegistry.registerSync(CustomerColumns.INSTANCE, new CustomerMapper(), "customer").setPushDataPickup(new CustomerPushPickup());
        BatchSyncRegistry.registerSync(CustomerGroupLinkColumns.INSTANCE, new CustomerGroupLinkMapper(), "customer_group_link");
        BatchSyncRegistry.registerSync(CustomerDataColumns.INSTANCE, new CustomerDataMapper(), "customer_data");
    }

    /**
     * Empty: this module registers nothing for push.
     */
    @Override
    public void configPush(Context context) {
    }

    /**
     * Seeding runs in four fixed steps. The seed contact is written first, then a group fetch is
     * started, then the preset label catalogue is written, and TagsConfig.initCustomerTags runs
     * last. The five reference tags of contact -1 are therefore inserted before any preset label
     * from initPresetTags.
     */
    @Override
    public void createInitialData(Context context, DatabaseProxy databaseProxy) {
        initCustomer(databaseProxy);
        // Only this step goes over the network. Its groups are inserted from the success callback,
        // so they may not exist yet when createInitialData returns.
        initCustomerGroupTags();
        initPresetTags(databaseProxy);
        TagsConfig.initCustomerTags(databaseProxy);
    }

    /**
     * Writes the built-in contact with the fixed id -1, then its nine customer_data rows and five
     * reference tags. The tracking call comes last. The customer row and detail rows go straight
     * through db.insert, while the tags go through the RefTagsColumns provider. Each child row
     * repeats -1 as a literal, so changing the id means changing every use in this method.
     */
    public static void initCustomer(DatabaseProxy db) {
        ContentValues values = new ContentValues();
        // The id is fixed rather than generated, so the detail rows, tags and tracking call below
        // can name the contact as -1 without reading back the result of db.insert, which is
        // ignored.
        values.put("id", -1);
        // The owner is read from BaseApplication at the moment seeding runs, so the seed row
        // belongs to whatever user id that call returns then.
        values.put("user_id", BaseApplication.getInstance().getCurrentUserId());
        values.put("customer_type", CustomerType.Person);
        // company_id 0 is the value watched for by the customer_data trigger declared in
        // configDatabase. Here it is part of an insert, not an update.
        values.put("company_id", 0);
        values.put("name", "小易");
        values.put("creating_way", Customer.CreatingWay.Creating.code);
        // sort_key is the full pinyin of the name, a space, then the name itself. Sorting by this
        // column therefore places the contact by its romanised form first, with the original
        // characters breaking ties.
        values.put("sort_key", PinyinHelper.convertChineseToFullPinyin("小易") + " 小易");
        // phone_lookup holds the same literal as data1 of the phone detail row further down. The
        // two stay equal only because the same string is written twice.
        values.put("phone_lookup", "0000-0000000");
        // create_at and update_at come from two separate clock reads, so they can differ by a
        // millisecond.
        values.put("create_at", System.currentTimeMillis());
        values.put("update_at", System.currentTimeMillis());
        values.put("modified_flag", 0);
        values.put("delete_flag", 0);
        values.put("remark", "保易，让保险销售更容易！");
        // The table name is a literal, and null is passed as the second argument to insert. The
        // detail inserts below follow the same pattern.
        db.insert("customer", null, values);
        // 姓名
        ContentValues values1 = initCustomerServiceDefaultDataValues("name", -1);
        values1.put("data1", "小易");
        values1.put("data5", "让保险销售更容易");
        db.insert("customer_data", null, values1);
        //地址
        ContentValues values2 = initCustomerServiceDefaultDataValues("address", -1);
        // The address spreads its region parts over data4 to data7, broadest first. The street
        // goes in data1 and an integer in data2.
        values2.put("data4", "中国");
        values2.put("data5", "福建省");
        values2.put("data6", "厦门市");
        values2.put("data7", "湖里区");
        values2.put("data1", "示例路1号");
        // data2 is 1 on the address row and also on the phone, email, IM and website rows below.
        // It is stored as an integer, not text.
        values2.put("data2", 1);
        db.insert("customer_data", null, values2);
        //个人属性
        ContentValues values3 = initCustomerServiceDefaultDataValues("personal_info", -1);
        // The personal_info row fills only data1 and data2.
        values3.put("data1", "福建");
        values3.put("data2", "厦门");
        db.insert("customer_data", null, values3);
        //工作信息
        ContentValues values5 = initCustomerServiceDefaultDataValues("wrok", -1);
        // data1 of this row is a millisecond timestamp. It is stored as a long, and the L suffix
        // is needed because the literal is beyond the int range.
        values5.put("data1", 1384181707104L);
        values5.put("data2", 0);
        values5.put("data3", "代理人成功中心");
        values5.put("data4", "代理人成功经理");
        values5.put("data5", "帮助代理人成功");
        db.insert("customer_data", null, values5);
        //组织信息
        ContentValues values4 = initCustomerServiceDefaultDataValues("organization", -1);
        // This is the organization row that the configDatabase trigger selects through mimetype =
        // 'organization'. By that trigger's arguments, its data1 (the company name here) is what
        // gets set to null.
        values4.put("data1", "保易客服中心");
        values4.put("data2", "代理人成功经理");
        db.insert("customer_data", null, values4);
        //电话
        ContentValues values6 = initCustomerServiceDefaultDataValues("phone", -1);
        // This data1 is the same string as phone_lookup on the customer row, so an edit here needs
        // a matching edit there.
        values6.put("data1", "0000-0000000");
        values6.put("data2", 1);
        db.insert("customer_data", null, values6);
        //email
        ContentValues values7 = initCustomerServiceDefaultDataValues("email", -1);
        // The email row follows the phone pattern: the value in data1 and the integer 1 in data2.
        values7.put("data1", "service@mail.example");
        values7.put("data2", 1);
        db.insert("customer_data", null, values7);
        //IM
        ContentValues values8 = initCustomerServiceDefaultDataValues("im", -1);
        // IM row: identifier in data1 and the integer 1 in data2, as for phone and email.
        values8.put("data1", "100000000");
        values8.put("data2", 1);
        db.insert("customer_data", null, values8);
        // 网站
        ContentValues values9 = initCustomerServiceDefaultDataValues("website", -1);
        // The website row is the last detail row. After it, all nine mimetypes of the seed contact
        // exist before any tag is written.
        values9.put("data1", "www.site.example");
        values9.put("data2", 1);
        db.insert("customer_data", null, values9);
        // 标签
        Tags customerTags = new Tags(TagTypes.BASE_INFO_POSITION, "客户成功经理");
        customerTags.setRefId(-1);
        ProviderFactory.getProvider(RefTagsColumns.INSTANCE).insert(customerTags);
        // The worth, state, relation and source tags all use SERVICE_MANAGER_* types. None of
        // those types gets a preset list in initPresetTags.
        Tags customerTags1 = new Tags(TagTypes.SERVICE_MANAGER_CUSTOMER_WORTH, "五星客户");
        customerTags1.setRefId(-1);
        ProviderFactory.getProvider(RefTagsColumns.INSTANCE).insert(customerTags1);
        Tags customerTags2 = new Tags(TagTypes.SERVICE_MANAGER_CUSTOMER_STATE, "评估比较");
        customerTags2.setRefId(-1);
        ProviderFactory.getProvider(RefTagsColumns.INSTANCE).insert(customerTags2);
        Tags customerTags3 = new Tags(TagTypes.SERVICE_MANAGER_CUSTOMER_RELATION, "紧密");
        customerTags3.setRefId(-1);
        ProviderFactory.getProvider(RefTagsColumns.INSTANCE).insert(customerTags3);
        Tags customerTags4 = new Tags(TagTypes.SERVICE_MANAGER_CUSTOMER_SOURCE, "客户介绍");
        customerTags4.setRefId(-1);
        ProviderFactory.getProvider(RefTagsColumns.INSTANCE).insert(customerTags4);

        // Runs after every insert above and records contact -1 as created, passing null as the
        // second argument.
        TrackingCustomerHelper.trackInfoCreated(-1, null);
    }

    /**
     * This overload passes customerId 0 to the two-argument version.
     */
    private static ContentValues initCustomerServiceDefaultDataValues(String mimetype) {
        return initCustomerServiceDefaultDataValues(mimetype, 0);
    }

    /**
     * Builds the columns shared by every customer_data row. Callers then add the mimetype-specific
     * dataN values and insert. id is always 0, and the two timestamps are separate clock reads, as
     * in initCustomer.
     */
    private static ContentValues initCustomerServiceDefaultDataValues(String mimetype, int customerId) {
        ContentValues values = new ContentValues();
        values.put("id", 0);
        values.put("customer_id", customerId);
        values.put("mimetype", mimetype);
        values.put("create_at", System.currentTimeMillis());
        values.put("update_at", System.currentTimeMillis());
        values.put("modified_flag", 0);
        values.put("delete_flag", 0);
        return values;
    }

    /**
     * Requests the groups from CommonApi.get_group and turns each returned JbGroupTags into a
     * CustomerGroup. Nothing is written until the success callback runs. A null list is skipped.
     * The error callback does nothing, so a failed request inserts no groups and reports nothing.
     */
    public static void initCustomerGroupTags() {
        new NetUtils<>(APIService.create(CommonApi.class).get_group()).subscribe(jbGroupTags -> {
            if (jbGroupTags != null) {
                for (JbGroupTags groupTags : jbGroupTags) {
                    CustomerGroup customerGroup = new CustomerGroup();
                    // Name, seqid, id and uuid are copied across unchanged, so the local group
                    // rows carry the server's ids and uuids.
                    customerGroup.setGroupName(groupTags.name);
                    customerGroup.setSeqId(groupTags.seqid);
                    customerGroup.setId(groupTags.id);
                    customerGroup.setUUID(groupTags.uuid);
                    // Both flags start at 0, the same starting values as the seed contact rows.
                    customerGroup.setModifiedFlag(0);
                    customerGroup.setDeleteFlag(0);
                    // Both timestamps share one try block. If created_at fails to parse,
                    // updated_at is not parsed either. The stack trace is printed and the group is
                    // still inserted below without those times being set by this code.
                    try {
                        customerGroup.setCreateTime(EntityMapperHelper.parseTimestamp(groupTags.created_at));
                        customerGroup.setUpdateTime(EntityMapperHelper.parseTimestamp(groupTags.updated_at));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // Inserted inside the loop, one group at a time, with insertIgnoreFlags rather
                    // than the plain insert that initCustomerGroupTag and the tag inserts use.
                    ProviderFactory.getProvider(CustomerGroupColumns.INSTANCE).insertIgnoreFlags(customerGroup);
                }
            }
        }, throwable -> {
        });
    }
    /**
     * Builds a local group from only name, sequence and color, and inserts it with the plain
     * provider insert. id, uuid, flags and timestamps are left to the entity and provider.
     */
    private static void initCustomerGroupTag(String name, int order, int color) {
        CustomerGroup customerGroup = new CustomerGroup();
        customerGroup.setGroupName(name);
        customerGroup.setSeqId(order);
        customerGroup.setGroupColor(color);
        ProviderFactory.getProvider(CustomerGroupColumns.INSTANCE).insert(customerGroup);
    }

    /**
     * Writes the preset label catalogue. Each call passes the DatabaseProxy, one TagTypes value
     * and its labels as varargs, in the order given, to TagsConfig.initPresetTags. Many lists are
     * repeated word for word for related types, so an edit to one copy leaves the others as they
     * were.
     */
    public static void initPresetTags(DatabaseProxy db) {
        // Five level labels, from first to fifth.
        TagsConfig.initPresetTags(db, TagTypes.SERVICE_INFO_CUSTOMER_LEVEL,
                "一级客户",
                "二级客户",
                "三级客户",
                "四级客户",
                "五级客户");

        // Nine labels for SERVICE_INFO_CUSTOMER_TYPE.
        TagsConfig.initPresetTags(db, TagTypes.SERVICE_INFO_CUSTOMER_TYPE,
                "竞争者",
                "分析师",
                "客户",
                "经销商",
                "投资者",
                "合作伙伴",
                "大众媒体",
                "商机",
                "供应商");

        // Seventeen source labels. The seed contact's source tag uses the separate type
        // SERVICE_MANAGER_CUSTOMER_SOURCE, although its label also appears in this list.
        TagsConfig.initPresetTags(db, TagTypes.SERVICE_INFO_CUSTOMER_SOURCE,
                "电话来访",
                "老客户",
                "客户介绍",
                "独立开发",
                "媒体宣传",
                "促销活动",
                "代理商",
                "合作伙伴",
                "公开招标",
                "直邮",
                "群发",
                "email",
                "网站",
                "会议",
                "展会",
                "口碑",
                "其他");

        // From here on, the PERSONAL_INFO_* types each get their own list. Some labels recur
        // across lists; for example, several sports appear under speciality, hobbies and the later
        // sports lists.
        TagsConfig.initPresetTags(db, TagTypes.PERSONAL_INFO_PERSONALITY,
                "外向",
                "内向",
                "成熟",
                "乐观",
                "活泼",
                "幽默",
                "善良",
                "城市",
                "随和",
                "聪明",
                "灵活",
                "开放",
                "果断",
                "智慧",
                "严谨",
                "强势",
                "独立",
                "勤奋",
                "稳重",
                "务实",
                "仗义",
                "正直");

        TagsConfig.initPresetTags(db, TagTypes.PERSONAL_INFO_SPECIALITY,
                "篮球",
                "足球",
                "羽毛球",
                "排球",
                "乒乓球",
                "高尔夫球",
                "保龄球",
                "壁球",
                "跑步",
                "游泳",
                "攀岩",
                "潜水",
                "电子竞技",
                "书法",
                "美术",
                "唱歌",
                "舞蹈",
                "乐器",
                "写作",
                "诗词");

        TagsConfig.initPresetTags(db, TagTypes.PERSONAL_INFO_HOBBIES,
                "运动",
                "健身",
                "旅游",
                "美食",
                "阅读",
                "电影",
                "文物",
                "字画",
                "古玩",
                "邮票",
                "音乐",
                "美术",
                "唱歌",
                "舞蹈",
                "游戏",
                "打牌",
                "麻将",
                "赌博",
                "情色");

        TagsConfig.initPresetTags(db, TagTypes.PERSONAL_INFO_LIFE_HABITS,
                "作息正常",
                "日夜颠倒",
                "早睡",
                "晚睡",
                "早起",
                "不规律",
                "收拾整齐",
                "房间凌乱",
                "洁癖",
                "干净",
                "邋遢");

        // Avoidance labels for PERSONAL_INFO_AVOID, held as plain strings like every other list.
        TagsConfig.initPresetTags(db, TagTypes.PERSONAL_INFO_AVOID,
                "数字4",
                "数字13",
                "星期五",
                "抽烟",
                "香水",
                "谈论收入",
                "谈论年龄",
                "谈论家庭",
                "送书",
                "送鲜花",
                "送贴身物品",
                "送伞",
                "送扇子",
                "吃海鲜",
                "吃甜食",
                "吃动物内脏",
                "吃狗肉",
                "吃羊肉",
                "吃猪肉",
                "吃辣",
                "吃一些辛辣类食物",
                "喝烈性酒");

        TagsConfig.initPresetTags(db, TagTypes.PERSONAL_INFO_POLITICAL_STATUS,
                "中国共产党",
                "中国国民党革命委员会",
                "中国民主同盟",
                "中国民主建国会",
                "中国民主促进会",
                "中国农工民主党",
                "中国致公党",
                "九三学社",
                "台湾民主自治同盟");

        TagsConfig.initPresetTags(db, TagTypes.PERSONAL_INFO_RELIGION_FAITH,
                "道教",
                "基督教",
                "伊斯兰教",
                "佛教",
                "妈祖");

        // The smoke, wine, tea and coffee lists all begin with the same four frequency labels and
        // then list kinds. A label such as the first one is stored once per type, not shared
        // between them.
        TagsConfig.initPresetTags(db, TagTypes.EATING_HABIT_SMOKE,
                "从不",
                "偶尔",
                "经常",
                "上瘾",
                "中华",
                "熊猫",
                "玉溪",
                "苏烟",
                "云烟",
                "娇子",
                "芙蓉王",
                "红河",
                "利群",
                "白沙",
                "黄鹤楼",
                "五叶神");

        TagsConfig.initPresetTags(db, TagTypes.EATING_HABIT_WINE,
                "从不",
                "偶尔",
                "经常",
                "上瘾",
                "白酒",
                "葡萄酒",
                "啤酒",
                "果酒",
                "黄酒",
                "洋酒",
                "茅台",
                "五粮液",
                "国窖",
                "泸州老窖",
                "郎酒",
                "剑南春",
                "水井坊",
                "只说不喝",
                "只喝不说",
                "滴酒不沾",
                "酒量大",
                "酒量一般",
                "酒量差");

        TagsConfig.initPresetTags(db, TagTypes.EATING_HABIT_TEA,
                "从不",
                "偶尔",
                "经常",
                "上瘾",
                "绿茶",
                "红茶",
                "乌龙茶",
                "白茶",
                "砖茶",
                "花茶",
                "铁观音",
                "水仙",
                "肉桂",
                "大红袍",
                "普洱",
                "坦言功夫",
                "金骏眉",
                "西湖龙井",
                "洞庭碧螺春",
                "黄山毛峰",
                "庐山云雾茶",
                "安溪铁观音",
                "君山银针",
                "六安瓜片",
                "信阳毛尖",
                "武夷岩茶",
                "祁门红茶",
                "浓茶",
                "紫砂茶具",
                "喜欢茶点");

        TagsConfig.initPresetTags(db, TagTypes.EATING_HABIT_COFFEE,
                "从不",
                "偶尔",
                "经常",
                "上瘾",
                "蓝山咖啡",
                "曼特宁咖啡",
                "巴西咖啡",
                "曼巴咖啡",
                "摩卡咖啡",
                "哥伦比亚咖啡",
                "萨瓦尔多咖啡",
                "夏威夷咖啡",
                "瓜地马拉咖啡",
                "吉力马札罗山",
                "纯味",
                "多糖少奶",
                "少糖少奶",
                "多糖多奶",
                "少糖多奶");

        // EATING_HABIT_DISHES starts with five taste labels and then lists cuisines. LIKE_GREENS
        // further down has its own cuisine list.
        TagsConfig.initPresetTags(db, TagTypes.EATING_HABIT_DISHES,
                "辣",
                "咸",
                "甜",
                "酸",
                "清淡",
                "川菜",
                "粤菜",
                "湘菜",
                "苏菜",
                "闽菜",
                "浙菜",
                "徽菜",
                "鲁菜",
                "海鲜",
                "肉食",
                "素食",
                "日本料理",
                "西餐");

        TagsConfig.initPresetTags(db, TagTypes.EATING_HABIT_DRINK,
                "碳酸饮料",
                "果蔬汁",
                "蛋白饮料",
                "包装饮用水");

        // Twenty-one industry labels, ending with a catch-all label that the customer source list
        // also uses.
        TagsConfig.initPresetTags(db, TagTypes.INDUSTRY,
                "互联网",
                "文化传媒",
                "通信",
                "金融",
                "学生",
                "教育培训",
                "医疗生物",
                "政府科研NGO",
                "司法法律",
                "房产",
                "建筑",
                "服务业",
                "汽车摩托",
                "轻工贸易",
                "电子电气",
                "机械重工",
                "农林牧渔",
                "光电新能源",
                "物联网",
                "化工环保",
                "其他");

        // Nineteen position labels. The same nineteen are repeated later for POSITIONS_NAME,
        // COMPANY_BEFORE_POSITIONS_NAME and NOW_POSITIONS_NAME.
        TagsConfig.initPresetTags(db, TagTypes.BASE_INFO_POSITION,
                "董事长",
                "总经理",
                "总裁",
                "副总经理",
                "副总裁",
                "部门经理",
                "部门副经理",
                "项目经理",
                "处长",
                "副处长",
                "科长",
                "副科长",
                "科员",
                "总监",
                "技术经理",
                "产品经理",
                "开发工程师",
                "工程师",
                "销售经理"
        );

        // PERSONAL_INFO_SHENTITEZHENG through PERSONAL_INFO_TEBIEYOUYIJIAN are written with the
        // constant names as they stand. Each gets its own list of labels.
        TagsConfig.initPresetTags(db, TagTypes.PERSONAL_INFO_SHENTITEZHENG,
                "高",
                "矮",
                "胖",
                "瘦",
                "秃顶",
                "瘸子",
                "聋哑",
                "痛风",
                "四环素牙",
                "龅牙",
                "断趾",
                "断指",
                "有疤",
                "失明",
                "驼背",
                "刺青",
                "结巴",
                "白化病");

        TagsConfig.initPresetTags(db, TagTypes.PERSONAL_INFO_XINGGETEZHENG,
                "内向",
                "外向",
                "感性",
                "理性",
                "急躁",
                "平和",
                "大方",
                "节俭",
                "内敛",
                "低调",
                "高调",
                "义气",
                "势利");

        TagsConfig.initPresetTags(db, TagTypes.PERSONAL_INFO_GERENTECHANG,
                "唱歌",
                "跳舞",
                "诗词文学",
                "表演",
                "朗诵",
                "跑步",
                "篮球",
                "足球",
                "排球",
                "羽毛球",
                "乒乓球",
                "游泳",
                "钢琴",
                "小提琴",
                "二胡",
                "笛子",
                "手风琴",
                "古筝",
                "吉他");

        TagsConfig.initPresetTags(db, TagTypes.PERSONAL_INFO_SHETUAN,
                "商会",
                "游艇俱乐部",
                "跑步协会");

        TagsConfig.initPresetTags(db, TagTypes.PERSONAL_INFO_CANJIAZHENGDANG,
                "群众",
                "共产党",
                "民革",
                "民主同盟会",
                "民主建国会",
                "民主促进会",
                "农工民主党",
                "致公党",
                "九三学社",
                "台湾民主自治同盟");

        // A five-step scale ordered from lowest to highest.
        TagsConfig.initPresetTags(db, TagTypes.PERSONAL_INFO_ZHONGYAOXING,
                "非常不重要",
                "不重要",
                "一般",
                "重要",
                "非常重要");

        TagsConfig.initPresetTags(db, TagTypes.PERSONAL_INFO_YUANYINSHUOMING,
                "生意需要",
                "升迁需要",
                "公共关系",
                "个人地位",
                "项目达成",
                "子女培养");

        TagsConfig.initPresetTags(db, TagTypes.PERSONAL_INFO_RUHECANYU,
                "亲身参与",
                "出钱",
                "出钱出力",
                "偶尔参加",
                "经常参加",
                "每场必到",
                "灵魂人物",
                "核心成员",
                "偶尔参与");

        TagsConfig.initPresetTags(db, TagTypes.PERSONAL_INFO_ZONGJIAOXINYANG,
                "基督教",
                "天主教",
                "新教",
                "东正教",
                "伊斯兰教",
                "逊尼派",
                "什叶派",
                "印度教",
                "犹太教",
                "佛教",
                "道教",
                "神道教",
                "妈祖");

        TagsConfig.initPresetTags(db, TagTypes.PERSONAL_INFO_JIM_BUYUANTANLUN,
                "离婚",
                "家庭出身",
                "家庭情况",
                "子女情况",
                "社会关系",
                "身体情况",
                "资产情况",
                "投资",
                "性取向",
                "男女关系");

        // Twenty-one topic labels. LIKE_ENJOY_TOPICE later repeats the same list in the same
        // order.
        TagsConfig.initPresetTags(db, TagTypes.PERSONAL_INFO_TEBIEYOUYIJIAN,
                "政治", "经济", "历史", "书画", "文学", "科技", "汽车", "运动", "社会", "八卦",
                "人际", "娱乐", "理财", "职业发展", "子女教育", "保健",
                "投资", "旅游", "跑步", "高尔夫", "收藏");

        // CUSTOMER_RELATION0 through CUSTOMER_RELATION29 make thirty types, each given the same
        // six labels in one call per type. Another numbered slot would need its own call.
        TagsConfig.initPresetTags(db, TagTypes.CUSTOMER_RELATION0,
                "普通", "亲密", "铁", "有矛盾", "竞争者", "反对者");
        TagsConfig.initPresetTags(db, TagTypes.CUSTOMER_RELATION1,
                "普通", "亲密", "铁", "有矛盾", "竞争者", "反对者");
        TagsConfig.initPresetTags(db, TagTypes.CUSTOMER_RELATION2,
                "普通", "亲密", "铁", "有矛盾", "竞争者", "反对者");
        TagsConfig.initPresetTags(db, TagTypes.CUSTOMER_RELATION3,
                "普通", "亲密", "铁", "有矛盾", "竞争者", "反对者");
        TagsConfig.initPresetTags(db, TagTypes.CUSTOMER_RELATION4,
                "普通", "亲密", "铁", "有矛盾", "竞争者", "反对者");
        TagsConfig.initPresetTags(db, TagTypes.CUSTOMER_RELATION5,
                "普通", "亲密", "铁", "有矛盾", "竞争者", "反对者");
        TagsConfig.initPresetTags(db, TagTypes.CUSTOMER_RELATION6,
                "普通", "亲密", "铁", "有矛盾", "竞争者", "反对者");
        TagsConfig.initPresetTags(db, TagTypes.CUSTOMER_RELATION7,
                "普通", "亲密", "铁", "有矛盾", "竞争者", "反对者");
        TagsConfig.initPresetTags(db, TagTypes.CUSTOMER_RELATION8,
                "普通", "亲密", "铁", "有矛盾", "竞争者", "反对者");
        TagsConfig.initPresetTags(db, TagTypes.CUSTOMER_RELATION9,
                "普通", "亲密", "铁", "有矛盾", "竞争者", "反对者");
        TagsConfig.initPresetTags(db, TagTypes.CUSTOMER_RELATION10,
                "普通", "亲密", "铁", "有矛盾", "竞争者", "反对者");
        TagsConfig.initPresetTags(db, TagTypes.CUSTOMER_RELATION11,
                "普通", "亲密", "铁", "有矛盾", "竞争者", "反对者");
        TagsConfig.initPresetTags(db, TagTypes.CUSTOMER_RELATION12,
                "普通", "亲密", "铁", "有矛盾", "竞争者", "反对者");
        TagsConfig.initPresetTags(db, TagTypes.CUSTOMER_RELATION13,
                "普通", "亲密", "铁", "有矛盾", "竞争者", "反对者");
        TagsConfig.initPresetTags(db, TagTypes.CUSTOMER_RELATION14,
                "普通", "亲密", "铁", "有矛盾", "竞争者", "反对者");
        TagsConfig.initPresetTags(db, TagTypes.CUSTOMER_RELATION15,
                "普通", "亲密", "铁", "有矛盾", "竞争者", "反对者");
        TagsConfig.initPresetTags(db, TagTypes.CUSTOMER_RELATION16,
                "普通", "亲密", "铁", "有矛盾", "竞争者", "反对者");
        TagsConfig.initPresetTags(db, TagTypes.CUSTOMER_RELATION17,
                "普通", "亲密", "铁", "有矛盾", "竞争者", "反对者");
        TagsConfig.initPresetTags(db, TagTypes.CUSTOMER_RELATION18,
                "普通", "亲密", "铁", "有矛盾", "竞争者", "反对者");
        TagsConfig.initPresetTags(db, TagTypes.CUSTOMER_RELATION19,
                "普通", "亲密", "铁", "有矛盾", "竞争者", "反对者");
        TagsConfig.initPresetTags(db, TagTypes.CUSTOMER_RELATION20,
                "普通", "亲密", "铁", "有矛盾", "竞争者", "反对者");
        TagsConfig.initPresetTags(db, TagTypes.CUSTOMER_RELATION21,
                "普通", "亲密", "铁", "有矛盾", "竞争者", "反对者");
        TagsConfig.initPresetTags(db, TagTypes.CUSTOMER_RELATION22,
                "普通", "亲密", "铁", "有矛盾", "竞争者", "反对者");
        TagsConfig.initPresetTags(db, TagTypes.CUSTOMER_RELATION23,
                "普通", "亲密", "铁", "有矛盾", "竞争者", "反对者");
        TagsConfig.initPresetTags(db, TagTypes.CUSTOMER_RELATION24,
                "普通", "亲密", "铁", "有矛盾", "竞争者", "反对者");
        TagsConfig.initPresetTags(db, TagTypes.CUSTOMER_RELATION25,
                "普通", "亲密", "铁", "有矛盾", "竞争者", "反对者");
        TagsConfig.initPresetTags(db, TagTypes.CUSTOMER_RELATION26,
                "普通", "亲密", "铁", "有矛盾", "竞争者", "反对者");
        TagsConfig.initPresetTags(db, TagTypes.CUSTOMER_RELATION27,
                "普通", "亲密", "铁", "有矛盾", "竞争者", "反对者");
        TagsConfig.initPresetTags(db, TagTypes.CUSTOMER_RELATION28,
                "普通", "亲密", "铁", "有矛盾", "竞争者", "反对者");
        TagsConfig.initPresetTags(db, TagTypes.CUSTOMER_RELATION29,
                "普通", "亲密", "铁", "有矛盾", "竞争者", "反对者");

        // The three degree types each get the same five labels. The master list is only written
        // over several lines.
        TagsConfig.initPresetTags(db, TagTypes.EDUCATION_DEGREE,
                "无", "大学学士", "硕士", "博士", "博士后");
        TagsConfig.initPresetTags(db, TagTypes.MASTER_EDUCATION_DEGREE,
                "无",
                "大学学士",
                "硕士",
                "博士",
                "博士后");
        TagsConfig.initPresetTags(db, TagTypes.DOCTOR_EDUCATION_DEGREE,
                "无", "大学学士", "硕士", "博士", "博士后");

        // Fourteen subject labels, repeated word for word for the MASTER_ and DOCTOR_ variants
        // that follow.
        TagsConfig.initPresetTags(db, TagTypes.EDUCATION_PROFESSIONAL,
                "国际贸易",
                "计算机科学与技术",
                "法学",
                "机械工程",
                "土木工程",
                "临床医学",
                "企业管理",
                "会计与财务管理",
                "自动控制",
                "金融管理",
                "市场营销",
                "新闻传播",
                "人力资源管理",
                "行政管理"
                );

        TagsConfig.initPresetTags(db, TagTypes.MASTER_EDUCATION_PROFESSIONAL,
                "国际贸易",
                "计算机科学与技术",
                "法学",
                "机械工程",
                "土木工程",
                "临床医学",
                "企业管理",
                "会计与财务管理",
                "自动控制",
                "金融管理",
                "市场营销",
                "新闻传播",
                "人力资源管理",
                "行政管理"
        );

        TagsConfig.initPresetTags(db, TagTypes.DOCTOR_EDUCATION_PROFESSIONAL,
                "国际贸易",
                "计算机科学与技术",
                "法学",
                "机械工程",
                "土木工程",
                "临床医学",
                "企业管理",
                "会计与财务管理",
                "自动控制",
                "金融管理",
                "市场营销",
                "新闻传播",
                "人力资源管理",
                "行政管理"
        );

        // The EDUCATION_, MASTER_EDUCATION_ and DOCTOR_EDUCATION_ triples continue with prize,
        // team, sports and organization lists. Each member of a triple gets identical labels.
        TagsConfig.initPresetTags(db, TagTypes.EDUCATION_PRIZER_ECORD,
                "奖学金获得者",
                "演讲比赛得奖",
                "体育比赛得奖",
                "专项竞赛获奖");
        TagsConfig.initPresetTags(db, TagTypes.MASTER_EDUCATION_PRIZER_ECORD,
                "奖学金获得者",
                "演讲比赛得奖",
                "体育比赛得奖",
                "专项竞赛获奖");
        TagsConfig.initPresetTags(db, TagTypes.DOCTOR_EDUCATION_PRIZER_ECORD,
                "奖学金获得者",
                "演讲比赛得奖",
                "体育比赛得奖",
                "专项竞赛获奖");

        // Twelve team labels per education level: six school-wide teams followed by six college
        // teams.
        TagsConfig.initPresetTags(db, TagTypes.EDUCATION_BROTHERS_SISTERS,
                "校足球队",
                "校艺术团",
                "校篮球队",
                "校排球队",
                "校游泳队",
                "校田径队",
                "学院(系)足球队",
                "学院(系)艺术团",
                "学院(系)篮球队",
                "学院(系)排球队",
                "学院(系)游泳队",
                " 学院(系)田径队"
        );
        TagsConfig.initPresetTags(db, TagTypes.MASTER_EDUCATION_BROTHERS_SISTERS,
                "校足球队",
                "校艺术团",
                "校篮球队",
                "校排球队",
                "校游泳队",
                "校田径队",
                "学院(系)足球队",
                "学院(系)艺术团",
                "学院(系)篮球队",
                "学院(系)排球队",
                "学院(系)游泳队",
                " 学院(系)田径队"
        );
        TagsConfig.initPresetTags(db, TagTypes.DOCTOR_EDUCATION_BROTHERS_SISTERS,
                "校足球队",
                "校艺术团",
                "校篮球队",
                "校排球队",
                "校游泳队",
                "校田径队",
                "学院(系)足球队",
                "学院(系)艺术团",
                "学院(系)篮球队",
                "学院(系)排球队",
                "学院(系)游泳队",
                " 学院(系)田径队"
        );

        // Ten sports labels. They are repeated for the master and doctor types and again later for
        // LIKE_EXERCISE_TYPE.
        TagsConfig.initPresetTags(db, TagTypes.EDUCATION_GOOD_ATSPORTS,
                "跑步",
                "篮球",
                "足球",
                "排球",
                "羽毛球",
                "乒乓球",
                "游泳",
                "棒球",
                "跳水",
                "艺术体操");
        TagsConfig.initPresetTags(db, TagTypes.MASTER_EDUCATION_GOOD_ATSPORTS,
                "跑步", "篮球", "足球", "排球", "羽毛球", "乒乓球",
                "游泳", "棒球", "跳水", "艺术体操");
        TagsConfig.initPresetTags(db, TagTypes.DOCTOR_EDUCATION_GOOD_ATSPORTS,
                "跑步", "篮球", "足球", "排球", "羽毛球", "乒乓球",
                "游泳", "棒球", "跳水", "艺术体操");

        // Nine organization labels, shared by all three education levels.
        TagsConfig.initPresetTags(db, TagTypes.EDUCATION_ADD_ORGANIZATION,
                "学生会",
                "长跑协会",
                "舞蹈协会",
                "登山协会",
                "围棋协会",
                "科技协会",
                "诗歌协会",
                "文学会",
                "计算机协会");
        TagsConfig.initPresetTags(db, TagTypes.MASTER_EDUCATION_ADD_ORGANIZATION,
                "学生会", "长跑协会", "舞蹈协会", "登山协会", "围棋协会",
                "科技协会", "诗歌协会", "文学会", "计算机协会");
        TagsConfig.initPresetTags(db, TagTypes.DOCTOR_EDUCATION_ADD_ORGANIZATION,
                "学生会", "长跑协会", "舞蹈协会", "登山协会", "围棋协会",
                "科技协会", "诗歌协会", "文学会", "计算机协会");

        // Service branches, military ranks and the service-attitude scale each have a single type
        // with no master or doctor copies.
        TagsConfig.initPresetTags(db, TagTypes.EDUCATION_ARMY_SERVICES,
                "陆军",
                "海军",
                "空军",
                "火箭军",
                "战略支援部队",
                "武装警察"
        );

        // Nineteen rank labels, ordered from highest to lowest.
        TagsConfig.initPresetTags(db, TagTypes.EDUCATION_MILITARY_RANK,
                "上将",
                "中将",
                "少将",
                "大校",
                "上校",
                "中校",
                "少校",
                "上尉",
                "中尉",
                "少尉",
                "一级军士长",
                "二级军士长",
                "三级军士长",
                "四级军士长",
                "上士",
                "中士",
                "下士",
                "上等兵",
                "列兵"
        );

        // Six attitude labels, from most approving to least.
        TagsConfig.initPresetTags(db, TagTypes.EDUCATION_SERVICES_ATTIEUDE,
                "非常自豪",
                "比较自豪",
                "自豪",
                "一般",
                "有些后悔",
                "极不认可"
        );

        // Fourteen liquor-type labels, some with an English name in brackets. LIQUOR_CAPACITY next
        // is a separate seven-step scale.
        TagsConfig.initPresetTags(db, TagTypes.LIQUOR_TYPE,
            "",
            "葡萄酒",
            "白酒",
            "啤酒",
            "花雕",
            "清酒",
            "黄酒",
            "米酒",
            "白兰地(brandy)",
            "威士忌(whisky)",
            "朗姆酒(rum)",
            "杜松子酒(gin)",
            "伏特加酒(vodka)",
            "龙舌兰酒(Tequila)"
        );

        TagsConfig.initPresetTags(db, TagTypes.LIQUOR_CAPACITY,
                "酒量超大",
                "酒量大",
                "酒量一般",
                "酒量小",
                "酒量极小",
                "偶尔喝点",
                "滴酒不沾"
        );

        // The first label is a no-preference choice, and brand names follow.
        TagsConfig.initPresetTags(db, TagTypes.SMOKE_BRAND,
                "无偏好",
                "雪茄", "电子烟", "阿诗玛",
                "白沙", "宝岛", "北戴河", "茶花", "长白山", "长城雪茄",
                "大红鹰", "大前门", "大青山", "钓鱼台", "冬虫夏草", "都宝", "凤凰", "芙蓉",
                "芙蓉王", "工字牌", "古田", "官厅", "贵烟", "哈德门", "哈尔滨", "好猫", "恒大",
                "红河", "红金龙", "红玫", "红梅");

        // Lunch and dinner locations share the same eight labels, starting with a no-preference
        // choice.
        TagsConfig.initPresetTags(db, TagTypes.LUNCH_LOCATION,
                "无明显偏好",
                "公司食堂",
                "家里",
                "公司附近餐厅",
                "麦当劳",
                "肯德基",
                "必胜客",
                "咖啡厅");
        TagsConfig.initPresetTags(db, TagTypes.DINNER_LOCATION,
                "无明显偏好",
                "公司食堂",
                "家里",
                "公司附近餐厅",
                "麦当劳",
                "肯德基",
                "必胜客",
                "咖啡厅");

        // Sixteen cuisine labels for LIKE_GREENS, separate from the EATING_HABIT_DISHES list.
        TagsConfig.initPresetTags(db, TagTypes.LIKE_GREENS,
                "鲁菜",
                "川菜",
                "粤菜",
                "闽菜",
                "苏菜",
                "浙菜",
                "湘菜",
                "徽菜",
                "韩国菜",
                "日本料理",
                "法国料理",
                "墨西哥菜",
                "印度菜",
                "娘惹菜",
                "土耳其菜",
                "意大利菜"
        );

        // Tea kinds and coffee kinds for the LIKE_ types, separate from the EATING_HABIT_TEA and
        // EATING_HABIT_COFFEE lists.
        TagsConfig.initPresetTags(db, TagTypes.LIKE_TEA_TYPE,
                "铁观音", "武夷岩茶", "大红袍", "白茶", "普洱", "绿茶", "黑茶",
                "红茶", "台湾高山茶", "乌龙茶", "水仙茶", "茉莉花茶"
        );

        TagsConfig.initPresetTags(db, TagTypes.LIKE_COFFEE_TYPE,
                "浓缩咖啡(Espresso)",
                "玛奇朵(Espresso Macchiato)",
                "美式咖啡(Americano",
                "拿铁(Caffè Latte)",
                "卡布奇诺(Cappuccino)",
                "摩卡(Caffè Mocha)"
        );

        // Twenty-one book categories, laid out three per line.
        TagsConfig.initPresetTags(db, TagTypes.LIKE_BOOKS,
                "政治", "哲学宗教", "军事",
                "经济", "企业管理", "投资理财",
                "历史文化", "科学", "体育",
                "小说文学", "艺术", "地理",
                "自然科学", "天文学", "生物科学",
                "医药卫生", "农业科学", "工业技术",
                "航空、航天", "环境科学", "综合性图书"
                );

        // The holiday, exercise-to-watch and topic lists follow. Each is a single call with its
        // labels packed onto a few lines.
        TagsConfig.initPresetTags(db, TagTypes.LIKE_HOLIDAY,
            "自驾游", "休闲游", "出国游", "海岛游", "徒步", "邮轮",
                "主题公园", "极限运动", "登山", "滑雪", "温泉", "农场");

        TagsConfig.initPresetTags(db, TagTypes.LIKE_ENJOY_EXERCISE,
            "足球", "篮球", "网球", "羽毛球", "乒乓球", "高尔夫球",
            "棒球", "跳水", "排球", "游泳", "艺术体操", "奥运会",
            "世界杯", "欧锦赛", "中超", "亚锦赛", "亚运会");

        TagsConfig.initPresetTags(db, TagTypes.LIKE_ENJOY_TOPICE,
            "政治", "经济", "历史", "书画", "文学", "科技", "汽车",
            "运动", "社会", "八卦", "人际", "娱乐", "理财", "职业发展",
            "子女教育", "保健", "投资", "旅游", "跑步", "高尔夫", "收藏");

        // Short lists for who the customer puts first and what they value. These are plain strings
        // with no shared list.
        TagsConfig.initPresetTags(db, TagTypes.LIKE_COME_TO_FRONT,
            "父母", "子女", "上司", "同僚", "同行", "业内权威");

        TagsConfig.initPresetTags(db, TagTypes.LIKE_ATTACH_IMPORTANCE,
            "赞美", "拜访", "赠送礼品", "聆听", "生日礼物", "宴请", "推荐");

        // Seventeen descriptive labels for DESCRIBE_CUSTOMER.
        TagsConfig.initPresetTags(db, TagTypes.DESCRIBE_CUSTOMER,
            "暴发户", "自负", "自私", "刚愎自用", "温文尔雅", "儒商", "善解人意",
            "好大喜功", "敢干", "敢给", "势利", "枭雄", "独裁",
            "强势", "温和", "智者", "善于抓住机会");

        TagsConfig.initPresetTags(db, TagTypes.CUSTOMER_ACHIEVEMENT,
            "白手起家", "职业发展", "子女教育", "兴趣爱好", "家庭和谐", "投资经历");

        // Long-term and short-term goal lists use CUSTOMER_LONG_TARGET and CUSTOMER_SHORT_TARGET.
        // LONG_TARGET and SHORT_TARGET near the end are other types with other labels.
        TagsConfig.initPresetTags(db, TagTypes.CUSTOMER_LONG_TARGET,
            "职业发展",
            "财富积累",
            "家庭",
            "个人兴趣",
            "身体健康",
            "家族传承",
            "公益",
            "社会贡献");

        TagsConfig.initPresetTags(db, TagTypes.CUSTOMER_SHORT_TARGET,
            "财务",
            "升迁",
            "结婚",
            "子女结婚",
            "子女生育",
            "家庭和谐",
            "身体健康",
            "能力提升");

        // The same ten sports as EDUCATION_GOOD_ATSPORTS, in the same order.
        TagsConfig.initPresetTags(db, TagTypes.LIKE_EXERCISE_TYPE,
            "跑步", "篮球", "足球", "排球", "羽毛球", "乒乓球",
            "游泳", "棒球", "跳水", "艺术体操");

        TagsConfig.initPresetTags(db, TagTypes.OTHER_HOBBY,
            "KTV", "桑拿", "洗脚", "打牌", "麻将", "旅行");

        // The reason, familiarity, contact-frequency, relation-nature and attitude scales follow,
        // one call each.
        TagsConfig.initPresetTags(db, TagTypes.REASON,
            "缘故", "兴趣爱好", "个性", "共同目标", "共同经历", "彼此欣赏", "道不同");

        TagsConfig.initPresetTags(db, TagTypes.COMMANY_OTHER_PERSONAL,
            "非常了解", "比较了解", "一般了解", "不太了解", "基本不了解");

        TagsConfig.initPresetTags(db, TagTypes.WHAT_CONTACT,
            "非常频繁见面", "频繁见面", "一般", "较少见面", "极少见面", "经常电话微信联系", "偶尔电话微信联系", "极少联系");

        TagsConfig.initPresetTags(db, TagTypes.RELATION_NATURE,
            "亲戚关系", "职业关系", "邻居关系", "学校关系", "兵役关系", "商业关系",
            "嗜好关系", "宗教关系", "社交团体关系");

        TagsConfig.initPresetTags(db, TagTypes.CUSTOMER_COMMANY,
            "极度认可", "比较认可", "一般", "有意见", "强烈不满", "有纠纷");

        // WORRY_QUESTION gets two labels and WHAT_RESOLVE_CONFLICT below gets one, so their
        // varargs arrays are short but not empty.
        TagsConfig.initPresetTags(db, TagTypes.WORRY_QUESTION,
            "欠钱不还", "失信");

        TagsConfig.initPresetTags(db, TagTypes.WHAT_RESPONSIBLE,
            "帮助成长", "促成签单", "引见", "促进交流");

        TagsConfig.initPresetTags(db, TagTypes.KEY_QUESTION,
            "财务预算", "家人安全", "家庭和谐", "家庭保障", "事业发展", "生活品质");

        TagsConfig.initPresetTags(db, TagTypes.WHAT_MANAGE,
            "生活品质", "身体健康", "挣钱", "家庭和谐", "子女发展", "事业传承", "名誉地位", "业绩", "亮点", "项目完成", "关系经营", "企业文化");

        TagsConfig.initPresetTags(db, TagTypes.WHAT_RESOLVE_CONFLICT,
            "各打五十大板");

        // Six education levels from below college to postdoctoral, kept apart from the three
        // EDUCATION_DEGREE-style types above.
        TagsConfig.initPresetTags(db, TagTypes.EDUCATION,
            "专科以下", "专科", "大学本科", "硕士研究生", "博士研究生", "博士后");

        // CHILD_EDUCATION0 through CHILD_EDUCATION9 make ten types, each given the same fourteen
        // labels in one call per type.
        TagsConfig.initPresetTags(db, TagTypes.CHILD_EDUCATION0,
            "学前班", "幼儿园", "小学在读", "初中在读", "高中在读",
            "大学在读", "硕士在读", "博士在读", "博士后", "本科以下学历",
            "学士学位", "硕士学位", "博士学位", "出国留学");
        TagsConfig.initPresetTags(db, TagTypes.CHILD_EDUCATION1,
            "学前班", "幼儿园", "小学在读", "初中在读", "高中在读",
            "大学在读", "硕士在读", "博士在读", "博士后", "本科以下学历",
            "学士学位", "硕士学位", "博士学位", "出国留学");
        TagsConfig.initPresetTags(db, TagTypes.CHILD_EDUCATION2,
            "学前班", "幼儿园", "小学在读", "初中在读", "高中在读",
            "大学在读", "硕士在读", "博士在读", "博士后", "本科以下学历",
            "学士学位", "硕士学位", "博士学位", "出国留学");
        TagsConfig.initPresetTags(db, TagTypes.CHILD_EDUCATION3,
            "学前班", "幼儿园", "小学在读", "初中在读", "高中在读",
            "大学在读", "硕士在读", "博士在读", "博士后", "本科以下学历",
            "学士学位", "硕士学位", "博士学位", "出国留学");
        TagsConfig.initPresetTags(db, TagTypes.CHILD_EDUCATION4,
            "学前班", "幼儿园", "小学在读", "初中在读", "高中在读",
            "大学在读", "硕士在读", "博士在读", "博士后", "本科以下学历",
            "学士学位", "硕士学位", "博士学位", "出国留学");
        TagsConfig.initPresetTags(db, TagTypes.CHILD_EDUCATION5,
            "学前班", "幼儿园", "小学在读", "初中在读", "高中在读",
            "大学在读", "硕士在读", "博士在读", "博士后", "本科以下学历",
            "学士学位", "硕士学位", "博士学位", "出国留学");
        TagsConfig.initPresetTags(db, TagTypes.CHILD_EDUCATION6,
            "学前班", "幼儿园", "小学在读", "初中在读", "高中在读",
            "大学在读", "硕士在读", "博士在读", "博士后", "本科以下学历",
            "学士学位", "硕士学位", "博士学位", "出国留学");
        TagsConfig.initPresetTags(db, TagTypes.CHILD_EDUCATION7,
            "学前班", "幼儿园", "小学在读", "初中在读", "高中在读",
            "大学在读", "硕士在读", "博士在读", "博士后", "本科以下学历",
            "学士学位", "硕士学位", "博士学位", "出国留学");
        TagsConfig.initPresetTags(db, TagTypes.CHILD_EDUCATION8,
            "学前班", "幼儿园", "小学在读", "初中在读", "高中在读",
            "大学在读", "硕士在读", "博士在读", "博士后", "本科以下学历",
            "学士学位", "硕士学位", "博士学位", "出国留学");
        TagsConfig.initPresetTags(db, TagTypes.CHILD_EDUCATION9,
            "学前班", "幼儿园", "小学在读", "初中在读", "高中在读",
            "大学在读", "硕士在读", "博士在读", "博士后", "本科以下学历",
            "学士学位", "硕士学位", "博士学位", "出国留学");

        // The fifteen HOBBIES labels are repeated below for CHILD_HOBBIES0 through CHILD_HOBBIES9,
        // ten more copies.
        TagsConfig.initPresetTags(db, TagTypes.HOBBIES,
            "唱歌", "跳舞", "画画", "钢琴", "小提琴", "围棋", "象棋",
            "跑步", "游泳", "羽毛球", "乒乓球", "溜冰", "滑轮", "国学", "看书");

        // Five organization labels for ORGANIZATIONS, separate from the PARTICIPATION_ lists near
        // the end.
        TagsConfig.initPresetTags(db, TagTypes.ORGANIZATIONS,
            "慈善总会", "商会", "妇女联合会", "红十字会", "侨联");

        TagsConfig.initPresetTags(db, TagTypes.CHILD_HOBBIES0,
            "唱歌", "跳舞", "画画", "钢琴", "小提琴", "围棋", "象棋",
            "跑步", "游泳", "羽毛球", "乒乓球", "溜冰", "滑轮", "国学", "看书");
        TagsConfig.initPresetTags(db, TagTypes.CHILD_HOBBIES1,
            "唱歌", "跳舞", "画画", "钢琴", "小提琴", "围棋", "象棋",
            "跑步", "游泳", "羽毛球", "乒乓球", "溜冰", "滑轮", "国学", "看书");
        TagsConfig.initPresetTags(db, TagTypes.CHILD_HOBBIES2,
            "唱歌", "跳舞", "画画", "钢琴", "小提琴", "围棋", "象棋",
            "跑步", "游泳", "羽毛球", "乒乓球", "溜冰", "滑轮", "国学", "看书");
        TagsConfig.initPresetTags(db, TagTypes.CHILD_HOBBIES3,
            "唱歌", "跳舞", "画画", "钢琴", "小提琴", "围棋", "象棋",
            "跑步", "游泳", "羽毛球", "乒乓球", "溜冰", "滑轮", "国学", "看书");
        TagsConfig.initPresetTags(db, TagTypes.CHILD_HOBBIES4,
            "唱歌", "跳舞", "画画", "钢琴", "小提琴", "围棋", "象棋",
            "跑步", "游泳", "羽毛球", "乒乓球", "溜冰", "滑轮", "国学", "看书");
        TagsConfig.initPresetTags(db, TagTypes.CHILD_HOBBIES5,
            "唱歌", "跳舞", "画画", "钢琴", "小提琴", "围棋", "象棋",
            "跑步", "游泳", "羽毛球", "乒乓球", "溜冰", "滑轮", "国学", "看书");
        TagsConfig.initPresetTags(db, TagTypes.CHILD_HOBBIES6,
            "唱歌", "跳舞", "画画", "钢琴", "小提琴", "围棋", "象棋",
            "跑步", "游泳", "羽毛球", "乒乓球", "溜冰", "滑轮", "国学", "看书");
        TagsConfig.initPresetTags(db, TagTypes.CHILD_HOBBIES7,
            "唱歌", "跳舞", "画画", "钢琴", "小提琴", "围棋", "象棋",
            "跑步", "游泳", "羽毛球", "乒乓球", "溜冰", "滑轮", "国学", "看书");
        TagsConfig.initPresetTags(db, TagTypes.CHILD_HOBBIES8,
            "唱歌", "跳舞", "画画", "钢琴", "小提琴", "围棋", "象棋",
            "跑步", "游泳", "羽毛球", "乒乓球", "溜冰", "滑轮", "国学", "看书");
        TagsConfig.initPresetTags(db, TagTypes.CHILD_HOBBIES9,
            "唱歌", "跳舞", "画画", "钢琴", "小提琴", "围棋", "象棋",
            "跑步", "游泳", "羽毛球", "乒乓球", "溜冰", "滑轮", "国学", "看书");

        // CUSTOMER_LIKE and CUSTOMER_SORRY get the same nine family-member labels.
        TagsConfig.initPresetTags(db, TagTypes.CUSTOMER_LIKE,
            "女儿", "儿子", "爱人", "孙子", "孙女", "爸爸", "妈妈", "爷爷", "奶奶");

        TagsConfig.initPresetTags(db, TagTypes.CUSTOMER_SORRY,
            "女儿", "儿子", "爱人", "孙子", "孙女", "爸爸", "妈妈", "爷爷", "奶奶");

        // Eleven hereditary-condition labels. The first label sits on the line of the type
        // argument, as in the car list below.
        TagsConfig.initPresetTags(db, TagTypes.CUSTOMER_FAMILY_DISEASE,
            "软骨发育不全", "白化病", "先天性聋哑"
            ,"苯丙酮尿症","抗维生素D佝偻病","红绿色盲","血友病","进行性肌营养不良","鸭蹼病"
            ,"人类印第安毛耳","外耳廓多毛症");

        // A single flat list of car model labels, several with brackets or hyphens inside the
        // string. Grouping by make exists only in the order of the strings.
        TagsConfig.initPresetTags(db, TagTypes.CAR_TRADEMARK,"大众朗逸",
            "速腾","桑塔纳","捷达","高尔夫","宝来","别克英朗","君威","君越",
            "GL8","雷昂达","昂科雷","昂科拉","日产骊威LINIV","玛驰MARCH","骐达TIIDA",
            "奇骏X-TRA","天籁TEANA","逍客QASHQ","轩逸SYLPH","阳光SUNNY",
            "楼兰Muran","本田CRV","思铂睿","思域","艾力绅","雅阁","锋范",
            "凌范","歌诗图","缤智","奥德赛","丰田汉兰达","凯美瑞",
            "雅力士","逸致[MPV]","YARiS L[SUV]","LEVIN雷凌","兰德酷路泽[SUV]",
            "普锐斯[紧凑型车]","普拉多[SUV]","花冠","皇冠","卡罗拉","RAV4",
            "锐志","斯柯达昊锐","晶锐","明锐","速派","威驰","昕锐","野帝","昕动",
            "三菱帕杰罗","ASX劲炫","帕杰罗·劲畅","北京现代","i30","ix35","名驭",
            "瑞纳","途胜","悦动","伊兰特","索纳塔","胜达","名图","IX25",
            "瑞奕","奥迪Q5","奥迪Q4","奥迪Q3","奥迪A6L","奥迪A4L","奥迪A3",
            "奔驰S系","奔驰E系","奔驰A系","奔驰M系","奔驰GLK","奔驰GL","奔驰G",
            "宝马7系","宝马5系","宝马3系","宝马X1","宝马X3","宝马X5"
        );

        // Seven income bands, ordered from highest to lowest. The expenditure list that follows
        // mirrors these bands.
        TagsConfig.initPresetTags(db, TagTypes.FAMILY_ANNUAL_INCOME,
            "年收入>=500万","年收入>=200万<500万","年收入>=80万<200万"
            , " 年收入>=15万<80万","年收入>=8万<15万"
            , " 年收入>=3万<8万","年收入<3万");

        TagsConfig.initPresetTags(db, TagTypes.FAMILY_EXPENDITURE,
            "年支出>=500万","年支出>=200万<500万","年支出>=80万<200万"
            , " 年支出>=15万<80万","年支出>=8万<15万"
            , " 年支出>=3万<8万","年支出<3万");

        // Wealth-management labels, starting with a band label and followed by kinds of
        // investment.
        TagsConfig.initPresetTags(db, TagTypes.MANAGE_WAY,
            "高端私人财富管理>=500万",
            "股票",
            "债券",
            "股权投资",
            "私募股权投资",
            "银行理财产品",
            "民间标会",
            "房产投资",
            "书画收藏",
            "古董收藏",
            "传销",
            "期货");

        // Four physical-condition labels.
        TagsConfig.initPresetTags(db, TagTypes.PHYSICAL_CONDITION,
            "有过住院经历",
            "身体健康",
            "无大病史",
            "亚健康");

        // POSITIONS_NAME, COMPANY_BEFORE_POSITIONS_NAME and NOW_POSITIONS_NAME repeat the nineteen
        // labels of BASE_INFO_POSITION in the same order.
        TagsConfig.initPresetTags(db, TagTypes.POSITIONS_NAME,
            "董事长",
            "总经理",
            "总裁",
            "副总经理",
            "副总裁",
            "部门经理",
            "部门副经理",
            "项目经理",
            "处长",
            "副处长",
            "科长",
            "副科长",
            "科员",
            "总监",
            "技术经理",
            "产品经理",
            "开发工程师",
            "工程师",
            "销售经理"
            );
        TagsConfig.initPresetTags(db, TagTypes.COMPANY_BEFORE_POSITIONS_NAME,
            "董事长",
            "总经理",
            "总裁",
            "副总经理",
            "副总裁",
            "部门经理",
            "部门副经理",
            "项目经理",
            "处长",
            "副处长",
            "科长",
            "副科长",
            "科员",
            "总监",
            "技术经理",
            "产品经理",
            "开发工程师",
            "工程师",
            "销售经理"
            );
        TagsConfig.initPresetTags(db, TagTypes.NOW_POSITIONS_NAME,
            "董事长",
            "总经理",
            "总裁",
            "副总经理",
            "副总裁",
            "部门经理",
            "部门副经理",
            "项目经理",
            "处长",
            "副处长",
            "科长",
            "副科长",
            "科员",
            "总监",
            "技术经理",
            "产品经理",
            "开发工程师",
            "工程师",
            "销售经理"
            );
        // A six-step status scale from high to poor.
        TagsConfig.initPresetTags(db, TagTypes.ADMINISTRATION_STATUSL,
            "高","中等","一般","低","较低","差");
        // No labels are passed, so TagsConfig.initPresetTags receives an empty varargs array for
        // this type. What that does depends on TagsConfig.
        TagsConfig.initPresetTags(db, TagTypes.PARTICIPATION_ORGANIZATION);
        // Thirteen position labels for participation in organizations, from honorary head down to
        // deputy council roles.
        TagsConfig.initPresetTags(db, TagTypes.PARTICIPATION_POSITIONS,
            "名誉会长",
            "会长",
            "常务副会长",
            "副会长",
            "秘书长",
            "常务副秘书长",
            "副秘书长",
            "常务理事",
            "理事",
            "名誉理事长",
            "理事长",
            "常务副理事长",
            "副理事长");
        // LONG_TARGET and SHORT_TARGET each get seven career-goal labels, distinct from the
        // CUSTOMER_LONG_TARGET and CUSTOMER_SHORT_TARGET lists.
        TagsConfig.initPresetTags(db, TagTypes.LONG_TARGET,
            "收入提升",
            "职位晋升",
            "行业影响力",
            "安全退休",
            "自我实现",
            "价值突破",
            "帮助别人");
        TagsConfig.initPresetTags(db, TagTypes.SHORT_TARGET,
            "职位晋升",
            "薪水提升",
            "岗位调剂",
            "项目完成",
            "打开局面",
            "站稳脚跟",
            "赢得认可");
        // Two-way choices, each written as a two-label list.
        TagsConfig.initPresetTags(db, TagTypes.PERSONAGE_OR_COMPAN,
            "公司前途", "个人前途");
        TagsConfig.initPresetTags(db, TagTypes.NOW_OR_FUTURE,
            "现在", "将来");
        // Six birth-decade labels close the catalogue, written on one line.
        TagsConfig.initPresetTags(db, TagTypes.YEARS,"50后","60后","70后","80后","90后","00后");

    }

}
