/*
 * Lets the user create a customer tag group or edit an existing one, naming the group, picking its
 * color and choosing member customers. The integer group id extra sets the mode: 0 (or absent)
 * means create, and any other value means edit. In edit mode the group and its members are loaded
 * in a LoadingTask, and removing a member deletes its link row at once. Other member changes are
 * saved only when the title action runs. A successful save or delete finishes the screen and posts
 * a GroupManageEvent so the tag list reloads.
 */
package com.welsara.modules.customer.ui.group;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.welsara.base.control.LoadingTask;
import com.welsara.base.control.NormalTask;
import com.welsara.base.provider.ContentProviderUtil;
import com.welsara.base.ui.ActivityCustomTitle;
import com.welsara.base.ui.BaseActivity;
import com.welsara.base.ui.common.ViewFactory;
import com.welsara.base.widget.CircleImageView;
import com.welsara.base.widget.TagGridView;
import com.welsara.base.widget.TagGridView.TagGridItem;
import com.welsara.common.ConstantData.RequestCodes;
import com.welsara.common.ui.selection.SelectionProcessor;
import com.welsara.common.util.CommonTask;
import com.welsara.common.util.TextUtil;
import com.welsara.customize.provider.ProviderFactory;
import com.welsara.modules.customer.data.columns.CustomerGroupColumns;
import com.welsara.modules.customer.data.columns.CustomerGroupLinkColumns;
import com.welsara.modules.customer.data.entity.CustomerGroup;
import com.welsara.modules.customer.data.entity.CustomerGroupLink;
import com.welsara.modules.customer.data.model.CustomerSimpleInfo;
import com.welsara.modules.customer.provider.CustomerGroupQuery;
import com.welsara.modules.customer.ui.CustomerDetailActivity;
import com.welsara.modules.customer.ui.CustomerSelectActivity;
import com.welsara.support.faceinfo.FaceInfoGridItemPopulation;
import com.welsara.thirdlibs.eventbus.EventBus;
import com.welsara.thirdlibs.xutils.ViewUtils;
import com.welsara.thirdlibs.xutils.view.annotation.ViewInject;
import com.welsara.thirdlibs.xutils.view.annotation.event.OnClick;
import com.cyrofen.baoyi.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 创建分组
 */
