/*
 * Imports Android phone-book raw contacts into the local customer store and writes customers back
 * out as phone-book contacts. The import path runs from a confirmation dialog through a permission
 * check and a progress task into addAllRawContact. That method maps phone-book groups to local
 * customer groups, reads each raw contact's data rows into a BasicInfo with
 * getContactsDataFromRawContactId, turns it into a person or company customer with
 * addPhoneContact, and links the customer to its groups. A closing dialog can then add a contact
 * record for each stored phone number on a background thread. The export path,
 * convertCustomerToContact, picks the raw contact that best matches by name and phone overlap,
 * deletes its data rows and inserts rows built from the customer's BasicInfo; import outcomes are
 * announced through EventBus events.
 */
package com.welsara.modules.customer.ui.phone;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.provider.ContactsContract.CommonDataKinds.Nickname;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Groups;
import android.provider.ContactsContract.RawContacts;
import android.provider.ContactsContract.RawContactsEntity;
import android.text.TextUtils;
import android.util.SparseIntArray;

import com.welsara.baixiaobang.eventbus.HomeEvent;
import com.welsara.baixiaobang.eventbus.ImportContactEvent;
import com.welsara.base.R;
import com.welsara.base.control.NormalTask;
import com.welsara.base.control.ProgressTask;
import com.welsara.base.datasync.contact.ContactManager;
import com.welsara.base.provider.ContentProviderUtil;
import com.welsara.base.ui.common.ViewFactory;
import com.welsara.base.util.Logger;
import com.welsara.common.util.MyUtils;
import com.welsara.customize.provider.ProviderFactory;
import com.welsara.modules.contacts.service.CallHelper;
import com.welsara.modules.customer.data.columns.CustomerGroupColumns;
import com.welsara.modules.customer.data.columns.CustomerGroupLinkColumns;
import com.welsara.modules.customer.data.columns.data.AddressColumns;
import com.welsara.modules.customer.data.columns.data.CompanyColumns;
import com.welsara.modules.customer.data.columns.data.EmailColumns;
import com.welsara.modules.customer.data.columns.data.EventColumns;
import com.welsara.modules.customer.data.columns.data.ImColumns;
import com.welsara.modules.customer.data.columns.data.NameColumns;
import com.welsara.modules.customer.data.columns.data.PhoneColumns;
import com.welsara.modules.customer.data.entity.Customer.CustomerType;
import com.welsara.modules.customer.data.entity.Customer;
import com.welsara.modules.customer.data.entity.CustomerGroup;
import com.welsara.modules.customer.data.entity.CustomerGroupLink;
import com.welsara.modules.customer.data.entity.IBuildFromCursor;
import com.welsara.modules.customer.data.entity.IPerson;
import com.welsara.modules.customer.data.entity.data.Address;
import com.welsara.modules.customer.data.entity.data.EventEntity;
import com.welsara.modules.customer.data.entity.data.GroupMemberShip;
import com.welsara.modules.customer.data.entity.data.LabelValue;
import com.welsara.modules.customer.data.entity.data.Name;
import com.welsara.modules.customer.data.model.ContactEntity;
import com.welsara.modules.customer.data.model.section.BasicInfo;
import com.welsara.modules.customer.provider.impl.CustomerDataProvider;
import com.welsara.modules.customer.provider.impl.CustomerProvider;
import com.welsara.modules.customer.service.CustomerEditHelper;
import com.welsara.modules.operation.data.entity.OperationType;
import com.welsara.modules.operation.service.OperationHelper;
import com.welsara.modules.tracking.service.TrackingCustomerHelper;
import com.welsara.thirdlibs.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Holds only static helpers and keeps no state of its own between calls; every method works from
 * the Context and arguments it is given.
 */
public class AddContactsHelper {

    protected static final String TAG = AddContactsHelper.class.getSimpleName();

    /**
     * One candidate raw contact found while matching a customer by name; phoneCount counts how
     * many phone rows matched one of the customer's numbers.
     */
    public static class MatchedContact {
        public String name;
        public int rawContactId;
        public int phoneCount;

        @Override
        public boolean equals(Object o) {
            // Equality depends only on rawContactId, so contains and indexOf in mathchedContact
            // treat two entries as the same when they share a raw contact, whatever their name or
            // phoneCount.
            return rawContactId == ((MatchedContact) o).rawContactId;
        }
    }

