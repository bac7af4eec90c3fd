/*
 * Builds a fixed list of customer filter condition templates once, when the class loads: gender,
 * customer type, a tag, job title, has QQ, birthday, work address and native place. Each template
 * gets its condition type from its constructor, then its table, and where needed an item type and
 * column, through chained setters that return the same object.
 */
package com.welsara.modules.customerfilter;

import com.welsara.modules.customer.data.entity.Customer.CustomerType;
import com.welsara.modules.customer.data.entity.IPerson;
import com.welsara.modules.customerfilter.data.model.ConditionOption;
import com.welsara.modules.customerfilter.data.model.ConditionTemplate;
import com.welsara.modules.customerfilter.data.model.templates.AddressTemplate;
import com.welsara.modules.customerfilter.data.model.templates.BirthTemplate;
import com.welsara.modules.customerfilter.data.model.templates.ExistingTemplate;
import com.welsara.modules.customerfilter.data.model.templates.OptionsTemplate;
import com.welsara.modules.customerfilter.data.model.templates.TagsTemplate;
import com.welsara.modules.customerfilter.data.model.templates.TextMatchTemplate;

import java.util.ArrayList;
import java.util.List;

public class CustomerFilterConfig {

	private static List<ConditionTemplate> mConditionTemplates = new ArrayList<ConditionTemplate>();
	static {
		// OptionsTemplate overrides setData(String, String) to return OptionsTemplate, which lets
		// addOptions be chained straight after it.
		mConditionTemplates.add(new OptionsTemplate("性别").setData("customer", "type")
		.addOptions(new ConditionOption("男", IPerson.PersonGender.Male),
				       new ConditionOption("女", IPerson.PersonGender.Female),
				       new ConditionOption("未指定", IPerson.PersonGender.Undefined)));
		
		mConditionTemplates.add(new OptionsTemplate("客户类型").setData("customer", "customer_type")
				.addOptions(new ConditionOption("个人", CustomerType.Person),
					       new ConditionOption("单位", CustomerType.Company)));
		
		// The two-argument int form comes from ConditionTemplate and sets a table and an item type
		// but no column.
		mConditionTemplates.add(new TagsTemplate("星座").setData("tags", 268435489));
		
		mConditionTemplates.add(new TextMatchTemplate("职位").setData("organization", "data2"));
		
		// The three-argument form sets the item type through the base setData and then the column,
		// so all three values end up on the template.
		mConditionTemplates.add(new ExistingTemplate("有QQ").setData("im", 1, "data1"));
		
		mConditionTemplates.add(new BirthTemplate("生日").setData("event", 1, "data1"));
		
		mConditionTemplates.add(new AddressTemplate("工作地址").setData("address", 2));
		// Only the table is set here, so the item type keeps its default of 0.
		mConditionTemplates.add(new AddressTemplate("籍贯").setDataType("personal_info"));
	}
}
