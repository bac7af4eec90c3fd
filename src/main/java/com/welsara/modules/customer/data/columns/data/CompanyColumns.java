/*
 * Converts a customer's company name and job position between the app's data rows, CustomerData
 * objects and Android contact organization rows. In the app's rows the name sits in data1 and the
 * position in data2, and the mime type is written into the row as well. Contact rows use DATA1 for
 * the company and DATA4 for the job title. There is no type code or label.
 */
package com.welsara.modules.customer.data.columns.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.welsara.modules.customer.data.columns.BaseCustomerDataColumns;
import com.welsara.modules.customer.data.entity.CustomerData;
import com.welsara.modules.customer.data.entity.IBuildFromCursor;
import com.welsara.modules.customer.data.entity.data.Company;

public class CompanyColumns extends BaseCustomerDataColumns<Company> implements IBuildFromCursor<Company> {

    public static final String COMPANY_NAME = "data1";

    public static final String POSITION = "data2";

    public static final String CONTENT_ITEM_TYPE = "organization";

    public static final String TABLE_SUB_NAME = "data-organization";

    /**
     * Shared instance; the constructor is private.
     */
    public static final CompanyColumns INSTANCE = new CompanyColumns();
    public static final Uri CONTENT_URI = createUri(TABLE_SUB_NAME);

    private CompanyColumns() {
    }

    @Override
    public Uri getContentUri() {
        return CONTENT_URI;
    }

    @Override
    protected String getSubName() {
        return TABLE_SUB_NAME;
    }

    /**
     * The mime type and both fields go in first, then the base class adds its own columns to the
     * same object.
     */
    @Override
    public ContentValues createContentValues(Company company) {
        final ContentValues cv = new ContentValues();
        cv.put(ContactsContract.Data.MIMETYPE, CONTENT_ITEM_TYPE);
        cv.put(COMPANY_NAME, company.getCompanyName());
        cv.put(POSITION, company.getPosition());
        createContentValues(cv, company);
        return cv;
    }

    @Override
    public Company create(Cursor cursor) {
        return create(cursor, null);
    }

    /**
     * Fills the given Company, or a new one when null. Base fields are read before name and
     * position.
     */
    @Override
    public Company create(Cursor cursor, Company customerData) {
        if (customerData == null) {
            customerData = new Company();
        }
        createEntityFromCursor(cursor, customerData);
        customerData.setCompanyName(cursor.getString(cursor.getColumnIndexOrThrow(COMPANY_NAME)));
        customerData.setPosition(cursor.getString(cursor.getColumnIndexOrThrow(POSITION)));
        return customerData;
    }

    /**
     * CustomerData's data1 becomes the name and data2 the position, after the base fields are
     * copied.
     */
    @Override
    public Company create(CustomerData customerData) {
        Company company = new Company();
        create(company, customerData);
        company.setCompanyName(customerData.getData1());
        company.setPosition(customerData.getData2());
        return company;
    }

    /**
     * Reads only DATA1 as company and DATA4 as job title; base fields and mime type are left
     * unset.
     */
    @Override
    public Company buildFromContact(Cursor cursor) {
        Company company = new Company();
        company.setCompanyName(cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Data.DATA1)));
        company.setPosition(cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Data.DATA4)));

        return company;
    }

    /**
     * Only the name and job title are exported.
     */
    @Override
    public ContentValues buildContactContentValues(Company company) {
        return buildContentValues(company.getCompanyName(), company.getPosition());
    }

    /**
     * Tags the row with the system organization mime type and puts the company in DATA1 and the
     * title in DATA4, matching what buildFromContact reads.
     */
    private ContentValues buildContentValues(String company, String jobTitle) {
        final ContentValues cv = new ContentValues();
        cv.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE);
        cv.put(ContactsContract.Data.DATA1, company);
        cv.put(ContactsContract.Data.DATA4, jobTitle);
        return cv;
    }

    /**
     * Returns the same text as CONTENT_ITEM_TYPE.
     */
    @Override
    public String getMimeType() {
        return "organization";
    }
}
