/*
 * Drives the message center home screen, a list of item views that each open their own activity
 * when clicked and show a hint built from a count. Every resume cancels a named alarm, then passes
 * six load calls to MyUtils.checkPermission together with the contacts, call log and SMS read
 * permissions. Each load is a GenericTask that computes its count in doTask and, only when the
 * result is a success, writes it into the shared mMessageCenterCount and updates its item view in
 * onTaskResult. The static loadSystemMessageUnreadCount gathers the same counts directly into a
 * fresh MessageCenterCount for callers outside the fragment, and getSystemMessageUnreadCount
 * reduces that to one number.
 */
package com.welsara.modules.msgcenter.ui;

import android.Manifest;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.welsara.baixiaobang.BaseApplication;
import com.welsara.base.control.GenericTask;
import com.welsara.base.control.NormalTask;
import com.welsara.base.ui.SimpleFragment;
import com.welsara.common.Type;
import com.welsara.common.util.MyUtils;
import com.welsara.common.widget.CommonMessageItemView;
import com.welsara.modules.arrange.ArrangeFileActivity;
import com.welsara.modules.cardscanning.service.CardScanningHelper;
import com.welsara.modules.cardscanning.ui.CardScanningActivity;
import com.welsara.modules.collaboration.service.GroupMessageProviderHelper;
import com.welsara.modules.customer.data.model.ContactEntity;
import com.welsara.modules.customer.ui.phone.AddContactsActivity;
import com.welsara.modules.customer.ui.phone.AddContactsLoader;
import com.welsara.modules.customer.ui.phone.RecentContactActivity;
import com.welsara.modules.customer.ui.phone.RecentContactMessageActivity;
import com.welsara.modules.customer.ui.phone.RecentContactsHelper;
import com.welsara.modules.message.ui.SystemMessageListActivity;
import com.welsara.modules.msgcenter.data.model.MessageCenterCount;
import com.welsara.modules.note.NoteListActivity;
import com.welsara.modules.note.service.NoteProviderHelper;
import com.welsara.modules.push.FNUUtils;
import com.welsara.modules.tracking.ui.TrackingMessageListActivity;
import com.welsara.thirdlibs.xutils.view.annotation.ViewInject;
import com.welsara.thirdlibs.xutils.view.annotation.event.OnClick;
import com.welsara.view.pop.PopMenuHome;
import com.cyrofen.baoyi.R;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class MessageCenterHomeFragment extends SimpleFragment {

    /**
     * Item views are injected by id from the cached layout; the same ids are routed through
     * onClick, and each load task updates exactly one of them.
     */
    @ViewInject(R.id.layout_scan_card)
    CommonMessageItemView mScanCardItemLayout;
    @ViewInject(R.id.layout_tracking_unsort_note)
    CommonMessageItemView mUnsortNoteItemLayout;
    @ViewInject(R.id.layout_tracking_contacts)
    CommonMessageItemView mCustomerItemLayout;
    @ViewInject(R.id.layout_recent_contact)
    CommonMessageItemView mRecentContactLayout;
    @ViewInject(R.id.layout_recent_contact_sms)
    CommonMessageItemView mRecentContactSmsLayout;

    @ViewInject(R.id.add_phone_contacts)
    CommonMessageItemView mAddPhoneContacts;

    /**
     * Has no count behind it; its hint is set once in init.
     */
    @ViewInject(R.id.layout_arrange_photo)
    CommonMessageItemView layout_arrange_photo;

    /**
     * Shared by all six load tasks. Most tasks write their own fields in onTaskResult, but
     * loadTrackingCount writes its five fields from doTask, so those can change even when the task
     * does not report success.
     */
    MessageCenterCount mMessageCenterCount = new MessageCenterCount();

    @Override
    protected void init(Bundle savedInstanceState) {
        // Fixed hint, since no load task sets text on this item.
        layout_arrange_photo.setHintContentTv("图片关联客户或作为笔记");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Status bar color is set at creation, before the content is shown.
        setStatusBarColor(Color.WHITE);
    }

    @Override
    protected int getCacheViewRes() {
        // Layout that supplies every injected view and clickable id used by this fragment.
        return R.layout.msgcenter_home_menu;
    }


    /**
     * btn_add has no field of its own; it is bound only so the drop-down menu can be anchored to
     * the clicked view.
     */
    @OnClick({
            R.id.btn_add,
            R.id.layout_scan_card,
            R.id.layout_tracking_contacts,
            R.id.layout_recent_contact,
            R.id.layout_recent_contact_sms,
            R.id.layout_arrange_photo,
            R.id.layout_tracking_unsort_note,
            R.id.add_phone_contacts,
    })
    public void onClick(View v) {
        // Each case opens one target screen; adding an item needs a new id here and in the
        // annotation above.
        switch (v.getId()) {
            case R.id.layout_scan_card:
                CardScanningActivity.redirectToDetail(getActivity());
                break;
            case R.id.layout_tracking_contacts:
                TrackingMessageListActivity.redirectToHome(getActivity(), Type.CUSTOMER);
                break;
            case R.id.layout_recent_contact:
                RecentContactActivity.redirectTo(getActivity());
                break;
            case R.id.layout_recent_contact_sms:
                RecentContactMessageActivity.redirectTo(getActivity());
                break;
            case R.id.layout_arrange_photo:
                ArrangeFileActivity.redirectToActivity(getActivity(), true);
                break;
            case R.id.layout_tracking_unsort_note:
                NoteListActivity.goTo(getContext());
                break;
            case R.id.add_phone_contacts:
                AddContactsActivity.redirectToActivity(getActivity());
                break;
            case R.id.btn_add:
                // There is no break here, so control falls into default, which only breaks; the
                // effect is the same as ending the case.
                new PopMenuHome(getActivity()).showAsDropDown(v, 0, 0);
            default:

                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The page name must match the onPageStart call in onResume so the two analytics events
        // pair up.
        MobclickAgent.onPageEnd("MessageCenterHomeFragment");
    }

    @Override
    public void onResume() {
        super.onResume();
        // The same key is passed to onFunUseEnd in onStop; change both together.
        FNUUtils.cancelAlarm(getContext(), "com.cyrofen.baoyiac_message_center");
        // Reloaded on every resume, so counts refresh after returning from any screen opened by
        // onClick.
        reloadCount();
        MobclickAgent.onPageStart("MessageCenterHomeFragment");
    }

    @Override
    public void onStop() {
        super.onStop();
        FNUUtils.onFunUseEnd(getContext(), "com.cyrofen.baoyiac_message_center");
    }

    private void reloadCount() {
        // The six loads run only through this callback. Each starts its own task and none waits
        // for another, so item hints can update in any order.
        MyUtils.checkPermission("收件箱中“添加手机联系人、一周短信”，客户资料更新到手机通讯录",
                () -> {
                    loadRecentCallsCount();
                    loadRecentMsgCount();
                    loadAddContactCount();
                    loadScanCount();
                    loadNoteCount();
                    loadTrackingCount();
                }, new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.READ_CALL_LOG,
                        Manifest.permission.READ_SMS});

    }

    /**
     * Returns the full total from getTotalUnreadCount, which includes new contacts, scanned cards
     * and unsorted notes as well as unread system, group and tracking counts.
     */
    public static int getSystemMessageUnreadCount() {
        MessageCenterCount messageCenterCount = loadSystemMessageUnreadCount();
        int total = messageCenterCount.getTotalUnreadCount();
        return total;
    }

    /**
     * Runs every query directly in the calling thread with no permission check. It fills the same
     * fields the fragment's tasks fill, plus both recent arrays.
     */
    public static MessageCenterCount loadSystemMessageUnreadCount(){
        MessageCenterCount messageCenterCount = new MessageCenterCount();
        messageCenterCount.setUnsortNoteCount(NoteProviderHelper.getUnsortNoteCount());
        messageCenterCount.setGroupMessageCount(GroupMessageProviderHelper.getGroupMessageCount());
        // The unread query runs only when a total exists. With 0 group messages the unread count
        // is stored as 0 without a second query; the system pair below works the same way.
        messageCenterCount.setGroupMessageUnreadCount(
                messageCenterCount.getGroupMessageCount() > 0 ? GroupMessageProviderHelper.getGroupMessageUnreadCount() : 0);
        messageCenterCount.setSystemMessageCount(
                SystemMessageListActivity.getSystemMessageCount());
        messageCenterCount.setSystemMessageUnreadCount(
                messageCenterCount.getSystemMessageCount() > 0 ? SystemMessageListActivity.getSystemMessageUnreadCount() : 0);
        messageCenterCount.setTrackingUnreadCount(TrackingMessageListActivity.getTrackingUnreadCount());

        // Loading the contact list refreshes AddContactsLoader.ContactCount
        AddContactsLoader.getContactList(BaseApplication.getInstance(), null);
        // Reads the static field after the call, because the returned list itself is discarded.
        messageCenterCount.setNewContactCount(AddContactsLoader.ContactCount);

        messageCenterCount.setScanCardCount(CardScanningHelper.getUnSaveToCustomerCount());
        // Both arrays are stored for callers but do not affect getTotalUnreadCount.
        int[] mRecentMsgs = RecentContactsHelper.queryMsgRecentContactCount(BaseApplication.getInstance());
        int[] mRecentCalls = RecentContactsHelper.queryRecentContactedCount(BaseApplication.getInstance());
        messageCenterCount.setRecentMsgs(mRecentMsgs);
        messageCenterCount.setRecentCalls(mRecentCalls);
        return messageCenterCount;
    }

    /**
     * Fetches the recent call figures and writes them into the recent-contact item's hint.
     */
    public void loadRecentCallsCount() {
        new GenericTask<Void, Void>()
                .setTaskCallback(new GenericTask.GenericTaskCallback<Void, Void>() {
                    // A field of the callback carries the array from doTask to onTaskResult.
                    int[] recentCalls;

                    @Override
                    public Void doTask(GenericTask<Void, Void> task, Void... data) throws Exception {
                        recentCalls = RecentContactsHelper.queryRecentContactedCount(BaseApplication.getInstance());
                        return null;
                    }

                    @Override
                    public void onTaskResult(NormalTask.TaskResult<Void> result) {
                        // On failure the hint keeps its previous text and the shared count is left
                        // unchanged.
                        if (result.isSuccess()) {
                            mMessageCenterCount.setRecentCalls(recentCalls);
                            // Entries 0 and 1 fill the two placeholders in that order, so the
                            // array needs at least two elements.
                            mRecentContactLayout.setHintContentTv(String.format("最近一周接听电话%d次，拨打电话%d次", recentCalls[0], recentCalls[1]));
                        }
                    }
                }).execute();
    }

    /**
     * Same pattern as loadRecentCallsCount, applied to message figures and the SMS item.
     */
    public void loadRecentMsgCount() {
        new GenericTask<Void, Void>()
                .setTaskCallback(new GenericTask.GenericTaskCallback<Void, Void>() {
                    int[] recentMsgs;

                    @Override
                    public Void doTask(GenericTask<Void, Void> task, Void... data) throws Exception {
                        recentMsgs = RecentContactsHelper.queryMsgRecentContactCount(BaseApplication.getInstance());
                        return null;
                    }

                    @Override
                    public void onTaskResult(NormalTask.TaskResult<Void> result) {
                        if (result.isSuccess()) {
                            mMessageCenterCount.setRecentMsgs(recentMsgs);
                            // Entries 0 and 1 map to the two placeholders in order.
                            mRecentContactSmsLayout.setHintContentTv(String.format("最近一周接收短信%d条，发送短信%d条", recentMsgs[0], recentMsgs[1]));
                        }
                    }
                }).execute();
    }

    /**
     * Counts notes that are not yet sorted and shows them on the unsorted-note item.
     */
    public void loadNoteCount() {
        new GenericTask<Void, Void>()
                .setTaskCallback(new GenericTask.GenericTaskCallback<Void, Void>() {
                    int unsortCount;

                    @Override
                    public Void doTask(GenericTask<Void, Void> task, Void... data) throws Exception {
                        unsortCount = NoteProviderHelper.getUnsortNoteCount();
                        return null;
                    }

                    @Override
                    public void onTaskResult(NormalTask.TaskResult<Void> result) {
                        if (result.isSuccess()) {
                            mMessageCenterCount.setUnsortNoteCount(unsortCount);
                            // The hint image gets the raw count, whether it is zero or more.
                            mUnsortNoteItemLayout.showHintImage(unsortCount);
                            // Zero or less falls back to the fixed hint text used by every item
                            // when nothing is pending.
                            if (unsortCount > 0)
                                mUnsortNoteItemLayout.setHintContentTv(String.format("现有%d条笔记未整理归档", unsortCount));
                            else
                                mUnsortNoteItemLayout.setHintContentTv("恭喜你，本条目没有未处理信息");
                        }
                    }
                }).execute();
    }

    /**
     * Counts the contacts returned by AddContactsLoader. The static path instead reads
     * AddContactsLoader.ContactCount.
     */
    public void loadAddContactCount() {
        new GenericTask<Void, Void>()
                .setTaskCallback(new GenericTask.GenericTaskCallback<Void, Void>() {
                    int newContact;

                    @Override
                    public Void doTask(GenericTask<Void, Void> task, Void... data) throws Exception {
                        List<ContactEntity> contactList = AddContactsLoader.getContactList(BaseApplication.getInstance(), null);
                        // A null list leaves newContact at its default of 0, which then shows the
                        // fixed hint text.
                        if (contactList != null) {
                            newContact = contactList.size();
                        }
                        return null;
                    }

                    @Override
                    public void onTaskResult(NormalTask.TaskResult<Void> result) {
                        if (result.isSuccess()) {
                            mMessageCenterCount.setNewContactCount(newContact);
                            mAddPhoneContacts.showHintImage(newContact);
                            if (newContact > 0) {
                                mAddPhoneContacts.setHintContentTv(String.format("现有%d条新手机联系人未添加为客户", newContact));
                            } else
                                mAddPhoneContacts.setHintContentTv("恭喜你，本条目没有未处理信息");
                        }
                    }
                }).execute();
    }

    /**
     * Counts scanned cards not yet saved to a customer and shows them on the scan-card item.
     */
    public void loadScanCount() {
        new GenericTask<Void, Void>()
                .setTaskCallback(new GenericTask.GenericTaskCallback<Void, Void>() {
                    int scanCount;

                    @Override
                    public Void doTask(GenericTask<Void, Void> task, Void... data) throws Exception {
                        scanCount = CardScanningHelper.getUnSaveToCustomerCount();
                        return null;
                    }

                    @Override
                    public void onTaskResult(NormalTask.TaskResult<Void> result) {
                        if (result.isSuccess()) {
                            mMessageCenterCount.setScanCardCount(scanCount);
                            mScanCardItemLayout.showHintImage(scanCount);
                            // For example, 3 unsaved cards put 3 into the hint text; 0 selects the
                            // fixed hint text.
                            if (scanCount > 0)
                                mScanCardItemLayout.setHintContentTv(String.format("现有%d张扫描名片未编辑确认", scanCount));
                            else
                                mScanCardItemLayout.setHintContentTv("恭喜你，本条目没有未处理信息");
                        }
                    }
                }).execute();
    }

    /**
     * Collects group, system and tracking counts into the shared object directly in doTask;
     * onTaskResult only reads them back.
     */
    public void loadTrackingCount() {
        new GenericTask<Void, Void>()
                .setTaskCallback(new GenericTask.GenericTaskCallback<Void, Void>() {
                    @Override
                    public Void doTask(GenericTask<Void, Void> task, Void... data) throws Exception {
                        mMessageCenterCount.setGroupMessageCount(GroupMessageProviderHelper.getGroupMessageCount());
                        mMessageCenterCount.setGroupMessageUnreadCount(
                                mMessageCenterCount.getGroupMessageCount() > 0 ? GroupMessageProviderHelper.getGroupMessageUnreadCount() : 0);
                        mMessageCenterCount.setSystemMessageCount(
                                SystemMessageListActivity.getSystemMessageCount());
                        mMessageCenterCount.setSystemMessageUnreadCount(
                                mMessageCenterCount.getSystemMessageCount() > 0 ? SystemMessageListActivity.getSystemMessageUnreadCount() : 0);
                        mMessageCenterCount.setTrackingUnreadCount(TrackingMessageListActivity.getTrackingUnreadCount());
                        return null;
                    }

                    @Override
                    public void onTaskResult(NormalTask.TaskResult<Void> result) {
                        if (result.isSuccess()) {
                            // Sums three unread counts only. For example, 2 tracking, 1 group and
                            // 0 system give 3. New contacts, cards and notes have their own items.
                            int trackingCount = mMessageCenterCount.getTrackingUnreadCount()
                                    + mMessageCenterCount.getGroupMessageUnreadCount()
                                    + mMessageCenterCount.getSystemMessageUnreadCount();
                            mCustomerItemLayout.showHintImage(trackingCount);
                            // Zero selects the fixed hint text; any positive sum goes into the
                            // dynamic-message text.
                            if (trackingCount > 0)
                                mCustomerItemLayout.setHintContentTv(String.format("%d条动态消息未处理", trackingCount));
                            else
                                mCustomerItemLayout.setHintContentTv("恭喜你，本条目没有未处理信息");
                        }
                    }
                }).execute();
    }

}
