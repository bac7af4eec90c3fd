/*
 * Picks a product using the shared selection framework. The activity creates
 * ProductSelectListFragment and hands it the selection config. The fragment loads products through
 * ProductSelectListLoader, binds rows with ProductListItemPopulation, and matches search keywords
 * against the name or number. The titlebar action opens ProductEditActivity for a result, and an
 * OK result is forwarded as this activity's own "selectionReturn" result.
 */
package com.welsara.modules.product.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.View;

import com.welsara.base.loader.TaskLoader;
import com.welsara.base.ui.AbsBaseAdapter;
import com.welsara.base.ui.BaseFragment;
import com.welsara.common.ConstantData.RequestCodes;
import com.welsara.common.ui.selection.BaseSelectionActivity;
import com.welsara.common.ui.selection.BaseSelectionFragment;
import com.welsara.common.ui.selection.SelectionProcessor;
import com.welsara.modules.product.data.entity.Product;
import com.welsara.modules.product.service.ProductProviderHelper;

import java.util.List;

public class ProductSelectActivity extends BaseSelectionActivity {

    @Override
    public BaseFragment initializeFragment() {
        ProductSelectListFragment fragment = new ProductSelectListFragment();
        // transferConfig passes this activity's selection config to the fragment before it is
        // shown, so its getConfig has something to cast.
        transferConfig(fragment);
        return fragment;
    }

    @Override
    public void doTitlebarAction(View v) {
        Intent intent = new Intent(this, ProductEditActivity.class);
        startActivityForResult(intent, RequestCodes.CREATE_PRODUCT_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result for the create request ends the screen; any other result falls through
        // to the base handling alone.
        if (resultCode == RESULT_OK) {
            if (requestCode == RequestCodes.CREATE_PRODUCT_REQUEST_CODE) {
                Intent sendData = new Intent();
                // Forwards whatever the editor put under "selectionReturn", so a newly created
                // product counts as the selection.
                sendData.putExtra("selectionReturn", data.getSerializableExtra("selectionReturn"));
                setResult(RESULT_OK, sendData);
                finish();
            }
        }
        // The base class is called for every result, including after finish.
        super.onActivityResult(requestCode, resultCode, data);
    }

    public static class ProductSelectConfig extends BaseSelectionActivity.BaseSelectionConfig<Product> {

        @Override
        public String getTitle() {
            return "选择产品";
        }
    }

    /**
     * Empty interfaces that fix the framework's batch and single action types to Product.
     */
    public interface ProductSelectBatchAction extends SelectionProcessor.SelectionBatchAction<Product> {

    }

    public interface ProductSelectSingleAction extends SelectionProcessor.SelectionSingleAction<Product> {

    }

    public static class ProductSelectListFragment extends BaseSelectionFragment<Product> {

        @Override
        public ProductSelectConfig getConfig() {
            // The cast fails unless the config handed over by transferConfig is a
            // ProductSelectConfig.
            return (ProductSelectConfig) super.getConfig();
        }

        @Override
        protected void makeAdapterInstance() {
            // The current and original selected lists come from the config; the data list stays
            // null until the loader delivers products.
            mAdapter = new ProductSelectListAdapter(getActivity(), null, getConfig().getSelectedList(),
                    getConfig().getOriginalSelectedList());
        }

        @Override
        protected boolean matchSearch(Product product, String keyword) {
            // String.contains is case sensitive, so keyword "AB" matches number "AB-01" but not
            // "ab-01"; the number is null-checked, the name is not.
            return product.getName().contains(keyword) ||
                    (product.getNo() != null && product.getNo().contains(keyword));
        }

        @Override
        public Loader<TaskLoader.LoaderResult<List<Product>>> onCreateLoader(int i, Bundle bundle) {
            // Passes the framework's SelectionListLoader, the config bundle and the filter list on
            // to the base loader.
            return new ProductSelectListLoader(getActivity(), getLoader(), getConfig().getBundle(),
                    getConfig().getFilterList());
        }

        private class ProductSelectListAdapter extends BaseSelectionListAdapter {
            private ProductListItemPopulation mItemPopulation = new ProductListItemPopulation();

            public ProductSelectListAdapter(Context context, List<Product> dataList, List<Product> selectList, List<Product> originalSelectList) {
                super(context, dataList, selectList, originalSelectList);
            }

            @Override
            protected View getConvertView(int position) {
                // The population ignores the position and always inflates a fresh row.
                return mItemPopulation.getConvertView(getContext(), null, position);
            }

            @Override
            protected void convert(AbsBaseAdapter.ViewHolder holder, Product item, int position) {
                mItemPopulation.convert(getContext(), holder, item, position);
            }
        }

        private static class ProductSelectListLoader extends BaseSelectionLoader<Product> {

            public ProductSelectListLoader(Context context, SelectionProcessor.SelectionListLoader loader, Bundle bundle, List<Product> filterList) {
                super(context, loader, bundle, filterList);
            }

            @Override
            protected List<Product> doDefaultLoading() {
                // Fetches every product from ProductProviderHelper as this loader's default data.
                return ProductProviderHelper.getProducts();
            }
        }

        @Override
        public String getSearchHint() {
            return "搜索产品";
        }
    }
}
