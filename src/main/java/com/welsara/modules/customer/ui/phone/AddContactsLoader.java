/*
 * Builds the list of device phone contacts that match a search and are not yet among the contacts
 * returned by CustomerPhoneQuery. The loader's background step calls getContactList, which reads
 * grouped phone contacts through queryPhoneContacts, reads the already-added ones, and keeps each
 * phone contact whose name and numbers match none of them, marked with the ADD state. Provider
 * rows are grouped into one entity per raw contact id and display name, with the numbers of that
 * contact collected on it. The size of the last full result is kept in a static counter shared by
 * all callers.
 */
package com.welsara.modules.customer.ui.phone;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.welsara.base.loader.TaskLoader;
import com.welsara.base.util.Logger;
import com.welsara.base.util.PinyinHelper;
import com.welsara.common.util.TextUtil;
import com.welsara.modules.contacts.service.CallHelper;
import com.welsara.modules.customer.data.model.ContactEntity;
import com.welsara.modules.customer.provider.CustomerPhoneQuery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The search text is fixed at construction, so a different search needs a new loader.
 */
public class AddContactsLoader extends TaskLoader<List<ContactEntity>> {

	/**
	 * Size of the list most recently produced by a full scan in getContactList; static, so every
	 * loader and direct caller overwrites the same value.
	 */
	public static int ContactCount;
	private String mSearchContent;

	public AddContactsLoader(Context context,String content) {
		super(context);
		this.mSearchContent = content;
	}
	/**
	 * Delegates to getContactList with the search text given to the constructor.
	 */
	@Override
	protected List<ContactEntity> doLoading() {
		Context context = getContext();
		return getContactList(context, mSearchContent);


	}

	/**
	 * A phone contact counts as added when the whitespace-free names are prefixes of one another
	 * and any stored number, after formatting, ends with a phone number or the reverse. Example:
	 * phone name 'Li Lei' with '+86 155-5555-5555' matches stored name 'LiLei' with '15555555555'.
	 */
	public static List<ContactEntity> getContactList(Context context,String mSearchContent) {
		List<ContactEntity> phoneList = queryPhoneContacts(context, mSearchContent);

		// With no matching phone contact, the added-contact query is skipped and ContactCount
		// keeps its previous value.
		if (phoneList.isEmpty()) return new ArrayList<ContactEntity>();

		List<ContactEntity> addedContact = CustomerPhoneQuery.query(context, mSearchContent);

		//调试时间
		long startTime = System.currentTimeMillis();

		List<ContactEntity> unaddedContact = new ArrayList<ContactEntity>();
		for(ContactEntity contactFromPhone:phoneList){
			//跳过手机联系人中没有号码的数据
			if(contactFromPhone.getNumberList()==null||contactFromPhone.getNumberList().size()==0){
				continue;
			}
			boolean isSame = false;
			// Whitespace is removed so that names compare regardless of inner spacing, e.g. 'Wang
			// Fang' and 'WangFang' become equal.
			String contactPhoneName = contactFromPhone.getName().replaceAll("\\s", "");
			//去除某些手机中可能出现的电话号码以空白显示的情况 如：155　5555　5555
			if(contactPhoneName.length()==13){
				String withoutSpaces = contactPhoneName.replace(" ", "");
				if(withoutSpaces.length()==11){
					contactPhoneName = withoutSpaces;
				}
			}
			// Every added contact is scanned for each phone contact, so cost grows with the
			// product of both list sizes; the breaks stop at the first match.
			for(ContactEntity contactFromDB:addedContact){
				String contactDBName = contactFromDB.getName().replaceAll("\\s","");
				// Prefix match in either direction: 'Zhang' and 'ZhangSan' match each other.
				if(contactPhoneName.startsWith(contactDBName) || contactDBName.startsWith(contactPhoneName)){
					if(contactFromDB.getConcatNumber()!=null){
						// Stored numbers arrive as one comma-joined string; each piece is
						// formatted and trimmed before comparing.
						String[] split = contactFromDB.getConcatNumber().split(",");
						for(String number:split){
							String numberDB = formatPhoneNumber(number).trim();
							for(String s:contactFromPhone.getNumberList()){
								String format = formatPhoneNumber(s).trim();
								// Suffix match in either direction tolerates a leading prefix on
								// one side, e.g. '008615555555555' matches '15555555555'.
								if(format.endsWith(numberDB)||numberDB.endsWith(format)){
									//该联系人数据库中已有
									isSame = true;
									break;
								}
							}
							// The flag is checked after each loop level so one match ends all
							// three loops.
							if(isSame){
								break;
							}
						}
					}
				}
				if(isSame){
					break;
				}
			}
			if(!isSame){
				//该联系人数据库中没有
				contactFromPhone.setState(ContactEntity.State.ADD);
				unaddedContact.add(contactFromPhone);
			}
		}
		//调试时间
		Logger.d("AddContactsloader"," time ::::::::::: "+(System.currentTimeMillis()-startTime));

		// Set only after the full scan, so on this path it equals the size of the returned list.
		ContactCount = unaddedContact.size();
		return unaddedContact;
	}

