package com.welsara.modules.customer.ui;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrofen.baoyi.R;
import com.welsara.customize.provider.ProviderFactory;
import com.welsara.modules.customer.data.columns.CustomerColumns;
import com.welsara.modules.customer.data.entity.Customer;
import com.welsara.modules.customer.data.model.ContactEntity;
import com.welsara.modules.customer.provider.impl.data.EventProvider;
import com.welsara.modules.customer.ui.phone.AddContactsHelper;
import com.welsara.modules.customer.ui.phone.AddContactsActivity;
import com.welsara.testing.TestAccounts;
import com.welsara.testing.TestServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Phone contacts imported as customers (AddContactsActivity); a customer saved to the phone's contacts. */
@RunWith(RobolectricTestRunner.class)
public class ContactsImportTest {

    private static final String NAME = ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE;
    private static final String PHONE = ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE;

    private FakeContacts mContacts;

    @BeforeClass
    public static void server() {
        TestServer.get();
    }

    @Before
    public void setUp() {
        TestAccounts.loggedIn();
        mContacts = Robolectric.setupContentProvider(FakeContacts.class, ContactsContract.AUTHORITY);
    }

    @Test
    public void importSelectedContacts() {
        mContacts.addContact("周通讯", "13800000008");
        mContacts.addContact("吴通讯", "13900000018");
        AddContactsActivity add = Robolectric.buildActivity(AddContactsActivity.class).setup().get();
        TestAccounts.await(() -> add.findViewById(android.R.id.list) != null
                && ((ListView) add.findViewById(android.R.id.list)).getAdapter().getCount() > 1);
        // nothing chosen yet: the bottom bar stays hidden until a contact is chosen
        assertFalse(add.findViewById(R.id.next_step_layout).isShown());
        add.findViewById(R.id.titlebar_right_layout).performClick(); // select all
        assertTrue(add.findViewById(R.id.next_step).isShown());
        add.findViewById(R.id.next_step).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick();
        TestAccounts.await(add::isFinishing);

        // two raw contacts, one number each: two customers, each with its own number
        assertEquals("13800000008", ProviderFactory.getProvider(CustomerColumns.INSTANCE)
                .get("name = ?", new String[]{"周通讯"}).getPhoneLookup());
        assertEquals("13900000018", ProviderFactory.getProvider(CustomerColumns.INSTANCE)
                .get("name = ?", new String[]{"吴通讯"}).getPhoneLookup());
    }

    /** A birthday on the imported contact is stored as one of the customer's events. */
    @Test
    public void importKeepsContactBirthday() {
        mContacts.addContact("钱生日", "13800000058");
        ContentValues event = new ContentValues();
        event.put("raw_contact_id", 1);
        event.put("mimetype", ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE);
        event.put("data1", "1990-03-15");
        event.put("data2", ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY);
        mContacts.insert(ContactsContract.Data.CONTENT_URI, event);
        Customer customer = AddContactsHelper.addPhoneContact(RuntimeEnvironment.getApplication(), 1, true, false);
        assertEquals("1990-03-15", ProviderFactory.getProvider(EventProvider.class)
                .getCustomerEventList(customer.getId(), -1).get(0).getValue());
    }

    @Test
    public void searchLeavesOutImportedContacts() {
        CustomerHomeTest.savePerson("郑通讯", "13800000028");
        mContacts.addContact("郑通讯", "13800000028");
        mContacts.addContact("王通讯", "13800000038");
        mContacts.addContact("李通讯", "13900000048");
        AddContactsActivity add = Robolectric.buildActivity(AddContactsActivity.class).setup().get();
        ListView list = (ListView) add.findViewById(android.R.id.list);
        TestAccounts.await(() -> list != null && shownNames(list.getAdapter()).contains("李通讯"));
        assertFalse(shownNames(list.getAdapter()).contains("郑通讯"));
        // searched by number, the contact already imported stays out of the list
        ((EditText) add.findViewById(R.id.search_edit)).setText("1380");
        TestAccounts.await(() -> !shownNames(list.getAdapter()).contains("李通讯"));
        assertEquals("王通讯", shownNames(list.getAdapter()));
    }

