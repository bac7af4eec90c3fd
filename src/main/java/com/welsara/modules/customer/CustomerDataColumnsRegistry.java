package com.welsara.modules.customer;

import com.welsara.modules.customer.data.columns.BaseCustomerDataColumns;
import com.welsara.modules.customer.data.columns.data.AddressColumns;
import com.welsara.modules.customer.data.columns.data.CompanyColumns;
import com.welsara.modules.customer.data.columns.data.EmailColumns;
import com.welsara.modules.customer.data.columns.data.EventColumns;
import com.welsara.modules.customer.data.columns.data.IdentityColumns;
import com.welsara.modules.customer.data.columns.data.ImColumns;
import com.welsara.modules.customer.data.columns.data.IndustryColumns;
import com.welsara.modules.customer.data.columns.data.NameColumns;
import com.welsara.modules.customer.data.columns.data.NewAdditionPictureColumns;
import com.welsara.modules.customer.data.columns.data.NewCustomerAndYouColumns;
import com.welsara.modules.customer.data.columns.data.NewDoctorColumns;
import com.welsara.modules.customer.data.columns.data.NewEducationColumns;
import com.welsara.modules.customer.data.columns.data.NewFamilyAssetAddColumns;
import com.welsara.modules.customer.data.columns.data.NewFamilyAssetColumns;
import com.welsara.modules.customer.data.columns.data.NewFamilyAssetExtendColumns;
import com.welsara.modules.customer.data.columns.data.NewLiveStyleColumns;
import com.welsara.modules.customer.data.columns.data.NewMasterColmns;
import com.welsara.modules.customer.data.columns.data.NewPersonalInfoColumns;
import com.welsara.modules.customer.data.columns.data.NewPersonalOtherColumns;
import com.welsara.modules.customer.data.columns.data.NewRelationInfoColumns;
import com.welsara.modules.customer.data.columns.data.NewWorkColumns;
import com.welsara.modules.customer.data.columns.data.PersonalInfoColumns;
import com.welsara.modules.customer.data.columns.data.PhoneColumns;
import com.welsara.modules.customer.data.columns.data.RelationColumns;
import com.welsara.modules.customer.data.columns.data.WebsiteColumns;
import com.welsara.modules.customer.data.columns.data.WorkColumns;
import com.welsara.modules.customer.data.columns.data.ZodiacColumns;

import java.util.HashMap;
import java.util.Map;

/**
 * 客户更多信息的数据类型注册表: 按 mimetype 找到对应的列定义, 由它把一条原始数据转换为具体的数据对象
 */
public class CustomerDataColumnsRegistry {

    private static final Map<String, BaseCustomerDataColumns> COLUMNS = new HashMap<String, BaseCustomerDataColumns>();

    static {
        register(NameColumns.INSTANCE);
        register(PhoneColumns.INSTANCE);
        register(EmailColumns.INSTANCE);
        register(ImColumns.INSTANCE);
        register(AddressColumns.INSTANCE);
        register(EventColumns.INSTANCE);
        register(CompanyColumns.INSTANCE);
        register(WebsiteColumns.INSTANCE);
        register(IdentityColumns.INSTANCE);
        register(IndustryColumns.INSTANCE);
        register(RelationColumns.INSTANCE);
        register(ZodiacColumns.INSTANCE);
        register(WorkColumns.INSTANCE);
        register(PersonalInfoColumns.INSTANCE);
        register(NewPersonalInfoColumns.NEW_INSTANCE);
        register(NewPersonalOtherColumns.INSTANCE);
        register(NewRelationInfoColumns.INSTANCE);
        register(NewWorkColumns.INSTANCE);
        register(NewEducationColumns.INSTANCE);
        register(NewDoctorColumns.INSTANCE);
        register(NewMasterColmns.INSTANCE);
        register(NewLiveStyleColumns.INSTANCE);
        register(NewCustomerAndYouColumns.INSTANCE);
        register(NewFamilyAssetColumns.INSTANCE);
        register(NewFamilyAssetAddColumns.INSTANCE);
        register(NewFamilyAssetExtendColumns.INSTANCE);
        register(NewAdditionPictureColumns.INSTANCE);
    }

    private static void register(BaseCustomerDataColumns columns) {
        COLUMNS.put(columns.getMimeType(), columns);
    }

    /**
     * Returns null for a mimetype no columns type is registered for.
     */
    public static BaseCustomerDataColumns getColumnsType(String mimeType) {
        return COLUMNS.get(mimeType);
    }
}
