/*
 * Overwrites the stored value of three existing tag types in tags_custom with new label lists,
 * then seeds seven new customer tag types. Each list is built by BaseTagsProvider.buildTagString
 * from entries written as label@seqid=n, which pairs each label with its sequence id. The
 * overwrite touches every tags_custom row of a matching type and inserts nothing, so a type with
 * no row stays absent.
 */
package com.welsara.config.dbupgrade;

import com.welsara.base.database.DatabaseHelper;
import com.welsara.base.database.DatabaseProxy;
import com.welsara.base.database.DatabaseUpgrade;
import com.welsara.modules.tags.TagsConfig;
import com.welsara.modules.tags.service.BaseTagsProvider;

/**
 * 更新预置的中文标签值，并初始化新的客户标签。
 */
public class Upgrade30113 extends DatabaseUpgrade {

    public static final int VERSION_CODE = 30113;

    public Upgrade30113() {
        super(VERSION_CODE);
    }

    @Override
    protected void doUpgrade(DatabaseHelper helper, DatabaseProxy db, int oldVersion, int newVersion) {
        // 用新的value值覆盖原有的标签值
        db.execSQL(updateSQL(268435493,
                BaseTagsProvider.buildTagString(new String[]{
                        "非客户@seqid=0",
                        "C类客户@seqid=1",
                        "B类客户@seqid=2",
                        "A类客户@seqid=3",
                        "潜在客户@seqid=4",
                        "停滞客户@seqid=6",
                        "流失客户@seqid=7",
                        "增员对象@seqid=8"
                })));

        // The thirteen-entry list replaces the previous value of type 268435492 as a whole, so any
        // label left out is gone from that type.
        db.execSQL(updateSQL(268435492,
                BaseTagsProvider.buildTagString(new String[]{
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
                        "推荐别人@seqid=12"
                })));

        // Same replacement for type 268435494 with twelve labels, seqid 0 through 11.
        db.execSQL(updateSQL(268435494,
                BaseTagsProvider.buildTagString(new String[]{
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
                        "其他@seqid=11"
                })));

        // The new customer tag types run from 536870923 to 536870929 in order, each seeded through
        // TagsConfig.initCustomerTags with its own list, and seqids restart at 0 in each list.
        TagsConfig.initCustomerTags(db, 536870923,
                BaseTagsProvider.buildTagString(new String[]{
                        "了解熟悉@seqid=0",
                        "认同建立@seqid=1"
                }));
        TagsConfig.initCustomerTags(db, 536870924,
                BaseTagsProvider.buildTagString(new String[]{
                        "理财观念@seqid=0",
                        "保险理念@seqid=1",
                        "保险知识@seqid=2",
                        "购买常识@seqid=3",
                        "常见误区@seqid=4"
                }));
        TagsConfig.initCustomerTags(db, 536870925,
                BaseTagsProvider.buildTagString(new String[]{
                        "待约面聊@seqid=0",
                        "产说会@seqid=1",
                        "创说会@seqid=2",
                        "大型会议@seqid=3",
                        "内容分享@seqid=4"
                }));
        TagsConfig.initCustomerTags(db, 536870926,
                BaseTagsProvider.buildTagString(new String[]{
                        "保障方案@seqid=0",
                        "保险计划书@seqid=1"
                }));
        TagsConfig.initCustomerTags(db, 536870927,
                BaseTagsProvider.buildTagString(new String[]{
                        "促成面谈@seqid=0",
                        "合同签约@seqid=1",
                        "体检安排@seqid=2",
                        "合同递送@seqid=3",
                        "回执回收@seqid=4"
                }));
        TagsConfig.initCustomerTags(db, 536870928,
                BaseTagsProvider.buildTagString(new String[]{
                        "续费提醒@seqid=0",
                        "保全办理@seqid=1",
                        "理赔支持@seqid=2",
                        "保单整理@seqid=3",
                        "服务提醒@seqid=4"
                }));
        TagsConfig.initCustomerTags(db, 536870929,
                BaseTagsProvider.buildTagString(new String[]{
                        "生日祝福@seqid=0",
                        "纪念日祝福@seqid=1",
                        "30天未联系客户@seqid=2",
                        "60天未联系客户@seqid=3",
                        "90天未联系客户@seqid=4"
                }));
    }

    /**
     * Builds the UPDATE as plain text. The value is placed between single quotes without escaping,
     * so it must contain no quote character, while type is written as a bare number. For example,
     * type 268435494 yields the clause where type = 268435494.
     */
    private String updateSQL(int type, String value) {
        return "update tags_custom set value = '" + value + "' " +
                " where type = " + type + " ";
    }
}
