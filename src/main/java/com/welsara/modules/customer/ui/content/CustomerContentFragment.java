/*
 * Shows one customer's detail screen: a banner, team info, config-driven blocks of detail rows and
 * an attached-pictures grid. Every onResume, refreshCustomerData call and CUSTOMER_EDIT result
 * runs getLoaderSupport().load(this), which builds a CustomerContentLoader for the stored table
 * id. onLoadFinished stores the result in mContentData, resets the banner, clears the board
 * container and rebuilds the screen through displayCustomerDetailData. The click handlers,
 * isCanEdit, isHideTeamInfo and the head-portrait result all read mContentData, so they depend on
 * a successful load having happened. The arguments, usually built by buildBundle, control the top
 * banner, editing rights, team visibility and the group popup.
 */
package com.welsara.modules.customer.ui.content;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.Loader;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.luck.picture.lib.config.PictureConfig;
import com.welsara.base.control.GenericTask;
import com.welsara.base.control.NormalTask;
import com.welsara.base.loader.TaskLoader;
import com.welsara.base.loader.TaskLoaderCallbacks;
import com.welsara.base.ui.SimpleFragment;
import com.welsara.base.ui.common.PhotoCropActivity;
import com.welsara.base.widget.LoadingBar;
import com.welsara.common.ConstantData.RequestCodes;
import com.welsara.common.adapter.DocumentImgAdapter;
import com.welsara.common.oss.UIDispatcher;
import com.welsara.modules.collaboration.data.entity.Group;
import com.welsara.modules.collaboration.service.GroupProviderHelper;
import com.welsara.modules.collaboration.ui.team.TeamInfoViewOwnableHelper;
import com.welsara.modules.customer.data.entity.Customer.CustomerType;
import com.welsara.modules.customer.data.entity.Customer;
import com.welsara.modules.customer.data.model.CustomerContentData;
import com.welsara.modules.customer.service.CustomerEditHelper;
import com.welsara.modules.customer.ui.CustomerBanner;
import com.welsara.modules.customer.ui.company.CompanyEditActivity;
import com.welsara.modules.customer.ui.content.board.CustomerBlock;
import com.welsara.modules.customer.ui.content.board.CustomerBlockDetailDisplay;
import com.welsara.modules.customer.ui.content.board.CustomerBoardConfigurator;
import com.welsara.modules.customer.ui.content.board.CustomerItem;
import com.welsara.modules.customer.ui.content.board.CustomerItemDetailDisplay;
import com.welsara.modules.customer.ui.edit.CustomerCreateActivity;
import com.welsara.modules.customer.ui.edit.sections.BaseSectionEditActivity;
import com.welsara.modules.customer.ui.edit.sections.NewAdditionPictureEditActivity;
import com.welsara.modules.customer.ui.menu.GroupMemberDetailPopup;
import com.welsara.modules.document.data.entity.Document;
import com.welsara.thirdlibs.xutils.view.annotation.ViewInject;
import com.welsara.thirdlibs.xutils.view.annotation.event.OnClick;
import com.welsara.view.SheetItemDecoration;
import com.cyrofen.baoyi.R;

import java.util.List;

public class CustomerContentFragment extends SimpleFragment implements TaskLoaderCallbacks<CustomerContentData> {
    private static final String CUSTOMER_TABLE_ID = "customerTableId";
    private static final String IS_SIMPLE_SHOW = "isSimpleShow";
    private static final String IS_HAS_ACCESS = "isHasAccess";
    private static final String IS_VIEW_COMPANY = "isViewCompany";
    private static final String EXTRA_GROUP_ID = "group_id";
    /**
     * Only buildBundle(Bundle, Intent) sets this, and always to true. newInstance leaves it out,
     * so init hides the top menu layout.
     */
    private static final String IS_SHOW_TOP_BANNER = "show_banner";
    @ViewInject(R.id.customer_detail_banner)
    private CustomerBanner mCustomerBanner;
    @ViewInject(R.id.board_container)
    private LinearLayout mBoardContainer;
    private LoadingBar mLoadingBar;
    @ViewInject(R.id.layout_more_info)
    private View mLayoutMoreInfo;
    @ViewInject(R.id.details_tag)
    private ImageView mTagImageView;
    @ViewInject(R.id.layout_customer_content_top)
    private LinearLayout mTopMenuLinearLayout;
    /**
     * Stays null until the first successful load.
     */
    private CustomerContentData mContentData;
    /**
     * Built on the first tag click and reused on later clicks.
     */
    private GroupMemberDetailPopup mMenuPopup;
    /**
     * onCreateLoader reads this, so a change made through setCustomerTableId applies from the next
     * loader that is created.
     */
    private int mCustomerTableId;
    private TeamInfoViewOwnableHelper mTeamInfoViewHelper;
    private UIDispatcher uiDispatcher;

