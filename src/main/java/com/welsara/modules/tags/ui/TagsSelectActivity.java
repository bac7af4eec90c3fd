/*
 * Shows a list of custom tags of one type and returns the user's choice to the screen that
 * launched it. A caller builds a SelectionConfig through redirectToSelect, and the activity copies
 * it into the arguments of its TagsListFragment. The fragment loads the tags in a background task,
 * marks the preselected ones and fills a TagsSelectAdapter. In single mode a row click ends the
 * screen with that tag; in multi mode a bottom confirm bar appears once the selection differs from
 * its starting state and returns both the selected and the dropped tags. The title bar action
 * opens tag management, and a tag event reloads the list.
 */
package com.welsara.modules.tags.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsara.base.control.LoadingTask;
import com.welsara.base.control.NormalTask;
import com.welsara.base.loader.TaskLoader;
import com.welsara.base.ui.ActivityCustomTitle;
import com.welsara.base.ui.ActivityFragmentHelper;
import com.welsara.base.ui.BaseFragment;
import com.welsara.base.ui.BaseSherlockFragmentActivity;
import com.welsara.common.ui.BaseListFragment;
import com.welsara.common.ui.empty.EmptyView;
import com.welsara.common.util.CommonTask;
import com.welsara.modules.customer.ui.group.CustomerStateListFragment;
import com.welsara.modules.tags.data.entity.Tags;
import com.welsara.modules.tags.data.model.Tag;
import com.welsara.modules.tags.service.CustomTagsProvider;
import com.welsara.modules.tags.ui.adapter.BaseSelectionAdapter;
import com.welsara.modules.tags.ui.adapter.SelectionConfig;
import com.welsara.modules.tags.ui.adapter.TagsSelectAdapter;
import com.welsara.thirdlibs.eventbus.EventBus;
import com.cyrofen.baoyi.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TagsSelectActivity extends BaseSherlockFragmentActivity implements
        ActivityCustomTitle.ActivityCustomTitleFeature,
        ActivityFragmentHelper.ActivityFragmentInitialization {

    /**
     * Kept so the title bar action can be forwarded; it is set in initializeFragment, so it stays
     * null until the helper has asked for the fragment.
     */
    private TagsListFragment mFragment;

    /**
     * Starts the picker from an activity, and the result reaches that activity's onActivityResult
     * under requestCode. The config travels under the "config" extra, which initializeFragment
     * reads back.
     */
    public static void redirectToSelect(Activity activity, int type, String title,
                                        List<Tag> selection, boolean mutiple, int requestCode) {
        SelectionConfig<Tag> config = new SelectionConfig<Tag>();
        config.isMultiSelection = mutiple;
        config.selectTitle = title;
        config.selectType = type;
        config.mSelectedList = selection;
        Intent intent = new Intent(activity, TagsSelectActivity.class);
        intent.putExtra("config", config);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Fragment variant of the same launch, so the result is delivered to the fragment rather than
     * to its host activity.
     */
    public static void redirectToSelect(Fragment fragment, int type, String title,
                                        List<Tag> selection, boolean mutiple, int requestCode) {
        SelectionConfig<Tag> config = new SelectionConfig<Tag>();
        config.isMultiSelection = mutiple;
        config.selectTitle = title;
        config.selectType = type;
        config.mSelectedList = selection;
        Intent intent = new Intent(fragment.getContext(), TagsSelectActivity.class);
        intent.putExtra("config", config);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    public void configTitlebar(ActivityCustomTitle.TitlebarConfiguration configuration) {
        configuration.showTitle("请选择")
                .showAction("编辑");
    }

    @Override
    public BaseFragment initializeFragment() {
        mFragment = new TagsListFragment();
        Bundle bundle = new Bundle();
        // Forwards the launcher's config unchanged; TagsListFragment.getConfig reads it from its
        // arguments under the same key.
        bundle.putSerializable("config", getIntent().getSerializableExtra("config"));
        mFragment.setArguments(bundle);
        return mFragment;
    }

    @Override
    public void doTitlebarAction(View view) {
        if (mFragment != null && mFragment instanceof ActivityCustomTitle.TitlebarActionListener) {
            mFragment.doTitlebarAction(null);
        }
    }

    /**
     * List screen for the tags; its confirm bar, adapter listener and result intents all read the
     * same config from the fragment arguments.
     */
    public static class TagsListFragment extends BaseListFragment<Tag> implements ActivityCustomTitle.TitlebarActionListener {

        protected LinearLayout mConfirmBtnLayout;
        protected TextView mConfirmBtnHint;
        protected CustomTagsProvider mCustomTagsProvider;

        @Override
        public void doTitlebarAction(View view) {
            // Opens tag management for the same tag type this picker shows.
            TagsManageActivity.redirectTo(getActivity(),getConfig().selectType);
        }

        @Override
        protected void setupCacheViews() {
            super.setupCacheViews();
            // Hides the empty view while the first load runs; the provider must exist before
            // loadTags because the background task reads it.
            dismissEmptyLayout();
            mCustomTagsProvider = new CustomTagsProvider();
            loadTags();

            // The confirm bar is wired here, but only onSelectItemChange shows or hides it, and
            // only in multi-selection mode.
            mConfirmBtnLayout = (LinearLayout) mCacheView.findViewById(R.id.assoc_layout);
            mConfirmBtnLayout.setBackgroundResource(R.drawable.bottom_blue_selector);
            mConfirmBtnLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onConfirmSelectMultiAction();
                }
            });
            mConfirmBtnHint = (TextView) mCacheView.findViewById(R.id.assoc_hint);
            mConfirmBtnHint.setTextColor(Color.WHITE);
        }

        @Override
        protected int getViewLayoutRes() {
            return R.layout.common_selection_contentview;
        }

        @Override
        protected ViewGroup getEmptyView() {
            return new EmptyView(getActivity(), null, null, R.drawable.ic_empty_contacts, R.string.empty_customer, -1);
        }

        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            // Registration here pairs with unregistration in onDestroy, so tag events reach the
            // fragment only between the two.
            EventBus.getDefault().register(this);
        }

        public void onDestroy() {
            super.onDestroy();
            EventBus.getDefault().unregister(this);
        }

        /**
         * EventBus calls this on the main thread; any CustomerStateTagEvent triggers a full reload
         * of the tags and the selection.
         */
        public void onEventMainThread(CustomerStateListFragment.CustomerStateTagEvent event) {
            loadTags();
        }

        /**
         * Unchecked cast: the arguments must hold a SelectionConfig of Tag under "config", as
         * initializeFragment stores it.
         */
        public SelectionConfig<Tag> getConfig(){
            return (SelectionConfig<Tag>)getArguments().getSerializable("config");
        }

        public void loadTags() {
            // Each call builds a new callback, so selectTagList starts empty on every load; doTask
            // fills it and onTaskResult hands it to the adapter.
            new CommonTask<Void, List<Tag>>(getActivity()).setTaskCallback(new LoadingTask.LoadingTaskCallback<Void, List<Tag>>() {
                protected List<Tag> selectTagList = new ArrayList<Tag>();
                @Override
                public List<Tag> doTask(LoadingTask<Void, List<Tag>> task, Void... params) throws Exception {
                    // The stored value is a comma-separated list of entries, each a tag name
                    // optionally followed by "@seqid=" and a number.
                    Tags tags = mCustomTagsProvider.getTag(getConfig().selectType);
                    String[] tagValues = null;
                    if(tags!=null && tags.getValue()!=null){
                        tagValues = tags.getValue().split(",");
                    }
                    List<Tag> list = new ArrayList<Tag>();
                    List<Tag> mSelectedList = getConfig().mSelectedList;
                    if(tagValues != null){
                        for(String tagStr: tagValues){
                            // Empty pieces are skipped, such as those produced by ",," or a
                            // trailing comma.
                            if(!TextUtils.isEmpty(tagStr)){
                                String[] keys = tagStr.split("@seqid=");
                                Tag tag = new Tag(keys[0]);
                                if(keys.length>1){
                                    // Stored sequence numbers are shifted up by one: "Red@seqid=2"
                                    // yields a Tag named Red with seqId 3. A non-numeric suffix
                                    // throws NumberFormatException, which fails the task.
                                    tag.setSeqId(Integer.parseInt(keys[1])+1);
                                }
                                if(mSelectedList!=null){
                                    // Preselection matching relies on Tag.equals between the
                                    // parsed tag and the caller's items.
                                    if(mSelectedList.contains(tag)){
                                        selectTagList.add(tag);
                                    }
                                }
                                list.add(tag);
                            }
                        }
                    }
                    // A "无" entry is always added to the list, and it becomes the selection when
                    // none of the caller's tags matched.
                    Tag noTag = new Tag("无");
                    if(selectTagList.size()==0){
                        selectTagList.add(noTag);
                    }
                    list.add(noTag);
                    // Sorts ascending by seqId; entries without a suffix keep whatever seqId Tag
                    // gives them by default. The subtraction compare assumes the values are small
                    // enough not to overflow.
                    Collections.sort(list, new Comparator<Tag>() {
                        @Override
                        public int compare(Tag lhs, Tag rhs) {
                            return lhs.getSeqId() - rhs.getSeqId();
                        }
                    });
                    return list;
                }

                @Override
                public void onTaskResult(NormalTask.TaskResult<List<Tag>> result) {
                    // A failed load changes nothing, so the previous rows and selection stay on
                    // screen.
                    if(result.isSuccess()){
                        if(result.getResult() != null && result.getResult().size() > 0){
                            // replaceAll selects the adapter's pending selected list and copies it
                            // into the baseline; setSelectionList below then replaces the live
                            // selection with the tags matched in doTask, so the two calls must
                            // stay in this order.
                            mAdapter.replaceAll(result.getResult());
                            dismissEmptyLayout();
                        }else{
                            loadFinishedEmpty();
                        }
                        ((TagsSelectAdapter)mAdapter).setSelectionList(selectTagList);
                    }
                }

            }).execute();
        }

        /**
         * Loader path of the base list fragment: an error result shows the error state, and any
         * other result is displayed by the base class.
         */
        @Override
        public void onLoadFinished(Loader<TaskLoader.LoaderResult<List<Tag>>> loader, TaskLoader.LoaderResult<List<Tag>> result) {
            if (!result.isSuccess()) {
                loadFinishedError();
            } else {
                displayLoadResult(result.getData());
            }
        }

        @Override
        protected void makeAdapterInstance() {
            // Built from the fragment's config, so the single or multi mode and the caller's
            // preselection reach the adapter; the listener routes row clicks and selection changes
            // back to this fragment.
            mAdapter = new TagsSelectAdapter(getActivity(), getConfig(), null);
            ((TagsSelectAdapter) mAdapter).setSelectionAdapterListener(mSelectionAdapterListener);
        }

        protected void setConfirmBtnHintData(String text, int count) {
            mConfirmBtnHint.setBackgroundColor(getResources().getColor(R.color.red_991A37));
            // For example, text "确定" and count 3 show "确定(3个)".
            mConfirmBtnHint.setText(String.format("%s(%d个)", text, count));
        }

        protected void onConfirmSelectMultiAction() {
            Intent intent = new Intent();
            // The casts need the adapter's selection and deselection lists to be ArrayList
            // instances so they can go in as Serializable extras. deselectionReturn holds tags
            // that were selected at the start and are no longer selected.
            intent.putExtra("selectionReturn", (ArrayList<Tag>) mAdapter.getSelection());
            intent.putExtra("deselectionReturn",(ArrayList<Tag>)((TagsSelectAdapter)mAdapter).getDeselection());
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }

        protected BaseSelectionAdapter.SelectionAdapterListener<Tag> mSelectionAdapterListener = new BaseSelectionAdapter.SelectionAdapterListener<Tag>() {
            @Override
            public void onClickItemAction(Tag t) {
                // In single mode every row click ends the screen with the clicked tag, whether
                // that click selected or deselected it.
                if(!getConfig().isMultiSelection){
                    onConfirmSelectAction(t);
                }
            }
            @Override
            public void onSelectItemChange(boolean enable, int size) {
                if (getConfig().isMultiSelection) {
                    // "enable" is the adapter's changed-from-baseline flag, so the confirm bar
                    // only shows when the selection differs from the initial one.
                    if (enable) {
                        mConfirmBtnLayout.setVisibility(View.VISIBLE);
                        setConfirmBtnHintData("确定", size);
                    } else {
                        mConfirmBtnLayout.setVisibility(View.GONE);
                    }
                }
            }
        };

        protected void onConfirmSelectAction(Tag t){
            Intent intent = new Intent();
            // Single result: "type" echoes the config's selectType and "selectionReturn" carries
            // one Tag, unlike the list that onConfirmSelectMultiAction sends.
            intent.putExtra("type",getConfig().selectType);
            intent.putExtra("selectionReturn", t);
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }
    }
}
