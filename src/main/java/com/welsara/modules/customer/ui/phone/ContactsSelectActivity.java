/*
 * Lets the user pick contacts whose numbers pass a mobile-number check and invite them to a group
 * whose id comes from an Intent extra. runLoadList loads contacts filtered by the current search
 * text on a GenericTask, drops those with invalid numbers, then fills the adapter or shows the
 * empty or error state. Selection changes update the bottom bar. The next-step button joins the
 * selected numbers with commas, sends one group invitation and finishes. A header row also opens a
 * dialog to invite a single typed number.
 */
package com.welsara.modules.customer.ui.phone;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsara.base.control.GenericTask;
import com.welsara.base.control.NormalTask;
import com.welsara.base.ui.ActivityCustomTitle;
import com.welsara.base.ui.BaseSherlockFragmentActivity;
import com.welsara.base.util.TelephoneUtil;
import com.welsara.base.widget.IndexableListView;
import com.welsara.common.ui.dialog.SimpleEditDialog;
import com.welsara.common.ui.empty.EmptyLayout;
import com.welsara.common.ui.empty.EmptyView;
import com.welsara.common.util.TextUtil;
import com.welsara.modules.collaboration.service.GroupProviderHelper;
import com.welsara.modules.customer.data.model.ContactEntity;
import com.welsara.thirdlibs.xutils.ViewUtils;
import com.welsara.thirdlibs.xutils.view.annotation.ViewInject;
import com.welsara.thirdlibs.xutils.view.annotation.event.OnClick;
import com.welsara.thirdlibs.xutils.view.annotation.event.OnItemClick;
import com.cyrofen.baoyi.R;

import java.util.Iterator;
import java.util.List;

/**
 * 邀请好友
 */
