/*
 * Launches a selection page for a result and carries its settings there as a serialized
 * SelectionConfig plus a separate Bundle of extra arguments. redirectTo builds the Intent through
 * buildIntent. The target page reads it back with getConfig(Intent), and can keep it across
 * recreation with writeConfig and getConfig(Bundle). The config's action class and maximum count
 * decide the mode: a single-item or batch action processes the picks, and with no action the picks
 * are returned as one item or as a list. Three loader interfaces supply the full list, the current
 * selection and the original selection, each given the config's Bundle.
 */
package com.welsara.common.ui.selection;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 列表单选/多选的处理类。<br>
 * 可与多种选择动作(SelectionAction)关联处理选择，也可以处理批量与单个处理方式。
 */
public class SelectionProcessor {

    /** 关联选择动作方式返回 */
    public static final String SELECTION_RETURN = "selectionReturn";
    /** 取消选择处理方式返回 */
    public static final String DESELECTION_RETURN = "deselectionReturn";

    public static final String IS_CREATE = "is_create";

    /**
     * 跳转进入选择页面
     * @param activity    当前Activity
     * @param clz         要跳转的目标Activity
     * @param config      跳转配置
     */
    public static void redirectTo(Context activity, Class<? extends Activity> clz, SelectionConfig config) {
        ((Activity) activity).startActivityForResult(buildIntent(activity, clz, config), config.getRequestCode());
    }

    /**
     * 跳转进入选择页面
     * @param fragment    当前Fragment
     * @param clz         要跳转的目标Activity
     * @param config      跳转配置
     */
    public static void redirectTo(Fragment fragment, Class<? extends Activity> clz, SelectionConfig config) {
        // Starting from the fragment instead of its activity sends the result to the fragment's
        // onActivityResult; the activity only serves as the Intent's context, so the fragment must
        // be attached.
        fragment.startActivityForResult(buildIntent(fragment.getActivity(), clz, config), config.getRequestCode());
    }

    /**
     * 根据SelectionConfig配置信息构建Intent实例
     * @param activity    Activity
     * @param clz         要跳转的活动
     * @param config      配置
     * @return Intent实例
     */
    private static Intent buildIntent(Context activity, Class<? extends Activity> clz, SelectionConfig config) {
        Intent intent = new Intent(activity, clz);
        intent.putExtra("config", config);
        // The Bundle goes in as its own extra because mBundle is transient and would be dropped
        // when the config is serialized; readers must put it back with setBundle, as both
        // getConfig overloads do.
        intent.putExtra("bundle", config.getBundle());
        return intent;
    }

    /**
     * 从Intent中获取Config实例
     * @param intent    Intent意图
     * @return Config配置实例
     */
    public static SelectionConfig getConfig(Intent intent) {
        // A deserialized config has a null mBundle, because transient fields are skipped and the
        // field initializer does not run, so the Bundle extra is reattached here; a missing
        // "config" extra makes the cast give null and the setBundle call throw.
        return ((SelectionConfig) intent.getSerializableExtra("config"))
                .setBundle(intent.getBundleExtra("bundle"));
    }

    /**
     * 取得Bundle中传递的Config实例
     * @param savedInstanceState    Bundle打包
     * @return 返回Config实例
     */
    public static SelectionConfig getConfig(Bundle savedInstanceState) {
        // Reads the same two keys that writeConfig writes, for rebuilding the config after the
        // page is recreated.
        return ((SelectionConfig) savedInstanceState.getSerializable("config")).setBundle(savedInstanceState.getBundle("bundle"));
    }

    /**
     * Both values are stored because the Bundle is not part of the serialized config.
     */
    public static void writeConfig(Bundle outState, SelectionConfig mConfig) {
        outState.putSerializable("config", mConfig);
        outState.putBundle("bundle", mConfig.getBundle());
    }

    /**
     * Marker type; setActionClass and the isProcess checks test which of the two sub-interfaces a
     * class implements.
     */
    public interface SelectionAction {}

    /**
     * 多选动作。一次处理所有选择的项目。
     * <pre>
     * 【关键配置】
     * 通过SelectionConfig的 setOriginalSelectedList 与 setSelectedList 传入原始选择范围与当前选择的项目列表。
     * </pre>
     */
    public interface SelectionBatchAction<T> extends SelectionAction {

        /**
         * 选择处理过程
         *
         * @param activity        Activity
         * @param bundle        传递的Bundle值
         * @param originalSelected 原始选择的列表
         * @param selected        当前选择的列表
         * @param callback        过程处理结果回调
         */
        void processSelection(Context activity, Bundle bundle, List<T> originalSelected, List<T> selected,
                SelectionActionCallback callback);
    }

    /**
     * 单项处理动作。处理当前选择的某一项。
     */
    public interface SelectionSingleAction<T> extends SelectionAction {

