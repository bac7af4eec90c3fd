/*
 * Lets the user view, add, delete and drag-reorder the custom tag entries of one tag type, all
 * kept in a single Tags record whose value holds every entry. onCreate reads the type and builds
 * the list, and loadTags parses the record in the background. The header row opens an add dialog
 * that leads to createTag, each row's delete button leads to deleteTag, and a drag-drop leads to
 * resetTagSeq. Each write renumbers the entries 1..n and rebuilds the value with
 * TagProvider.buildTagSeqIdString. It then saves the record and posts CustomerStateTagEvent and
 * ET_TAG_SAVE on the EventBus. createTag and deleteTag then replace the adapter contents with the
 * new list.
 */
package com.welsara.modules.tags.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsara.base.control.GenericTask;
import com.welsara.base.control.LoadingTask;
import com.welsara.base.control.NormalTask;
import com.welsara.base.provider.UUIDGenerator;
import com.welsara.base.ui.AbsBaseAdapter;
import com.welsara.base.ui.ActivityCustomTitle;
import com.welsara.base.ui.BaseActivity;
import com.welsara.base.ui.common.ViewFactory;
import com.welsara.common.MyEvent;
import com.welsara.common.ui.dialog.SimpleEditDialog;
import com.welsara.common.ui.empty.EmptyLayout;
import com.welsara.common.ui.empty.EmptyView;
import com.welsara.common.util.CommonTask;
import com.welsara.common.util.TextUtil;
import com.welsara.customize.provider.ProviderFactory;
import com.welsara.modules.customer.ui.group.CustomerGroupTagCreateActivity;
import com.welsara.modules.customer.ui.group.CustomerStateListFragment;
import com.welsara.modules.tags.TagTypes;
import com.welsara.modules.tags.data.columns.CustomTagsColumns;
import com.welsara.modules.tags.data.entity.Tags;
import com.welsara.modules.tags.data.model.Tag;
import com.welsara.modules.tags.service.CustomTagsProvider;
import com.welsara.modules.tags.service.TagProvider;
import com.welsara.thirdlibs.dragsortlistview.DragSortListView;
import com.welsara.thirdlibs.eventbus.EventBus;
import com.welsara.thirdlibs.xutils.ViewUtils;
import com.welsara.thirdlibs.xutils.view.annotation.ViewInject;
import com.cyrofen.baoyi.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Has a custom title bar: configTitlebar shows the type-specific title and disables the bar's
 * action.
 */
public class TagsManageActivity extends BaseActivity implements ActivityCustomTitle.ActivityCustomTitleFeature {

    /**
     * Int extra holding the tag type; it is read with a default of 0 both in onCreate and in
     * getTypeTitle.
     */
    public static final String EXTRA_TAGS_TYPE = "tags_type";

    public static final String EXTRA_SELECT_TYPE_TITLE = "select_title";

    /**
     * Filled by ViewUtils.inject in onCreate, so it is null until then.
     */
    @ViewInject(android.R.id.list) private DragSortListView mDragsortlistView;

    protected EmptyLayout mEmptyLayout;

    protected String mSelectTypeTitle;

    /**
     * Set once in onCreate; every read and write of the Tags record is keyed by this value.
     */
    protected int mTagsType;

    /**
     * Created in setupViews just before loadTags, because each background task reads the record
     * through it.
     */
    protected CustomTagsProvider mCustomTagsProvider;

    private GroupAdapter mAdapter;

    public static void redirectTo(Context context, int tagsType) {
        Intent intent = new Intent(context, TagsManageActivity.class);
        intent.putExtra(EXTRA_TAGS_TYPE, tagsType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_manage_contentview);
        // Injection must run before setupViews, which uses mDragsortlistView straight away.
        ViewUtils.inject(this);
        // Must be assigned before setupViews, because loadTags runs from there and looks the
        // record up by this type.
        mTagsType = getIntent().getIntExtra(EXTRA_TAGS_TYPE, 0);
        setupViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // ET_TAG_COLSE is posted on every destroy, including one caused by a configuration change.
        EventBus.getDefault().post(new MyEvent<>(MyEvent.ET_TAG_COLSE));
    }

