/*
 * Address condition template; it has no column field, so it is configured only through the
 * inherited setDataType or setData(String, int).
 */
package com.welsara.modules.customerfilter.data.model.templates;

import com.welsara.modules.customerfilter.data.model.ConditionTemplate;
import com.welsara.modules.customerfilter.data.model.ConditionType;

public class AddressTemplate extends ConditionTemplate {
	public AddressTemplate(String name) {
		super(name, ConditionType.Address);
	}
	
}
