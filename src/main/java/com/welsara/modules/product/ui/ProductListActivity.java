/*
 * Shows products grouped by product-type tag in an expandable list. Without extras it is a browser
 * where tapping a row opens the editor; with the select extra each row gets a button that returns
 * its product to the caller. The redirect helpers put intent extras that initializeFragment copies
 * into fragment arguments. The fragment reads those arguments back to configure its adapter and
 * loader. In the background, the loader drops products equal to those in the filter list, builds
 * an untagged group plus one group per distinct tag value, and adds each product to every group
 * whose tag it carries.
 */
package com.welsara.modules.product.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsara.base.loader.TaskLoader;
import com.welsara.base.ui.AbsBaseAdapter;
import com.welsara.base.ui.ActivityCustomTitle;
import com.welsara.base.ui.ActivityFragmentHelper;
import com.welsara.base.ui.BaseFragment;
import com.welsara.base.ui.BaseSherlockFragmentActivity;
import com.welsara.common.ConstantData.RequestCodes;
import com.welsara.common.ui.empty.EmptyView;
import com.welsara.common.ui.expandable.BaseExpandListFragment;
import com.welsara.common.ui.expandable.BaseExpandableAdapterHelper;
import com.welsara.common.util.CommonTask;
import com.welsara.common.util.TextUtil;
import com.welsara.modules.operation.data.entity.OperationType;
import com.welsara.modules.operation.service.OperationHelper;
import com.welsara.modules.product.data.entity.Product;
import com.welsara.modules.product.data.entity.ProductExpandGroup;
import com.welsara.modules.product.data.entity.ProductExpandInfo;
import com.welsara.modules.product.service.ProductProviderHelper;
import com.welsara.modules.tags.TagTypes;
import com.welsara.modules.tags.data.model.Tag;
import com.welsara.modules.tags.service.TagProvider;
import com.cyrofen.baoyi.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Hosts ProductListFragment, supplies the titlebar with an add action, and builds the fragment
 * from its launching intent in initializeFragment.
 */
