/*
 * Contact picker for the SMS module: it shows phone groups and customer tag groups in an
 * expandable list, lets the user check contacts, and returns the chosen ThirdModel list to the
 * caller. The caller passes its current selection in, and setupViews hands it to the adapter.
 * runLoadList then fills the groups in the background, and each check change refreshes the confirm
 * bar through resetNextStepBgColor. The search header opens CustomerSearchSelectActivity, whose
 * picks are merged into the selection in onActivityResult, and confirming returns the selection
 * with duplicate phone numbers removed.
 */
package com.welsara.modules.smscenter.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsara.base.control.GenericTask;
import com.welsara.base.control.NormalTask;
import com.welsara.base.ui.ActivityCustomTitle;
import com.welsara.base.ui.BaseSherlockFragmentActivity;
import com.welsara.base.widget.SlideExpandableListView;
import com.welsara.common.ui.empty.EmptyLayout;
import com.welsara.common.ui.empty.EmptyView;
import com.welsara.modules.smscenter.provider.CustomerPhoneGroupQuery;
import com.welsara.modules.smscenter.provider.RefTagRelationWithCustomerQuery;
import com.welsara.modules.smscenter.ui.adapter.ExpandListViewAdapter;
import com.welsara.modules.smscenter.ui.adapter.FirstModel;
import com.welsara.modules.smscenter.ui.adapter.IExpandListViewAdapterListener;
import com.welsara.modules.smscenter.ui.adapter.ThirdModel;
import com.welsara.modules.tags.TagTypes;
import com.welsara.thirdlibs.xutils.ViewUtils;
import com.welsara.thirdlibs.xutils.view.annotation.ViewInject;
import com.welsara.thirdlibs.xutils.view.annotation.event.OnClick;
import com.cyrofen.baoyi.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CustomerGroupPhoneListActivity extends BaseSherlockFragmentActivity implements ActivityCustomTitle.ActivityCustomTitleFeature {

    private boolean mIsSelectedAll; // 是否全选
    private EmptyLayout mEmptyLayout;
    /**
     * Holds the groups and the checked children; it is created in setupViews, so runLoadList,
     * onActivityResult and resetNextStepBgColor rely on onCreate having run first.
     */
    public ExpandListViewAdapter mContactAdapter;
    @ViewInject(android.R.id.list)
    private SlideExpandableListView mIndexabletListView;
    @ViewInject(R.id.next_step_layout)
    private LinearLayout mNextStepLayout;
    @ViewInject(R.id.next_step)
    private TextView mNextStep;
    /**
     * Last trimmed search text; search compares against it so that unchanged text does not trigger
     * a reload.
     */
    private String mSearchContent;
    /**
     * Assigned in onCreate; %d takes the count of distinct selected numbers, so 3 gives "确定(3)".
     */
    private String FORMAT_NEXT_STEP;

    /**
     * Starts the picker for result with code 1003 and passes the current selection under
     * "selectionReturn". The context must be an Activity and the list must be Serializable (an
     * ArrayList, for example), or the casts throw ClassCastException.
     */
    public static void redirectToSMS(Context context, List<ThirdModel> modelThirdModelList) {
        Intent intent = new Intent(context, CustomerGroupPhoneListActivity.class);
        intent.putExtra("selectionReturn", (Serializable) modelThirdModelList);
        ((Activity) context).startActivityForResult(intent, 1003);
    }

    @Override
    public void doTitlebarAction(View actionCode) {

    }

    @Override
    public void configTitlebar(ActivityCustomTitle.TitlebarConfiguration conf) {
        conf.showTitle("选择联系人").disableAction();
    }

    @Override
    public void doBackAction(View actionCode) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expandable_list);
        FORMAT_NEXT_STEP = "确定(%d)";
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Injection must come before setupViews, which uses the @ViewInject fields.
        ViewUtils.inject(this);
        setupViews();
        // Comes after setupViews because the task's result callback uses mEmptyLayout and the
        // adapter.
        runLoadList(); // fetch people into mContactAdapter
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 1003 here is the search screen launched from the header; the ThirdModels it returns
        // are added to the adapter's selection, and the confirm bar count is then refreshed.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1003) {
                List<ThirdModel> selectResult = (List<ThirdModel>) data.getSerializableExtra("selectionReturn");
                mContactAdapter.addSelectAll(selectResult);
                resetNextStepBgColor();
            }
        }
    }

    @OnClick(R.id.next_step_layout)
    private void nextstep(View v) {
        Intent conIntent = new Intent();
        // Returned under the same "selectionReturn" key that redirectToSMS uses for its input, so
        // the caller reads both in the same way.
        conIntent.putExtra("selectionReturn", (ArrayList<ThirdModel>) removeDuplicate(mContactAdapter.getChildSelection()));
        setResult(RESULT_OK, conIntent);
        finish();
    }


    private void setupViews() {
    	// 挂载本地搜索框
        mIndexabletListView.addHeaderView(getHeaderView(), null, false);
        // The adapter starts with no groups; the selection from the intent is set on it before
        // runLoadList supplies any data.
        mContactAdapter = new ExpandListViewAdapter(null, this);
        mContactAdapter.setSelectList((List<ThirdModel>) getIntent().getSerializableExtra("selectionReturn"));
        mIndexabletListView.setHeaderDividersEnabled(false);
        mIndexabletListView.setFooterDividersEnabled(false);
        mIndexabletListView.setGroupIndicator(null);
        // Set after addHeaderView, because older platform versions require headers to be added
        // before setAdapter; the header was added with isSelectable false.
        mIndexabletListView.setAdapter(mContactAdapter);
        mIndexabletListView.setVerticalScrollBarEnabled(false);
        // Every check change inside the adapter recomputes the confirm bar.
        mContactAdapter.setIExpandListViewAdapterListener(new IExpandListViewAdapterListener() {

            @Override
            public void onClickItemAction() {
                resetNextStepBgColor();
            }
        });

        // The loading view stays until onTaskResult switches to empty, error or the list itself.
        mEmptyLayout = new EmptyLayout(this, mIndexabletListView);
        mEmptyLayout.setEmptyView(new EmptyView(this, null, null,
                R.drawable.ic_empty_contacts,
                R.string.empty_title_android_contacts, 0));
        mEmptyLayout.showLoading();

    }

    // 本地搜索框
    private View getHeaderView() {
        View header = View.inflate(this, R.layout.view_search_layout, null);
        EditText editText = (EditText) header.findViewById(R.id.search_edit);
        // Without focus the box takes no typing; a tap opens the search screen instead, and its
        // result comes back through onActivityResult with code 1003.
        editText.setFocusable(false);
        editText.setOnClickListener((v) -> {
            CustomerSearchSelectActivity.redrectTo(CustomerGroupPhoneListActivity.this);
        });
        return header;
    }

    /**
     * Reloads only when the trimmed text changes; typing "ab " after "ab" does nothing.
     */
    private void search(Editable editable) {
        if (!editable.toString().trim().equals(mSearchContent)) {
            mSearchContent = editable.toString().trim();
            runLoadList();
        }
    }

    private String getSearchContent() {
        return mSearchContent;
    }

    /**
     * Counts distinct phone numbers among the checked children. A count above 0 shows "确定(n)" and
     * the bar; a count of 0 shows the next_step string and hides the whole bar.
     */
    private void resetNextStepBgColor() {
        List<ThirdModel> thirdModels = mContactAdapter.getChildSelection();
        int size = removeDuplicate(thirdModels).size();
        if (size > 0) {
            mNextStep.setText(String.format(FORMAT_NEXT_STEP, size));
        } else {
            mNextStep.setText(R.string.next_step);
        }
        mNextStepLayout.setVisibility(size == 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * Removes in place every later entry whose contact number equals an earlier one, keeps the
     * first occurrence and returns the same list. For numbers [A, B, A, C, B], i=0 removes index
     * 2, giving [A, B, C, B], and then i=1 removes index 3, giving [A, B, C]. The inner loop walks
     * down from the end, so each removal shifts only indexes that were already checked. A null
     * number throws NullPointerException.
     */
    public static List<ThirdModel> removeDuplicate(List<ThirdModel> list)
    {
        for(int i=0;i<list.size()-1;i++)
        {
            for(int j=list.size()-1;j>i;j--)
            {
                if(list.get(j).getContactEntity().getConcatNumber().equals(list.get(i).getContactEntity().getConcatNumber()) )
                {
                    list.remove(j);
                }
            }
        }
        return list ;
    }

    /**
     * Builds the group list inside doTask and applies it in onTaskResult; mList is a field of the
     * callback so the result passes between the two without using the task's return value.
     */
    public void runLoadList() {
        new GenericTask<Void, Void>().setTaskCallback(new GenericTask.GenericTaskCallback<Void, Void>() {
            private List<FirstModel> mList;
            @Override
            public Void doTask(GenericTask<Void, Void> task, Void... params) throws Exception {
                mList = new ArrayList<>();
                // Phone groups come first, with whatever seqId values the query gives them.
                List<FirstModel> firstModels = CustomerPhoneGroupQuery.queryToFirstModel(CustomerGroupPhoneListActivity.this);
                mList.addAll(firstModels);

                // Each tag group is added only when its query returns one, with seqId 2, 3 and 4
                // for state, worth and relation; where they land among the phone groups depends on
                // the seqIds those carry.
                FirstModel tag3 = RefTagRelationWithCustomerQuery.query(CustomerGroupPhoneListActivity.this, TagTypes.SERVICE_MANAGER_CUSTOMER_STATE, "状态");
                if (tag3 != null) {
                    tag3.seqId = 2;
                    mList.add(tag3);
                }
                FirstModel  tag5 = RefTagRelationWithCustomerQuery.query(CustomerGroupPhoneListActivity.this, TagTypes.SERVICE_MANAGER_CUSTOMER_WORTH, "价值");
                if (tag5 != null) {
                    tag5.seqId = 3;
                    mList.add(tag5);
                }
                FirstModel  tag1 = RefTagRelationWithCustomerQuery.query(CustomerGroupPhoneListActivity.this, TagTypes.SERVICE_MANAGER_CUSTOMER_RELATION, "关系");
                if (tag1 != null) {
                    tag1.seqId = 4;
                    mList.add(tag1);
                }
                // Sorts ascending by seqId, so ids 4, 2, 3 become 2, 3, 4; Collections.sort is
                // stable, so equal ids keep their insertion order.
                Collections.sort(mList, (lhs, rhs) -> lhs.seqId - rhs.seqId);
                return null;
            }

            @Override
            public void onTaskResult(NormalTask.TaskResult<Void> Result) {
                if (Result.isSuccess()) {
                    // An empty result clears the adapter before the bar is recomputed, so the
                    // previous groups are not left behind the empty view.
                    if(mList == null || mList.isEmpty()) {
                        mEmptyLayout.showEmpty();
                        mContactAdapter.clear();
                        resetNextStepBgColor();
                        return;
                    }
                    mEmptyLayout.dismissEmptyLayout();
                    mContactAdapter.replaceAll(mList);
                    // Expands only the last group, which after the sort is one with the highest
                    // seqId, for example the relation tags when they exist.
                    if(mList.size() > 0){
                        mIndexabletListView.expandGroup(mList.size() - 1);
                    }
                } else {
                    // On failure the adapter keeps whatever it showed before.
                    mEmptyLayout.showError();
                }
                // Runs after both success and failure, so the bar matches the adapter's selection.
                resetNextStepBgColor();
            }
        }).execute();
    }
}