        /**
         * 选择处理过程
         *
         * @param activity        Activity
         * @param bundle        传递的Bundle值
         * @param item            当前选择项目
         * @param checked            当前是选择还是取消选择
         * @param callback        过程处理结果回调
         */
        void processSelection(Context activity, Bundle bundle, T item, boolean checked,
                SelectionActionCallback callback);
    }

    /**
     * 选择动作处理结果回调
     */
    public interface SelectionActionCallback {

        /**
         * 处理结束
         *
         * @param success        是否处理成功
         * @param finishReturn    是否结束页面并返回上一个页面
         */
        void onProcessCompleted(boolean success, boolean finishReturn);
    }

    /**
     * Marker type, so setLoaderClass can accept any of the three loader interfaces below.
     */
    public interface SelectionListLoader {}

    /**
     * 数据加载接口。
     */
    public interface DataListLoader<T> extends SelectionListLoader {
        /**
         * Returns every item the page can offer; the bundle passed in is the one carried with the
         * config.
         */
        List<T> loadDataList(Context activity, Bundle bundle);
    }

    /**
     * 选择的数据加载接口。
     */
    public interface SelectedListLoader<T> extends SelectionListLoader {
        /**
         * Returns the items that start out selected on the page.
         */
        List<T> loadSelectedList(Context activity, Bundle bundle);
    }

    /**
     * 原始选择的数据加载接口。
     */
    public interface OriginalSelectedListLoader<T> extends SelectionListLoader {
        /**
         * Returns the original selection range, which batch actions receive next to the current
         * selection.
         */
        List<T> loadOriginalSelectedList(Context activity, Bundle bundle);
    }

    /**
     * 列表单选/多选配置
     */
    public static class SelectionConfig<T> implements Serializable {

        private String mTitle;

        /** 处理动作类。选择一个或多个项目后会执行相关动作 */
        private Class<? extends SelectionAction> mActionClass;

        /** 数据加载类 */
        private Class<? extends SelectionListLoader> mLoaderClass;

        /** 请求码。 */
        private int mRequestCode;

        private boolean mSelectionInvisible;

        /** 原始选择文本 */
        private String mOriginalSelectedText;
        /** 选择后的文本 */
        private String mSelectedText;
        /** 可选状态文本 */
        private String mSelectableText;
        /** 处理选择时的文本 */
        private String mProcessText;

        /** 原始选择项目 */
        private ArrayList<T> mOriginalSelectedList;
        /** 现在已选择项目 */
        private ArrayList<T> mSelectedList;
        /** 由于筛选而被过滤的项目 */
        private ArrayList<T> mFilterList;

        /** 多选最大数量，等于1表示单选 */
        private int mMaxSelection = Integer.MAX_VALUE;

        /**
         * Excluded from serialization and sent separately as the "bundle" extra; after
         * deserialization it stays null until setBundle runs.
         */
        private transient Bundle mBundle = new Bundle();

        /**
         * 返回关联页面后，是否创建成功返回
         */
        public boolean createReturn;

        /**
         * Defaults to true; only notShowAssocHint changes it, and nothing here turns it back on.
         */
        public boolean isShowAssocHint() {
            return showAssocHint;
        }

        public SelectionConfig<T> notShowAssocHint() {
            this.showAssocHint = false;
            return this;
        }

        /** 是否显示关联提示 */
        private boolean showAssocHint = true;

        /**
         * Each setter returns this, so a config can be built in one chained expression before
         * being passed to redirectTo.
         */
        public SelectionConfig<T> setTitle(String mTitle) {
            this.mTitle = mTitle;
            return this;
        }

        public SelectionConfig<T> setRequestCode(int mRequestCode) {
            this.mRequestCode = mRequestCode;
            return this;
        }

        /**
         * Replaces rather than merges: the same Bundle object is shared with the caller, and a
         * null argument makes getBundle return null.
         */
        public SelectionConfig<T> setBundle(Bundle mBundle) {
            this.mBundle = mBundle;
            return this;
        }

        public SelectionConfig<T> setOriginalSelectedText(String text) {
            this.mOriginalSelectedText = text;
            return this;
        }

        public SelectionConfig<T> setSelectableText(String mSelectableText) {
            this.mSelectableText = mSelectableText;
            return this;
        }

        public SelectionConfig<T> setSelectedText(String mSelectedText) {
            this.mSelectedText = mSelectedText;
            return this;
        }

        public SelectionConfig<T> setSelectionInvisible(boolean mSelectionInvisible) {
            this.mSelectionInvisible = mSelectionInvisible;
            return this;
        }

        public SelectionConfig<T> setProcessText(String mProcessText) {
            this.mProcessText = mProcessText;
            return this;
        }

        /**
         * Keeps the caller's list object itself, so changes made to it before the Intent is built
         * are carried along; the elements must be Serializable for the config to go into an
         * Intent.
         */
        public SelectionConfig<T> setOriginalSelectedList(ArrayList<T> originalSelectedList) {
            this.mOriginalSelectedList = originalSelectedList;
            return this;
        }