    @Override
    public void configTitlebar(ActivityCustomTitle.TitlebarConfiguration configration) {
        configration
                .showTitle(getTypeTitle())
                .disableAction();
    }

    @Override
    public void doTitlebarAction(View view) {
        //新建分组
        CustomerGroupTagCreateActivity.redirectTo(this);
    }

    public String getTypeTitle() {
        // Reads the intent again rather than mTagsType, so it gives the same type; any type not
        // matched by the four cases gets the generic "标签" title.
        switch (getIntent().getIntExtra(EXTRA_TAGS_TYPE, 0)){
            case TagTypes.SERVICE_MANAGER_CUSTOMER_RELATION:
                return "客户关系";
            case TagTypes.SERVICE_MANAGER_CUSTOMER_STATE:
                return "客户状态";
            case TagTypes.SERVICE_MANAGER_CUSTOMER_WORTH:
                return "客户价值";
            case TagTypes.SERVICE_MANAGER_CUSTOMER_SOURCE:
                return "客户来源";
            default:
                return "标签";
        }
    }

    private void setupViews() {
        // Drops reorder the adapter data and save the new order through resetTagSeq.
        mDragsortlistView.setDropListener(mOnDropListener);
        mEmptyLayout = new EmptyLayout(this, mDragsortlistView);
        EmptyView emptyView = new EmptyView(this, null, null, R.drawable.ic_empty_contacts,
                R.string.empty_customer, -1);
        mEmptyLayout.setEmptyView(emptyView);
        mEmptyLayout.setShowEmptyView(emptyView != null);
        // The loading state stays until loadTags() delivers a result.
        mEmptyLayout.showLoading();
        // The header is added before setAdapter, which older ListView versions require; it is not
        // counted in mAdapter.getCount().
        mDragsortlistView.addHeaderView(getListHeaderView());// 添加条目头部
        // Starts with no data; loadTags, createTag and deleteTag fill it later with replaceAll.
        mAdapter = new GroupAdapter(this, null); // 条目管理适配器
        mDragsortlistView.setAdapter(mAdapter);
        mCustomTagsProvider = new CustomTagsProvider();
        loadTags();
    }