    /**
     * Puts only the table id in the arguments, so every flag reads as its default: no top banner,
     * no group and no access.
     */
    public static CustomerContentFragment newInstance(int customerTableId) {
        CustomerContentFragment fragment = new CustomerContentFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(CUSTOMER_TABLE_ID, customerTableId);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static Bundle buildBundle(int customerTableId) {
        Bundle bundle = new Bundle();
        bundle.putInt(CUSTOMER_TABLE_ID, customerTableId);
        return bundle;
    }

    /**
     * Copies the simple-show, group and access flags from the intent, with defaults false, 0 and
     * false. It returns the same bundle it was given.
     */
    public static Bundle buildBundle(Bundle bundle, Intent intent) {
        bundle.putBoolean(IS_SIMPLE_SHOW, intent.getBooleanExtra(IS_SIMPLE_SHOW, false));
        bundle.putInt(EXTRA_GROUP_ID, intent.getIntExtra(EXTRA_GROUP_ID, 0));
        bundle.putBoolean(IS_HAS_ACCESS, intent.getBooleanExtra(IS_HAS_ACCESS, false));
        bundle.putBoolean(IS_SHOW_TOP_BANNER, true);
        return bundle;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        uiDispatcher = new UIDispatcher(Looper.getMainLooper());
        // The loading bar shown here is dismissed either at the end of displayCustomerDetailData
        // or when a load fails.
        showLoadingBar(getContext());
        if(!getArguments().getBoolean(IS_SHOW_TOP_BANNER, false)) {
            mTopMenuLinearLayout.setVisibility(View.GONE);
        }
        ((TextView)mCacheView.findViewById(R.id.details_title)).setText(R.string.detail_data);
        mTagImageView.setVisibility(View.GONE);
        // A missing id reads as 0.
        mCustomerTableId = getArguments().getInt(CUSTOMER_TABLE_ID, 0);
        mCacheView.findViewById(R.id.layout_bottom_line).setVisibility(View.GONE);
        mCustomerBanner.hideBasicInfo();
    }

    @Override
    protected int getCacheViewRes() {
        return R.layout.customer_content_contentview;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result other than RESULT_OK is dropped here, including results for CHOOSE_REQUEST.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // The team-info helper gets the first chance at the result; if it consumes it, nothing
        // else runs.
        if (mTeamInfoViewHelper != null
                && mTeamInfoViewHelper.handleOnActivityResult(requestCode, resultCode, data)) {
            return;
        }

        if (requestCode == RequestCodes.CUSTOMER_EDIT) {
            // Reloads everything after an edit screen returns, so edited fields are redrawn.
            getLoaderSupport().load(this);
        }else if(requestCode == PhotoCropActivity.REQUEST_CODE){ // 更换了用户头像, 需要刷新显示
            // The new image bytes come from the "image_data" extra. They are shown in the banner
            // at once and saved against the customer's getId(), not its table id, so mContentData
            // must already be loaded.
            byte[] bytes = data.getByteArrayExtra("image_data");
            mCustomerBanner.showHeadPortrait(mContentData.getCustomer().getGender(), mContentData.getCustomer().getCustomerType(), bytes);
            CustomerEditHelper.saveOrUpdateHeadPortrait(bytes, mContentData.getCustomer().getId());
        }
        // This is a separate if rather than an else-if, so CHOOSE_REQUEST is checked on its own.
        if (requestCode == PictureConfig.CHOOSE_REQUEST) {
            mCustomerBanner.onActivityResult(requestCode,resultCode,data);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume keeps the screen current after changes made in other screens.
        getLoaderSupport().load(this);
    }

    @OnClick({R.id.details_customer_back})
    private void back(View view) {
        // Sets the same RESULT_OK as CustomerContentActivity.onBackPressed, so the caller treats
        // both ways out alike.
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }

    @OnClick({R.id.layout_complete_data })
    private void completeData(View view) {
        // Persons are edited in CustomerCreateActivity with an edit config; companies go to
        // CompanyEditActivity for a result. Both receive the local table id.
        if(mContentData.getCustomer().isPerson()){
            CustomerCreateActivity.redirectTo(
                    getActivity(),
                    new CustomerCreateActivity.CustomerEditConfig()
                            .setCustomInOutAnim()
                            .setTableId(getCustomerTableId())
            );
        }else {
            CompanyEditActivity.redirectToEditForResult(getActivity(), getCustomerTableId());
        }
    }

    @OnClick({R.id.details_tag })
    private void clickTag(View view) {
        final int groupId = getArguments().getInt(EXTRA_GROUP_ID, 0);
        // A group id of 0 means there is no group context, so the click does nothing.
        // onLoadFinished also only shows the tag icon when the group id is non-zero.
        if (groupId == 0) {
            return;
        }
        new GenericTask<View, Void>().setTaskCallback(new GenericTask.GenericTaskCallback<View, Void>(){
            // Carries the clicked view from doTask to onTaskResult, where the popup is anchored to
            // it.
            private View parentView;

            @Override
            public Void doTask(GenericTask<View, Void> task, View... args) throws Exception {
                // The group and customer are bound when the popup is first built. Later clicks
                // only re-run initPopupItems on the existing popup.
                if (mMenuPopup == null) {
                    Group group = GroupProviderHelper.getGroup(groupId);
                    mMenuPopup = new GroupMemberDetailPopup(getActivity(), mContentData.getCustomer(), group);
                } else {
                    mMenuPopup.initPopupItems();
                }
                parentView = args[0];
                return null;
            }

            @Override
            public void onTaskResult(NormalTask.TaskResult<Void> taskResult) {
                mMenuPopup.showAtLocation(parentView);
            }
        }).execute(view);
    }

    private int getCustomerTableId() {
        return mCustomerTableId;
    }

    /**
     * The rules are checked in order and the first match decides. Master-created customers are
     * editable only by the current user. Company views follow IS_HAS_ACCESS, defaulting to false.
     * Everything else is editable. For example, a non-Master customer opened through
     * redirectToCompany(..., false) is not editable.
     */
    private boolean isCanEdit() {
        //如果客户创建方式为接单，则只有自己才能编辑
        if (mContentData.getCustomer().getCreatingWay() == Customer.CreatingWay.Master
                && !mContentData.isCurrentUser()) {
            return false;
        }
        //查看公司时，只有有权限才能编辑
        if (getArguments().getBoolean(IS_VIEW_COMPANY, false)) {
            return getArguments().getBoolean(IS_HAS_ACCESS, false);
        }
        return true;
    }
    /**
     * A null context skips the bar, and dismissLoading then has nothing to dismiss.
     */
    private void showLoadingBar(Context context) {
        if (context != null) {
            getLoadingBar(context).show();
        }
    }

    private LoadingBar getLoadingBar(Context context) {
        if (mLoadingBar == null) {
            mLoadingBar = new LoadingBar(context);
        }
        return mLoadingBar;
    }

    private void dismissLoading() {
        if (mLoadingBar != null) {
            mLoadingBar.dismiss();
        }
    }

    /**
     * Adds views in a fixed order: team info, the banner's edit flag, each block's header and item
     * rows, then the picture section. The loading bar is dismissed last.
     */
    private void displayCustomerDetailData() {
        if (!isHideTeamInfo()) {
            mTeamInfoViewHelper = new TeamInfoViewOwnableHelper(getActivity(),
                    mCacheView.findViewById(R.id.collaboration_team_view),true);
            mTeamInfoViewHelper.showTeamInfo(mContentData.getTeam());
            if(mContentData.getCustomer().getCustomerType() == CustomerType.Company){
                // Only company customers get this validator. It passes when
                // GroupProviderHelper.validateGroupCompanyName returns false for the company's
                // name between the new and old group ids.
                mTeamInfoViewHelper.setGroupChangeValidator(new TeamInfoViewOwnableHelper.GroupChangeValidator() {
                    @Override
                    public boolean validateGroupChange(int newGroupId, int oldGroupId) {
                        return !GroupProviderHelper.validateGroupCompanyName(mHandler, newGroupId, mContentData.getCustomer().getName(), oldGroupId);
                    }
                });
            }

        } else {
            mCacheView.findViewById(R.id.collaboration_team_view).setVisibility(View.GONE);

        }
        mCustomerBanner.setIsCanEdit(isCanEdit());
        // A customer whose getId() is 0 has the more-info layout hidden here; isHideTeamInfo also
        // hides the team section for it.
        if(mContentData.getCustomer().getId() == 0){
            mLayoutMoreInfo.setVisibility(View.GONE);
        }
        // The person board is configured with a read-only flag, the inverse of isCanEdit; the
        // company board takes no flag.
        for (CustomerBlock block : (mContentData.getCustomer().isPerson()
                ? CustomerBoardConfigurator.configPersonBoard(!isCanEdit())
                : CustomerBoardConfigurator.configCompanyBoard()).getBlocks()) {
            // A header is drawn only when the block has both a positive header resource and a
            // detail display.
            if (block.getHeaderRes() > 0 && block.getDetailDisplay() != null) {
                createDetailHeader(block.getDetailDisplay(), block.getHeaderRes(),
                        mContentData.getCustomer().getTableId());
            }
            for (CustomerItem item : block.getItems()) {
                if (item.getDetailDisplay() != null) {
                    createDetailItem(item.getDetailDisplay());
                }
            }
        }
        createCustomerPictureView(mContentData);
        dismissLoading();
    }

    private void createDetailHeader(CustomerBlockDetailDisplay display, int headerRes, int customerTableId) {
        display.createView(getActivity(), mBoardContainer, headerRes, customerTableId);
    }

    private void createDetailItem(CustomerItemDetailDisplay display) {
        display.setData(mContentData);
        // createView runs for as long as hasValue is true, so each call has to use up one value
        // for the loop to end. A display holding three values adds three views.
        while (display.hasValue()) {
            display.createView(getActivity(), mBoardContainer);
        }
    }

    /**
     * The section is inflated detached from any parent and only added at the end. When
     * customerPicture is null the method returns first, so neither the header nor the edit link
     * appears.
     */
    private void createCustomerPictureView(CustomerContentData customerContentData) {
        View itemView = View.inflate(getContext(), R.layout.customer_content_picture, null);
        TextView headerTextView = itemView.findViewById(R.id.headerTextView);
        TextView edit_TextView = itemView.findViewById(R.id.header_customer_edit);
        headerTextView.setText("附加图片");
        // Read into a local variable so the click lambda captures the id as it was during this
        // build.
        int customerTableId = mContentData.getCustomer().getTableId();
        edit_TextView.setOnClickListener(v -> BaseSectionEditActivity.redirectTo(getActivity(), NewAdditionPictureEditActivity.class, customerTableId));

        List<Document> pictureList = customerContentData.customerPicture;
        if(pictureList == null) return;
        RecyclerView recyclerView = itemView.findViewById(R.id.recycler_image_data);
        // Three-column grid with an 8-unit spacing decoration.
        recyclerView.addItemDecoration(new SheetItemDecoration(getContext(), 8.0f, 0.0f, true,  com.welsara.base.R.color.white));
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        DocumentImgAdapter adapter = new DocumentImgAdapter(pictureList);
        adapter.bindToRecyclerView( recyclerView);
        mBoardContainer.addView(itemView);
    }

    /**
     * The rules are checked in order and the first match wins. The current user's own card, a
     * customer whose getId() is 0, and a Master-created customer in simple-show mode always hide
     * the team section. Here IS_HAS_ACCESS defaults to true, unlike in isCanEdit, so a company
     * view without the flag shows team info but is still not editable.
     */
    private boolean isHideTeamInfo() {
        // 本客户为自己的名片,则不显示协作组
        if(mContentData.isCurrentUser()){
           return true;
        }
        if(mContentData.getCustomer().getId() == 0){
            return true;
        }
        //如果是查看团队成员下的客户
        if (getArguments().getBoolean(IS_SIMPLE_SHOW, false)
                && mContentData.getCustomer().getCreatingWay() == Customer.CreatingWay.Master) {
            return true;
        }
        //查看公司时，只有有权限才显示团队信息
        if (getArguments().getBoolean(IS_VIEW_COMPANY, false)) {
            return !getArguments().getBoolean(IS_HAS_ACCESS, true);
        }
        return false;
    }

    @Override
    public Loader<TaskLoader.LoaderResult<CustomerContentData>> onCreateLoader(int id, Bundle args) {
        // The loader copies the table id when it is created.
        return new CustomerContentLoader(getActivity(), getCustomerTableId());
    }

    @Override
    public void onLoadFinished(Loader<TaskLoader.LoaderResult<CustomerContentData>> loader,
                               TaskLoader.LoaderResult<CustomerContentData> data) {
        // A failed or empty load leaves the previous views in place and only dismisses the loading
        // bar.
        if (data.isSuccess() && data.getData() != null) {
            mCustomerBanner.resetView(data.getData().getBannerInfo());
            // Views are cleared before the rebuild so repeated loads, such as one per resume, do
            // not stack duplicate rows.
            mBoardContainer.removeAllViews();
            mContentData = data.getData();
            // When editing is not allowed, more-info is hidden and the tag icon shows only if a
            // group id was passed. When editing is allowed, more-info shows and the tag icon is
            // hidden.
            if(!isCanEdit()) {
                if(getArguments().getInt(EXTRA_GROUP_ID, 0) == 0)
                    mTagImageView.setVisibility(View.GONE);
                else
                    mTagImageView.setVisibility(View.VISIBLE);
                mLayoutMoreInfo.setVisibility(View.GONE);
            }else{
                mLayoutMoreInfo.setVisibility(View.VISIBLE);
                mTagImageView.setVisibility(View.GONE);
            }
            displayCustomerDetailData();
        } else {
            dismissLoading();
        }
    }

    public void refreshCustomerData() {
        getLoaderSupport().load(this);
    }

    public void setCustomerTableId(int customerTableId) {
        mCustomerTableId = customerTableId;
    }
}
