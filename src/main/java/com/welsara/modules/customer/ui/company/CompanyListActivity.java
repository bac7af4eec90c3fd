/*
 * Shows the user's company-type customers in a list, with a title-bar menu for searching, adding
 * and batch-removing companies. The activity hands its screen to CompanyCustomerFrament through
 * initializeFragment and lazily builds the popup menu on the first title-bar action. The fragment
 * supplies the empty view, the adapter and a CompanyCustomerLoader, which builds a
 * CustomerQueryCriteria restricted to the Company type plus the current search text and passes it
 * to CustomerSelfQuery. The adapter delegates row rendering to CustomerAdapterHelper and then
 * adjusts a few views for company rows.
 */
package com.welsara.modules.customer.ui.company;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welsara.base.loader.TaskLoader;
import com.welsara.base.ui.AbsBaseAdapter;
import com.welsara.base.ui.ActivityCustomTitle;
import com.welsara.base.ui.ActivityFragmentHelper;
import com.welsara.base.ui.BaseFragment;
import com.welsara.base.ui.BaseSherlockFragmentActivity;
import com.welsara.common.ui.batchremove.BatchRemoveActivity;
import com.welsara.common.ui.empty.EmptyView;
import com.welsara.common.ui.menu.PopupMenu;
import com.welsara.modules.customer.data.entity.Customer.CustomerType;
import com.welsara.modules.customer.data.model.CustomerSimpleInfo;
import com.welsara.modules.customer.provider.CustomerQueryCriteria;
import com.welsara.modules.customer.provider.CustomerSelfQuery;
import com.welsara.modules.customer.ui.AlphaSectionExpandMenuAdapter;
import com.welsara.modules.customer.ui.BaseCustomerListFragment;
import com.welsara.modules.customer.ui.CustomerAdapterHelper;
import com.cyrofen.baoyi.R;

import java.util.List;

