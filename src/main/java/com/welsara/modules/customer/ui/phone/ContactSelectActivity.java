/*
 * Lets the user pick phone contacts from a searchable, alphabet-indexed list and import them as
 * customers linked to chosen groups. onCreate injects the views, builds the search header and
 * adapter, then starts the loader, which reruns with the trimmed search text whenever it changes.
 * onLoadFinished fills the adapter or shows the empty or error state. The next-step button opens
 * group selection; its result starts a ProgressTask whose doTask adds each selected contact, links
 * it to the returned groups and records tracking and an operation count, after which onTaskResult
 * closes with RESULT_OK.
 */
package com.welsara.modules.customer.ui.phone;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsara.base.control.NormalTask;
import com.welsara.base.control.ProgressTask;
import com.welsara.base.loader.TaskLoader;
import com.welsara.base.loader.TaskLoaderCallbacks;
import com.welsara.base.ui.ActivityCustomTitle;
import com.welsara.base.ui.BaseSherlockFragmentActivity;
import com.welsara.base.ui.common.ViewFactory;
import com.welsara.base.util.TelephoneUtil;
import com.welsara.base.widget.IndexableListView;
import com.welsara.common.ConstantData.RequestCodes;
import com.welsara.common.service.AuthHelper;
import com.welsara.common.ui.dialog.SimpleEditDialog;
import com.welsara.common.ui.empty.EmptyLayout;
import com.welsara.common.ui.empty.EmptyView;
import com.welsara.common.ui.selection.SelectionProcessor;
import com.welsara.common.util.TextUtil;
import com.welsara.modules.customer.data.entity.Customer;
import com.welsara.modules.customer.data.entity.CustomerGroup;
import com.welsara.modules.customer.data.model.ContactEntity;
import com.welsara.modules.customer.ui.group.CustomerGroupHelper;
import com.welsara.modules.customer.ui.group.CustomerGroupTagSelectActivity;
import com.welsara.modules.operation.service.CountOperationHelper;
import com.welsara.modules.tracking.service.TrackingCustomerHelper;
import com.welsara.thirdlibs.xutils.ViewUtils;
import com.welsara.thirdlibs.xutils.view.annotation.ViewInject;
import com.welsara.thirdlibs.xutils.view.annotation.event.OnClick;
import com.welsara.thirdlibs.xutils.view.annotation.event.OnItemClick;
import com.cyrofen.baoyi.R;

import java.util.ArrayList;
import java.util.List;

