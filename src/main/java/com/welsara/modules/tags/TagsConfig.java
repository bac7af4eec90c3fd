/*
 * Sets up the tags module by declaring three tag tables (preset, custom and reference) and marking
 * the custom and reference tables syncable. It links reference rows to customer, agenda, product
 * and order records through refid, and registers the two syncable tables for batch sync through a
 * TagsMapper. Static helpers seed tag rows. Each call inserts one row whose value is a whole tag
 * list joined by BaseTagsProvider.buildTagString. The provider, push and initial-data hooks are
 * empty.
 */
package com.welsara.modules.tags;

import android.content.ContentValues;
import android.content.Context;

import com.welsara.base.database.DatabaseProxy;
import com.welsara.base.datasync.batch.BatchSyncRegistry;
import com.welsara.base.provider.UUIDGenerator;
import com.welsara.customize.database.DBTableAssociationConfig;
import com.welsara.customize.database.DBTableConfig;
import com.welsara.modules.ModuleConfig;
import com.welsara.modules.tags.data.columns.CustomTagsColumns;
import com.welsara.modules.tags.data.columns.PresetTagsColumns;
import com.welsara.modules.tags.data.columns.RefTagsColumns;
import com.welsara.modules.tags.data.mapper.TagsMapper;
import com.welsara.modules.tags.service.BaseTagsProvider;

public class TagsConfig implements ModuleConfig {

	@Override
	public void configDatabase(Context context) {
		// The preset table is the only one declared without setSyncable(true).
		new DBTableConfig(PresetTagsColumns.INSTANCE);
		new DBTableConfig(CustomTagsColumns.INSTANCE).setSyncable(true);
		// Reference rows are indexed on id. Each association matches refid against the target
		// record. Customer and agenda use a type range built by genRefTagsTypeConditoin, while
		// product and orders use one exact type value.
		new DBTableConfig(RefTagsColumns.INSTANCE).index("id")
				.setSyncable(true)
				.associate("customer", 
						new DBTableAssociationConfig("refid")
							.withType(genRefTagsTypeConditoin(TagTypes.PREFIX_CUSTOMER))
							.triggerDefault())
				.associate("agenda", 
						new DBTableAssociationConfig("refid")
							.withType(genRefTagsTypeConditoin(TagTypes.PREFIX_AGENDA))
							.triggerDefault())
				.associate("product", 
						new DBTableAssociationConfig("refid")
							.withType("type", TagTypes.PRODUCT_TYPE)
							.triggerDefault())
				.associate("orders", 
						new DBTableAssociationConfig("refid")
							.withType("type", TagTypes.ORDER_STATUS_TYPE)
							.triggerDefault());
	}

	@Override
	public void configDataSync(Context context) {
		// Each syncable table gets its own TagsMapper instance. The name passed here, tags_custom,
		// is the same table name that initCustomerTags inserts into.
		BatchSyncRegistry.registerSync(CustomTagsColumns.INSTANCE, new TagsMapper(), "tags_custom");
		BatchSyncRegistry.registerSync(RefTagsColumns.INSTANCE, new TagsMapper(), "tags_ref");
	}
	
	/**
	 * Builds a type-range condition and keeps the {alias} token literally at the front of the
	 * text. For example, with prefixType 100 and PREFIXGAP 50, this returns "{alias}type between
	 * 100 and 150". The upper bound is computed in int arithmetic before it is appended.
	 */
	private static String genRefTagsTypeConditoin(int prefixType) {
		return "{alias}type between " + prefixType + " and " + (prefixType + TagTypes.PREFIXGAP);
	}
	
	@Override
	public void configProvider(Context context) {
	}

	@Override
	public void configPush(Context context) {
	}

	/**
	 * Nothing is seeded here; tag rows are written only when a caller invokes the static
	 * initPresetTags or initCustomerTags methods.
	 */
	@Override
	public void createInitialData(Context context, DatabaseProxy db) {
	}
	
	/**
	 * Joins the separate tags into one value string with buildTagString, then delegates to the
	 * String overload.
	 */
	public static void initPresetTags(DatabaseProxy db, int type, String ... tags) {
		initPresetTags(db, type, BaseTagsProvider.buildTagString(tags));
	}
	
	/**
	 * Every preset row gets id -1 and no uuid. The two timestamps come from separate
	 * currentTimeMillis calls, so they can differ by a millisecond. Nothing checks for an existing
	 * row of the same type, so repeated calls add duplicate rows.
	 */
	public static void initPresetTags(DatabaseProxy db, int type, String value) {
		ContentValues val = new ContentValues();
		val.put("id", -1);
		val.put("type", type);
		val.put("value", value);
		val.put("create_at", System.currentTimeMillis());
		val.put("update_at", System.currentTimeMillis());
		db.insert("tags_preset", null, val);
	}
	