public class ContactsSelectActivity extends BaseSherlockFragmentActivity implements
		ActivityCustomTitle.ActivityCustomTitleFeature {

	/**
	 * Intent extra key for the group id, read back by getGroupId.
	 */
	public static final String EXTRA_GROUP_ID = "group_id";

	public static void redirectToGroup(Context context, int groupId){
		Intent intent = new Intent(context,ContactsSelectActivity.class);
		intent.putExtra(EXTRA_GROUP_ID, groupId);
		context.startActivity(intent);
	}

	@ViewInject(android.R.id.list)
	private IndexableListView mIndexabletListView;

	@ViewInject(R.id.next_step)
	private TextView mNextStep;

	@ViewInject(R.id.next_step_layout)
	private LinearLayout mNextStepLayout;

	public ContactsSelectAdapter mContactAdapter;

	/**
	 * Label format taking the selection count; set in onCreate before any selection can call
	 * resetNextStepBgColor.
	 */
	private String FORMAT_NEXT_STEP;

	@Override
	public void configTitlebar(ActivityCustomTitle.TitlebarConfiguration config) {
		config.showTitle("选择联系人").showAction("全选");
	}

	@Override
	public void doTitlebarAction(View action) {
		// The adapter keeps its own select-all flag and alternates between selecting and clearing
		// all rows.
		mContactAdapter.selectAllItem();
		resetNextStepBgColor();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		FORMAT_NEXT_STEP = "发送邀请(%d)";

		setContentView(R.layout.add_phone_contact_activity);
		ViewUtils.inject(this);

		setupViews();
		runLoadList();
	}

	public void runLoadList() {
		// Each call starts a new task, and doTask reads the search text when it runs.
		new GenericTask<Void, Void>()
        .setTaskCallback(new GenericTask.GenericTaskCallback<Void, Void>() {

          // The filtered list is kept on the callback so that onTaskResult can read what doTask
          // produced.
          private List<ContactEntity> mList;

          @Override
          public Void doTask(GenericTask<Void, Void> task, Void... voids) throws Exception {
            mList = new ContactsSelectLoader(ContactsSelectActivity.this, getSearchContent()).doLoading();
            // Removing through the iterator allows entries to be dropped while walking the list.
            Iterator<ContactEntity> iterator = mList.iterator();
            while (iterator.hasNext()) {
              boolean succ = TelephoneUtil.checkMobilePhoneNum(iterator.next().buildConcatNumber());
              if (!succ) {
                iterator.remove();
              }
            }
            return null;
          }

          @Override
          public void onTaskResult(NormalTask.TaskResult<Void> result) {
            if (result.isSuccess()) {
              // Null or empty both show the empty view, and the adapter is cleared so no earlier
              // rows remain.
              if(mList == null || mList.isEmpty()) {
                mEmptyLayout.showEmpty();
                mContactAdapter.clear();
              } else {
                mEmptyLayout.dismissEmptyLayout();
                mContactAdapter.replaceAll(mList);
              }
            } else {
              mEmptyLayout.showError();
            }
          }

        }).execute();
  }

	private EmptyLayout mEmptyLayout;

	private void setupViews(){
		mIndexabletListView.addHeaderView(getHeaderView(),null,false);
		mIndexabletListView.setHeaderDividersEnabled(false);
		mContactAdapter = new ContactsSelectAdapter(this, null, mIndexabletListView.getHeaderViewsCount());
		mIndexabletListView.setAdapter(mContactAdapter);
		mIndexabletListView.setFastScrollEnabled(true);

		mEmptyLayout = new EmptyLayout(this, mIndexabletListView);
		mEmptyLayout.setEmptyView(new EmptyView(this, null, null, R.drawable.ic_empty_contacts, R.string.empty_title_android_contacts, 0));
		mEmptyLayout.showLoading();
	}

  /**
   * The recent-contacts view from the shared header layout is reused as the manual number entry
   * row.
   */
  private View getHeaderView(){
		final View headerView = View.inflate(this,R.layout.view_search_layout,null);
		EditText searchView = (EditText) headerView.findViewById(R.id.search_edit);
		TextView inviteView = (TextView) headerView.findViewById(R.id.recent_contacts);
		inviteView.setVisibility(View.VISIBLE);
		inviteView.setText("手动输入号码");
		inviteView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_invite_input, 0, R.drawable.ic_collapse_indicator, 0);

		searchView.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				search(s);
			}
		});

		inviteView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				popInputInvite();
			}
		});

		return headerView;
	}

	private void resetNextStepBgColor(){
		// Uses the raw selection size, unlike the import screen, which counts only SELECTED
		// states.
		int size = mContactAdapter.getSelection().size();
		if (size > 0) {
			mNextStep.setBackgroundColor(getResources().getColor(R.color.red_991A37));
			mNextStep.setText(String.format(FORMAT_NEXT_STEP, size));
		} else {
			mNextStep.setBackgroundColor(Color.parseColor("#ff999999"));
			mNextStep.setText(R.string.next_step);
		}
		// The bar is hidden when nothing is selected.
		mNextStepLayout.setVisibility(size == 0 ? View.GONE : View.VISIBLE);
	}

	public int getGroupId(){
		// Yields 0 when the extra is missing.
		return getIntent().getIntExtra(EXTRA_GROUP_ID,0);
	}

	@OnClick(R.id.next_step)
	private void nextStep(View view){
		// Nothing is sent without at least one selection.
		if(mContactAdapter.getSelection().size() == 0) {
			TextUtil.makeShortToast(this, R.string.chose_contacts_at_least_one);
			return;
		}

		//拼接好友手机号码
		StringBuffer buffer = new StringBuffer();
		// Each number is prefixed with a comma and the first character is then dropped; e.g. A and
		// B give ",A,B" and then "A,B". The guard above ensures there is a comma to strip.
		for(ContactEntity entity : mContactAdapter.getSelection()){
			buffer.append("," + entity.buildConcatNumber());
		}
		String mobiles = buffer.toString().substring(1);

		GroupProviderHelper.inviteGroupMember(this, getGroupId(), mobiles);
		finish();
	}

	@OnItemClick(android.R.id.list)
	private void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (mContactAdapter != null) {
			mContactAdapter.handleItemClick(parent, view, position, id);
			resetNextStepBgColor();
		}
	}

	/**
	 * 联系人搜索
	 */
	private String mSearchContent;

	/**
	 * 联系人搜索
	 */
	private void search(Editable s) {
		// mSearchContent starts null, so the first text change always reloads; whitespace-only
		// edits at the ends do not.
		if (!s.toString().trim().equals(mSearchContent)) {
			mSearchContent = s.toString().trim();
			runLoadList();
		}
	}

	private String getSearchContent(){
		return mSearchContent;
	}

	private void popInputInvite(){

		// Title and hint are supplied by overriding the dialog's getters.
		SimpleEditDialog dialog = new SimpleEditDialog(this) {
			@Override
			protected String getHint() {
				return "请输入要邀请的手机号码";
			}

			@Override
			protected String getTitle() {
				return "邀请加入";
			}
		};
		dialog.setListener(new SimpleEditDialog.OnDialogConfirmListener() {
			@Override
			public boolean onConfirm(String value) {

				// Empty input returns true without inviting; an invalid number shows a toast and
				// returns false.
				if (!TextUtils.isEmpty(value)) {
					boolean isPhoneNumber = TelephoneUtil.checkMobilePhoneNum(value);
					if (isPhoneNumber) {
						// A valid typed number is invited on its own, apart from any list
						// selection.
						GroupProviderHelper.inviteGroupMember(ContactsSelectActivity.this, getGroupId(), value);
					} else {
						TextUtil.makeShortToast(ContactsSelectActivity.this, "请输入正确的手机号码");
						return false;
					}
				}
				return true;
			}
		});
		dialog.setInputType(InputType.TYPE_CLASS_PHONE);
		dialog.showDialog();
	}
}