public class ContactSelectActivity extends BaseSherlockFragmentActivity implements
    ActivityCustomTitle.ActivityCustomTitleFeature, TaskLoaderCallbacks<List<ContactEntity>>,
    ProgressTask.ProgressTaskCallback<Void, Integer> {

  @ViewInject(android.R.id.list)
  private IndexableListView mIndexabletListView;
  @ViewInject(R.id.next_step)
  private TextView mNextStep;
  @ViewInject(R.id.next_step_layout)
  private LinearLayout mNextStepLayout;

  public AddContactsAdapter mContactAdapter;
  /**
   * Direction of the next titlebar toggle; it is flipped only in doTitlebarAction, so deselecting
   * single rows by hand does not reset it.
   */
  private boolean mIsSelectedAll;
  private SelectionProcessor.SelectionAction mSelectionAction;
  private ContactSelectConfig mSelectionConfig;
  private EmptyLayout mEmptyLayout;

  /**
   * Trimmed search text handed to the loader; it starts null, so the first load is unfiltered and
   * the first text change always differs and reloads.
   */
  private String mSearchContent;
  /**
   * Groups returned by the group picker; replaced wholesale in onActivityResult and applied to
   * every customer created in doTask.
   */
  private ArrayList<CustomerGroup> mSelectedGroups = new ArrayList<CustomerGroup>();
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.add_phone_contact_activity);
    ViewUtils.inject(this);
    
    setupViews();
    // Must run after setupViews, because onLoadFinished uses the adapter and empty layout created
    // there.
    getLoaderSupport().load(this);
  }

  /**
   * Read lazily from the launching Intent and cached; the cast fails with ClassCastException if
   * another config type was passed.
   */
  public ContactSelectConfig getSelectionConfig() {
    if (mSelectionConfig == null) {
      mSelectionConfig = (ContactSelectConfig) SelectionProcessor.getConfig(getIntent());
    }
    return mSelectionConfig;
  }

  public SelectionProcessor.SelectionAction getSelectionAction() {
    // The action is built reflectively through its no-arg constructor, and any failure is rethrown
    // as a RuntimeException; with no action class configured this returns null.
    if (mSelectionAction == null && getSelectionConfig().getActionClass() != null) {
      try {
        mSelectionAction = (SelectionProcessor.SelectionAction) getSelectionConfig().getActionClass().newInstance();
      } catch (Exception e) {
        throw new RuntimeException(e);
      }
    }
    return mSelectionAction;
  }

  @Override
  public void configTitlebar(ActivityCustomTitle.TitlebarConfiguration config) {
    config.showTitle(getSelectionConfig().getTitle()).showAction(R.string.menu_select_all);
  }

  @Override
  public void doTitlebarAction(View action) {
    if (!mIsSelectedAll) {
      mContactAdapter.selectAll();
    } else {
      mContactAdapter.deselectAll();
    }
    // Flip only after acting, so the flag records what the list now shows.
    mIsSelectedAll = !mIsSelectedAll;
    resetNextStepBgColor();
  }

  @Override
  public void doBackAction(View back) {
    showExitConfirmDialog();
  }

  @OnClick(R.id.next_step)
  private void nextStep(View view){

    // At least one selected contact is required before moving on.
    if (mContactAdapter.getSelection().size() == 0) {
      TextUtil.makeShortToast(this, R.string.chose_contacts_at_least_one);
      return;
    } else {
      // onActivityResult handles only CUSTOMER_GROUP_MULTI_SELECT with RESULT_OK, and that starts
      // the import.
      CustomerGroupTagSelectActivity.redirectToSelect(this, null);
    }

  }

  private void resetNextStepBgColor(){

    // Counts only entries whose state is SELECTED, not the raw selection size; e.g. three selected
    // entries with one in another state give a label of processText(2).
    int size = 0;
    for (ContactEntity entity : mContactAdapter.getSelection()) {
      if (entity.getState() != null && entity.getState() == ContactEntity.State.SELECTED) {
        size ++;
      }
    }

    if (size > 0) {
      mNextStep.setBackgroundColor(getResources().getColor(R.color.red_991A37));
      mNextStep.setText(String.format("%s(%d)", getSelectionConfig().getProcessText(), size));
    } else {
      mNextStep.setBackgroundColor(Color.parseColor("#ff999999"));
      mNextStep.setText(getSelectionConfig().getProcessText());
    }
    // With a zero count the bar is hidden, so the grey style set above only applies while it is
    // out of view.
    mNextStepLayout.setVisibility(size == 0 ? View.GONE : View.VISIBLE);

  }

  private void setupViews(){
    // The search header is not selectable, and its count is passed to the adapter so that row
    // positions can be offset past it.
    mIndexabletListView.addHeaderView(getHeaderView(),null,false);
    mIndexabletListView.setHeaderDividersEnabled(false);
    mContactAdapter = new AddContactsAdapter(this, null, mIndexabletListView.getHeaderViewsCount());
    mIndexabletListView.setAdapter(mContactAdapter);
    mIndexabletListView.setFastScrollEnabled(true);

    mEmptyLayout = new EmptyLayout(this, mIndexabletListView);
    mEmptyLayout.setEmptyView(new EmptyView(this, null, null, R.drawable.ic_empty_contacts, R.string.empty_title_android_contacts, 0));
    // The loading state stays visible until onLoadFinished replaces it.
    mEmptyLayout.showLoading();
  }

  private View getHeaderView(){
    final View headerView = View.inflate(this,R.layout.view_search_layout,null);
    EditText searchView = (EditText) headerView.findViewById(R.id.search_edit);
    searchView.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(Editable s) {
        // Trimming before comparing means that spaces added to the ends do not trigger a reload.
        if (!s.toString().trim().equals(mSearchContent)) {
          mSearchContent = s.toString().trim();
          getLoaderSupport().load(ContactSelectActivity.this);
        }
      }
    });

    // The recent-contacts entry works only when the config enables it; otherwise it is hidden.
    if (getSelectionConfig().isShowRecent()) {
      View recentBtn = headerView.findViewById(R.id.recent_contacts);

      recentBtn.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          RecentContactActivity.redirectTo(ContactSelectActivity.this);
        }
      });
    } else {
      headerView.findViewById(R.id.recent_contacts).setVisibility(View.GONE);
    }

    return headerView;
  }

  @OnItemClick(android.R.id.list)
  private void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    if (mContactAdapter != null) {
      mContactAdapter.handleItemClick(parent, view, position, id);
      resetNextStepBgColor();
    }
  }

  /**
   * Selection config passed through the Intent, adding manual-input and recent-contacts flags
   * through chainable setters.
   */
  public static class ContactSelectConfig extends SelectionProcessor.SelectionConfig<ContactEntity> {

    private boolean mShowManualInput;
    private boolean mShowRecent;

    public ContactSelectConfig setShowManualInput(boolean showManualInput) {
      mShowManualInput = showManualInput;
      return this;
    }

    public ContactSelectConfig setShowRecent(boolean showRecent) {
      mShowRecent = showRecent;
      return this;
    }

    public boolean isShowManualInput() {
      return mShowManualInput;
    }

    public boolean isShowRecent() {
      return mShowRecent;
    }

    @Override
    public String getProcessText() {
      // Falls back to a built-in label when the base config has no process text.
      if (super.getProcessText() == null) {
        return "确定";
      }
      return super.getProcessText();
    }
  }

  private void popInputInvite() {
    new SimpleEditDialog(this).setTitle("邀请加入").setHint("请输入要邀请的手机号码").setInputType(InputType.TYPE_CLASS_PHONE).setListener(
        new SimpleEditDialog.OnDialogConfirmListener() {
          @Override
          public boolean onConfirm(String value) {

            if (!TextUtils.isEmpty(value)) {
              boolean isPhoneNumber = TelephoneUtil.checkMobilePhoneNum(value);

              if (isPhoneNumber) {

                if (getSelectionAction() != null) {
                  if (getSelectionAction() instanceof SelectionProcessor.SelectionSingleAction) {

                  } else if (getSelectionAction() instanceof SelectionProcessor.SelectionBatchAction) {

                    ((SelectionProcessor.SelectionBatchAction) getSelectionAction()).processSelection(ContactSelectActivity.this, getSelectionConfig().getBundle(), null, null, new SelectionProcessor.SelectionActionCallback() {
                      @Override
                      public void onProcessCompleted(boolean success, boolean cancel) {

                      }
                    });
                  }
                }

              } else {
                TextUtil.makeShortToast(ContactSelectActivity.this, "请输入正确的手机号码");
                return false;
              }
            }
            return true;
          }
        }
    ).showDialog();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (resultCode == Activity.RESULT_OK && requestCode == RequestCodes.CUSTOMER_GROUP_MULTI_SELECT) {
      // The picked groups arrive in the "selectionReturn" extra as a serialized ArrayList.
      mSelectedGroups = (ArrayList<CustomerGroup>) data
          .getSerializableExtra("selectionReturn");
      ProgressTask<Void, Integer> syncTask = new ProgressTask<Void, Integer>(this);
      syncTask.setTitle(R.string.sync_contact);
      // Max equals the selection size, and doTask publishes once per contact, so progress ends
      // exactly at max.
      syncTask.setMax(mContactAdapter.getSelection().size());
      syncTask.setTaskCallback(this);
      syncTask.execute();
    }
  }

  @Override
  public Loader<TaskLoader.LoaderResult<List<ContactEntity>>> onCreateLoader(int id, Bundle args) {
    // Each load captures the search text current at creation time.
    return new AddContactsLoader(this, mSearchContent);
  }

  @Override
  public void onLoadFinished(Loader<TaskLoader.LoaderResult<List<ContactEntity>>> loader,
                             TaskLoader.LoaderResult<List<ContactEntity>> result) {
    // The new-user guide is best effort; any exception is swallowed so the list still updates.
    try {
      if (AuthHelper.isNewUser()) {
        AddContactsGuideView.showGuideOrIgnore(this);
      }
    } catch (Exception e) {
      // Do nothing
    }
    if (result.isSuccess()) {
      // Null and empty results are treated alike: the empty view is shown and the adapter is
      // cleared so no rows from an earlier query remain.
      if (result.getData() == null || result.getData().isEmpty()) {
        mEmptyLayout.showEmpty();
        mContactAdapter.clear();
      } else {
        mEmptyLayout.dismissEmptyLayout();
        mContactAdapter.replaceAll(result.getData());
      }
    } else {
      mEmptyLayout.showError();
    }
  }

  @Override
  public Integer doTask(ProgressTask<Void, Integer> progressTask, Void... voids) throws Exception {
    int index = 0;
    // 开始时间
    long beginTime = System.currentTimeMillis();
    // Flag passed on for large batches; e.g. 11 selected gives true, 10 gives false.
    boolean isMoreThanTen = mContactAdapter.getSelection().size() > 10;
    int successCount = 0;
    for (ContactEntity item : mContactAdapter.getSelection()) {
      Customer customer = AddContactsHelper.addPhoneContact(this, item.getRawId(), isMoreThanTen, true);
      // A null customer means the contact was not added; it is skipped for group links, the
      // success count and tracking.
      if (customer != null) {
        CustomerGroupHelper.insertOrUpdateCustomerGroupLink(this, mSelectedGroups, customer.getId());
        // 添加的联系人数
        successCount += 1;
      }
      // Progress advances for failed contacts too, so index ends equal to the selection size.
      progressTask.publishProgress(++index);

      if (customer != null) {
        // 跟踪信息
        TrackingCustomerHelper.trackInfoCreated(customer.getId(), customer.getCreatingWay().label);
      }
    }
    // The operation record is written only when something was added, covering the span since
    // beginTime.
    if (successCount > 0) {
      long endTime = System.currentTimeMillis();
      CountOperationHelper.addContactOperation(successCount, beginTime, endTime);
    }
    // Returns the number processed, not the number added.
    return index;
  }

  @Override
  public void onTaskResult(NormalTask.TaskResult<Integer> result) {
    // Returns RESULT_OK to the caller and closes once the import task reports back.
    setResult(RESULT_OK);
    finish();
  }

  @Override
  public void onBackPressed() {
    // The hardware back key goes through the same confirmation as the titlebar back action.
    showExitConfirmDialog();
  }

  private void showExitConfirmDialog() {
    // Confirmation is asked only while contacts are selected; the dialog's second listener is
    // null, so only the confirm button finishes.
    if (mContactAdapter.getSelection().size() > 0) {
      ViewFactory.getAlertDialog(this, "提示", "还未导入成功，确认离开吗？", new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          finish();
        }
      }, null).show();
    } else {
      finish();
    }
  }
}
