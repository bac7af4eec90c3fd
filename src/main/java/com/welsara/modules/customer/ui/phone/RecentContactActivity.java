/*
 * Shows a list of recent contacts (RecentContact items) under the title "一周通话", with an action
 * menu on each row. The activity only supplies the title and a RecentContactListFragment. The
 * fragment loads its items with RecentContactsHelper.queryRecentContacted inside a TaskLoader and
 * binds them through RecentContactAdapter. Rows for added customers open that customer's page when
 * tapped; other rows show an 添加 button. That button looks up a raw contact id and starts customer
 * creation for a result. An OK result for that request, or for RequestCodes.CUSTOMER_EDIT, makes
 * the fragment reload the list.
 */
package com.welsara.modules.customer.ui.phone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsara.base.control.GenericTask;
import com.welsara.base.control.NormalTask;
import com.welsara.base.loader.TaskLoader;
import com.welsara.base.ui.AbsBaseAdapter;
import com.welsara.base.ui.ActivityCustomTitle;
import com.welsara.base.ui.ActivityFragmentHelper;
import com.welsara.base.ui.BaseFragment;
import com.welsara.base.ui.BaseSherlockFragmentActivity;
import com.welsara.common.Type;
import com.welsara.common.ConstantData.RequestCodes;
import com.welsara.common.ui.BaseListFragment;
import com.welsara.common.ui.empty.EmptyView;
import com.welsara.common.util.IntentUtil;
import com.welsara.common.util.TimeUtil;
import com.welsara.modules.activities.new21days.New21DaysUtil;
import com.welsara.modules.activities.new7days.New7DaysUtil;
import com.welsara.modules.calendar.ui.CalendarItemCreateActivity;
import com.welsara.modules.customer.data.entity.Customer;
import com.welsara.modules.customer.data.model.RecentContact;
import com.welsara.modules.customer.ui.CustomerDetailActivity;
import com.welsara.modules.customer.ui.company.CompanyEditActivity;
import com.welsara.modules.customer.ui.content.CustomerContentActivity;
import com.welsara.modules.customer.ui.edit.CustomerCreateActivity;
import com.welsara.modules.customer.ui.edit.sections.BaseSectionEditActivity;
import com.welsara.modules.customer.ui.edit.sections.ServiceMangerActivity;
import com.welsara.modules.note.ui.NoteActivity;
import com.cyrofen.baoyi.R;

import java.util.List;

