/*
 * Saves the parts of a customer record, such as name, company, phone, IM and email lists,
 * addresses, events and work entries, as rows linked by customer id. Section methods get a
 * provider for each part through ProviderFactory, either a subclass or a CustomerDataProvider
 * bound to that part's columns. Each provider then runs the shared insertOrUpdateDataItem rule on
 * its own table. That rule reads an entity's id together with its delete and modified flags to
 * choose between insert, delete, update or nothing. AddressProvider and EventProvider override the
 * list entry points to write their own tables.
 */
package com.welsara.modules.customer.provider.impl;

import android.content.Context;

import com.welsara.base.provider.ContentProviderUtil;
import com.welsara.base.provider.columns.ColumnsType;
import com.welsara.customize.provider.ProviderFactory;
import com.welsara.modules.customer.data.columns.BaseCustomerDataColumns;
import com.welsara.modules.customer.data.columns.data.CompanyColumns;
import com.welsara.modules.customer.data.columns.data.EmailColumns;
import com.welsara.modules.customer.data.columns.data.ImColumns;
import com.welsara.modules.customer.data.columns.data.NameColumns;
import com.welsara.modules.customer.data.columns.data.NewFamilyAssetAddColumns;
import com.welsara.modules.customer.data.columns.data.PhoneColumns;
import com.welsara.modules.customer.data.columns.data.WorkColumns;
import com.welsara.modules.customer.data.columns.data.ZodiacColumns;
import com.welsara.modules.customer.data.entity.BaseCustomerData;
import com.welsara.modules.customer.data.entity.data.Address;
import com.welsara.modules.customer.data.entity.data.EventEntity;
import com.welsara.modules.customer.data.entity.data.LabelValue;
import com.welsara.modules.customer.data.entity.data.NewFamilyAssetAddOther;
import com.welsara.modules.customer.data.entity.data.Relation;
import com.welsara.modules.customer.data.entity.data.Work;
import com.welsara.modules.customer.data.model.section.BasicInfo;
import com.welsara.modules.customer.data.model.section.NewPersonalInfo;
import com.welsara.modules.customer.data.model.section.ServiceInfo;
import com.welsara.modules.customer.provider.impl.data.AddressProvider;
import com.welsara.modules.customer.provider.impl.data.EventProvider;
import com.welsara.modules.customer.provider.impl.data.LabelValueProvider;
import com.welsara.modules.customer.provider.impl.data.RelationProvider;

import java.util.List;

/**
 * 客户数据提供者，比如地址、业务信息、个人信息等。
 */
public class CustomerDataProvider<T extends BaseCustomerData> extends ContentProviderUtil<T> {

    public CustomerDataProvider(Context context) {
        super(context);
    }

    public CustomerDataProvider(Context context, ColumnsType<T> columnsType) {
        super(context, columnsType);
    }

    /**
     * Writes each part through its own provider in the order name, company, phone, IM, email,
     * address; basicInfo must not be null.
     */
    public void insertOrUpdateBasicInfo(BasicInfo basicInfo, int customerId) {
        // name
        insertOrUpdateDataItem(NameColumns.INSTANCE, basicInfo.getName(), customerId);
        // company
        insertOrUpdateDataItem(CompanyColumns.INSTANCE, basicInfo.getCompany(), customerId);
        // phone
        insertOrUpdateLabelValueList(PhoneColumns.INSTANCE, basicInfo.getPhoneList(), customerId);
        // im
        insertOrUpdateLabelValueList(ImColumns.INSTANCE, basicInfo.getIMList(), customerId);
        // email
        insertOrUpdateLabelValueList(EmailColumns.INSTANCE, basicInfo.getEmailList(), customerId);
        // address
        insertOrUpdateAddressList(basicInfo.getAddressList(), customerId);
    }

    public void insertOrUpdateAddressList(List<Address> addressList, int customerId) {
        // The AddressProvider override of this method calls insertOrUpdateDataList directly, which
        // keeps the call from looping back into this factory lookup.
        ProviderFactory.getProvider(AddressProvider.class).insertOrUpdateDataList(addressList, customerId);
    }

    /**
     * Saves the event list before the zodiac item; insertOrUpdateNewPersonalInfo below runs the
     * same two steps for a NewPersonalInfo.
     */
    public void insertOrUpdateServiceInfo(ServiceInfo serviceInfo, int customerId) {
        // eventList
        insertOrUpdateEventList(serviceInfo.getEventList(), customerId);
        // zodiac
        insertOrUpdateDataItem(ZodiacColumns.INSTANCE, serviceInfo.getZodiac(), customerId);
    }