        /**
         * Copies into a resizable ArrayList instead of keeping the fixed-size Arrays.asList view;
         * calling with no arguments gives an empty list, not null.
         */
        public SelectionConfig<T> setOriginalSelectedList(T... originalSelectedArray) {
            this.mOriginalSelectedList = new ArrayList<>(Arrays.asList(originalSelectedArray));
            return this;
        }

        public SelectionConfig<T> setSelectedList(ArrayList<T> selectedList) {
            this.mSelectedList = selectedList;
            return this;
        }

        /**
         * Same copying rule as the varargs setOriginalSelectedList.
         */
        public SelectionConfig<T> setSelectedList(T... selectedArray) {
            this.mSelectedList = new ArrayList<>(Arrays.asList(selectedArray));
            return this;
        }

        public SelectionConfig<T> setFilterList(ArrayList<T> filterList) {
            this.mFilterList = filterList;
            return this;
        }

        /**
         * Same copying rule as the other varargs list setters.
         */
        public SelectionConfig<T> setFilterList(T... filterArray) {
            this.mFilterList = new ArrayList<>(Arrays.asList(filterArray));
            return this;
        }

        /**
         * 设置处理动作。设置后，选择的数据项不再直接返回，而是由SelectionAction进行处理。
         * 单项处理动作会同时设置为单选。
         */
        @SuppressWarnings("unchecked")
        public SelectionConfig<T> setActionClass(Class<? extends SelectionAction> mActionClass) {
            // A SelectionSingleAction forces the maximum to 1; a batch action or null leaves the
            // current maximum as it is, and a later setMaxSelection or setMultiSelection can still
            // raise it.
            this.mActionClass = mActionClass;
            if (this.mActionClass != null) {
                if (SelectionSingleAction.class.isAssignableFrom(mActionClass)) { // 单选
                    setSingleSelection();
                }
            }
            return this;
        }

        /**
         * 设置选择列表加载类，会使用这个类来加载数据集
         */
        public SelectionConfig<T> setLoaderClass(Class<? extends SelectionListLoader> loaderClass) {
            // Kept as a Class rather than an instance, so it travels inside the serialized config.
            mLoaderClass = loaderClass;
            return this;
        }

        /**
         * 设置最大选择数目。如果大于1则表现为多选。
         */
        public SelectionConfig<T> setMaxSelection(int max) {
            // No range check: 1 means single choice and above 1 multiple; with 0 or less, neither
            // isReturnSingle nor isReturnBatch is true.
            this.mMaxSelection = max;
            return this;
        }

        /**
         * 设置为多选方式。也可以调用 setMaxSelection 来设置为多选或单选。
         */
        public SelectionConfig<T> setMultiSelection() {
            this.mMaxSelection = Integer.MAX_VALUE;
            return this;
        }

        /**
         * 设置为单选方式。
         */
        public SelectionConfig<T> setSingleSelection() {
            this.mMaxSelection = 1;
            return this;
        }

        /**
         * Sets the public createReturn flag; nothing here clears it again.
         */
        public SelectionConfig<T> setCreateReturn() {
            this.createReturn = true;
            return this;
        }

        public String getTitle() {
            return mTitle;
        }

        public int getRequestCode() {
            return mRequestCode;
        }

        public Class<? extends SelectionAction> getActionClass() {
            return mActionClass;
        }

        public Bundle getBundle() {
            return mBundle;
        }

        public String getOriginalSelectedText() {
            // Falls back to the selected text when no original-selection text was set, so one
            // label can serve both.
            return mOriginalSelectedText == null ? getSelectedText() : mOriginalSelectedText;
        }

        public String getSelectableText() {
            return mSelectableText;
        }

        public String getSelectedText() {
            return mSelectedText;
        }

        public boolean isSelectionInvisible() {
            return mSelectionInvisible;
        }

        public String getProcessText() {
            return mProcessText;
        }

        public ArrayList<T> getOriginalSelectedList() {
            return mOriginalSelectedList;
        }

        public ArrayList<T> getSelectedList() {
            return mSelectedList;
        }

        public ArrayList<T> getFilterList() {
            return mFilterList;
        }

        public Class<? extends SelectionListLoader> getLoaderClass() {
            return mLoaderClass;
        }

        public boolean isProcessSingle() {
            // True only when the action class implements SelectionSingleAction, whatever
            // mMaxSelection holds.
            return mActionClass != null && SelectionSingleAction.class.isAssignableFrom(mActionClass);
        }

        public boolean isProcessBatch() {
            return mActionClass != null && SelectionBatchAction.class.isAssignableFrom(mActionClass);
        }

        public boolean isReturnBatch() {
            // Return modes apply only when no action class is set; for example, no action with max
            // 5 gives batch return, and max 1 gives single return.
            return mActionClass == null && mMaxSelection > 1;
        }

        public boolean isReturnSingle() {
            return mActionClass == null && mMaxSelection == 1;
        }

        public boolean isSingleSelection() {
            // Looks only at the count, so it is also true in single-action processing mode.
            return mMaxSelection == 1;
        }
    }
}