    /**
     * 添加手机通讯录联系人到保易客户
     *
     * @param context
     * @param rawContactId
     * @param isMulitlVersionVersion 是否批量导入
     * @param isAddNote 是否为每个号码添加联系记录
     */
    public static Customer addPhoneContact(Context context, int rawContactId, boolean isMulitlVersionVersion, boolean isAddNote) {
        CustomerProvider customerProvider = ProviderFactory.getProvider(CustomerProvider.class);
        CustomerDataProvider customerDataProvider = ProviderFactory.getProvider(CustomerDataProvider.class);

        // A null result means the raw contact had no readable data rows, so nothing is written and
        // the caller gets null.
        BasicInfo basicInfo = getContactsDataFromRawContactId(context, rawContactId);
        if (null == basicInfo) {
            return null;
        }

        // Stays 0 when the contact has no organization row or the company name is empty, and that
        // 0 is stored as the person's company id below.
        int companyId = 0;
        Customer tempCustomer;
        if (null != basicInfo.getCompany()) {
            String companyName = basicInfo.getCompany().getCompanyName();

            if (!TextUtils.isEmpty(companyName)) {
                // The new company customer is reloaded by its id so the operation log and the
                // early return below work on the stored record.
                companyId = customerProvider.insertCompanyCustomer(companyName);
                tempCustomer = customerProvider.getById(companyId);
                OperationHelper.buildCustomerOperation(tempCustomer, OperationType.CompanyCustomerCreate);
                // A contact with a company but no name becomes a company customer only: its phone
                // list is attached to the company and the method returns, so no person customer,
                // events or contact records are created.
                if (null == basicInfo.getName() || TextUtils.isEmpty(basicInfo.getName().getName())) {
                    customerDataProvider.insertOrUpdateLabelValueList(PhoneColumns.INSTANCE, basicInfo.getPhoneList(),
                            tempCustomer.getId());
                    return tempCustomer;
                } else {
                    // Otherwise the person name is recorded as associated with the company before
                    // the person customer is created.
                    OperationHelper.buildCustomerAssoc(tempCustomer, basicInfo.getName().getName(),
                            OperationType.CompanyAssoc);
                }
            }
        }

        basicInfo.setCompanyId(companyId);

        // 联系人没有名字，获取第一个电话号码
        Name name = basicInfo.getName();
        // Falls back to the first phone number as the name, e.g. no name and phones
        // ["13800000000", "13900000000"] gives the name "13800000000"; with no phones the name
        // stays null or empty.
        if (null == name || TextUtils.isEmpty(name.getName())) {
            if (null != basicInfo.getPhoneList() && basicInfo.getPhoneList().size() > 0) {
                name = new Name();
                name.setName(basicInfo.getPhoneList().get(0).getValue());
            }
            basicInfo.setName(name);
        }

        // Imported contacts carry no gender, so every imported person is marked as undefined.
        basicInfo.setGender(IPerson.PersonGender.Undefined.code);
        // The creating way records whether the customer came from the batch import or a single
        // import.
        if (isMulitlVersionVersion) {
            basicInfo.setCreatingWay(Customer.CreatingWay.PhoneBatchImporting);
        } else {
            basicInfo.setCreatingWay(Customer.CreatingWay.PhoneImporting);
        }

        // The customer row has to exist first because the basic info and event rows are stored
        // under its returned id.
        Customer customer = customerProvider.insertOrUpdatePersonCustomer(basicInfo);
        customerDataProvider.insertOrUpdateBasicInfo(basicInfo, customer.getId());
        customerDataProvider.insertOrUpdateEventList(basicInfo.getEventList(), customer.getId());
        // One contact record is added per phone value, e.g. two numbers give two records for the
        // same customer.
        if (isAddNote && null != basicInfo.getPhoneList()) {
            for (LabelValue labelValue : basicInfo.getPhoneList()) {
                CallHelper.addContactRecord(context, customer.getId(), CustomerType.Person, labelValue.getValue());
            }
        }
        // The BasicInfo is attached so callers such as addAllRawContact can read its group
        // memberships without querying again.
        customer.setBasicInfo(basicInfo);
        return customer;
    }