public class CompanyListActivity extends BaseSherlockFragmentActivity implements
        ActivityCustomTitle.ActivityCustomTitleFeature, ActivityFragmentHelper.ActivityFragmentInitialization {
    /**
     * Created on the first title-bar action and reused for every later tap, so the item list is
     * built only once per activity instance.
     */
    private PopupMenu mCompanyPopup;

    /**
     * Starts this screen with no extras; the list and its filters are all set up by the fragment.
     */
    public static void redrectTo(Context context) {
        Intent intent = new Intent(context, CompanyListActivity.class);
        context.startActivity(intent);
    }

    @Override
    public BaseFragment initializeFragment() {
        // Supplies the fragment this activity hosts; a new fragment is returned on each call.
        return CompanyCustomerFrament.newInstance();
    }

    @Override
    public void configTitlebar(ActivityCustomTitle.TitlebarConfiguration titlebarConfiguration) {
        // The action icon shown here is the anchor that doTitlebarAction receives and passes to
        // the popup.
        titlebarConfiguration.showTitle(R.string.company_customer)
                .setActionIcon(R.mipmap.btn_menu)
                .showActionIcon();

    }

    @Override
    public void doTitlebarAction(View view) {
        // Lazy creation keeps the popup and its listener out of memory until the user first opens
        // the menu.
        if (mCompanyPopup == null) {
            mCompanyPopup = new PopupMenu(CompanyListActivity.this) {
                @Override
                protected String[] getPopupItems() {
                    return concatPopupItemStringResId(R.string.search_company, R.string.add_company, R.string.batch_remove);
                }

                @Override
                protected void onItemClick(String item) {
                    // Items are matched by their localized text, so these getString ids must stay
                    // the same as those passed to concatPopupItemStringResId; text matching none
                    // of them does nothing.
                    if (item.equals(getString(R.string.add_company))) {
                        CompanyEditActivity.redirectTo(getContext());
                    } else if (item.equals(getString(R.string.batch_remove))) {
                        BatchRemoveActivity.redirectTo(getContext(), BatchRemoveActivity.RemoveItem.Company.code);
                    }else if(item.equals(getString(R.string.search_company))){
                        // A null name adds no extra to the intent, so the search screen opens its
                        // default page instead of running a search.
                        CompanySearchActivity.redirectTo(mContext,null);
                    }
                }
            };
        }
        // The popup is positioned relative to the title-bar view that was tapped.
        mCompanyPopup.showAtLocation(view);
    }

    public static class CompanyCustomerFrament extends BaseCustomerListFragment {

        public static CompanyCustomerFrament newInstance() {
            return new CompanyCustomerFrament();
        }


        @Override
        public String getSearchHint() {
            return getString(R.string.search_company_customer);
        }

        @Override
        protected ViewGroup getEmptyView() {
            ClickableSpan[] spans = new ClickableSpan[]{
                    new AddCompanySpan()
            };
            return new EmptyView(getActivity(), null, spans,
                    R.drawable.ic_empty_contacts, R.string.empty_title_customer, R.string.empty_subtitle_contacts_company);
        }

        @Override
        protected void makeAdapterInstance() {
            // The adapter starts with a null list and is given the list's header view count.
            mAdapter = new CompanyCustomerAdapter(getActivity(), null, getHeaderViewsCount());
        }

        @Override
        public Loader<TaskLoader.LoaderResult<List<CustomerSimpleInfo>>> onCreateLoader(int id, Bundle args) {
            // The search text is read once, when the loader is created; false means
            // customer-service records are not excluded from the company list.
            return new CompanyCustomerLoader(getActivity(), getSearchContent(), false);
        }

        @Override
        protected View getListHeaderView() {
            // No list header is added for company customers.
            return null;
        }

        private class CompanyCustomerAdapter extends AlphaSectionExpandMenuAdapter<CustomerSimpleInfo> {

            CompanyCustomerAdapter(Context context, List<CustomerSimpleInfo> list, int headerCount) {
                super(context, list, headerCount);
            }

            @Override
            protected View getItemContentView() {
                return View.inflate(getContext(), R.layout.customer_alpha_section_item, null);
            }

            @Override
            protected void convert(AbsBaseAdapter.ViewHolder holder, CustomerSimpleInfo customer, int position) {
                super.convert(holder, customer, position);
                // Receives the whole data list and the position, not just this row, so the
                // alphabetic section layout can be set in relation to the other items.
                CustomerAdapterHelper.resetAlphaLayout(holder, customer, getDataList(), position);
                CustomerAdapterHelper.displayCommInfo(holder, customer);
                CustomerAdapterHelper.setCustomerIdentity((TextView) holder.getView(R.id.customer_identity), customer);
                // Recycled row views keep their old state, so the arrow is hidden again on every
                // bind.
                holder.getView(R.id.img_right_menu_arrow).setVisibility(View.GONE);

                // The bottom menu background is also reset on every bind for the same reason.
                holder.getView(R.id.layout_menu_bottom)
                        .setBackgroundColor(getContext().getResources().getColor(R.color.comm_background_gray));
            }

            @Override
            protected int getChildMenuViewResId() {
                return R.layout.view_customer_list_item_menu;
            }
        }

    }

    public static class CompanyCustomerLoader extends TaskLoader<List<CustomerSimpleInfo>> {
        /**
         * Search text copied in at construction; it is not refreshed if the fragment's search box
         * changes later.
         */
        private String mSearch;
        /**
         * When true, doLoading calls excludeCustomerService on the criteria; the fragment always
         * passes false.
         */
        private boolean mFilterCustomerService;

        CompanyCustomerLoader(Context context, String search, boolean filterCustomerService) {
            super(context);
            mSearch = search;
            mFilterCustomerService = filterCustomerService;
        }

        @Override
        public List<CustomerSimpleInfo> doLoading() {
            // The Company type is set first, so the search text only filters inside company
            // customers.
            CustomerQueryCriteria criteria = new CustomerQueryCriteria().setCustomerType(CustomerType.Company);
            criteria.setSearch(mSearch);
            if (mFilterCustomerService) {
                criteria.excludeCustomerService();
            }
            // The returned list is the loader's result as it comes back from CustomerSelfQuery.
            return CustomerSelfQuery.querySelfCustomers(getContext(), criteria);
        }
    }
}