    protected View getListHeaderView() {
        View newGroup = View.inflate(this, R.layout.customer_group_select_header, null);
        TextView newGroupTextView = (TextView) newGroup
                .findViewById(R.id.add_to_new_group);
        newGroupTextView.setTextColor(Color.BLACK);
        newGroupTextView.setText("添加"+getTypeTitle()+"条目");
        newGroupTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showAddTagDialog(TagsManageActivity.this, mAdapter.getCount()+1);
            }
        });
        return newGroup;
    }

    /**
     * The confirm handler checks in order: empty name, length, then reserved separators. Each
     * rejected name shows a toast and returns false; an accepted name starts createTag and returns
     * true.
     */
    public void showAddTagDialog(final Context ctx, final int seqid){
        final SimpleEditDialog simpleEditDialog = new SimpleEditDialog(ctx) {
            @Override
            protected String getTitle() {
                return "添加"+getTypeTitle()+"条目";
            }

            @Override
            protected String getHint() {
                return "请输入"+getTypeTitle()+"条目名称";
            }
        };
        simpleEditDialog.setListener(new SimpleEditDialog.OnDialogConfirmListener() {
            @Override
            public boolean onConfirm(String value) {
                if(TextUtil.isEmpty(value)) {
                    TextUtil.makeShortToast(ctx, "请输入"+getTypeTitle()+"条目名称");
                    return false;
                }
                if(!tagNameLengthValid(ctx, value)) {
                    return false;
                }
                // loadTags splits the stored value on "," between entries and on "@seqid=" between
                // name and number, so a name like "a,b" would be read back as two tags.
                if(value.contains(",") || value.contains("@seqid=")) {
                    TextUtil.makeShortToast(ctx, getTypeTitle()+"条目名称不能包含“,”或“@seqid=”");
                    return false;
                }

                // Passes the adapter's live list; createTag renumbers those same Tag objects.
                createTag(mAdapter.getDataList(), value);
                return true;
            }
        });
        simpleEditDialog.showDialog();
    }

    /**
     * 长度验证
     */
    public boolean tagNameLengthValid(Context context, String newName) {
        // The limit is 15 UTF-16 chars as counted by String.length, so a 16-char name is rejected.
        // An empty name passes this check; the dialog catches it earlier.
        if(!TextUtils.isEmpty(newName) && newName.length() > 15) {
            TextUtil.makeShortToast(context, "输入的"+getTypeTitle()+"条目名称超过最大长度限制");
            return false;
        }
        return true;
    }

    /**
     * Parses the stored record on a CommonTask worker and shows the result on the UI thread.
     * Entries keep their stored order; the parsed seq ids are not used for sorting.
     */
    public void loadTags() {
        CommonTask<Void, List<Tag>> task = new CommonTask<Void, List<Tag>> (this);
        task.setTaskCallback(new LoadingTask.LoadingTaskCallback<Void, List<Tag>>() {

            @Override
            public List<Tag> doTask(LoadingTask<Void, List<Tag>> what,
                                    Void... params) throws Exception {
                String[] values = null;
                // A missing record or a null value leaves values null, so the worker returns an
                // empty list.
                Tags customTags = mCustomTagsProvider.getTag(mTagsType);
                if (customTags != null && customTags.getValue() != null) {
                    // Splitting on "," gives one piece per entry; empty pieces, such as the middle
                    // one in "a,,b", are skipped below.
                    values = customTags.getValue().split(",");
                }
                List<Tag> list = new ArrayList<Tag>();
                if (values != null) {
                    for(String tagString:values) {
                        if (!TextUtils.isEmpty(tagString)) {
                            String[] tagStrings = tagString.split
                                    ("@seqid=");
                            // The text before "@seqid=" is the name; an entry without the marker
                            // keeps Tag's default seq id.
                            Tag tag = new Tag(tagStrings[0]);
                            if(tagStrings.length > 1) {
                                // A non-numeric suffix makes parseInt throw NumberFormatException
                                // out of doTask.
                                tag.setSeqId(Integer.parseInt(tagStrings[1]));
                            }
                            list.add(tag);
                        }
                    }
                }
                return list;
            }

            @Override
            public void onTaskResult(NormalTask.TaskResult<List<Tag>> result) {
                // On failure the adapter is left as it was and the empty view is shown; CommonTask
                // reports the error.
                if(result.isSuccess()) {
                    // A null or empty list clears the adapter and shows the empty view, so no
                    // stale rows remain.
                    if(result.getResult()!= null && result.getResult().size()>0) {
                        mAdapter.replaceAll(result.getResult());
                        mEmptyLayout.dismissEmptyLayout();
                    } else {
                        mAdapter.clear();
                        mEmptyLayout.showEmpty();
                    }

                } else {
                    mEmptyLayout.showEmpty();
                }
            }
        });
        task.execute();
    }

    private DragSortListView.DropListener mOnDropListener = new DragSortListView
            .DropListener() {
        @Override
        public void drop(int from, int to) {
            // from and to are adapter data positions. For [A,B,C], from 0 to 2 removes A to give
            // [B,C], then inserts it at 2 to give [B,C,A].
            if (from != to) {
                Tag item = mAdapter.getItem(from);
                mAdapter.remove(item);
                mAdapter.add(to, item);
                // Passes the live data list, which resetTagSeq renumbers in place.
                resetTagSeq(TagsManageActivity.this ,mAdapter.getDataList());
            }
        }
    };


    /**
     * Renumbers the list 1..n and writes the rebuilt value over the existing record on a
     * LoadingTask worker. It has no result callback; the adapter already shows the new order, so
     * it is not reloaded.
     */
    public void resetTagSeq(final Context context, final List<Tag> tagList){

        LoadingTask<Void, Void> task = new LoadingTask<Void, Void>(context);
        task.setTaskWorker(new LoadingTask.LoadingTaskWorker<Void, Void>() {
            @Override
            public Void doTask(LoadingTask<Void, Void> what,
                               Void... params) throws Exception {
                for(int i = 0; i < tagList.size(); i++) {
                    Tag tag = tagList.get(i);
                    tag.setSeqId(i+1);
                }
                // Re-reads the record in the worker so the stored row is updated with only the
                // value replaced.
                Tags newTagList =
                        mCustomTagsProvider.getTag(mTagsType);
                newTagList.setValue(TagProvider.buildTagSeqIdString(tagList));

                ProviderFactory.getProvider(CustomTagsColumns.INSTANCE).update(newTagList);

                // Tells other subscribers, such as the customer state list, that the tag set
                // changed.
                EventBus.getDefault().post(new CustomerStateListFragment.CustomerStateTagEvent());
                EventBus.getDefault().post(new MyEvent<>(MyEvent.ET_TAG_SAVE));
                return null;
            }
        });
        task.execute();
    }

    /**
     * Always returns true as soon as the task is started; save failures do not reach the caller.
     */
    private boolean createTag(final List<Tag> tagList, final String value) {

        GenericTask<Void, List<Tag>> task = new GenericTask<Void, List<Tag>>();
        task.setTaskCallback(new GenericTask.GenericTaskCallback<Void, List<Tag>>() {

            @Override
            public List<Tag> doTask(GenericTask<Void, List<Tag>> what,
                                    Void... params) throws Exception {
                // Renumbers the existing tags first so the new one follows them: with three tags
                // they become 1..3 and the new tag gets 4.
                for(int i = 0; i < tagList.size(); i++) {
                    Tag tag = tagList.get(i);
                    tag.setSeqId(i+1);
                }

                // Works on a copy, so the adapter's own list is not grown on the worker thread;
                // the UI takes the copy via replaceAll.
                List<Tag> newTagList = new ArrayList<Tag>();
                newTagList.addAll(tagList);

                Tag newTag = new Tag(value);
                newTag.setSeqId(tagList.size()+1);
                newTagList.add(newTag);

                Tags customTags = mCustomTagsProvider.getTag(mTagsType);
                // With no record for this type yet, a new one is inserted; otherwise the existing
                // record's value is replaced and updated.
                if(customTags == null) {
                    customTags = new Tags(mTagsType, TagProvider.buildTagSeqIdString(newTagList));
                    ProviderFactory.getProvider(CustomTagsColumns.INSTANCE).insert(customTags);
                } else {
                    customTags.setValue(TagProvider.buildTagSeqIdString(newTagList));
                    // A record with no positive id and no UUID is given a freshly generated UUID
                    // before the update.
                    if(customTags.getId() <= 0 && customTags.getUUID() == null){
                        customTags.setUUID(UUIDGenerator.generateUUID());
                    }

                    ProviderFactory.getProvider(CustomTagsColumns.INSTANCE).update(customTags);
                }

                EventBus.getDefault().post(new CustomerStateListFragment.CustomerStateTagEvent());
                EventBus.getDefault().post(new MyEvent<>(MyEvent.ET_TAG_SAVE));
                return newTagList;
            }

            @Override
            public void onTaskResult(NormalTask.TaskResult<List<Tag>> result) {
                // On failure the UI is left unchanged.
                if(result.isSuccess()) {
                    if(result.getResult() != null && result.getResult().size() > 0) {
                        mAdapter.replaceAll(result.getResult());
                        mEmptyLayout.dismissEmptyLayout();
                    } else {
                        mAdapter.clear();
                        mEmptyLayout.showEmpty();
                    }
                }
            }
        });
        task.execute();
        return true;
    }
    /**
     * Removes the tag from a copy of the list, renumbers the rest 1..n and saves the result. If
     * the rebuilt value is empty the record is deleted rather than stored empty. If no record
     * exists, nothing is written, but the events are still posted and the list is still returned.
     */
    public void deleteTag(final List<Tag> tagList, final Tag deleteTag){
        GenericTask<Void, List<Tag>> task = new GenericTask<Void, List<Tag>>();
        task.setTaskCallback(new GenericTask.GenericTaskCallback<Void, List<Tag>>() {
            @Override
            public List<Tag> doTask(GenericTask<Void, List<Tag>> what,
                                    Void... params) throws Exception {
                List<Tag> newTagList = new ArrayList<Tag>();
                newTagList.addAll(tagList);
                // List.remove(Object) removes only the first element equal to deleteTag, as
                // decided by Tag's equals.
                newTagList.remove(deleteTag);

                for(int i = 0; i < newTagList.size(); i++) {
                    Tag tag = newTagList.get(i);
                    tag.setSeqId(i + 1);
                }

                Tags customTags = mCustomTagsProvider.getTag(mTagsType);
                if(customTags != null) {
                    customTags.setValue(TagProvider.buildTagSeqIdString(newTagList));

                    if(!TextUtil.isEmpty(customTags.getValue())) {
                        ProviderFactory.getProvider(CustomTagsColumns.INSTANCE).update(customTags);
                    } else {
                        ProviderFactory.getProvider(CustomTagsColumns.INSTANCE).delete(customTags);
                    }
                }

                EventBus.getDefault().post(new CustomerStateListFragment.CustomerStateTagEvent());
                EventBus.getDefault().post(new MyEvent<>(MyEvent.ET_TAG_SAVE));
                return newTagList;
            }

            @Override
            public void onTaskResult(NormalTask.TaskResult<List<Tag>> result) {
                if(result.isSuccess()) {
                    if(result.getResult() != null && result.getResult().size() > 0) {
                        mAdapter.replaceAll(result.getResult());
                        mEmptyLayout.dismissEmptyLayout();
                    } else {
                        mAdapter.clear();
                        mEmptyLayout.showEmpty();
                    }
                }
            }
        });
        task.execute();
    }

    /**
     * Binds one row per Tag, showing its value and a delete button that asks for confirmation
     * before calling deleteTag.
     */
    private class GroupAdapter extends AbsBaseAdapter<Tag, AbsBaseAdapter.ViewHolder> {

        public GroupAdapter(Context context, List<Tag> dataList) {
            super(context, dataList);
        }

        @Override
        protected View getConvertView(int position) {
            return View.inflate(getContext(), R.layout.item_tags_manage_view, null);
        }

        @Override
        protected void convert(AbsBaseAdapter.ViewHolder holder, final Tag item, int position) {
            TextView groupNameTextView = (TextView) holder.getView(com.welsara.base.R.id.text);
            final ImageView deleteButton = (ImageView) holder.getView(R.id.imageView_delete_btn);
            groupNameTextView.setText(item.getValue());
            // The listener is set on every bind, so a reused row deletes the item it currently
            // shows and not an earlier one.
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteTagAction(item);
                }
            });
        }

        protected void deleteTagAction(final Tag tag) {
            ViewFactory.getAlertDialog(TagsManageActivity.this, -1,
                    "提示", "确定删除条目 “"+tag.getValue()+"”？", new
                    DialogInterface
                            .OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            // Uses the adapter's current data list at click time, so deletes and
                            // reorders made after the row was bound are included.
                            deleteTag(getDataList(), tag);
                        }
                    }, null).show();
        }

    }
}