    public void insertOrUpdateNewPersonalInfo(NewPersonalInfo personalInfo, int customerId) {
        // eventList
        insertOrUpdateEventList(personalInfo.getEventList(), customerId);
        // zodiac
        insertOrUpdateDataItem(ZodiacColumns.INSTANCE, personalInfo.getZodiac(), customerId);
    }

    public void insertOrUpdateRelationList(List<Relation> relationList, int customerId) {
        ProviderFactory.getProvider(RelationProvider.class).insertOrUpdateDataList(relationList, customerId);
    }

    public void insertOrUpdateEventList(List<EventEntity> eventEntityList, int customerId) {
        // EventProvider's override also saves reminders and tracking records for each event.
        ProviderFactory.getProvider(EventProvider.class).insertOrUpdateEventList(eventEntityList, customerId);
    }

    public void insertOrUpdateWorkInfo(List<Work> workList, int customerId) {
        // workList must not be null here, since the loop has no null guard.
        for (Work work : workList) {
            insertOrUpdateDataItem(WorkColumns.INSTANCE, work, customerId);
        }
    }

    public void insertOrUpdateDataItem(BaseCustomerDataColumns<? extends BaseCustomerData> columns, BaseCustomerData dataEntity, int customerId) {
        // The provider is bound to the given columns, so the item is written to that part's table,
        // not to this instance's.
        CustomerDataProvider provider = ProviderFactory.getProvider(CustomerDataProvider.class, columns);
        provider.insertOrUpdateDataItem(dataEntity, customerId);
    }

    public void insertOrUpdateLabelValueList(BaseCustomerDataColumns<LabelValue> columns, List<LabelValue> labelValueList, int customerId) {
        LabelValueProvider provider = ProviderFactory.getProvider(LabelValueProvider.class, columns);
        provider.insertOrUpdateLabelValueList(labelValueList, customerId);
    }

    protected void fillDataEntity(BaseCustomerData dataEntity, int customerId) {
        // New rows get a fresh id from newId() plus the owning customer; updates only reset the
        // customer id, through fillUpdatedData.
        dataEntity.setId(newId());
        dataEntity.setCustomerId(customerId);
    }

    protected void fillUpdatedData(BaseCustomerData dataEntity, int customerId) {
        dataEntity.setCustomerId(customerId);
    }

    protected void insertOrUpdateDataList(List<T> dataEntityList, int customerId) {
        // Null and empty lists do nothing; each element then goes through insertOrUpdateDataItem
        // on this provider.
        if (dataEntityList == null || dataEntityList.isEmpty()) {
            return;
        }
        for (T dataEntity : dataEntityList) {
            insertOrUpdateDataItem(dataEntity, customerId);
        }
    }

    protected void insertOrUpdateDataItem(T dataEntity, int customerId) {
        if (dataEntity == null) {
            return;
        }
        // An id of 0 marks a row not yet stored: it gets an id and a customer, then is inserted.
        if (dataEntity.getId() == 0) {
            fillDataEntity(dataEntity, customerId);
            insert(dataEntity);
        } else if (dataEntity.getId() < 0) {
            if (dataEntity.getDeleteFlag() == 1) {
                delete(dataEntity);
            } else if (dataEntity.getModifiedFlag() == 1) {
                dataEntity.setModifiedFlag(0);
                fillUpdatedData(dataEntity, customerId);
                update(dataEntity);
            }
        } else if (dataEntity.getId() > 0) {
            if (dataEntity.getModifiedFlag() == 1 || dataEntity.getDeleteFlag() == 1) {
                if (dataEntity.getDeleteFlag() == 1) {
                    dataEntity.setModifiedFlag(0);
                }
                fillUpdatedData(dataEntity, customerId);
                update(dataEntity);
            }
        }
    }

    public void insertOrUpdateNewFamilyAssetAddInfo(List<NewFamilyAssetAddOther> newFamilyAssetAddInfo, int customerId) {
        // Null or empty lists are skipped; each item goes to the provider bound to
        // NewFamilyAssetAddColumns.
        if (newFamilyAssetAddInfo != null && !newFamilyAssetAddInfo.isEmpty()) {
            for (NewFamilyAssetAddOther item : newFamilyAssetAddInfo) {
                insertOrUpdateDataItem(NewFamilyAssetAddColumns.INSTANCE, item, customerId);
            }
        }
    }

}