public class CustomerGroupTagCreateActivity extends BaseActivity
        implements ActivityCustomTitle.ActivityCustomTitleFeature, TagGridView.AddAction,
        TagGridView.ItemRemovingListener, TagGridView.ItemClickedListener {

    /**
     * Intent extra key for the id of the group to edit; reading it with default 0 is how every
     * method tells create mode from edit mode.
     */
    public static final String EXTRA_GROUP_ID = "group_id";

    @ViewInject(R.id.group_name_edit_clear)
    private ImageView mClearTextImageView;
    @ViewInject(R.id.group_name_edit)
    private EditText mGroupNameEditText;
    @ViewInject(R.id.members_tag_gridview)
    private TagGridView mTagGridView;
    @ViewInject(R.id.btn_group_delete)
    private Button mDeleteButton;
    @ViewInject(R.id.circleImageView_color_bg)
    private CircleImageView mTagColorView;
    /**
     * Loaded group in edit mode, and stays null in create mode; it is set in the load task's
     * doTask and read by the result callback, validation, color selection, removal and editGroup.
     */
    private CustomerGroup mCustomerGroup;
    /**
     * Color chosen in the dialog for a new group; it stays 0 until a color is picked, and
     * saveNewGroup passes it on.
     */
    private int mGroupColor;

    public static void redirectTo(Context context) {
        context.startActivity(new Intent(context, CustomerGroupTagCreateActivity.class));
    }

    public static void redirectToEdit(Context context, int group_id) {
        Intent intent = new Intent(context, CustomerGroupTagCreateActivity.class);
        intent.putExtra(EXTRA_GROUP_ID, group_id);
        context.startActivity(intent);
    }

    @Override
    public void configTitlebar(ActivityCustomTitle.TitlebarConfiguration configuration) {
        // A missing extra reads as 0, so the title shows the create text unless an id was passed
        // through redirectToEdit.
        configuration.showTitle(getIntent().getIntExtra(EXTRA_GROUP_ID, 0) == 0 ? "新建标签" : "修改标签")
                .showAction("保存");
    }

    @Override
    public void doTitlebarAction(View actionView) {
        // Uses the same id-equals-0 test as the title, so the action label and the save path
        // always agree.
        if (getIntent().getIntExtra(EXTRA_GROUP_ID, 0) == 0) {
            saveNewGroup();
        } else {
            editGroup();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_create_contentview);
        ViewUtils.inject(this);
        setupViews();
    }

    private void setupViews() {
        //设置ItemGridView显示属性
        mTagGridView.setEditable(3);
        mTagGridView.setAddAction(this);
        mTagGridView.setItemRemovingListener(this);
        mTagGridView.setItemClickedListener(this);
        mTagGridView.setItemPopulation(new FaceInfoGridItemPopulation<CustomerSimpleInfo>());

        mGroupNameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon shows only while the name field holds text, so emptying it by
                // hand or with clearGroupName hides the icon again.
                mClearTextImageView.setVisibility(s.toString().length() > 0 ? View.VISIBLE : View.GONE);
            }
        });

        // Deleting makes sense only for a group that already exists, so the button is hidden in
        // create mode.
        if (getIntent().getIntExtra(EXTRA_GROUP_ID, 0) != 0) {
            mDeleteButton.setVisibility(View.VISIBLE);
        } else {
            mDeleteButton.setVisibility(View.GONE);
        }
        loadGroupMember(getIntent().getIntExtra(EXTRA_GROUP_ID, 0));
    }

    /**
     * 根据标签分组id显示本地分组中的客户数据.
     */
    public void loadGroupMember(final int groupid) {
        // Create mode has nothing to load, so mCustomerGroup stays null and the grid starts empty.
        if (groupid == 0) {
            return;
        }
        new LoadingTask<Integer, List<TagGridItem>>(this)
                .setTaskCallback(new LoadingTask.LoadingTaskCallback<Integer, List<TagGridItem>>() {

            @Override
            public List<TagGridItem> doTask(LoadingTask<Integer, List<TagGridItem>> task, Integer... params) throws Exception {
                List<TagGridItem> resultList = new ArrayList<TagGridItem>();
                // Stored in the field during doTask so onTaskResult can fill the name and color
                // once the items are in place; a null result leaves those views unchanged.
                mCustomerGroup = ProviderFactory.getProvider(CustomerGroupColumns.INSTANCE).getAvailableById(groupid);
                List<CustomerSimpleInfo> simpleInfos = CustomerGroupQuery.queryGroupCustomers(CustomerGroupTagCreateActivity.this, groupid);
                for (CustomerSimpleInfo simpleInfo : simpleInfos) {
                    resultList.add(new TagGridView.TagGridItem(simpleInfo, true));
                }
                return resultList;
            }

            @Override
            public void onTaskResult(NormalTask.TaskResult<List<TagGridItem>> taskResult) {
                if (taskResult.isSuccess()) {
                    mTagGridView.replaceItems(taskResult.getResult());
                    if (mCustomerGroup != null) {
                        mGroupNameEditText.setText(mCustomerGroup.getGroupName());
                        // Moves the cursor to the end of the loaded name; for the name "VIP" the
                        // selection index is 3.
                        mGroupNameEditText.setSelection(mCustomerGroup.getGroupName().length());
                        // A stored color of 0 counts as no color, so the hint drawable is shown in
                        // its place.
                        if (mCustomerGroup.getGroupColor() != 0) {
                            ColorDrawable drawable = new ColorDrawable(mCustomerGroup.getGroupColor());
                            mTagColorView.setImageDrawable(drawable);
                        } else {
                            mTagColorView.setImageResource(R.drawable.select_hintcolor);
                        }
                    }
                }
            }
        }).execute(groupid);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled selection returns early and leaves the grid as it was.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case RequestCodes.CUSTOMER_CHOOSE://选择客户
                // Reads the list under the same "selectionReturn" key that the selection screen
                // returns, after being opened from selectGroupCustomers.
                List<CustomerSimpleInfo> simpleInfos = (List<CustomerSimpleInfo>) data.getSerializableExtra("selectionReturn");
                List<TagGridItem> resultList = new ArrayList<TagGridItem>();
                if (simpleInfos != null && simpleInfos.size() > 0) {
                    for (CustomerSimpleInfo simpleInfo : simpleInfos) {
                        TagGridItem tagItem = new TagGridItem(simpleInfo, true);
                        // Each returned customer is marked New so that editGroup inserts a link
                        // row for it; the grid's whole content is then replaced, and an empty or
                        // missing list clears it.
                        tagItem.setChangeType(TagGridItem.ChangeType.New); //选取的标签为新增的标签
                        resultList.add(tagItem);
                    }
                }
                mTagGridView.replaceItems(resultList);
                break;
        }
    }

    /**
     * 添加分组成员.
     */
    @Override
    public void doTagGridAddAction(TagGridView tagGridView) {
        selectGroupCustomers();
    }

    @Override
    public void onTagItemRemoving(TagGridView tagGridView, TagGridItem tagItem, final TagGridView.ItemChangingCallback callback) {
        // In create mode no link rows exist yet, so the item is dropped from the grid without any
        // database work.
        if (getIntent().getIntExtra(EXTRA_GROUP_ID, 0) == 0) {
            callback.onTagItemChangeCallback(true); //如果是新增的直接从界面删除
            return;
        }
        final CustomerSimpleInfo customerSimpleInfo = (CustomerSimpleInfo) tagItem.getData();
        new CommonTask<Void, Void>(CustomerGroupTagCreateActivity.this) {
            @Override
            protected Void doTask(Void... params) throws Exception {
                //删除分组标签关联表
                ProviderFactory.getProvider(CustomerGroupLinkColumns.INSTANCE)
                        .delete("group_id = " + mCustomerGroup.getId()
                                + " and customer_id = " + customerSimpleInfo.getId());
                return null;
            }

            @Override
            protected void onTaskResult(TaskResult<Void> taskResult) {
                //从界面删除客户
                callback.onTagItemChangeCallback(true);
                EventBus.getDefault().post(new CustomerGroupTagEditActivity.GroupManageEvent());
            }
        }.execute();
    }

    @Override
    public void onTagItemClicked(TagGridView tagGridView, TagGridItem tagItem) {
        CustomerSimpleInfo simpleInfo = (CustomerSimpleInfo) tagItem.getData();
        // Opens the customer's detail through its table id and customer type, not the id used for
        // link rows.
        CustomerDetailActivity.redirectToGroup(this, simpleInfo.getTableId(), simpleInfo.getCustomerType());
    }

    /**
     * 清空分组名字
     */
    @OnClick(R.id.group_name_edit_clear)
    private void clearGroupName(View view) {
        mGroupNameEditText.setText("");
    }

    /**
     * 删除分组
     */
    @OnClick(R.id.btn_group_delete)
    private void deleteGroup(View view) {
        ViewFactory.getAlertDialog(this, -1, "提示", "标签中的客户不会被删除，是否删除标签？",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The button is visible only in edit mode, so the id comes from the group
                        // loaded by loadGroupMember.
                        CustomerGroupHelper.deleteCustomerGroup(CustomerGroupTagCreateActivity.this, mCustomerGroup.getId(),
                                new CustomerGroupHelper.IDeleteGroupCallback() {
                                    @Override
                                    public void deleteGroupSuccess() {
                                        // Finishes first and then posts the event so the tag list
                                        // screen reloads without the deleted group.
                                        finish();
                                        EventBus.getDefault().post(new CustomerGroupTagEditActivity.GroupManageEvent());
                                    }
                                });
                    }
                }, null).show();
    }

    /**
     * 选择标签颜色
     */
    @OnClick(R.id.rl_group_color)
    private void selectColor(View view) {
        ColorSelectDialog.createColorSelectDialog(this, new ColorSelectDialog.OnSelectConfirmListener() {
            @Override
            public void select(ColorSelectDialog.ColorEnity color) {
                ColorDrawable drawable = new ColorDrawable(color.color);
                mTagColorView.setImageDrawable(drawable);
                // Both fields are set so that either save path has the color: editGroup saves it
                // through mCustomerGroup, and saveNewGroup reads mGroupColor.
                if (mCustomerGroup != null) {
                    mCustomerGroup.setGroupColor(color.color);
                }
                mGroupColor = color.color;
            }
        });
    }

    /**
     * 从客户列表选择客户
     */
    private void selectGroupCustomers() {
        //获取当前标签已经包含的客户
        ArrayList<CustomerSimpleInfo> selectedCustomers = new ArrayList<CustomerSimpleInfo>();
        // Current members are passed in as the pre-selected list, so the returned selection is the
        // full new member set and not only the additions.
        List<TagGridItem> items = mTagGridView.getItems();
        if (items != null && items.size() > 0) {
            for (TagGridItem item : items) {
                selectedCustomers.add((CustomerSimpleInfo) item.getData());
            }
        }

        CustomerSelectActivity.CustomerSelectConfig config = new CustomerSelectActivity.CustomerSelectConfig();
        config.setRequestCode(RequestCodes.CUSTOMER_CHOOSE)
                .setTitle("选择客户")
                .setSelectableText("选择")
                .setSelectedText("已选择")
                .setSelectedList(selectedCustomers)
                .setMultiSelection();
        // Customer type 17 is passed to the selection config as is.
        config.setCustomerType(17);
        // The result comes back through onActivityResult under RequestCodes.CUSTOMER_CHOOSE.
        SelectionProcessor.redirectTo(this, CustomerSelectActivity.class, config);
    }

    /**
     * 验证输入信息
     */
    private boolean validInput() {
        String groupName = mGroupNameEditText.getText().toString();
        // The name must be non-empty and at most 15 characters; a 16-character name shows the
        // length toast and returns false.
        if (TextUtil.isEmpty(groupName)) {
            TextUtil.makeShortToast(this, "请输入标签名字");
            return false;
        }
        if (groupName.length() > 15) {
            TextUtil.makeShortToast(this, "输入的标签名字超过最大长度限制");
            return false;
        }
        // Copies the valid name into the loaded group in edit mode, so editGroup relies on
        // validInput running before updateGroup.
        if (mCustomerGroup != null) {
            mCustomerGroup.setGroupName(groupName);
        }
        return true;
    }


    /**
     * 编辑分组
     */
    protected void editGroup() {
        if (!validInput()) {
            return;
        }
        new CommonTask<Void, Void>(this) {

            @Override
            protected Void doTask(Void... voids) throws Exception {
                //修改分组信息
                CustomerGroupHelper.updateGroup(mCustomerGroup);

                //获取修改过的分组成员信息
                List<TagGridItem> tagGridItems = mTagGridView.getAllItems();
                //遍历分组成员信息
                ContentProviderUtil<CustomerGroupLink> customerGroupLinkProvider =
                        ProviderFactory.getProvider(CustomerGroupLinkColumns.INSTANCE);
                for (TagGridItem item : tagGridItems) {
                    CustomerSimpleInfo simpleInfo = (CustomerSimpleInfo) item.getData();
                    if (item.getChangeType() == TagGridItem.ChangeType.New) { //新增加的进行保存
                        CustomerGroupLink link = new CustomerGroupLink();
                        link.setGroupId(mCustomerGroup.getId());
                        link.setCustomerId(simpleInfo.getId());
                        customerGroupLinkProvider.insert(link);
                    } else if (item.getChangeType() == TagGridItem.ChangeType.Removed) { //删除的分组成员
                        //删除分组标签关联表
                        customerGroupLinkProvider
                                .delete("group_id = " + mCustomerGroup.getId()
                                        + " and customer_id = " + simpleInfo.getId());
                    }
                }
                return null;
            }

            @Override
            protected void onTaskResult(TaskResult<Void> voidTaskResult) {
                // Shown once the task finishes, without checking taskResult.
                TextUtil.makeShortToast(getContext(), "修改标签成功");
                CustomerGroupTagCreateActivity.this.finish();
                EventBus.getDefault().post(new CustomerGroupTagEditActivity.GroupManageEvent());
            }
        }.execute();
    }


    /**
     * 保存分组
     */
    protected void saveNewGroup() {
        if (!validInput()) {
            return;
        }
        // The group row is created first, and links are inserted only in the callback, because
        // each link needs the new group's id.
        CustomerGroupHelper.createGroupName(this, mGroupNameEditText.getText().toString(), 0, mGroupColor, new CustomerGroupHelper.IAddGroupCallback() {
            @Override
            public void addGroupSuccess(final CustomerGroup newGroup) {
                new CommonTask<Void, Void>(CustomerGroupTagCreateActivity.this) {
                    @Override
                    protected Void doTask(Void... voids) throws Exception {
                        ContentProviderUtil<CustomerGroupLink> customerGroupLinkProvider =
                                ProviderFactory.getProvider(CustomerGroupLinkColumns.INSTANCE);
                        // In create mode every grid item is a new member, so a link is inserted
                        // for each one without checking its change type; an empty grid creates a
                        // group with no links.
                        List<TagGridItem> tagGridItems = mTagGridView.getItems();
                        if (tagGridItems != null && tagGridItems.size() > 0) {
                            for (TagGridItem item : tagGridItems) {
                                CustomerSimpleInfo simpleInfo = (CustomerSimpleInfo) item.getData();
                                CustomerGroupLink link = new CustomerGroupLink();
                                link.setGroupId(newGroup.getId());
                                link.setCustomerId(simpleInfo.getId());
                                customerGroupLinkProvider.insert(link);
                            }
                        }
                        return null;
                    }

                    @Override
                    protected void onTaskResult(TaskResult<Void> voidTaskResult) {
                        TextUtil.makeShortToast(getContext(), "创建标签成功");
                        // Finishes the screen and then posts the event so the tag list reloads and
                        // shows the new group.
                        CustomerGroupTagCreateActivity.this.finish();
                        EventBus.getDefault().post(new CustomerGroupTagEditActivity.GroupManageEvent());
                    }
                }.execute();
            }
        });
    }

}
