/*
 * Shows a list of MsgRecentContact items loaded through
 * RecentContactsHelper.queryRecentContactedSms, under the title "一周短信". It follows the same
 * activity, fragment and adapter pattern as RecentContactActivity. Each row shows an icon, the
 * name or number, the content and the date, plus the same expandable action menu. Added rows whose
 * creating-way code is at most 10 open the customer on tap; all other rows have no tap action and
 * no add button. The note and work-plan buttons receive the message content rather than a customer
 * id. An OK result for REQUEST_ADD_RECENT_CONTACT or CUSTOMER_EDIT reloads the list.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.welsara.base.loader.TaskLoader;
import com.welsara.base.ui.AbsBaseAdapter;
import com.welsara.base.ui.ActivityCustomTitle;
import com.welsara.base.ui.ActivityFragmentHelper;
import com.welsara.base.ui.BaseFragment;
import com.welsara.base.ui.BaseSherlockFragmentActivity;
import com.welsara.common.ConstantData.RequestCodes;
import com.welsara.common.ui.BaseListFragment;
import com.welsara.common.ui.empty.EmptyView;
import com.welsara.common.util.IntentUtil;
import com.welsara.modules.activities.new21days.New21DaysUtil;
import com.welsara.modules.activities.new7days.New7DaysUtil;
import com.welsara.modules.calendar.ui.CalendarItemCreateActivity;
import com.welsara.modules.customer.data.entity.Customer;
import com.welsara.modules.customer.data.model.MsgRecentContact;
import com.welsara.modules.customer.data.model.RecentContact;
import com.welsara.modules.customer.ui.CustomerDetailActivity;
import com.welsara.modules.customer.ui.content.CustomerContentActivity;
import com.welsara.modules.customer.ui.edit.sections.BaseSectionEditActivity;
import com.welsara.modules.customer.ui.edit.sections.ServiceMangerActivity;
import com.welsara.modules.note.ui.NoteActivity;
import com.cyrofen.baoyi.R;

import java.util.List;

public class RecentContactMessageActivity extends BaseSherlockFragmentActivity
		implements ActivityCustomTitle.ActivityCustomTitleFeature, ActivityFragmentHelper.ActivityFragmentInitialization {

	/**
	 * These constants share their names and values with RecentContactActivity's constants.
	 */
	public static final int REQUEST_ADD_RECENT_CONTACT = 1108;
	public static final String EXTRA_CONTACT_RAW_ID = "contactRawId";
	public static final String EXTRA_CONTACT_NAME = "contactName";
	public static final String EXTRA_CONTACT_PHONE_NUMBER = "contactPhoneNumber";

	public static void redirectTo(Context context) {
		context.startActivity(new Intent(context,
				RecentContactMessageActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 21日检测-----------------
		New7DaysUtil.setp7(2);
		New21DaysUtil.step(2, 3);
		// Together with the setp7 call above, these report progress steps on each creation; the
		// SMS list passes 8 as the second argument here.
		New21DaysUtil.step(3, 8);

	}

	@Override
	public void configTitlebar(ActivityCustomTitle.TitlebarConfiguration conf) {
		conf.showTitle("一周短信").disableAction();
	}

	@Override
	public BaseFragment initializeFragment() {
		return new RecentContactListFragment();
	}

	public static class RecentContactListFragment extends
			BaseListFragment<MsgRecentContact> {

		@Override
		protected ViewGroup getEmptyView() {
			return new EmptyView(getActivity(), null, null,
					R.drawable.ic_empty_recent_contact,
					R.string.empty_recent_contact_sms_title, -1);
		}

		@Override
		protected void setupCacheViews() {
			super.setupCacheViews();
			// Only the selector is made transparent; unlike in the call list, the dividers are
			// kept.
			mListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		}

		@Override
		protected void makeAdapterInstance() {
			mAdapter = new RecentContactAdapter(getActivity(), null);
		}

		@Override
		public void onActivityResult(int requestCode, int resultCode,
				Intent data) {
			// Reloads only when the add-contact request or a customer edit returns RESULT_OK.
			if (resultCode == Activity.RESULT_OK
					&& (requestCode == REQUEST_ADD_RECENT_CONTACT || requestCode == RequestCodes.CUSTOMER_EDIT)) {
				reload();
			}
		}

		@Override
		public Loader<TaskLoader.LoaderResult<List<MsgRecentContact>>> onCreateLoader(
				int id, Bundle args) {
			return new TaskLoader<List<MsgRecentContact>>(getActivity()) {
				@Override
				protected List<MsgRecentContact> doLoading() {
					// The query runs in the loader's doLoading with the loader's own context.
					return RecentContactsHelper
							.queryRecentContactedSms(getContext());
				}
			};
		}

		private static class RecentContactAdapter extends
				ExpandMenuAdapter<MsgRecentContact> {

			public RecentContactAdapter(Context context,
					List<MsgRecentContact> data) {
				super(context, data);
			}

			@Override
			protected View getItemContentView() {
				return View.inflate(getContext(),
						R.layout.recent_contact_message_list_item, null);
			}

			@Override
			protected void convert(AbsBaseAdapter.ViewHolder holder,
					final MsgRecentContact item, int position) {
				super.convert(holder, item, position);
				final ImageView typeIcon = (ImageView) holder
						.getView(R.id.type);
				final View itemView = holder.getView(R.id.layout_item_view);
				final TextView contactNameView = (TextView) holder
						.getView(R.id.contact_name);
				final TextView contentView = (TextView) holder
						.getView(R.id.content);
				final TextView dateView = (TextView) holder
						.getView(R.id.contact_date);

				final View btnCall = holder.getView(R.id.layout_btn_phone);
				final View btnSms = holder.getView(R.id.layout_btn_sms);
				//新建备忘录
				final View btnNote = holder.getView(R.id.layout_btn_note);
				//新建工作计划
				final View btnWork = holder.getView(R.id.layout_btn_work);
				//新建服务管理
				final View btnManager = holder.getView(R.id.layout_btn_manager);
				final ImageView arrowMenuImgV = (ImageView)holder.getView(R.id.img_right_menu_arrow);
				final View bottomMenuLayout = holder.getView(R.id.layout_menu_bottom);

				// The icon always comes from getTypeRes, and no duration or call outcome is bound
				// for these rows.
				typeIcon.setImageResource(item.getTypeRes());
				contactNameView
						.setText(TextUtils.isEmpty(item.getName()) ? item
								.getNumber() : item.getName());
				// Call-type items show the number only when a name exists; other items show the
				// message content and hide the line when it is empty.
				if (item.getCommunicationType() == RecentContact.CommunicationType.Call) {
					contentView.setText(item.getNumber());
					contentView
							.setVisibility(TextUtils.isEmpty(item.getName()) ? View.GONE
									: View.VISIBLE);
				} else {
					contentView.setText(item.getContent());
					contentView
							.setVisibility(TextUtils.isEmpty(item.getContent()) ? View.GONE
									: View.VISIBLE);
				}
				dateView.setText(item.getFormattedDate(getContext()));
				// Added items with a creating-way code of at most 10 open the customer on tap.
				// Otherwise the row is made non-clickable with a transparent background, so a
				// reused view does not keep an earlier row's listener active.
				if (item.getState() == RecentContact.RecentState.Added
						&& item.getCreatingWay().code <= 10) {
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
					itemView.setClickable(false);
					itemView.setBackground(new ColorDrawable(
							Color.TRANSPARENT));
				}
				// Each menu button acts on this row's item, then passes the row's menu and arrow
				// to hideCurrentBottomMenuLayout with false.
				btnCall.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						IntentUtil
								.callPhone(getContext(), item.getNumber());
						// 隐藏展示的item
						hideCurrentBottomMenuLayout(bottomMenuLayout, arrowMenuImgV, false);
					}
				});
				btnSms.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						IntentUtil.sendMessage(getContext(),
								item.getNumber());
						// 隐藏展示的item
						hideCurrentBottomMenuLayout(bottomMenuLayout, arrowMenuImgV, false);
					}
				});
				btnNote.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The note and the work plan below are started from the message content,
						// not linked to a customer id.
						NoteActivity.redirectTo(getContext(),
							    item.getContent());
						// 隐藏展示的item
						hideCurrentBottomMenuLayout(bottomMenuLayout, arrowMenuImgV, false);
					}
				});
				btnWork.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						CalendarItemCreateActivity.redirectTo(v.getContext(),
							    item.getContent());
						// 隐藏展示的item
						hideCurrentBottomMenuLayout(bottomMenuLayout, arrowMenuImgV, false);
					}
				});
				// With a customer table id of 0 the service button is hidden and its listener
				// cleared, so a reused view keeps no earlier customer's listener.
				if(item.getCustomerTableId() == 0 ){
					//隐藏“服务管理”按钮
					btnManager.setVisibility(View.GONE);
					btnManager.setOnClickListener(null);
				}else{
					//保留“服务管理”按钮
					btnManager.setVisibility(View.VISIBLE);
					btnManager.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							BaseSectionEditActivity.redirectToFull(
									(Activity) v.getContext(),
									ServiceMangerActivity.class,
									(item.getCustomerTableId()));
							// 隐藏展示的item
							hideCurrentBottomMenuLayout(bottomMenuLayout, arrowMenuImgV, false);
						}
					});
				}
			}

			@Override
			protected int getChildMenuViewResId() {
				return R.layout.view_contact_list_item_menu;
			}

			/**
			 * Only Added items open a screen: Master-created customers go to
			 * CustomerContentActivity, and all others go to CustomerDetailActivity.
			 */
			protected void onClickRecordItemAction(MsgRecentContact item) {
				if (item.getState() == RecentContact.RecentState.Added) {
					if (item.getCreatingWay() == Customer.CreatingWay.Master) {
						CustomerContentActivity.redirectToForResult(
								getContext(), item.getCustomerTableId());
					} else {
						CustomerDetailActivity.redirectToDetail(getContext(),
								item.getCustomerTableId(),
								item.getCustomerType(), 0);
					}
				}
			}
		}
	}
}