	/**
	 * private method. format the phone number
	 *
	 * @param phoneNumber
	 *            need to format
	 * @return the formatted phone number
	 */
	private static String formatPhoneNumber(String phoneNumber) {
		// Strips '+86', hyphens and ASCII and full-width parentheses, then hands the rest to
		// TextUtil.replaceBlank; e.g. '+86 (155)-5555-5555' becomes ' 15555555555' before that
		// call, and callers trim the result.
		phoneNumber = phoneNumber.replace("+86", "");
		// 如果电话号码中带有"-" 或者是" -"," - " 替换成"空"
		phoneNumber = phoneNumber.replace("-", "");
		phoneNumber = phoneNumber.replace("(", "");
		phoneNumber = phoneNumber.replace(")", "");
		phoneNumber = phoneNumber.replace("（", "");
		phoneNumber = phoneNumber.replace("）", "");
		phoneNumber = TextUtil.replaceBlank(phoneNumber);
		return phoneNumber;
	}
	/**
	 * 查询联系人的所有的电话号码(有一个联系人多个号码的需求)
	 */
	public static ContactEntity queryPhoneContacts(Context context,long id){
		// Looks up one raw contact by id, restricted to structured-name rows, and returns one
		// entity holding its numbers, or null when no row with both a name and a number was read
		// before the cursor ended or an exception was logged.
		Cursor cursor = null;
		Map<RawContact, ContactEntity> phoneContactMap = new HashMap<RawContact, ContactEntity>();
		// Declared outside the row loop, so it carries over between rows and is the returned
		// value.
		ContactEntity contactEntity = null;
		try {
			Uri phoneUri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;

			String[] projection = new String[] {
					ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
					ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID,
					ContactsContract.CommonDataKinds.Phone.NUMBER,
					ContactsContract.Contacts.DISPLAY_NAME,
					ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY};

			//限定查询条件
			String selection = String.format(Locale.getDefault(),
					 "display_name_source = %d and (raw_contact_id = ? )",
					ContactsContract.DisplayNameSources.STRUCTURED_NAME);
			String[] selectionArgs = new String[]{id+""};
			// 查询
			cursor = context.getContentResolver().query(phoneUri, projection, selection, selectionArgs,
					ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY + " COLLATE LOCALIZED asc");
			if (cursor != null && cursor.moveToFirst()) {

				final int rawIdColumn = cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID);
				final int nameColumn = cursor.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME);
				final int numberColumn = cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.NUMBER);
				do {
					// 得到ID，得到Name，得到Number
					int rawId = cursor.getInt(rawIdColumn);
					String name = cursor.getString(nameColumn);
					String number = cursor.getString(numberColumn);
					// 数据有效性检查
					if (TextUtils.isEmpty(name) || TextUtils.isEmpty(number)) {
						continue;
					}
					if (!TextUtils.isEmpty(number)) {
						// 过滤掉空白字符
						number = CallHelper.replaceNumberInvalidFormat(number);
					}
					// 以rawId为key 来做分组，以防一个联系人有多个电话

					// 判断是否拥有此联系人
					RawContact rawContact = new RawContact(rawId, name);
					// RawContact overrides equals but not hashCode, so a hash lookup would
					// generally miss an equal instance; the entries are therefore compared by
					// equals one at a time.
					for (Map.Entry<RawContact, ContactEntity> entry : phoneContactMap
							.entrySet()) {
						if (entry.getKey().equals(rawContact)) {
							contactEntity = entry.getValue();
							break;
						}
					}
					// One NUMBER value may hold several comma-separated numbers; each piece is
					// added to the entity separately.
					String[] phones = number.split(",");
					for (String phone : phones) {
						// 计入集合
						if (contactEntity != null) {
							contactEntity.addNumber(phone);
						} else {
							contactEntity = new ContactEntity();
							contactEntity.setRawId(rawId);
							contactEntity.setName(name);
							contactEntity.addNumber(phone);

							contactEntity.setSortKey(TextUtil.getPinYin(name));
                            phoneContactMap.put(rawContact, contactEntity);

						}
					}

				} while (cursor.moveToNext());
			}
		} catch (Exception ex) {
			Logger.e(ex);
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return contactEntity;


	}



	/**
	 * 查询联系人列表
	 *
	 * @param searchContent name, pinyin or number to search for; empty for all contacts
	 * @return the matching contacts
	 */
	public static List<ContactEntity> queryPhoneContacts(Context context,String searchContent) {
		// Returns one entity per raw id and name, ordered by each contact's first row in sort-key
		// order. If an exception is thrown, it is logged and the entities built so far are
		// returned.
		Cursor cursor = null;
		List<ContactEntity> contactList = new ArrayList<ContactEntity>();
		Map<RawContact, ContactEntity> contactMap = new HashMap<RawContact, ContactEntity>();
		try {
			Uri phoneUri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;

			String[] projection = new String[] {
					ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
					ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID,
					ContactsContract.CommonDataKinds.Phone.NUMBER,
					ContactsContract.Contacts.DISPLAY_NAME,
					ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY };

			// With an empty search both stay null, so every phone row is read, including rows
			// whose name comes from a source other than a structured name.
			String selection = null;
            String[] selectionArgs = null;

            if (!TextUtils.isEmpty(searchContent)) {
	            // 限定查询条件，查看又谁！
	            selection = String.format(Locale.getDefault(),
		            "display_name_source = %d and (display_name like ? or %s like ?)",
		            ContactsContract.DisplayNameSources.STRUCTURED_NAME,
		            TextUtils.isDigitsOnly(searchContent) ? ContactsContract.CommonDataKinds.Phone.NUMBER
			            : ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY);
	            // For digit-only input both placeholders get the same pattern, against
	            // display_name and NUMBER, e.g. '138' gives '%138%' twice; otherwise the second
	            // pattern comes from PinyinHelper on the lowercased text and is matched against
	            // SORT_KEY_PRIMARY. The search text sits inside LIKE patterns, so any % or _ it
	            // contains acts as a wildcard.
	            selectionArgs = new String[2];

	            selectionArgs[0] = "%" + searchContent + "%";
	            if (!TextUtils.isDigitsOnly(searchContent)) {
		            selectionArgs[1] = "%" + PinyinHelper.getPinyinSearchRegExp(searchContent.toLowerCase(Locale.getDefault()), "%", true);
	            } else {
		            selectionArgs[1] = selectionArgs[0];
	            }
            }

			// 查询
			cursor = context.getContentResolver().query(phoneUri,
					projection, selection, selectionArgs,
					ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY + " COLLATE LOCALIZED asc");
			// The finally block still runs after this return and closes a non-null cursor.
			if (cursor == null || !cursor.moveToFirst()) {
                return contactList;
			}

			final int rawIdColumn = cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID);
			final int nameColumn = cursor.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME);
			final int numberColumn = cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.NUMBER);
			do {
				// 得到ID，得到Name，得到Number
				int rawId = cursor.getInt(rawIdColumn);
				String name = cursor.getString(nameColumn);
				String number = cursor.getString(numberColumn);
				// 数据有效性检查
				if (TextUtils.isEmpty(name) || TextUtils.isEmpty(number)) {
					continue;
				}
				if (!TextUtils.isEmpty(number)) {
					// 过滤掉空白字符
					number = CallHelper.replaceNumberInvalidFormat(number);
				}
				// 以rawId为key 来做分组，以防一个联系人有多个电话
				ContactEntity contactEntity = null;

				// 判断是否拥有此联系人
				RawContact rawContact = new RawContact(rawId, name);
				// Reset for every row, unlike in the single-id query, so each row finds its own
				// group through the same equals scan.
				for (Map.Entry<RawContact, ContactEntity> entry : contactMap
						.entrySet()) {
					if (entry.getKey().equals(rawContact)) {
						contactEntity = entry.getValue();
						break;
					}
				}
				String[] phones = number.split(",");
				for (String phone : phones) {
					// 计入集合
					if (contactEntity != null) {
						contactEntity.addNumber(phone);
					} else {
						contactEntity = new ContactEntity();
						contactEntity.setRawId(rawId);
						contactEntity.setName(name);
						contactEntity.addNumber(phone);

						contactEntity.setSortKey(TextUtil.getPinYin(name));
                        contactMap.put(rawContact, contactEntity);
						// Added to the list only when the group is created, so a contact spread
						// over several rows appears once.
						contactList.add(contactEntity);

					}
				}

			} while (cursor.moveToNext());
		} catch (Exception ex) {
			Logger.e(ex);
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return contactList;
	}

	/**
	 * Grouping key for provider rows: two rows belong to one contact only when both raw id and
	 * display name are equal.
	 */
	private static class RawContact {
		public int rawId;
		public String name;

		public RawContact(int rawId, String name) {
			this.rawId = rawId;
			this.name = name;
		}

		@Override
		public boolean equals(Object o) {
			if (!(o instanceof RawContact)) {
				return false;
			}
			return rawId == ((RawContact) o).rawId
					&& TextUtil.twoStringEquals(name, ((RawContact) o).name);
		}
	}

}
