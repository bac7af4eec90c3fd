/*
 * Lists entities for picking and, on confirmation, either runs a configured action or returns the
 * picks to the calling activity. The config comes from the fragment arguments, and the action and
 * list-loader classes named in it are each instantiated once by reflection. BaseSelectionLoader
 * loads the data, the preselected list and the locked original selection. onLoadFinished hands
 * those lists to the adapter and reapplies the current search text. The adapter toggles items on
 * click, shows the confirm bar mAssocLayout with a count, and computes deselections against the
 * preselection. onAssocClick then picks the outcome.
 */
package com.welsara.common.ui.selection;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsara.base.loader.TaskLoader;
import com.welsara.base.loader.TaskLoader.LoaderResult;
import com.welsara.base.ui.AbsBaseAdapter;
import com.welsara.base.ui.AbsBaseAdapter.ViewHolder;
import com.welsara.common.ui.BaseListFragment;
import com.welsara.common.ui.SearchHeaderHelper;
import com.welsara.common.ui.SearchHeaderHelper.ISearchHeaderConfig;
import com.welsara.common.ui.selection.SelectionProcessor.DataListLoader;
import com.welsara.common.ui.selection.SelectionProcessor.OriginalSelectedListLoader;
import com.welsara.common.ui.selection.SelectionProcessor.SelectedListLoader;
import com.welsara.common.ui.selection.SelectionProcessor.SelectionAction;
import com.welsara.common.ui.selection.SelectionProcessor.SelectionActionCallback;
import com.welsara.common.ui.selection.SelectionProcessor.SelectionBatchAction;
import com.welsara.common.ui.selection.SelectionProcessor.SelectionConfig;
import com.welsara.common.ui.selection.SelectionProcessor.SelectionListLoader;
import com.welsara.common.ui.selection.SelectionProcessor.SelectionSingleAction;
import com.welsara.common.util.TextUtil;
import com.cyrofen.baoyi.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseSelectionFragment<T extends Serializable> extends BaseListFragment<T>
        implements ISearchHeaderConfig {

    protected LinearLayout mAssocLayout;
    protected TextView mAssocHint;

    /**
     * Read lazily from the arguments by getConfig and reused after that.
     */
    private SelectionConfig<T> mConfig;
    private SelectionAction mAction;
    private SelectionListLoader mLoader;

    /**
     * Unfiltered copy of the last loaded data. Searches always filter this list, so clearing the
     * keyword restores every item.
     */
    private List<T> mLoaderResultList = new ArrayList<T>();
    protected SearchHeaderHelper mSearchHeaderHelper;

    public SelectionConfig<T> getConfig() {
        if (mConfig == null) {
            mConfig = SelectionProcessor.getConfig(getArguments());
        }
        return mConfig;
    }

    public SelectionAction getAction() {
        // The configured class needs an accessible no-argument constructor, and any reflection
        // failure is rethrown as a RuntimeException. The method returns null when no action class
        // is configured.
        if (mAction == null && getConfig().getActionClass() != null) {
            try {
                mAction = (SelectionAction)
                        getConfig().getActionClass().newInstance();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        return mAction;
    }

    public SelectionListLoader getLoader() {
        // Built once in the same way as the action. It is null when no loader class is set.
        if (mLoader == null && getConfig().getLoaderClass() != null) {
            try {
                mLoader = (SelectionListLoader)
                        getConfig().getLoaderClass().newInstance();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        return mLoader;
    }

    @Override
    protected void setupCacheViews() {
        super.setupCacheViews();

        mAssocLayout = (LinearLayout) mCacheView.findViewById(R.id.assoc_layout);
        mAssocLayout.setBackgroundColor(Color.parseColor("#2c94e9"));
        mAssocLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onAssocClick();
            }
        });
        mAssocHint = (TextView) mCacheView.findViewById(R.id.assoc_hint);
        mAssocHint.setTextColor(Color.WHITE);
    }

    /**
     * Checks the config flags in a fixed order and the first match wins: batch processing, single
     * processing with a selection, single-selection return, then batch return. If none matches,
     * the click does nothing.
     */
    protected void onAssocClick() {
        if (getConfig().isProcessBatch()) {
            // With isProcessBatch set, the configured action must be a SelectionBatchAction and
            // the adapter a BaseSelectionListAdapter, or these casts throw ClassCastException.
            SelectionBatchAction action =
                    (SelectionBatchAction) BaseSelectionFragment.this.getAction();

            action.processSelection(getActivity(), getConfig().getBundle(),
                    mAdapter.getSelection(),
                    ((BaseSelectionListAdapter) mAdapter).getDeselection(),
                    new SelectionActionCallback() {
                        @Override
                        public void onProcessCompleted(boolean result, boolean isReturned) {
                            // The activity closes only on a true result. Otherwise the list stays
                            // open.
                            if (result) {
                                getActivity().finish();
                            }
                        }
                    }
            );
        } else if (getConfig().isProcessSingle() && !isSelectionEmpty()) {
            SelectionSingleAction action =
                    (SelectionSingleAction) BaseSelectionFragment.this.getAction();

            action.processSelection(getActivity(), getConfig().getBundle(),
                    getSingleSelected(), true, new SelectionActionCallback() {
                        @Override
                        public void onProcessCompleted(boolean result, boolean isReturned) {
                            if (result) {
                                getActivity().finish();
                            }
                        }
                    }
            );
        } else if (getConfig().isSingleSelection() && !isSelectionEmpty()) {
            Intent data = new Intent();
            // Only the first selected item is returned under "selectionReturn".
            data.putExtra("selectionReturn", getSingleSelected());
            getActivity().setResult(Activity.RESULT_OK, data);
            getActivity().finish();

        } else if (getConfig().isReturnBatch()) {
            Intent intent = new Intent();
            // The ArrayList casts require getSelection to return an ArrayList. getDeselection
            // always builds one.
            intent.putExtra("selectionReturn",
                    (ArrayList<T>) mAdapter.getSelection());
            intent.putExtra("deselectionReturn",
                    (ArrayList<T>) ((BaseSelectionListAdapter) mAdapter).getDeselection());
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }
    }

    private boolean isSelectionEmpty() {
        return mAdapter.getSelection().isEmpty();
    }

    private T getSingleSelected() {
        // get(0) throws on an empty selection, so both callers check isSelectionEmpty first.
        return mAdapter.getSelection().get(0);
    }

    @Override
    protected View getListHeaderView() {
        // The helper is kept so onLoadFinished can apply the current search text to freshly loaded
        // data.
        mSearchHeaderHelper = new SearchHeaderHelper(this);
        return mSearchHeaderHelper.getSearchHeader(getActivity());
    }

    @Override
    public void onSearch(String s) {
        // Always searches the full last-loaded list, not the rows currently shown, so a new
        // keyword never compounds an earlier filter.
        List<T> list = runSearch(mLoaderResultList, s);
        displayLoadResult(list);
    }

    private List<T> runSearch(List<T> data, String keyword) {
        List<T> result;
        // An empty keyword returns the same list object unfiltered. Otherwise a record is kept
        // when matchSearch accepts it: three records with one match give a one-element list.
        if (!TextUtil.isEmpty(keyword)) {
            List<T> searchResult = new ArrayList<T>();
            for (T record : data) {
                if (matchSearch(record, keyword)) {
                    searchResult.add(record);
                }
            }
            result = searchResult;
        } else {
            result = data;
        }
        return result;
    }

    protected abstract boolean matchSearch(T record, String keyword);

    @Override
    public void onLoadFinished(Loader<LoaderResult<List<T>>> loader,
                               LoaderResult<List<T>> result) {
        // The loader must be a BaseSelectionLoader. Its preloaded lists reach the adapter before
        // super.onLoadFinished displays the data.
        BaseSelectionLoader<T> selectionLoader = (BaseSelectionLoader<T>) loader;
        if (selectionLoader.mSelectedList != null) {
            ((BaseSelectionListAdapter) mAdapter).setSelectedList(selectionLoader.mSelectedList);
        }
        if (selectionLoader.mOriginalSelectedList != null) {
            ((BaseSelectionListAdapter) mAdapter).setOriginalSelectedList(selectionLoader.mOriginalSelectedList);
        }
        // A null data result keeps the previous full list as the search source.
        if (result.getData() != null) {
            mLoaderResultList = result.getData();
        }

        // The confirm bar is hidden on every load because the selection state is rebuilt from the
        // loader.
        mAssocLayout.setVisibility(View.GONE);

        // The full list was saved above, so the search narrows what is shown without shrinking
        // mLoaderResultList.
        if (!TextUtil.isEmpty(mSearchHeaderHelper.getSearchContent())) {
            if (result.getData() != null) {
                result.setData(runSearch(result.getData(), mSearchHeaderHelper.getSearchContent()));
            }
        }

        super.onLoadFinished(loader, result);
    }

    @Override
    protected int getViewLayoutRes() {
        return R.layout.common_selection_contentview;
    }

    @Override
    public boolean isSearchable() {
        return true;
    }

    @Override
    public String getSearchHint() {
        return "搜索";
    }

    @Override
    public boolean showSearchHeader() {
        return true;
    }

    /**
     * Tracks three lists. mSelectedList is a pending preselection applied on the next replaceAll.
     * mOriginalSelectedList holds locked items that cannot be toggled. mSelectedListCache keeps
     * every preselected item as the baseline for deselections and for the confirm bar.
     */
    public class BaseSelectionListAdapter extends AbsBaseAdapter<T, ViewHolder> {

        private List<T> mSelectedList = new ArrayList<T>();
        private List<T> mOriginalSelectedList = new ArrayList<T>();
        private List<T> mSelectedListCache = new ArrayList<T>();

        public BaseSelectionListAdapter(Context context, List<T> dataList,
                                        List<T> selectedList, List<T> orignialSelectedList) {
            super(context, dataList);
            // Null arguments keep the empty default lists, so the loops and contains calls below
            // never see null.
            if (selectedList != null) {
                mSelectedList = selectedList;
            }
            if (orignialSelectedList != null) {
                mOriginalSelectedList = orignialSelectedList;
            }
        }

        public void setSelectedList(List<T> selectedList) {
            mSelectedList = selectedList;
        }

        public void setOriginalSelectedList(List<T> originalList) {
            mOriginalSelectedList = originalList;
        }

        @Override
        public void replaceAll(List<T> data) {
            super.replaceAll(data);
            // The preselection is applied after the data is replaced, each item enters the cache
            // once, and the pending list is then cleared so a later replaceAll does not reselect
            // items again.
            for (T selectedItem : mSelectedList) {
                select(selectedItem);
                if (!mSelectedListCache.contains(selectedItem)) {
                    mSelectedListCache.add(selectedItem);
                }
            }
            mSelectedList.clear();
        }

        public List<T> getDeselection() {
            // Example: cache {A,B,C} with current selection {B,D} gives [A,C], the preselected
            // items that are no longer selected. D is newly selected and is not reported here.
            List<T> deselectionList = new ArrayList<T>();
            for (T cache : mSelectedListCache) {
                boolean isFound = false;
                for (T select : getSelection()) {
                    if (select.equals(cache)) {
                        isFound = true;
                        break;
                    }
                }
                if (!isFound) {
                    deselectionList.add(cache);
                }
            }
            return deselectionList;
        }

        protected boolean isOriginalSelected(T record) {
            // Uses contains, so matching relies on the entity's equals.
            return mOriginalSelectedList.contains(record);
        }

        @Override
        public boolean onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // Reads the item through the list's own adapter by position rather than through this
            // adapter directly.
            T data = (T) parent.getAdapter().getItem(position);

            // Clicks on originally selected items do nothing but are still reported as handled.
            if (!isOriginalSelected(data)) {
                // In single-selection mode with the hint enabled, a click only toggles and waits
                // for confirmation. Otherwise a single action processes the item at once, or the
                // item is returned immediately.
                if (getConfig().isSingleSelection()) {
                    if (getConfig().isShowAssocHint()) {
                        doChangeSelection(parent, data, view, position, id);
                    } else if (getConfig().isProcessSingle()) {
                        doProcess(parent, data, view, position, id);
                    } else {
                        doReturn(parent, data, view, position, id);
                    }
                } else {
                    doChangeSelection(parent, data, view, position, id);
                }
            }

            return true;
        }

        /**
         * The flag passed is !isSelected(data), which is true when the click would select the
         * item. On a true result the callback returns or toggles the item as isReturned says. A
         * false result changes nothing.
         */
        private void doProcess(final AdapterView<?> parent, final T data,
                               final View view, final int position, final long id) {
            ((SelectionSingleAction) getAction())
                    .processSelection(
                            getActivity(),
                            getConfig().getBundle(),
                            data,
                            !isSelected(data),
                            new SelectionActionCallback() {
                                @Override
                                public void onProcessCompleted(boolean result, boolean isReturned) {
                                    if (result) {
                                        if (isReturned) {
                                            doReturn(parent, data, view, position, id);
                                        } else {
                                            doChangeSelection(parent, data, view, position, id);
                                        }
                                    }
                                }
                            }
                    );
        }

        private void doReturn(AdapterView<?> parent, T data, View view, int position, long id) {
            Intent intent = new Intent();
            intent.putExtra("selectionReturn", data);
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }

        protected void doChangeSelection(AdapterView<?> parent, T data,
                                         View view, int position, long id) {
            // The clicked row's holder comes from its tag, so only that row's check view is
            // restyled here.
            ViewHolder holder = (ViewHolder) view.getTag();
            if (!isSelected(data)) {
                // In single mode any previous pick is cleared and all rows are redrawn before
                // selecting, so the selection ends with only this item.
                if (getConfig().isSingleSelection()) {
                    if (!getSelection().isEmpty()) {
                        clearSeletion();
                        notifyDataSetChanged();
                    }
                }
                select(data);
            } else {
                deselect(data);
            }
            setCheckStatus(holder, isSelected(data));

            // The confirm bar is only shown when the selection differs from the preloaded one
            boolean showAssoc = getSelection().size() != mSelectedListCache.size()
                    || (mSelectedListCache.size() > 0 &&
                    !mSelectedListCache.containsAll(getSelection()));

            // Example: cache {A} with selection {A} keeps the bar hidden. Selection {A,B} differs
            // in size, so the bar shows with a count of 2. Cache {A} with selection {B} shows it
            // because the cache lacks B. In single mode an empty selection hides the bar.
            if (showAssoc && getConfig().isSingleSelection() && getSelection().size() == 0) {
                showAssoc = false;
            }
            if (showAssoc) {
                setAssocHint(getConfig().getProcessText(), getSelection().size());
            }

            mAssocLayout.setVisibility(showAssoc ? View.VISIBLE : View.GONE);
        }

        protected CheckedTextView getCheckView(ViewHolder holder) {
            return (CheckedTextView) holder.getView(android.R.id.checkbox);
        }

        protected void convertCheckStatus(ViewHolder holder, T data) {
            CheckedTextView mCheckView = getCheckView(holder);
            // If selections are invisible, the check view is hidden. Originally selected rows get
            // a disabled grey label with no background. All other rows show the current selection
            // state.
            if (getConfig().isSelectionInvisible()) {
                mCheckView.setVisibility(View.GONE);
            } else if (isOriginalSelected(data)) {
                mCheckView.setVisibility(View.VISIBLE);
                mCheckView.setEnabled(false);
                mCheckView.setText(getConfig().getOriginalSelectedText());
                mCheckView.setTextColor(Color.parseColor("#ff999999"));
                mCheckView.setBackgroundResource(0);
            } else {
                mCheckView.setVisibility(View.VISIBLE);
                mCheckView.setEnabled(true);
                setCheckStatus(mCheckView, isSelected(data));
            }
        }

        protected void setCheckStatus(ViewHolder holder, boolean status) {
            setCheckStatus(getCheckView(holder), status);
        }

        protected void setCheckStatus(CheckedTextView view, boolean status) {
            if (status) {
                view.setText(getConfig().getSelectedText());
                view.setTextColor(Color.WHITE);
            } else {
                view.setText(getConfig().getSelectableText());
                view.setTextColor(Color.parseColor("#991a37"));
            }
            view.setChecked(status);
            // The background is reapplied every time because the originally-selected branch clears
            // it, so a row styled that way gets its selector back.
            view.setBackgroundResource(R.drawable.contact_add_state_selector);
        }

        protected void setAssocHint(String hint, int selectedSize) {
            mAssocHint.setBackgroundColor(Color.parseColor("#991a37"));
            // Example: the default process text with 3 selected gives "确定(3个)".
            mAssocHint.setText(String.format("%s(%d个)", hint, selectedSize));
        }
    }

    /**
     * Data comes from the SelectionListLoader when it is a DataListLoader, otherwise from
     * doDefaultLoading. The same loader object may also supply the preselected and original lists,
     * which onLoadFinished reads from these fields once loading finishes.
     */
    public static abstract class  BaseSelectionLoader<T>
            extends TaskLoader<List<T>> {

        protected SelectionListLoader mLoader;
        private Bundle mBundle;
        private List<T> mSelectedList;
        private List<T> mOriginalSelectedList;
        private List<T> mFilterList;

        public BaseSelectionLoader(Context context, SelectionListLoader loader, Bundle bundle) {
            super(context);
            mLoader = loader;
            mBundle = bundle;
        }

        public BaseSelectionLoader(Context context, SelectionListLoader loader,
                                   Bundle bundle, List<T> filterList) {

            this(context, loader, bundle);
            mFilterList = filterList;
        }

        @Override
        protected List<T> doLoading() {
            List<T> dataList;
            if (mLoader != null && mLoader instanceof DataListLoader) {
                dataList = ((DataListLoader) mLoader).loadDataList(getContext(), mBundle);
            } else {
                dataList = doDefaultLoading();
            }

            // Left null when the loader does not implement this interface, so onLoadFinished keeps
            // the adapter's existing list.
            if (mLoader != null && mLoader instanceof SelectedListLoader) {
                mSelectedList = ((SelectedListLoader) mLoader).loadSelectedList(getContext(), mBundle);
            }

            if (mLoader != null && mLoader instanceof OriginalSelectedListLoader) {
                mOriginalSelectedList = ((OriginalSelectedListLoader) mLoader)
                        .loadOriginalSelectedList(getContext(), mBundle);
            }
            // Filter entries are removed in place using equals: data [A,B,C] with filter [B]
            // returns [A,C].
            if (mFilterList != null) {
                if (dataList != null && !dataList.isEmpty()) {
                    dataList.removeAll(mFilterList);
                }
            }

            return dataList;
        }

        protected abstract List<T> doDefaultLoading();

        public Bundle getBundle() {
            return mBundle;
        }
    }
}
