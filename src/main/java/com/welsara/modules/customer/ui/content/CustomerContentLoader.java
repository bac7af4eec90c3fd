/*
 * Builds a CustomerContentData for one local customer table id each time the loader runs. The
 * customer record, banner info with its avatar, selected groups, tags, typed data rows, team info
 * and picture documents are gathered into it. It returns null when no customer exists for the id,
 * which the fragment treats as a failed load. loadDatas turns raw data rows into typed entities
 * through CustomerDataColumnsRegistry and sorts the relations. It then takes the company name from
 * the linked company customer when there is one.
 */
package com.welsara.modules.customer.ui.content;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.welsara.base.loader.TaskLoader;
import com.welsara.common.Type;
import com.welsara.common.util.TextUtil;
import com.welsara.customize.provider.ProviderFactory;
import com.welsara.modules.collaboration.ui.team.TeamInfoLoader;
import com.welsara.modules.customer.CustomerDataColumnsRegistry;
import com.welsara.modules.customer.data.columns.BaseCustomerDataColumns;
import com.welsara.modules.customer.data.columns.CustomerDataColumns;
import com.welsara.modules.customer.data.columns.data.CompanyColumns;
import com.welsara.modules.customer.data.columns.data.RelationColumns;
import com.welsara.modules.customer.data.entity.Customer;
import com.welsara.modules.customer.data.entity.CustomerData;
import com.welsara.modules.customer.data.entity.data.Company;
import com.welsara.modules.customer.data.entity.data.Relation;
import com.welsara.modules.customer.data.model.CustomerContentData;
import com.welsara.modules.customer.data.model.CustomerSimpleInfo;
import com.welsara.modules.customer.provider.CustomerGroupLinkQuery;
import com.welsara.modules.customer.provider.CustomerSimpleInfoQuery;
import com.welsara.modules.customer.provider.impl.CustomerProvider;
import com.welsara.modules.document.data.entity.Document;
import com.welsara.modules.document.service.DocumentProviderHelper;
import com.welsara.modules.tags.service.RefTagsProvider;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CustomerContentLoader extends TaskLoader<CustomerContentData> {
    /**
     * This is the local table id. Queries for related data use customer.getId() instead.
     */
    private int mCustomerTableId;

    public CustomerContentLoader(Context context, int customerTableId) {
        super(context);
        mCustomerTableId = customerTableId;
    }

    @Override
    public CustomerContentData doLoading() {
        CustomerContentData data = new CustomerContentData();
        Customer customer = ProviderFactory.getProvider(CustomerProvider.class)
                .getByLocalId(mCustomerTableId);
        // Returning null makes data.getData() null in onLoadFinished, so the screen keeps its old
        // state.
        if(customer == null ) return null;
        CustomerSimpleInfo simpleInfo = CustomerSimpleInfoQuery.queryCustomerSimpleInfo(
                getContext(), mCustomerTableId);
        List<Document> documents = DocumentProviderHelper.getDocuments(Document.DocumentAssoc.Avatar, customer.getId());
        // Only the first avatar document is used. simpleInfo is dereferenced here, so the query
        // must return an object.
        if(documents != null && documents.size() > 0) simpleInfo.avatarDoc = documents.get(0);

        data.setBannerInfo(simpleInfo);
        data.setCustomer(customer);
        data.setCustomerGroupList(CustomerGroupLinkQuery.querySelectedGroup(
                getContext(), customer.getId()));
        data.setTagsList(new RefTagsProvider().getTagsList(customer.getId()));
        loadDatas(data, customer);
        // Writes the team information into data, where the fragment reads it through getTeam.
        TeamInfoLoader.loadTeamInfo(Type.CUSTOMER, customer.getId(), data);
        data.customerPicture = DocumentProviderHelper.getDocuments(Document.DocumentAssoc.CustomerPic, customer.getId());
        return data;
    }

    private void loadDatas(CustomerContentData data, Customer customer) {
        // Deleted rows are excluded. Rows are ordered by mimetype and then by create_at, so rows
        // of one kind keep their creation order.
        List<CustomerData> datas = ProviderFactory.getProvider(CustomerDataColumns.INSTANCE).getList(
                "customer_id=" + data.getCustomer().getId()+
                " and delete_flag = 0", "mimetype,create_at");
        boolean foundCompany = false;
        for (CustomerData item : datas) {
            BaseCustomerDataColumns columns = CustomerDataColumnsRegistry.getColumnsType(item.getMimeType());
            // A row whose mimetype has no registered columns type is logged and left out of data.
            if (columns == null) {
                logr.e("mimeType " + item.getMimeType() + " not configured");
                continue;
            }
            if (columns instanceof CompanyColumns) {
                // A company row also puts its name on the banner. foundCompany lets the
                // linked-company step below rename this entry instead of adding a second one.
                Company company = CompanyColumns.INSTANCE.create(item);
                if(data.getBannerInfo() != null && company != null) data.getBannerInfo().setCompanyName(company.getCompanyName());
                foundCompany = true;
            }
            data.addData(columns.create(item));
        }

        List<Relation> relations = (List<Relation>) data.getDatas("relation");
        if(relations != null){
            // Sorts by type. When two types tie and the first relation's type is Other, their
            // labels decide the order. For example, types 3 and 1 put the type-1 relation first.
            // Collections.sort is stable, so other ties keep their create_at order.
            Collections.sort(relations, new Comparator<Relation>() {
                @Override
                @TargetApi(Build.VERSION_CODES.KITKAT)
                public int compare(Relation o1, Relation o2) {
                    int compare = Integer.compare(o1.getType(), o2.getType());
                    if(compare == 0 && o1.getRelationType() == RelationColumns.RelationType.Other){
                        return TextUtil.compare(o1.getLabel(), o2.getLabel());
                    }
                    return compare;
                }
            });
        }
        //if company id != 0
        if (customer.getCompanyId() != 0) {
            String companyName = getCompanyName(customer.getCompanyId());
            if (TextUtils.isEmpty(companyName)) {
                return;
            }
            if (foundCompany) {
                // Only the first organization entry gets the linked company's name.
                Company company = (Company) data.getDatas("organization").get(0);
                if (company != null) {
                    company.setCompanyName(companyName);
                }
            } else {
                // With no organization row present, a CustomerData row is built in memory with the
                // name in data1. It goes through the same registry conversion, so the company
                // appears like a stored row.
                CustomerData pseudoSheet = new CustomerData();
                pseudoSheet.setMimeType("organization");
                pseudoSheet.setData1(companyName);
                data.addData(CustomerDataColumnsRegistry
                        .getColumnsType("organization").create(pseudoSheet));
            }
        }

    }

    /**
     * Looks the company up by its id column; returns null if no such customer exists.
     */
    private String getCompanyName(int customerCompanyId) {
        Customer company = ProviderFactory.getProvider(CustomerProvider.class)
                .get("id = " + customerCompanyId);
        return company != null ? company.getName() : null;
    }

}
