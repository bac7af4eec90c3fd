/*
 * Reads customer addresses together with the owning customer's row id, name and type, served under
 * CustomerColumns.CONTENT_URI plus "customer-address". extendSelect adds the customer columns, and
 * create fills the address from AddressColumns and attaches a Customer built from those columns.
 * Both static query methods run through a shared mapper that calls create.
 */
package com.welsara.modules.customer.provider;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.welsara.base.provider.ProviderQuery;
import com.welsara.modules.customer.data.columns.CustomerColumns;
import com.welsara.modules.customer.data.columns.data.AddressColumns;
import com.welsara.modules.customer.data.entity.Customer;
import com.welsara.modules.customer.data.entity.data.Address;

import java.util.List;

public class CustomerAddressQuery extends CustomerDataSelfQuery {

    private final static String PATH = "customer-address";

    private final static Uri URI = Uri.withAppendedPath(CustomerColumns.CONTENT_URI, PATH);

    /**
     * Shared by both static queries. It holds its own CustomerAddressQuery only to reuse create,
     * which keeps no state of its own.
     */
    private static ProviderQuery.QueryMapper<Address> queryMapper = new ProviderQuery.QueryMapper<Address>() {

        private CustomerAddressQuery query = new CustomerAddressQuery();

        @Override
        public Address createInstance() {
            return new Address();
        }

        @Override
        public void create(Cursor cursor, Address object) {
            query.create(cursor, object);
        }
    };

    public CustomerAddressQuery() {
        super(AddressColumns.INSTANCE);
    }

    @Override
    public void extendSelect(StringBuffer buffer) {
        super.extendSelect(buffer);

        // The customer's _id is aliased customer_tableId so create can read it apart from any _id
        // the address columns bring.
        buffer.append(", customer._id customer_tableId");
        buffer.append(", customer.name");
        buffer.append(", customer.customer_type ");
    }

    @Override
    public String getTable() {
        return "customer";
    }

    public void create(Cursor cursor, Address address) {
        AddressColumns.INSTANCE.create(cursor, address);
        Customer customer = new Customer();
        // These three names must match the aliases in extendSelect; getColumnIndexOrThrow throws
        // if one is missing.
        customer.setTableId(cursor.getInt(cursor.getColumnIndexOrThrow("customer_tableId")));
        customer.setName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
        customer.setCustomerType(cursor.getInt(cursor.getColumnIndexOrThrow("customer_type")));
        address.setCustomer(customer);
    }

    public static List<Address> queryCustomerAddress(Context context, int customerId) {
        String where = null;
        String[] whereArgs = null;
        // A customerId of 0 leaves the filter off and returns addresses of all customers.
        if (customerId != 0) {
            where = "customer_id = ? ";
            whereArgs = new String[]{String.valueOf(customerId)};
        }
        return query(context, URI, where, whereArgs, null, queryMapper);
    }

    public static List<Address> queryCustomerAddressUnGeocode(Context context, int customerId) {
        // The parentheses group the three OR tests so that the customer filter appended below
        // applies to all of them. A data8 of "0.0" casts to 0 and is selected just like null.
        StringBuilder builder = new StringBuilder("(data8 is null or cast(data8 as float) = 0"
                + " or data9 is null or cast(data9 as float) = 0"
                + " or data10 = 1)");
        String[] whereArgs = null;
        if (customerId != 0) {
            builder.append("and customer_id = ?");
            whereArgs = new String[]{String.valueOf(customerId)};
        }
        return query(context, URI, builder.toString(), whereArgs, null, queryMapper);
    }

    @Override
    public String getPath() {
        return PATH;
    }

}