public class RecentContactActivity extends BaseSherlockFragmentActivity implements ActivityCustomTitle.ActivityCustomTitleFeature,
        ActivityFragmentHelper.ActivityFragmentInitialization {

    /**
     * Request code for the creation screen started from the 添加 button; onActivityResult reloads on
     * an OK result with this code, and RecentContactMessageActivity declares the same value.
     */
    public static final int REQUEST_ADD_RECENT_CONTACT = 1108;
    /**
     * Keys under which buildCreateInentBundle stores the looked-up raw contact id, the item's name
     * and its phone number.
     */
    public static final String EXTRA_CONTACT_RAW_ID = "contactRawId";
    public static final String EXTRA_CONTACT_NAME = "contactName";
    public static final String EXTRA_CONTACT_PHONE_NUMBER = "contactPhoneNumber";

    /**
     * Starts the screen with a plain intent, since nothing here reads any extras.
     */
    public static void redirectTo(Context context) {
        context.startActivity(new Intent(context, RecentContactActivity.class));
    }

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 21日检测-----------------
		New7DaysUtil.setp7(2);
		// Together with the setp7 call above, these report progress steps each time the screen is
		// created; the call list passes 7 as the second argument where the SMS list passes 8.
		New21DaysUtil.step(2, 3);
		New21DaysUtil.step(3, 7);

    }
    
	@Override
    public void configTitlebar(ActivityCustomTitle.TitlebarConfiguration conf) {
        conf.showTitle("一周通话").disableAction();
    }

    @Override
    public BaseFragment initializeFragment() {
        return new RecentContactListFragment();
    }

    /**
     * Owns the list: the loader supplies RecentContact items, the adapter binds them, and
     * onActivityResult decides when to load again.
     */
    public static class RecentContactListFragment extends BaseListFragment<RecentContact> {

        @Override
        protected ViewGroup getEmptyView() {
            // The empty state uses the recent-contact icon and the call-list title string.
            return new EmptyView(getActivity(), null, null, R.drawable.ic_empty_recent_contact, R.string.empty_recent_contact_title, -1);
        }

        @Override
        protected void setupCacheViews() {
            super.setupCacheViews();
            // Rows draw their own pressed state through comm_list_selector on layout_item_view, so
            // the list selector is made transparent and dividers are removed with a height of 0.
            mListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
            mListView.setDivider(null);
            mListView.setDividerHeight(0);
        }
        @Override
        protected void makeAdapterInstance() {
            // The adapter is created with no data.
            mAdapter = new RecentContactAdapter(getActivity(), null);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Reloads only on RESULT_OK and only for the add-contact request or a customer edit,
            // so a cancelled screen leaves the current list as it is.
            if (resultCode == Activity.RESULT_OK
                    && (requestCode == REQUEST_ADD_RECENT_CONTACT || requestCode == RequestCodes.CUSTOMER_EDIT)) {
                reload();
            }
        }

        @Override
        public Loader<TaskLoader.LoaderResult<List<RecentContact>>> onCreateLoader(int id, Bundle args) {
            return new TaskLoader<List<RecentContact>>(getActivity()) {
                @Override
                protected List<RecentContact> doLoading() {
                    // The query runs in the loader's doLoading with the loader's own context.
                    return RecentContactsHelper.queryRecentContacted(getContext());
                }
            };
        }

        /**
         * Left empty because row taps are handled by the listeners that convert sets on
         * layout_item_view and on each menu button.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        }

        /**
         * Binds RecentContact rows on top of ExpandMenuAdapter, which takes the menu layout from
         * getChildMenuViewResId and provides the hideCurrentBottomMenuLayout call that every menu
         * button makes after acting.
         */
        private static class RecentContactAdapter extends ExpandMenuAdapter<RecentContact> {

            public RecentContactAdapter(Context context, List<RecentContact> data) {
                super(context, data);
            }

            @Override
            protected View getItemContentView() {
                return View.inflate(getContext(), R.layout.recent_contact_list_item, null);
            }

            @Override
            protected void convert(AbsBaseAdapter.ViewHolder holder, final RecentContact item, int position) {
                super.convert(holder, item, position);
                final ImageView typeIcon = (ImageView) holder.getView(R.id.type);
                final View itemView = holder.getView(R.id.layout_item_view);
                final TextView contactNameView = (TextView) holder.getView(R.id.contact_name);
                final TextView contentView = (TextView) holder.getView(R.id.content);
                final TextView dateView = (TextView) holder.getView(R.id.contact_date);
                final TextView durationView = (TextView) holder.getView(R.id.contact_duration);

                final CheckedTextView checkedTextView = (CheckedTextView) holder.getView(R.id.contact_check);
                final View btnCall = holder.getView(R.id.layout_btn_phone);
                final View btnSms = holder.getView(R.id.layout_btn_sms);
                //新建备忘录
                final View btnNote = holder.getView(R.id.layout_btn_note);
                //新建工作计划
                final View btnWork = holder.getView(R.id.layout_btn_work);
                //新建服务管理
                final View btnManager = holder.getView(R.id.layout_btn_manager);
                // The arrow and the bottom menu are captured so each button's listener can hand
                // them to hideCurrentBottomMenuLayout.
                final ImageView arrowMenuImgV = (ImageView) holder.getView(R.id.img_right_menu_arrow);
                final View bottomMenuLayout = holder.getView(R.id.layout_menu_bottom);

                // Falls back to the number when the name is empty. For example, an empty name with
                // number 555 shows 555 here, and for a call the content line that would repeat it
                // is hidden.
                contactNameView.setText(TextUtils.isEmpty(item.getName()) ? item.getNumber() : item.getName());
                // Calls show the number on the content line and put an outcome in durationView;
                // all other types show the item's content text instead.
                if (item.getCommunicationType() == RecentContact.CommunicationType.Call) {
                    contentView.setText(item.getNumber());
                    contentView.setVisibility(TextUtils.isEmpty(item.getName()) ? View.GONE : View.VISIBLE);

                    // 来电 去电 未接
                    if (item.getType() == 3) {
                        // Type 3 shows 未接听 with the item's own type icon; type 1 and every other
                        // type choose the text and icon from the duration instead.
                        durationView.setText("未接听");
                        typeIcon.setImageResource(item.getTypeRes());
                    } else if (item.getType() == 1) {
                        // For type 1, a duration of 0 or less shows 拒接来电 with ico_incoming_miss. A
                        // positive duration, such as 65, shows the call_duration string followed
                        // by TimeUtil.formatDuration(65).
                        if (item.getDuration() <= 0) {
                            durationView.setText("拒接来电");
                            typeIcon.setImageResource(R.mipmap.ico_incoming_miss);
                        } else {
                            durationView.setText(getString(R.string.call_duration) + TimeUtil.formatDuration(item.getDuration()));
                            typeIcon.setImageResource(R.mipmap.ico_incoming_call);
                        }
                    } else {
                        // Every type other than 1 and 3 shows 未接通 with ico_missed_call when the
                        // duration is 0 or less, and otherwise the outgoing icon and the formatted
                        // duration.
                        if (item.getDuration() <= 0) {
                            durationView.setText("未接通");
                            typeIcon.setImageResource(R.mipmap.ico_missed_call);
                        } else {
                            typeIcon.setImageResource(R.mipmap.ico_outgoing_call);
                            durationView.setText(getString(R.string.call_duration) + TimeUtil.formatDuration(item.getDuration()));
                        }
                    }
                } else {
                    // Non-call items take the icon from getTypeRes and hide the content line when
                    // the content is empty.
                    typeIcon.setImageResource(item.getTypeRes());
                    contentView.setText(item.getContent());
                    contentView.setVisibility(TextUtils.isEmpty(item.getContent()) ? View.GONE : View.VISIBLE);
                }
                dateView.setText(item.getFormattedDate(getContext()));
                // Added items whose creating-way code is at most 10 open the customer on tap and
                // hide the check view; every other row shows 添加 and cannot be tapped. Both
                // branches set visibility, clickability and background because the holder's views
                // are reused between rows.
                if (item.getState() == RecentContact.RecentState.Added && item.getCreatingWay().code <= 10) {
                    checkedTextView.setVisibility(View.GONE);
                    // The arrow is turned 90 degrees and shown only on rows that can be tapped.
                    arrowMenuImgV.setRotation(90);
                    arrowMenuImgV.setVisibility(View.VISIBLE);

                    // 点击item查看详情
                    itemView.setClickable(true);
                    itemView.setBackgroundResource(R.drawable.comm_list_selector);
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onClickRecordItemAction(item);
                        }
                    });
                } else {
                    checkedTextView.setEnabled(true);
                    // 点击添加联系人
                    checkedTextView.setText("添加");
                    checkedTextView.setVisibility(View.VISIBLE);
                    // Tapping 添加 goes to onClickAddToCustomerAction, which looks up the raw
                    // contact id before opening the create screen.
                    checkedTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onClickAddToCustomerAction(item);
                        }
                    });

                    arrowMenuImgV.setVisibility(View.GONE);
                    // Turning clickability off after the other branch may have attached a listener
                    // stops a reused view from still opening an earlier row's customer.
                    itemView.setClickable(false);
                    itemView.setBackground(new ColorDrawable(Color.TRANSPARENT));
                }
                // Each menu button acts on this row's item, then passes the row's menu and arrow
                // to hideCurrentBottomMenuLayout with false.
                btnCall.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IntentUtil.callPhone(getContext(), item.getNumber());
                        // 隐藏展示的item
                        hideCurrentBottomMenuLayout(bottomMenuLayout, arrowMenuImgV, false);
                    }
                });
                btnSms.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IntentUtil.sendMessage(getContext(), item.getNumber());
                        // 隐藏展示的item
                        hideCurrentBottomMenuLayout(bottomMenuLayout, arrowMenuImgV, false);
                    }
                });
                btnNote.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The note is created for Type.CUSTOMER using the raw id, while the work
                        // plan below uses the customer table id.
                        NoteActivity.redirectToCreate(getContext(), Type.CUSTOMER, item.getRawId());
                        // 隐藏展示的item
                        hideCurrentBottomMenuLayout(bottomMenuLayout, arrowMenuImgV, false);
                    }
                });
                btnWork.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CalendarItemCreateActivity.redirectToAssoc(v.getContext(), Type.CUSTOMER,
                                item.getCustomerTableId());
                        // 隐藏展示的item
                        hideCurrentBottomMenuLayout(bottomMenuLayout, arrowMenuImgV, false);
                    }
                });
                // With a customer table id of 0 the service button is hidden and its listener is
                // cleared, so a reused view does not keep a listener bound to an earlier row's
                // customer.
                if (item.getCustomerTableId() == 0) {
                    //隐藏“服务管理”按钮
                    btnManager.setVisibility(View.GONE);
                    btnManager.setOnClickListener(null);
                } else {
                    //保留“服务管理”按钮
                    btnManager.setVisibility(View.VISIBLE);
                    btnManager.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The cast holds because the adapter's context comes from
                            // getActivity().
                            BaseSectionEditActivity.redirectToFull((Activity) v.getContext(), ServiceMangerActivity.class, (item.getCustomerTableId()));
                            // 隐藏展示的item
                            hideCurrentBottomMenuLayout(bottomMenuLayout, arrowMenuImgV, false);
                        }
                    });
                }
            }

            @Override
            protected int getChildMenuViewResId() {
                // Layout inflated for the expandable menu that holds the five action buttons.
                return R.layout.view_contact_list_item_menu;
            }

            /**
             * Only Added items open a screen. Master-created customers go to
             * CustomerContentActivity for a result, and all others go to CustomerDetailActivity
             * with their customer type and 0. Any other state does nothing.
             */
            protected void onClickRecordItemAction(RecentContact item) {
                if (item.getState() == RecentContact.RecentState.Added) {
                    if (item.getCreatingWay() == Customer.CreatingWay.Master) {
                        //redirect to CustomerContentActivity
                        CustomerContentActivity.redirectToForResult(getContext(), item.getCustomerTableId());
                    } else {
                        //redirect to CustomerDetailActivity
                        CustomerDetailActivity.redirectToDetail(getContext(), item.getCustomerTableId(), item.getCustomerType(), 0);
                    }
                }
            }

            protected void onClickAddToCustomerAction(RecentContact item) {
                // Mode 0 makes redirectToCreate open CustomerCreateActivity.
                redirectToCreate(getContext(), item, 0);
            }

            /**
             * Looks up the raw contact id for the item's number and name in doTask. onTaskResult
             * then starts CustomerCreateActivity for mode 0, or CompanyEditActivity for any other
             * mode, for a result with REQUEST_ADD_RECENT_CONTACT. A failed lookup starts nothing.
             * getContext() must be an Activity for startActivityForResult.
             */
            private void redirectToCreate(final Context ctx, final RecentContact contact, final int mode) {
                new GenericTask<Void, Integer>().setTaskCallback(new GenericTask.GenericTaskCallback<Void, Integer>() {
                    @Override
                    public Integer doTask(GenericTask<Void, Integer> controller, Void... params) throws Exception {
                        return RecentContactsHelper.getRawIdFromPhone(ctx, contact.getNumber(), contact.getName());
                    }
                    
                    @Override
                    public void onTaskResult(NormalTask.TaskResult<Integer> result) {
                        if (result.isSuccess()) {
                            ((Activity) getContext()).startActivityForResult(
                                    buildCreateInentBundle(mode == 0 ? CustomerCreateActivity.class
                                            : CompanyEditActivity.class, result.getResult(), contact),
                                    REQUEST_ADD_RECENT_CONTACT);
                        }
                    }
                }).execute();
            }
            /**
             * Packs the raw id, name and number under the EXTRA_ keys; the name may be empty when
             * the row showed only a number.
             */
            private Intent buildCreateInentBundle(Class<?> clazz, int rawContactId, RecentContact contact) {
                Intent intent = new Intent(getContext(), clazz);
                intent.putExtra(EXTRA_CONTACT_RAW_ID, rawContactId);
                intent.putExtra(EXTRA_CONTACT_NAME, contact.getName());
                intent.putExtra(EXTRA_CONTACT_PHONE_NUMBER, contact.getNumber());
                return intent;
            }
        }
    }
}