	public static void initCustomerTags(DatabaseProxy db) {
		//兴趣爱好
        initCustomerTags(db, TagTypes.FAMILY_INFO_HOBBY, BaseTagsProvider.buildTagString(new String[] {
                                "旅游@seqid=0",
                                "足球@seqid=1",
                                "跑步@seqid=2"
        }));

		//客户分类
		initCustomerTags(db, TagTypes.SERVICE_MANAGER_CUSTOMER_WORTH, BaseTagsProvider.buildTagString(new String[] {
				"非客户@seqid=0",
				"C类客户@seqid=1",
				"B类客户@seqid=2",
				"A类客户@seqid=3",
				"潜在客户@seqid=4",
				"停滞客户@seqid=6",
				"流失客户@seqid=7",
				"增员对象@seqid=8"}));

		//客户关系--客户同客户经理的亲密程度
		initCustomerTags(db, TagTypes.SERVICE_MANAGER_CUSTOMER_RELATION, BaseTagsProvider.buildTagString(new String[] {
				"一般@seqid=0",
				"熟悉@seqid=1",
				"认可@seqid=2",
				"高度认可@seqid=3",
				"紧密@seqid=4",
				"反感@seqid=5",
				"紧张@seqid=6",
				"冲突@seqid=7"}));

		//客户状态--客户对保险的接受程度
		initCustomerTags(db, TagTypes.SERVICE_MANAGER_CUSTOMER_STATE, BaseTagsProvider.buildTagString(new String[] {
				"极度反感@seqid=0",
				"反感保险@seqid=1",
				"态度中立@seqid=2",
				"保险小白@seqid=3",
				"产生兴趣@seqid=4",
				"浓厚兴趣@seqid=5",
				"认知了解@seqid=6",
				"方案搜集@seqid=7",
				"评估比较@seqid=8",
				"购买决策@seqid=9",
				"购买@seqid=10",
				"已经购买@seqid=11",
				"推荐别人@seqid=12"}));

		//导入来源
		initCustomerTags(db, TagTypes.SERVICE_MANAGER_CUSTOMER_SOURCE, BaseTagsProvider.buildTagString(new String[] {
				"亲戚关系@seqid=0",
				"职业关系@seqid=1",
				"邻居关系@seqid=2",
				"学校关系@seqid=3",
				"兵役关系@seqid=4",
				"消费关系@seqid=5",
				"嗜好关系@seqid=6",
				"宗教关系@seqid=7",
				"社交团体@seqid=8",
				"保户亲朋@seqid=9",
				"陌生@seqid=10",
				"其他@seqid=11"}));

		//服务方式
        initCustomerTags(db, TagTypes.SERVICE_TYPE, BaseTagsProvider.buildTagString(new String[] {
                "拜访客户@seqid=0",
                "电话回访@seqid=1",
                "短信服务@seqid=2",
                "发送计划书@seqid=3",
                "发送保险合同@seqid=4",
                "体检付款@seqid=5",
                "回执回收@seqid=6",
                "续费提醒@seqid=7",
                "保全办理@seqid=8",
                "理赔支持@seqid=9"
        }));
		// Each numbered SERVICE_TYPE constant gets its own row with its own list. A tag text may
		// appear under several types, such as "回执回收" under both SERVICE_TYPE and SERVICE_TYPE_5.
		initCustomerTags(db, TagTypes.SERVICE_TYPE_1,BaseTagsProvider.buildTagString(new String[] {
				"了解熟悉@seqid=0",
				"认同建立@seqid=1" }));

		//个人保险金融知识
		initCustomerTags(db, TagTypes.SERVICE_TYPE_2,BaseTagsProvider.buildTagString(new String[] {
				"理财观念@seqid=0",
				"保险理念@seqid=1",
				"保险知识@seqid=2",
				"购买常识@seqid=3",
				"常见误区@seqid=4" }));

		initCustomerTags(db, TagTypes.SERVICE_TYPE_3,BaseTagsProvider.buildTagString(new String[] {
				"待约面聊@seqid=0",
				"产说会@seqid=1",
				"创说会@seqid=2",
				"大型会议@seqid=3",
				"内容分享@seqid=4"}));

		initCustomerTags(db, TagTypes.SERVICE_TYPE_4,BaseTagsProvider.buildTagString(new String[] {
				"保障方案@seqid=0",
				"保险计划书@seqid=1" }));

		//拜访服务
		initCustomerTags(db, TagTypes.SERVICE_TYPE_5,BaseTagsProvider.buildTagString(new String[] {
				"促成面谈@seqid=0",
				"合同签约@seqid=1",
				"体检安排@seqid=2",
				"合同递送@seqid=3",
				"回执回收@seqid=4"}));

		//保前保后
		initCustomerTags(db, TagTypes.SERVICE_TYPE_6,BaseTagsProvider.buildTagString(new String[] {
				"续费提醒@seqid=0",
				"保全办理@seqid=1",
				"理赔支持@seqid=2",
				"保单整理@seqid=3",
				"服务提醒@seqid=4"}));

		//其他服务
		initCustomerTags(db, TagTypes.SERVICE_TYPE_7,BaseTagsProvider.buildTagString(new String[] {
				"生日祝福@seqid=0",
				"纪念日祝福@seqid=1",
				"30天未联系客户@seqid=2",
				"60天未联系客户@seqid=3",
				"90天未联系客户@seqid=4"}));

	}

	/**
	 * Works like initPresetTags(db, type, value), but writes to tags_custom and adds a fresh uuid
	 * from UUIDGenerator, so each inserted row carries a distinct uuid even though every row's id
	 * is -1.
	 */
	public static void initCustomerTags(DatabaseProxy db, int type, String value) {
		ContentValues val = new ContentValues();
		val.put("id", -1);
		val.put("type", type);
		val.put("value", value);
		val.put("create_at", System.currentTimeMillis());
		val.put("update_at", System.currentTimeMillis());
		val.put("uuid", UUIDGenerator.generateUUID());
		db.insert("tags_custom", null, val);
	}

}