public class ProductListActivity extends BaseSherlockFragmentActivity
        implements ActivityCustomTitle.ActivityCustomTitleFeature,
        ActivityFragmentHelper.ActivityFragmentInitialization{

    /**
     * Boolean extra and argument key; when true, each child row shows a select button that returns
     * that row's product as the activity result.
     */
    protected static final String EXTRA_IS_SELECT_TYPE = "is_select_type";

    /**
     * Key for a serializable ArrayList<Product>; products equal to its entries are removed before
     * grouping.
     */
    protected static final String EXTRA_SELECT_PRODUCT = "select_product";

    /**
     * Starts in browse mode with no extras, so initializeFragment sees the select flag false and a
     * null filter list, and every product is listed.
     */
    public static void redirectTo(Context context) {
        Intent intent = new Intent(context, ProductListActivity.class);
        context.startActivity(intent);
    }

    /**
     * 重定向到产品选择界面
     *
     * @param context
     * @param filterList 过滤列表
     */
    public static void redirectToSelect(Context context, ArrayList<Product> filterList) {
        // The context is cast to Activity so the screen can be started for a result; the chosen
        // product comes back under the "selectionReturn" extra.
        Intent intent = new Intent(context, ProductListActivity.class);
        intent.putExtra(EXTRA_IS_SELECT_TYPE, true);
        // A null list is simply not put, so getSerializableExtra returns null later and the loader
        // keeps all products.
        if (filterList != null) {
            intent.putExtra(EXTRA_SELECT_PRODUCT, filterList);
        }
        ((Activity) context).startActivityForResult(intent, RequestCodes.PRODUCT_TRADING_CHOOSE);
    }

    @Override
    public void configTitlebar(ActivityCustomTitle.TitlebarConfiguration configuration) {
        configuration.showTitle("产品列表")
                .showAction("添加");
    }

    @Override
    public void doTitlebarAction(View v) {
        // The titlebar action opens the product editor in create mode.
        ProductEditActivity.redirectToCreate(this);

    }

    public static class ProductListFragment extends BaseExpandListFragment<ProductExpandGroup, ProductExpandInfo> {

        /**
         * Both values go into the fragment arguments, which Android keeps across fragment
         * recreation; filterList may be null.
         */
        public static synchronized ProductListFragment newInstance(boolean isSelectType, ArrayList<Product> filterList) {
            ProductListFragment fragment = new ProductListFragment();
            Bundle bundle = new Bundle();
            bundle.putBoolean(EXTRA_IS_SELECT_TYPE, isSelectType);
            bundle.putSerializable(EXTRA_SELECT_PRODUCT, filterList);
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        protected void makeAdapterInstance() {
            // The adapter starts with null data, and the select flag is pushed in right after so
            // convertChild knows whether to show the select button.
            mAdapter = new ProductAdapter(getActivity(), null, mExpandableListView);
            ((ProductAdapter)mAdapter).setSelectStatus(isSelectType());
        }

        @Override
        public Loader<TaskLoader.LoaderResult<List<ProductExpandGroup>>> onCreateLoader(int i, Bundle bundle) {
            // The loader receives the filter list from the arguments, so excluded products never
            // reach the adapter.
            return new ProductLoader(getActivity(), getFilterList());
        }

        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
            // Tapping a child opens the editor for that product's table id in both modes; in
            // select mode, picking happens only through the row's select button.
            ProductExpandInfo item = mAdapter.getChild(groupPosition, childPosition);
            ProductEditActivity.redirectToEdit(getActivity(), item.getProduct().getTableId());
            return true;
        }

        /**
         * Returns false when the fragment has no arguments, which means browse mode.
         */
        public boolean isSelectType() {
            if (getArguments() != null) {
                return getArguments().getBoolean(EXTRA_IS_SELECT_TYPE);
            }
            return false;
        }

        public ArrayList<Product> getFilterList() {
            if (getArguments() != null) {
                // Unchecked cast of the serializable argument; returns null when the caller gave
                // no filter list.
                return (ArrayList<Product>) getArguments().getSerializable(EXTRA_SELECT_PRODUCT);
            }
            return null;
        }

        @Override
        protected ViewGroup getEmptyView() {
            return new EmptyView(getActivity(), null, null, R.drawable.ic_empty_deals,
                    R.string.empty_product_list, 0);
        }

        @Override
        public void onLoadFinished(Loader<TaskLoader.LoaderResult<List<ProductExpandGroup>>> loader, TaskLoader.LoaderResult<List<ProductExpandGroup>> result) {
            super.onLoadFinished(loader, result);
        }

        @Override
        public boolean showSearchHeader() {
            return false;
        }

        private void processDeleteProduct(final Product product) {
            CommonTask<Void, Void> task = new CommonTask<Void, Void>(getActivity()) {
                @Override
                protected Void doTask(Void... params) throws Exception {
                    ProductProviderHelper.deleteProduct(product);
                    // 产品删除操作
                    OperationHelper.buildProductOperation(product, OperationType.ProductDelete);
                    return null;
                }

                @Override
                protected void onTaskResult(TaskResult<Void> result) {

                }
            };
            task.execute();
        }

        /**
         * Puts the product under "selectionReturn", sets RESULT_OK and finishes, so the activity
         * that started this one for a result receives the pick.
         */
        private void doReturn(Product product) {
            Intent data = new Intent();
            data.putExtra("selectionReturn", product);
            getActivity().setResult(Activity.RESULT_OK, data);
            getActivity().finish();
        }

        private class ProductAdapter extends BaseExpandableAdapterHelper<ProductExpandGroup, AbsBaseAdapter.ViewHolder, ProductExpandInfo> {

            private ProductListItemPopulation mItemPopulation = new ProductListItemPopulation();
            /**
             * Defaults to false; makeAdapterInstance sets it from the fragment arguments before
             * any row is bound.
             */
            protected boolean isSelectStatus = false;

            public ProductAdapter(Context context, List<ProductExpandGroup> dataList, ExpandableListView view) {
                super(context, dataList, view);
            }

            public void setSelectStatus(boolean isSelect) {
                isSelectStatus = isSelect;
            }

            @Override
            protected View getGroupConvertView(int groupPosition) {
                return View.inflate(getContext(), R.layout.expand_list_group_item, null);
            }

            @Override
            protected void convertGroup(AbsBaseAdapter.ViewHolder holder, ProductExpandGroup item, int groupPosition) {
                if (item == null) {
                    return;
                }
                TextView groupText = (TextView) holder.getView(R.id.tv_expand_group_title);
                TextView groupCount = (TextView) holder.getView(R.id.tv_expand_group_title2);
                ImageView indicator = (ImageView) holder.getView(R.id.tv_expand_group_count);
                groupText.setText(item.getGroupTitle());
                // Builds text such as "共3项" for a group count of 3, wraps the number in a colored
                // font tag, and renders it through Html.fromHtml.
                groupCount.setText(Html.fromHtml(String.format("共%1$s项", TextUtil.colorFont(String.valueOf(item.getGroupCount()), "#991A37"))));
                indicator.setImageResource(R.drawable.ic_expand_indicator);
                // The rotation is set in both branches because group views are reused, so a
                // recycled header must not keep an old arrow direction.
                if (isGroupExpanded(groupPosition)) {
                    indicator.setRotation(180f);
                } else {
                    indicator.setRotation(0f);
                }
            }

            @Override
            protected View getChildConvertView(int groupPosition, int childPosition) {
                // The child row is inflated from the product item layout; groupPosition is passed
                // as the position, and getConvertView does not use it.
                return mItemPopulation.getConvertView(getContext(), null, groupPosition);
            }

            @Override
            protected void convertChild(AbsBaseAdapter.ViewHolder holder, final ProductExpandInfo item, int groupPosition, int childPosition) {
                // convert fills the name, number and price and hides the select button; the
                // branches below decide whether that button comes back.
                mItemPopulation.convert(getContext(), holder, item.getProduct(), groupPosition);
                // In select mode the button is shown and given a fresh listener on every bind, so
                // a reused row returns the product it currently shows.
                if (isSelectStatus) {
                    View selectBtn = mItemPopulation.convertSelectReturnBtn(getContext(), holder, item.getProduct());
                    selectBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            doReturn(item.getProduct());
                        }
                    });
                } else {
                    mItemPopulation.convert(getContext(), holder, item.getProduct(), childPosition);
                }
            }
        }
    }

    @Override
    public BaseFragment initializeFragment() {
        // Missing extras give a null filter list and a select flag of false.
        ArrayList<Product> filterList = (ArrayList<Product>) getIntent().getSerializableExtra(EXTRA_SELECT_PRODUCT);
        return ProductListFragment.newInstance(getIntent().getBooleanExtra(EXTRA_IS_SELECT_TYPE, false), filterList);
    }

    /**
     * 产品列表Loader
     */
    private static class ProductLoader extends TaskLoader<List<ProductExpandGroup>> {

        /**
         * Products to exclude; null means nothing is removed.
         */
        protected ArrayList<Product> mFilterList;

        public ProductLoader(Context context, ArrayList<Product> filterList) {
            super(context);
            mFilterList = filterList;
        }

        @Override
        protected List<ProductExpandGroup> doLoading() {
            List<ProductExpandGroup> list = new ArrayList<ProductExpandGroup>();
            List<Product> productList = ProductProviderHelper.getProducts();
            // removeAll matches by Product.equals and is skipped when the filter list is null or
            // the product list is empty.
            if (mFilterList != null && productList != null && !productList.isEmpty()) {
                productList.removeAll(mFilterList);
            }
            // The untagged group sits at index 0, which is why tag group indexes in cateMap start
            // at 1.
            ProductExpandGroup noTagGroup = new ProductExpandGroup();
            noTagGroup.setGroupTitle("产品类别：无");
            list.add(noTagGroup);
            List<Tag> presetTags = TagProvider.loadPresetTags(TagTypes.PRODUCT_TYPE);
            List<Tag> customTags = TagProvider.loadCustomTags(TagTypes.PRODUCT_TYPE);
            // Maps each tag value to the list index of its group so products can be placed without
            // a search.
            Map<String, Integer> cateMap = new HashMap<String, Integer>();
            int index = 1;
            for (Tag tag : presetTags) {
                cateMap.put(tag.getValue(), index++);
                ProductExpandGroup expandGroup = new ProductExpandGroup();
                expandGroup.setGroupTitle("产品类别：" + tag.getValue());
                expandGroup.setChildList(new ArrayList<ProductExpandInfo>());
                list.add(expandGroup);
            }
            // Custom tags only add values not already added. For example, presets A and B with
            // custom tags B and C give groups [无, A, B, C] and map A→1, B→2, C→3.
            for (Tag tag : customTags) {
                if (!cateMap.containsKey(tag.getValue())) {
                    cateMap.put(tag.getValue(), index++);
                    ProductExpandGroup expandGroup = new ProductExpandGroup();
                    expandGroup.setChildList(new ArrayList<ProductExpandInfo>());
                    expandGroup.setGroupTitle("产品类别：" + tag.getValue());
                    list.add(expandGroup);
                }
            }

            for (int i = 0; i < productList.size(); i++) {
                Product product = productList.get(i);
                List<Tag> refTags = TagProvider.loadRefTags(TagTypes.PRODUCT_TYPE, product.getId());
                ProductExpandInfo expandInfo = new ProductExpandInfo();
                expandInfo.setProduct(product);
                // Products with no product-type tags go to the untagged group.
                if (refTags == null || refTags.size() <= 0) {
                    noTagGroup.getChildList().add(expandInfo);
                } else {
                    // A product with several tags is added to each matching group, so the same
                    // product can appear more than once.
                    for (int j = 0; j < refTags.size(); j++) {
                        // Tag values that have no group are ignored; a product whose tags all miss
                        // cateMap appears in no group.
                        if (cateMap.get(refTags.get(j).getValue()) != null) {
                            list.get(cateMap.get(refTags.get(j).getValue())).getChildList().add(expandInfo);
                        }
                    }
                }
            }
            return list;
        }
    }

}