    /**
     * 添加所有的手机通讯录联系人
     *
     * @param context
     */
    public static List<Customer> addAllRawContact(Context context, ProgressTask<Void, Integer> progressTask) {
        // The group map is built before any contact is read so each contact's phone-book group ids
        // can be translated to local group ids.
        final SparseIntArray groups = createContactGroups(context);
        List<Customer> addCustomerList = new ArrayList<>();
        // Only raw contact ids are fetched; each contact's data is read separately by
        // addPhoneContact.
        Cursor cursor = context.getContentResolver().query(RawContacts.CONTENT_URI, new String[]{RawContacts._ID},
                "deleted = 0", null, null);
        if (null != cursor) {
            if (cursor.moveToFirst()) {

                // The maximum is the number of raw contacts, including ones that end up skipped.
                progressTask.publishMax(cursor.getCount());

                int rawContactIdIdx = cursor.getColumnIndexOrThrow(RawContacts._ID);
                int latestIdx = 0;
                do {
                    // The counter advances before the null check, so the progress still reaches
                    // the maximum when some contacts are skipped.
                    latestIdx++;
                    progressTask.publishProgress(latestIdx);
                    int rawId = cursor.getInt(rawContactIdIdx);
                    // Called as a batch import without contact records; those are offered later by
                    // showAddContactRecordDialog.
                    Customer customer = AddContactsHelper.addPhoneContact(context, rawId, true, false);
                    // Inside a do-while, continue jumps to the moveToNext condition, so a skipped
                    // contact does not end the loop.
                    if (null == customer) {
                        continue;
                    }
                    BasicInfo basicInfo = customer.getBasicInfo();

                    // 同步完成后将customer与所属的group建立联系
                    if (null != basicInfo.getGroupMemberShipList() && !basicInfo.getGroupMemberShipList().isEmpty()) {
                        ContentProviderUtil<CustomerGroupLink> groupLinkContentProviderUtil
                                = ProviderFactory.getProvider(CustomerGroupLinkColumns.INSTANCE);

                        // The customer id is fixed into the selection once per customer and only
                        // the group id is bound per membership, e.g. customer 42 gives
                        // "customer_id = 42 and group_id = ?".
                        StringBuilder selection = new StringBuilder(String.format(Locale.getDefault(), "%s = %d and %s = ?",
                                "customer_id", customer.getId(), "group_id"));
                        for (GroupMemberShip groupMemberShip : basicInfo.getGroupMemberShipList()) {
                            // Memberships whose phone-book group was not among the non-deleted
                            // groups read by createContactGroups are not in the map and are
                            // skipped.
                            int index = groups.indexOfKey(groupMemberShip.getId());
                            if (index < 0) {
                                continue;
                            }
                            CustomerGroupLink customerGroupLink =
                                    groupLinkContentProviderUtil.get(selection.toString(),
                                            new String[]{String.valueOf(groups.valueAt(index))});
                            // A link is inserted only when none exists, so running the import
                            // again does not duplicate customer-group links.
                            if (customerGroupLink == null) {
                                customerGroupLink = new CustomerGroupLink();
                                customerGroupLink.setGroupId(groups.valueAt(index));
                                customerGroupLink.setCustomerId(customer.getId());
                                groupLinkContentProviderUtil.insert(customerGroupLink);
                            }
                        }
                    }

                    // Only contacts that produced a customer are returned, company-only customers
                    // included.
                    addCustomerList.add(customer);
                    TrackingCustomerHelper.trackInfoCreated(customer.getId(), customer.getCreatingWay().label);

                } while (cursor.moveToNext());
            }
            // The cursor is closed here whether or not it had rows.
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
        return addCustomerList;
    }

    /**
     * 显示一键将手机通讯录联系人导入客户的对话框
     *
     * @param context
     */
    public static void showAddContactDialog(final Context context) {
        // The first listener starts the import and dismisses the dialog; the second, shown with
        // the common_button_after label, dismisses it and posts an ImportContactEvent marked
        // unsuccessful.
        Dialog dialog = ViewFactory.getAlertDialog(context,
                "导入手机联系人",
                "保易具有通话名片信息弹窗、通话笔记弹窗、一键导航打车等便捷功能，体验这些功能，请先添加手机通讯录联系人。\n" +
                        "保易通过银行级SSL安全加密措施确保信息安全，请放心使用。",
                (dialog1, which) -> {
                    showAddContactToCustomerProgress(context);
                    dialog1.dismiss();
                }, context.getText(R.string.common_button_after),
                (dialog12, which) -> {
                    dialog12.dismiss();
                    EventBus.getDefault().post(new ImportContactEvent().setImportSuccess(false));
                });
        // Not cancelable, so the dialog can only be left through one of its two buttons.
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * 显示一键将手机通讯录联系人导入客户的对话框
     *
     * @param context
     */
    public static void showAddContactDialog2(final Context context, DialogInterface.OnClickListener onClickListener) {
        // Same prompt with a caller-supplied listener; it posts no event of its own and leaves
        // everything after the click to the caller.
        ViewFactory.getAlertDialog(context,
                "导入手机联系人",
                "保颐保易具有通话名片信息弹窗、通话笔记弹窗、一键导航打车等便捷功能，\n" +
                        "体验这些功能，建议您手动导入手机联系人（收取-添加手机联系人）。\n" +
                        "保颐保易通过银行级SSL安全加密措施确保信息安全，请放心使用。",
                onClickListener, null, null).show();
    }


    /**
     * 显示导入手机通讯录联系人进度对话
     *
     * @param context
     */
    public static void showAddContactToCustomerProgress(final Context context) {
        // Wrapped in a Runnable so the import is handed to the permission check below instead of
        // starting directly.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // The task's result is the number of customers imported; the dialog cannot be
                // cancelled while it runs.
                new ProgressTask<Void, Integer>(context)
                        .setTitle("导入客户中...")
                        .setMessage("为更方便使用，系统正在将手机联系人导入成客户，需要一段时间，请耐心等待")
                        .setCancelable(false)
                        .setTaskCallback(new ProgressTask.ProgressTaskCallback<Void, Integer>() {

                            // These fields carry the task and the imported list from doTask to
                            // onTaskResult.
                            private ProgressTask progressTask;
                            private List mAddList;

                            @Override
                            public Integer doTask(ProgressTask<Void, Integer> progressTask, Void... params) throws Exception {
                                mAddList = addAllRawContact(context, progressTask);
                                // The task is stored only after addAllRawContact returns, so if
                                // the import throws, progressTask and mAddList stay null; the null
                                // check below and the null check in showAddContactRecordDialog
                                // both handle that case.
                                this.progressTask = progressTask;
                                return mAddList.size();
                            }

                            @Override
                            public void onTaskResult(NormalTask.TaskResult<Integer> result) {
                                if (progressTask != null) {
                                    progressTask.dissProgressDialog();
                                }

                                //弹出提示框 是否导入通信记录
                                AddContactsHelper.showAddContactRecordDialog(context, mAddList);
                                // The customer list is refreshed after every run, whatever the
                                // number imported.
                                EventBus.getDefault().post(new HomeEvent().setIsRefreshCustomers(true));
                            }
                        }).execute();
            }
        };
        // The import needs both the contacts and the call-log permissions, and the runnable is
        // passed to checkPermissionSimple with both.
        String[] permissions = new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.READ_CALL_LOG};
        MyUtils.checkPermissionSimple(runnable::run, permissions);
    }

    /**
     * 显示导入手机通讯录联系人通信记录的对话框
     */
    public static void showAddContactRecordDialog(final Context context, List<Customer> mcustomerList) {
        // With a null or empty list no dialog is shown and no ImportContactEvent is posted.
        if(mcustomerList == null || mcustomerList.size() == 0){
            return;
        }
        // The title includes the number of customers imported.
        Dialog addContactRecordDialog = ViewFactory.getAlertDialog(context,
                "祝贺您已导入" + mcustomerList.size() + "个手机联系人",
                "保易自动将联系人中的单位生成为单位客户；\n" +
                        "保易一站式客户信息中心让你随时随地查询、修改、储存客户信息！\n" +
                        "模块化、结构化的客户详情资料帮助快速形成客户画像；\n" +
                        "“旅程”按照时间记录客户接触往来信息；\n" +
                        "集名片扫描、客户地图、一键滴滴打车、客户资料分享、云端存储、笔记、日程、" +
                        "订单关联于一体；自动通话记录、自动短信记录、通话名片信息弹窗、通话笔记弹窗功能；\n" +
                        "是否导入所有联系人相关的通信记录？",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Contact records are added on a separate thread so the dialog can close
                        // at once; the event below is posted without waiting for the records.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {

                                for (Customer c : mcustomerList) {
                                    if (TextUtils.isEmpty(c.getPhoneLookup())) {
                                        continue;
                                    }
                                    // phoneLookup holds comma-separated numbers, e.g.
                                    // "13800000000,13900000000" gives two contact records for the
                                    // customer.
                                    String[] numbers = c.getPhoneLookup().split(",");
                                    if (numbers != null) {
                                        for (String number : numbers) {
                                            CallHelper.addContactRecord(context, c.getId(), CustomerType.Person, number);
                                        }
                                    }
                                }

                            }
                        }).start();
                        // Both buttons report success because the customers are already imported;
                        // the two differ only in whether contact records are added.
                        EventBus.getDefault().post(new ImportContactEvent().setImportSuccess(true));
                        dialog.dismiss();
                    }
                }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                EventBus.getDefault().post(new ImportContactEvent().setImportSuccess(true));
            }
        });
        // Not cancelable, so the user must answer the contact-record question with a button.
        addContactRecordDialog.setCancelable(false);
        addContactRecordDialog.show();
    }

    /**
     * 更新通讯录联系人
     *
     * @param context
     * @param basicInfo
     * @param contactBasicInfo
     */
    public static void updateContact(Context context, BasicInfo basicInfo, BasicInfo contactBasicInfo,
                                     int rawContactId) {
        // Returns without changes when the customer's basic info is missing.
        if (basicInfo == null) {
            Logger.d(TAG, "basicInfo == null");
            return;
        }
        // Also returns when there is no phone-book data to compare with or the raw contact no
        // longer exists; only a log line is written.
        if (contactBasicInfo == null || !ContactManager.isContactExist(context, rawContactId)) {
            Logger.d(TAG, "contactBasicInfo == null, insert new contact");
            return;
        }
        List<ContentProviderOperation.Builder> operations = new ArrayList<>();
        List<ContentProviderOperation.Builder> tempOperationList = new ArrayList<>();
    }

    private static void matchContactDataId(Context context, BasicInfo basicInfo, BasicInfo contactBasicInfo) {

    }

    /**
     * 将客户转为手机联系人，主要根据客户姓名，电话特征值进行匹配
     *
     * @param customer
     */
    public static void convertCustomerToContact(Context context, Customer customer) {
        // -1 means no raw contact matched the customer's name.
        int rawContactId = mathchedContact(context, customer.getName(), customer.getPhoneLookup());
        // The basic info is reloaded from the customer's table id so the exported rows reflect the
        // stored customer data.
        customer.setBasicInfo(CustomerEditHelper.getBasicInfo(context, customer.getTableId()));
        // All data rows of the matched raw contact are deleted first, so the rows built from the
        // customer replace them instead of adding duplicates.
        if (rawContactId != -1) {
            // delete all entities from this raw contact
            context.getContentResolver().delete(Data.CONTENT_URI, "raw_contact_id= ?",
                    new String[]{String.valueOf(rawContactId)});
        }

        Logger.d(TAG, "matched id = " + rawContactId);
        // The raw contact id, matched or -1, is passed on unchanged.
        buildRawContactFromCustomer(context, customer, rawContactId);
    }

    /**
     * 根据客户信息匹配通讯录联系人
     *
     * @param context
     * @param customerName
     * @param phoneLookup
     */
    private static int mathchedContact(Context context, String customerName, String phoneLookup) {
        // Matches first by exact structured-name DATA1, then breaks ties by phone overlap; returns
        // -1 when no name matches or any step throws.
        Cursor cursor = null;
        try {
            StringBuilder selection = new StringBuilder();
            selection.append(String.format(Locale.getDefault(), "%s = ? and %s = ?", Data.MIMETYPE, Data.DATA1));
            String[] projection = new String[]{Data.RAW_CONTACT_ID, Data.DATA1};
            // The name must equal DATA1 exactly, so a phone-book name that differs only in spacing
            // or case is not matched.
            String[] selectionArgs = new String[]{StructuredName.CONTENT_ITEM_TYPE, customerName};
            cursor = context.getContentResolver().query(Data.CONTENT_URI, projection, selection.toString(), selectionArgs, null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    int rawIdIdx = cursor.getColumnIndexOrThrow(Data.RAW_CONTACT_ID);
                    int nameIdx = cursor.getColumnIndexOrThrow(Data.DATA1);

                    // A single name row is taken as the match without checking phone numbers.
                    if (cursor.getCount() == 1) {
                        return cursor.getInt(rawIdIdx);
                    }

                    List<MatchedContact> matchedContactList = new ArrayList<>();
                    MatchedContact tempMatchedContact;
                    do {
                        tempMatchedContact = new MatchedContact();
                        tempMatchedContact.rawContactId = cursor.getInt(rawIdIdx);
                        tempMatchedContact.name = cursor.getString(nameIdx);

                        // Several name rows from one raw contact collapse into one candidate,
                        // because equals compares only rawContactId.
                        if (!matchedContactList.contains(tempMatchedContact)) {
                            matchedContactList.add(tempMatchedContact);
                        }

                        Logger.d(TAG, String.format(Locale.getDefault(), "rawContactId = %d, name = %s", tempMatchedContact.rawContactId, tempMatchedContact.name));
                    } while (cursor.moveToNext());


                    // The second query reads phone rows from the whole phone book, not only the
                    // candidates; rows of other raw contacts are ignored further down.
                    selection = new StringBuilder();
                    selection.append(String.format(Locale.getDefault(), "%s = '%s' and ",
                            Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE));
                    // Spaces, hyphens and a "+86" prefix are stripped before comparing. Each
                    // comma-separated number in phoneLookup gets its own placeholder, so a row
                    // counts when its cleaned number equals any of them.
                    String[] phoneNumbers = phoneLookup.split(",");
                    StringBuilder placeholders = new StringBuilder();
                    for (int i = 0; i < phoneNumbers.length; i++) {
                        // Produces one placeholder per number, e.g. three numbers give "?,?,?".
                        placeholders.append(i == 0 ? "?" : ",?");
                    }
                    selection.append(String.format(Locale.getDefault(), "replace(replace(replace(%s,' ',''),'-',''),'+86', '') in(%s)",
                            Data.DATA1, placeholders.toString()));
                    // The first cursor is closed before the variable is reassigned; the finally
                    // block closes the second one.
                    cursor.close();
                    cursor = context.getContentResolver().query(Data.CONTENT_URI, projection, selection.toString(),
                            phoneNumbers, null);

                    if (null != cursor && cursor.moveToFirst()) {
                        do {
                            tempMatchedContact = new MatchedContact();
                            // rawIdIdx from the first cursor still applies because both queries
                            // use the same projection.
                            tempMatchedContact.rawContactId = cursor.getInt(rawIdIdx);
                            int idx = matchedContactList.indexOf(tempMatchedContact);
                            // Phone rows from raw contacts that were not name candidates give -1
                            // and are not counted.
                            if (idx != -1) {
                                matchedContactList.get(idx).phoneCount++;
                            }

                        } while (cursor.moveToNext());

                        // Picks the candidate with the most matching phone rows, e.g. candidates 5
                        // and 9 with phone rows from 9, 9 and 5 give counts 1 and 2, so 9 is
                        // returned.
                        int maxPhoneCount = 0;
                        int contactIdx = 0;
                        for (int i = 0; i < matchedContactList.size(); i++) {
                            // The strict comparison keeps the earliest candidate on a tie, and
                            // when no candidate matched any number maxPhoneCount stays 0 and the
                            // first candidate is returned.
                            if (maxPhoneCount < matchedContactList.get(i).phoneCount) {
                                maxPhoneCount = matchedContactList.get(i).phoneCount;
                                contactIdx = i;
                            }
                        }

                        Logger.d(TAG, String.format(Locale.getDefault(), "maxPhoneCount = %d, maxIndex = %d, returned rawContactId = %d",
                                maxPhoneCount, contactIdx, matchedContactList.get(contactIdx).rawContactId));
                        return matchedContactList.get(contactIdx).rawContactId;
                    } else {
                        // When no phone row matched at all, the first name candidate is used.
                        return matchedContactList.get(0).rawContactId;
                    }
                }
            }
        } catch (Exception e) {
            // Any failure is printed and the method falls through to return -1.
            e.printStackTrace();
        } finally {
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return -1;
    }

    /**
     * 从客户信息生成手机通讯录联系人
     *
     * @param context
     * @param customer
     * @param rawContactId
     */
    private static void buildRawContactFromCustomer(Context context, Customer customer, int rawContactId) {
        // Turns each section of the customer's BasicInfo into insert operations aimed at
        // rawContactId and hands them to ContactManager in one call.
        BasicInfo basicInfo = customer.getBasicInfo();
        if (null == customer || null == basicInfo) {
            return;
        }
        ContentProviderOperation.Builder becameBuilder;
        List<ContentProviderOperation.Builder> builderList = new ArrayList<>();
        //name
        if (null != basicInfo.getName()) {
            ContentValues contentValues = NameColumns.INSTANCE.buildContactContentValues(basicInfo.getName());
            becameBuilder = ContactManager.buildInsertOperation(contentValues, rawContactId);
            builderList.add(becameBuilder);
        }

        //company
        if (null != basicInfo.getCompany()) {
            ContentValues contentValues = CompanyColumns.INSTANCE.buildContactContentValues(basicInfo.getCompany());
            becameBuilder = ContactManager.buildInsertOperation(contentValues, rawContactId);
            builderList.add(becameBuilder);
        }

        // remark
        if (!TextUtils.isEmpty(customer.getRemark())) {
            // The remark is written as a note row built directly from the note MIME type and text.
            ContentValues contentValues = new ContentValues();
            contentValues.put(Data.MIMETYPE, Note.CONTENT_ITEM_TYPE);
            contentValues.put(Note.NOTE, customer.getRemark());
            builderList.add(ContactManager.buildInsertOperation(contentValues, rawContactId));
        }

        //phone, email, im, group is special operation for column has type
        buildLabelValueOperation(builderList, rawContactId, PhoneColumns.INSTANCE, basicInfo.getPhoneList());
        buildLabelValueOperation(builderList, rawContactId, EmailColumns.INSTANCE, basicInfo.getEmailList());
        buildLabelValueOperation(builderList, rawContactId, ImColumns.INSTANCE, basicInfo.getIMList());

        // Each address and each event becomes its own data row.
        if (null != basicInfo.getAddressList()) {
            for (Address address : basicInfo.getAddressList()) {
                becameBuilder = ContactManager
                        .buildInsertOperation(AddressColumns.INSTANCE.buildContactContentValues(address), rawContactId);
                builderList.add(becameBuilder);
            }
        }
        if (null != basicInfo.getEventList()) {
            for (EventEntity eventEntity : basicInfo.getEventList()) {
                becameBuilder = ContactManager
                        .buildInsertOperation(EventColumns.INSTANCE.buildContactContentValues(eventEntity), rawContactId);
                builderList.add(becameBuilder);
            }
        }

        // The operations are added in the order name, company, note, phones, emails, IMs,
        // addresses, events.
        ContactManager.insertContact(context, rawContactId, builderList);
    }

    /**
     * 生成LabelValue类型（type/value）的联系人数据
     *
     * @param operationList
     * @param rawContactId
     * @param buildFromCursor
     * @param labelValues
     */
    private static void buildLabelValueOperation(List<ContentProviderOperation.Builder> operationList, int rawContactId,
                                                 IBuildFromCursor buildFromCursor, List<LabelValue> labelValues) {

        // A null or empty list adds no operations.
        if (null != labelValues && !labelValues.isEmpty()) {
            for (LabelValue labelValue : labelValues) {
                ContentValues contentValues = buildFromCursor.buildContactContentValues(labelValue);
                ContentProviderOperation.Builder builder =
                        ContactManager.buildInsertOperation(contentValues, rawContactId);
                operationList.add(builder);
            }
        }
    }

    /**
     * 根据rawContactId查询通讯录联系人基本信息
     *
     * @param context
     * @param rawContactId
     */
    public static BasicInfo getContactsDataFromRawContactId(Context context, long rawContactId) {
        // Reads every data row of one raw contact and sorts it into a BasicInfo by MIME type;
        // returns null when the query fails or the contact has no rows.
        BasicInfo basicInfo = null;
        Cursor cursor = null;
        // 姓名以此处查到的联系人名称为准
        ContactEntity contactEntity = AddContactsLoader.queryPhoneContacts(context, rawContactId);
        try {
            cursor = ContactManager.queryRawContactData(context, rawContactId, null);
            if (null == cursor) {
                return null;
            }
            if (cursor.moveToFirst()) {
                basicInfo = new BasicInfo();

                int mimeTypeIdx = cursor.getColumnIndexOrThrow(RawContactsEntity.MIMETYPE);
                int valueIdx = cursor.getColumnIndexOrThrow(RawContactsEntity.DATA1);

                String mimetype;
                String value;

                Name name;
                do {
                    mimetype = cursor.getString(mimeTypeIdx);
                    value = cursor.getString(valueIdx);

                    // A Nickname row read before the name row has already created a Name, so its
                    // nickname is copied onto the new Name instead of being lost.
                    if (mimetype.equals(StructuredName.CONTENT_ITEM_TYPE)) {
                        name = NameColumns.INSTANCE.buildFromContact(cursor);
                        if (null != basicInfo.getName()) {
                            name.setNickName(basicInfo.getName().getNickName());
                        }

                        if (null != contactEntity) {
                            name.setName(contactEntity.getName());
                        }

                        basicInfo.setName(name);
                    } else if (mimetype.equals(Nickname.CONTENT_ITEM_TYPE)) {
                        // A Nickname row read before any name row creates an empty Name to hold
                        // the nickname.
                        if (null == basicInfo.getName()) {
                            basicInfo.setName(new Name());
                        }
                        basicInfo.getName()
                                .setNickName(cursor.getString(cursor.getColumnIndexOrThrow(RawContacts.Data.DATA1)));
                    } else if (mimetype.equals(Note.CONTENT_ITEM_TYPE)) {
                        basicInfo.setRemark(cursor.getString(cursor.getColumnIndexOrThrow(RawContacts.Data.DATA1)));
                    } else if (mimetype.equals(Organization.CONTENT_ITEM_TYPE)) {
                        basicInfo.setCompany(CompanyColumns.INSTANCE.buildFromContact(cursor));
                    } else if (mimetype.equals(StructuredPostal.CONTENT_ITEM_TYPE)) {
                        if (null == basicInfo.getAddressList()) {
                            basicInfo.setAddressList(new ArrayList<Address>());
                        }
                        basicInfo.getAddressList().add(AddressColumns.INSTANCE.buildFromContact(cursor));
                    } else if (TextUtils.isEmpty(value)) {
                        continue;
                    } else if (mimetype.equals(Phone.CONTENT_ITEM_TYPE)) {
                        if (null == basicInfo.getPhoneList()) {
                            basicInfo.setPhoneList(new ArrayList<LabelValue>());
                        }
                        basicInfo.getPhoneList().add(PhoneColumns.INSTANCE.buildFromContact(cursor));
                    } else if (mimetype.equals(Im.CONTENT_ITEM_TYPE)) {
                        if (null == basicInfo.getIMList()) {
                            basicInfo.setIMList(new ArrayList<LabelValue>());
                        }
                        basicInfo.getIMList().add(ImColumns.INSTANCE.buildFromContact(cursor));
                    } else if (mimetype.equals(Email.CONTENT_ITEM_TYPE)) {
                        if (null == basicInfo.getEmailList()) {
                            basicInfo.setEmailList(new ArrayList<LabelValue>());
                        }
                        basicInfo.getEmailList().add(EmailColumns.INSTANCE.buildFromContact(cursor));
                    } else if (mimetype.equals(Event.CONTENT_ITEM_TYPE)) {
                        if (null == basicInfo.getEventList()) {
                            basicInfo.setEventList(new ArrayList<EventEntity>());
                        }
                        basicInfo.getEventList().add(EventColumns.INSTANCE.buildFromContact(cursor));
                    } else if (mimetype.equals(GroupMembership.CONTENT_ITEM_TYPE)) {
                        if (null == basicInfo.getGroupMemberShipList()) {
                            basicInfo.setGroupMemberShipList(new ArrayList<GroupMemberShip>());
                        }
                        GroupMemberShip groupMemberShip = new GroupMemberShip();
                        // DATA1 of a membership row holds the phone-book group id; a value that
                        // does not parse throws, and the catch below returns whatever was
                        // collected up to that row.
                        groupMemberShip.setId(Integer.valueOf(value));
                        basicInfo.getGroupMemberShipList().add(groupMemberShip);
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // Errors are logged and the partly filled BasicInfo, or null if no row was read, is
            // still returned.
            Logger.e(e);
        } finally {
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return basicInfo;
    }

    /**
     * 创建本地分组
     *
     * @param context
     * @return groupId 与 localGroupId 映射
     */
    private static SparseIntArray createContactGroups(Context context) {
        // Maps each non-deleted phone-book group id to the id of the local customer group with the
        // same name, creating local groups as needed.
        SparseIntArray nativeAndLocalGroupArray = new SparseIntArray();

        Cursor cursor = context.getContentResolver().query(Groups.CONTENT_URI,
                new String[]{Groups._ID, Groups.TITLE}, Groups.DELETED + " = 0", null, null);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                int groupId = cursor.getInt(cursor.getColumnIndex(Groups._ID));
                String groupTitle = cursor.getString(cursor.getColumnIndexOrThrow(Groups.TITLE));
                ContentProviderUtil<CustomerGroup> customerGroupContentProviderUtil = ProviderFactory
                        .getProvider(CustomerGroupColumns.INSTANCE);
                // Local groups are matched by exact name among non-deleted ones, so two phone-book
                // groups with the same title map to the same local group.
                CustomerGroup customerGroup = customerGroupContentProviderUtil
                        .get("group_name= ? and delete_flag = 0",
                                new String[]{groupTitle});

                if (customerGroup == null) {
                    customerGroup = new CustomerGroup();
                    customerGroup.setGroupName(groupTitle);
                    // A new group is placed after the existing ones, e.g. 4 non-deleted groups
                    // give the new group seqId 5.
                    int seqId = customerGroupContentProviderUtil.getCount("delete_flag = 0");
                    customerGroup.setSeqId(seqId + 1);
                    customerGroupContentProviderUtil.insert(customerGroup);
                }
                nativeAndLocalGroupArray.put(groupId, customerGroup.getId());
            } while (cursor.moveToNext());
        }

        // The cursor is closed here whether or not it had rows.
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        return nativeAndLocalGroupArray;
    }

}
