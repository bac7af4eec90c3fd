/*
 * Customer search screen opened from the contact picker's search header: the user searches, checks
 * customers and returns their phone numbers as ThirdModel items. The activity supplies the hint
 * and a SearchCustomerFragment. The fragment's loader queries customers matching the search text,
 * and its adapter draws each one with a check box tied to the adapter's selection. The confirm bar
 * turns the selection into a result Intent and finishes the activity, and updateSelect keeps the
 * bar's count in step with each check box click.
 */
package com.welsara.modules.smscenter.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsara.base.loader.TaskLoader;
import com.welsara.base.ui.AbsBaseAdapter;
import com.welsara.base.util.ScreenUtil;
import com.welsara.common.ui.BaseSearchActivity;
import com.welsara.common.ui.BaseSearchFragment;
import com.welsara.common.ui.ISearchable;
import com.welsara.common.ui.empty.EmptyView;
import com.welsara.common.util.TextUtil;
import com.welsara.modules.customer.data.model.CustomerSimpleInfo;
import com.welsara.modules.customer.provider.CustomerQueryCriteria;
import com.welsara.modules.customer.provider.CustomerSelfQuery;
import com.welsara.modules.smscenter.data.GroupContactEntity;
import com.welsara.modules.smscenter.ui.adapter.ThirdModel;
import com.cyrofen.baoyi.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CustomerSearchSelectActivity extends BaseSearchActivity<CustomerSimpleInfo> {

    /**
     * Code 1003 is the code CustomerGroupPhoneListActivity.onActivityResult checks; the fade
     * animations replace the default transition.
     */
    public static void redrectTo(Activity activity) {
        activity.startActivityForResult(new Intent(activity, CustomerSearchSelectActivity.class), 1003);
        activity.overridePendingTransition(R.anim.fade_in_duration_200, R.anim.fade_out_duration_200);
    }

    @Override
    protected String getSearchHint() {
        return getString(R.string.customer_search);
    }

    @Override
    protected BaseSearchFragment<CustomerSimpleInfo> getSearchFragment() {
        return new SearchCustomerFragment();
    }

    /**
     * Search fragment whose loader, adapter and confirm bar produce the result returned to the
     * picker.
     */
    public static class SearchCustomerFragment extends BaseSearchFragment<CustomerSimpleInfo> implements ISearchable {
        private class SearchCustomerAdapter extends AbsBaseAdapter<CustomerSimpleInfo, AbsBaseAdapter.ViewHolder> {


            protected List<CustomerSimpleInfo> mSelectList = new ArrayList<>();

            public SearchCustomerAdapter(Context context, List<CustomerSimpleInfo> data) {
                super(context, data);
            }

            @Override
            protected View getConvertView(int position) {
                // Reuses the row layout of the picker's third level; convert hides its expand
                // indicator.
                return View.inflate(getContext(), R.layout.item_expand_lv_third, null);
            }

            @Override
            protected void convert(AbsBaseAdapter.ViewHolder holder, final CustomerSimpleInfo data, final int position) {
                holder.getView(R.id.customer_expand_indicator).setVisibility(View.GONE);
                final TextView customName = (TextView) holder.getView(R.id.tv_lv_third);
                final TextView customPhone = (TextView) holder.getView(R.id.tv_lv_third_content);
                final CheckBox thirdCb = (CheckBox) holder.getView(R.id.cb_lv_third);

                customName.setText(data.getName());
                customPhone.setText(data.getPhoneLookup());

                // A customer with no phone text cannot be checked: the box is reset and a toast is
                // shown. Otherwise checking selects the customer and unchecking removes them, and
                // then updateSelect refreshes the bar.
                thirdCb.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (TextUtil.isEmpty(data.getPhoneLookup())) {
                            thirdCb.setChecked(false);
                            TextUtil.makeLongToast(SearchCustomerFragment.this.getActivity(), "当前客户手机号为空！");
                        } else {
                            if (thirdCb.isChecked()) {
                                select(data);
                            } else {
                                getSelection().remove(data);
                            }
                            updateSelect();
                        }
                    }
                });
                // Restores the state of a recycled row from the selection; setChecked does not
                // fire the OnClickListener above, so it does not change the selection.
                thirdCb.setChecked(isSelected(data));
            }

            @Override
            public void replaceAll(List<CustomerSimpleInfo> data) {
                super.replaceAll(data);
            }
        }

        /**
         * Confirm bar found in the cached view by setupCacheViews; updateSelect shows or hides it.
         */
        protected View mSelectOkBtn;
        protected TextView mSelectTv;

        @Override
        protected void setupCacheViews() {
            super.setupCacheViews();
            mSelectTv  = (TextView) mCacheView.findViewById(R.id.next_step);
            mSelectOkBtn = mCacheView.findViewById(R.id.next_step_layout);
            mSelectOkBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each selected customer's phone text is split on commas, and each number
                    // becomes its own ThirdModel with the customer's name as title and contact
                    // name. Phone text "A,B" yields two models, and customers with empty phone
                    // text are skipped.
                    List<CustomerSimpleInfo> selectList = ((SearchCustomerAdapter)mAdapter).getSelection();
                    List<ThirdModel> data = new ArrayList<>();
                    for (CustomerSimpleInfo customerSimpleInfo : selectList) {
                        if (!TextUtil.isEmpty(customerSimpleInfo.getPhoneLookup())) {
                            for (String store : customerSimpleInfo.getPhoneLookup().split(",")){
                                GroupContactEntity entity = new GroupContactEntity();
                                entity.setConcatNumber(store);
                                entity.setName(customerSimpleInfo.getName());
                                ThirdModel model = new ThirdModel();
                                model.setTitle(customerSimpleInfo.getName());
                                model.setContactEntity(entity);
                                data.add(model);
                            }
                        }
                    }
                    Intent i = new Intent();
                    // The picker reads this key in onActivityResult, adds these models to its
                    // selection and counts them without duplicate numbers.
                    i.putExtra("selectionReturn", (ArrayList<ThirdModel>) data);
                    getActivity().setResult(Activity.RESULT_OK, i);
                    getActivity().finish();
                }
            });
        }

        @Override
        protected ViewGroup getEmptyView() {
            EmptyView emptyView = new EmptyView(getActivity(),
                    null, null,
                    R.drawable.customer_search_empty,
                    -1, R.string.empty_search_customer);

            // After construction, the subtitle gets a 10dp top margin converted to pixels and 16sp
            // text.
            TextView subTextView = (TextView) emptyView.findViewById(R.id.empty_subtitle);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) subTextView.getLayoutParams();
            layoutParams.setMargins(0, ScreenUtil.dip2px(getActivity(), 10), 0, 0);

            subTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            return emptyView;
        }

        @Override
        public Loader<TaskLoader.LoaderResult<List<CustomerSimpleInfo>>> onCreateLoader(int id, final Bundle args) {
            return new TaskLoader<List<CustomerSimpleInfo>>(getActivity()) {
                @Override
                protected List<CustomerSimpleInfo> doLoading() {
                    // Blank search text returns an empty list without querying; otherwise
                    // customers are queried with the text as the search criterion.
                    if (TextUtils.isEmpty(getSearchContent())) {
                        return Collections.emptyList();
                    }
                    return CustomerSelfQuery.querySelfCustomers(getContext(), (CustomerQueryCriteria) new CustomerQueryCriteria()
                            .setSearch(getSearchContent()));
                }
            };
        }

        /**
         * Tapping a row does nothing; the selection changes only through the row's check box.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        }

        @Override
        protected void makeAdapterInstance() {
            mAdapter = new SearchCustomerAdapter(getActivity(), null);
        }

        @Override
        protected int getViewLayoutRes() {
            return R.layout.activity_search_list;
        }

        /**
         * While n customers are selected and n is above 0, it shows the bar with "确定(n)";
         * otherwise it hides the bar. It is called from check box clicks, so setupCacheViews must
         * have set mSelectOkBtn and mSelectTv first.
         */
        protected void  updateSelect() {
            List<CustomerSimpleInfo> selectList = ((SearchCustomerAdapter)mAdapter).getSelection();
            if (selectList != null && selectList.size() > 0) {
                mSelectOkBtn.setVisibility(View.VISIBLE);
                mSelectTv.setText("确定(" + selectList.size() + ")");
            } else {
                mSelectOkBtn.setVisibility(View.GONE);
            }
        }
    }
}