    private static String shownNames(ListAdapter adapter) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof ContactEntity) {
                names.append(names.length() == 0 ? "" : ",").append(((ContactEntity) adapter.getItem(i)).getName());
            }
        }
        return names.toString();
    }

    @Test
    public void saveCustomerToPhone() {
        Customer customer = CustomerHomeTest.savePerson("吴九", "13900000009");
        CustomerDetailActivity detail = Robolectric.buildActivity(CustomerDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CustomerDetailActivity.class)
                        .putExtra("_id", customer.getTableId()).putExtra("assoc_type", 11)).setup().get();
        TextView title = (TextView) detail.findViewById(R.id.details_title);
        TestAccounts.await(() -> "吴九".equals(title.getText().toString()));
        detail.findViewById(R.id.details_tag).performClick();
        String save = detail.getString(R.string.customer_save_to_phone);
        ListView menu = CustomerSendTest.findList(detail.getWindow().getDecorView(), save);
        menu.performItemClick(null, CustomerSendTest.indexOf(menu.getAdapter(), save), 0);
        // the name row is written before the number row
        TestAccounts.await(() -> mContacts.count(NAME, "吴九") == 1 && mContacts.count(PHONE, "13900000009") == 1);
    }

    /** The contacts provider's raw_contacts and data tables, with the views the app queries. */
    public static class FakeContacts extends ContentProvider {
        private SQLiteDatabase mDb;

        @Override
        public boolean onCreate() {
            mDb = SQLiteDatabase.create(null);
            mDb.execSQL("create table raw_contacts (_id integer primary key autoincrement, account_type text, account_name text, deleted integer default 0)");
            StringBuilder data = new StringBuilder("create table data (_id integer primary key autoincrement, raw_contact_id integer, mimetype text, is_primary integer default 0");
            for (int i = 1; i <= 15; i++) {
                data.append(", data").append(i).append(" text");
            }
            mDb.execSQL(data.append(")").toString());
            return true;
        }

        public void addContact(String name, String phone) {
            // empty values need a column to insert NULL into, else the insert fails and returns -1
            long raw = mDb.insert("raw_contacts", "account_type", new ContentValues());
            ContentValues values = new ContentValues();
            values.put("raw_contact_id", raw);
            values.put("mimetype", NAME);
            values.put("data1", name);
            mDb.insert("data", null, values);
            values.put("mimetype", PHONE);
            values.put("data1", phone);
            values.put("data2", 2);
            mDb.insert("data", null, values);
        }

        public int count(String mimeType, String value) {
            return (int) android.database.DatabaseUtils.queryNumEntries(mDb, "data", "mimetype = ? and data1 = ?", new String[]{mimeType, value});
        }

        private String table(Uri uri) {
            String names = "(select data1 from data n where n.raw_contact_id = d.raw_contact_id and n.mimetype = '" + NAME + "')";
            String joined = "(select d.*, d._id data_id, d.raw_contact_id contact_id, " + names + " display_name, "
                    + names + " sort_key, " + ContactsContract.DisplayNameSources.STRUCTURED_NAME + " display_name_source from data d)";
            if (uri.getPathSegments().size() == 3 && "entity".equals(uri.getLastPathSegment())) {
                return "(select raw_contact_id _id, * from " + joined + " where raw_contact_id = " + uri.getPathSegments().get(1) + ")";
            }
            if ("data".equals(uri.getPathSegments().get(0))) {
                return uri.getPathSegments().size() > 1 ? "(select * from " + joined + " where mimetype = '" + PHONE + "')" : joined;
            }
            return "raw_contacts";
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return mDb.query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return ContentUris.withAppendedId(uri, mDb.insert(uri.getPathSegments().get(0), null, values));
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return mDb.delete(uri.getPathSegments().get(0), selection, selectionArgs);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return mDb.update(uri.getPathSegments().get(0), values, selection, selectionArgs);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }
}
