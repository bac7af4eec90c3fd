/*
 * Lists scanned business-card pictures and lets the user add new ones from the camera or the
 * gallery, then open or save each card. onCreate gates everything on a permission check, and init
 * wires up the list adapter, the OCR server upload listener, the presenter and a static network
 * listener. New cards come in through two routes: camera uploads reach the presenter through the
 * OCR listener, and gallery picks reach it through onActivityResult. The presenter pushes list
 * changes back through mICardScanningView. Saving a card to a customer comes back either as the
 * CARD_SCANNING_SAVE_CARD result or as an ET_CARD_SCAN_SAVE event, and both end in
 * onSaveCardToCustomerAction.
 */
package com.welsara.modules.cardscanning.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.ocrsdk.uploadSdk.OcrActivityCamera;
import cn.ocrsdk.uploadSdk.OcrServer;

import com.luck.picture.lib.rxbus2.Subscribe;
import com.welsara.baixiaobang.BaseApplication;
import com.welsara.base.control.LoadingTask;
import com.welsara.base.control.NormalTask;
import com.welsara.base.ui.ActivityCustomTitle;
import com.welsara.base.ui.BaseActivity;
import com.welsara.common.ConstantData.RequestCodes;
import com.welsara.common.MyEvent;
import com.welsara.common.ui.dialog.LongClickDialog;
import com.welsara.common.ui.empty.EmptyLayout;
import com.welsara.common.ui.empty.EmptyView;
import com.welsara.common.util.IntentUtil;
import com.welsara.common.util.MyUtils;
import com.welsara.common.util.StorageUtil;
import com.welsara.common.util.TextUtil;
import com.welsara.customize.provider.ProviderFactory;
import com.welsara.modules.activities.new7days.New7DaysUtil;
import com.welsara.modules.cardscanning.data.entity.CardInfo;
import com.welsara.modules.cardscanning.data.model.CardPicture;
import com.welsara.modules.cardscanning.presenter.CarScanningPresenter;
import com.welsara.modules.cardscanning.service.CardScanningHelper;
import com.welsara.modules.cardscanning.service.ScanCardHelper;
import com.welsara.modules.customer.CustomerAddActivity;
import com.welsara.modules.customer.data.entity.Customer.CustomerType;
import com.welsara.modules.customer.data.entity.Customer;
import com.welsara.modules.customer.data.model.section.BasicInfo;
import com.welsara.modules.customer.provider.impl.CustomerProvider;
import com.welsara.modules.customer.service.CustomerEditHelper;
import com.welsara.modules.customer.ui.CustomerDetailActivity;
import com.welsara.modules.user.service.UserProviderHelper;
import com.cyrofen.baoyi.R;

import java.util.List;

public class CardScanningActivity extends BaseActivity implements ActivityCustomTitle.ActivityCustomTitleFeature {
    /**
     * Key for the card picture's name, which is passed to CustomerAddActivity and read back from
     * the CARD_SCANNING_SAVE_CARD result.
     */
    public static final String CARD_PICTURE_UUID = "card_picture_uuid";
    private EmptyLayout mEmptyLayout;
    protected CarScanningPresenter mCarScanningPresenter;
    private OcrServer mOcrServer;
    private ScanCardListAdapter mScanCardListAdapter;
    private ListView mScanCardListView;
    /**
     * Intent extra read by isPersonalCard; the value 1 selects personal-card mode.
     */
    public static final String EXTRA_OPEN_TYPE = "open_type";

    /**
     * Starts the screen without EXTRA_OPEN_TYPE, so isPersonalCard returns false.
     */
    public static void redirectToDetail(Context context) {
        context.startActivity(new Intent(context, CardScanningActivity.class));
    }

    /**
     * A card opens only when its info has been fetched and getAudit() is 0. In personal mode it
     * goes to showPersonalDetail, a card already saved goes to its customer detail, and any other
     * card opens the customer-add screen prefilled from the card. A missing or unfetched card info
     * shows the same "not yet fetched" toast.
     */
    private AdapterView.OnItemClickListener mOnItemClickListener = (adapterView, view, position, id) -> {
        CardPicture cardPicture = (CardPicture) adapterView.getAdapter().getItem(position);
        CardInfo cardInfo = cardPicture.getCardInfo();
        if (cardInfo != null) {
            if (cardInfo.isGetData()) {
                if (cardInfo.getAudit() == 0) {
                    if (isPersonalCard()) {
                        showPersonalDetail(cardPicture);
                    } else if (cardInfo.isSaveToCustomer()) {
                        showCustomerDetail(cardPicture);
                    } else {
                        BasicInfo basicInfo = ScanCardHelper.convertCardInfoToBasicInfo(cardPicture.getCardInfo());
                        basicInfo.setCreatingWay(Customer.CreatingWay.CardScanning);
                        Bundle mBundle = new Bundle();
                        mBundle.putString(CARD_PICTURE_UUID, cardPicture.getPictureName());
                        CustomerAddActivity.start(mContext, basicInfo, mBundle);
                    }
                } else {
                    TextUtil.makeShortToast(this, "无法识别名片信息");
                }
            } else {
                TextUtil.makeShortToast(this, "还未获取名片信息");
            }
        } else {
            TextUtil.makeShortToast(this, "还未获取名片信息");
        }

    };

    @Override
    public void configTitlebar(ActivityCustomTitle.TitlebarConfiguration config) {
        config.showTitle("名片扫描")
                .setActionIcon(R.drawable.ic_scan_make)
                .showActionIcon();
    }

    /**
     * The event bus is registered before the permission check, and onDestroy unregisters it. init
     * runs only once all four permissions are held, either already or after the prompt, and a
     * denial finishes the screen. The list, presenter and OCR server fields stay null until init
     * has run.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scan_card_contentview);
        com.welsara.thirdlibs.eventbus.EventBus.getDefault().register(this);


        MyUtils.checkPermission("名片扫描", new MyUtils.PermissionCallBack() {
            @Override
            public void isGranted() {
                init();
            }

            @Override
            public void onPermissionGranted() {
                init();
            }

            @Override
            public void onPermissionDenied(List<String> denyList) {
                finish();
            }
        }, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest
                .permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);

        New7DaysUtil.setp6(3);
    }

    /**
     * The OCR upload listener and the network listener both call mCarScanningPresenter, which is
     * only assigned further down in this method.
     */
    private void init() {
        mScanCardListView = (ListView) findViewById(R.id.listView_scan_card_cardlist);
        mOcrServer = OcrServer.getServer(getApplication());
        setOcrServerListener();
        mScanCardListAdapter = new ScanCardListAdapter(this, null);
        mScanCardListView.setAdapter(mScanCardListAdapter);
        mScanCardListView.setOnItemClickListener(mOnItemClickListener);
        mScanCardListView.setOnItemLongClickListener(mOnItemLongClickListener);
        mCarScanningPresenter = new CarScanningPresenter(this, mICardScanningView);
        // Shows the loading state until the first onLoadFinish call switches it to the list or to
        // the empty view.
        initEmptyView();
        // The receiver keeps a single static listener, so this call replaces any earlier one;
        // onDestroy clears it again.
        ScanNetChanageReceiver.setScanNetworkChanageListener(connectionState -> mCarScanningPresenter.onNetworkChangeAction());
    }

    /**
     * The dialog title is the recognized name, or the picture name when there is no card info.
     * Option 0 shows the full picture, and option 1 drops the card from the adapter, asks the
     * presenter to delete its data and refreshes the empty state. Returning true consumes the long
     * press.
     */
    protected AdapterView.OnItemLongClickListener mOnItemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
            final CardPicture cardPicture = (CardPicture) adapterView.getAdapter().getItem(position);
            String cardperson = cardPicture.getCardInfo() != null ? cardPicture.getCardInfo().getName() : cardPicture.getPictureName();
            String[] items = {"查看原图", "删除此名片"};
            LongClickDialog.showLongClickDialog(CardScanningActivity.this, getWindow().getDecorView
                    (), cardperson, items, (adapterView12, view1, i, id1) -> {
                if (i == 0) {
                    CardPictureActivity.redirectToDetail(CardScanningActivity.this, cardPicture.getPicturePath());
                } else if (i == 1) {
                    mScanCardListAdapter.remove(cardPicture);
                    mCarScanningPresenter.deleteCardPictureData(cardPicture);
                    onLoadFinish();
                }
            });
            return true;
        }
    };

    /**
     * The presenter may call these off the main thread, so each update is posted with
     * runOnUiThread.
     */
    protected ICardScanningView mICardScanningView = new ICardScanningView() {
        @Override
        public void onUpdateCardList(List<CardPicture> cardPictureList) {
            runOnUiThread(() -> {
                mScanCardListAdapter.replaceAll(cardPictureList);
                onLoadFinish();
            });
        }

        @Override
        public void onUpdateCardPicture(CardPicture cardPicture) {
            runOnUiThread(() -> {
                // replaceItemData swaps the card matched by picture name but does not notify the
                // list, so the next line is needed to redraw it.
                mScanCardListAdapter.replaceItemData(cardPicture);
                mScanCardListAdapter.notifyDataSetChanged();
            });
        }
    };

    /**
     * Offers two scan sources: index 0 opens the OCR camera and index 1 opens the gallery picker.
     */
    @Override
    public void doTitlebarAction(View actionView) {
        super.doTitlebarAction(actionView);
        String[] items = {"拍照", "从手机相册选择"};
        LongClickDialog.showLongClickDialog(this, getWindow().getDecorView(), "扫描方式", items,
                (adapterView, view, i, id) -> {
                    if (i == 0) {
                        openCamera(this, isPersonalCard());
                    } else if (i == 1) {
                        openGallery(this);
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case RequestCodes.CARD_SCANNING_TAKE_CAMERA:
                // No card is added here; cards taken with the camera arrive through the OCR upload
                // listener, so this only redraws the list and updates the empty state.
                mScanCardListAdapter.notifyDataSetInvalidated();
                onLoadFinish();
                break;
            case RequestCodes.CARD_SCANNING_SELECT_PICTURE:
                if (data != null) {
                    // Resolves the picked content URI to a file path before handing it to the
                    // presenter.
                    String picPath = StorageUtil.getPickedPicturePath(this, data.getData());
                    mCarScanningPresenter.addPictureCardByPath(picPath);
                }
                break;
            case RequestCodes.CARD_SCANNING_SAVE_CARD:
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        String cardPictureUuid = data.getStringExtra(CARD_PICTURE_UUID);
                        // A missing assocCustomerId extra defaults to 0.
                        int customerId = data.getIntExtra("assocCustomerId", 0);
                        mCarScanningPresenter.onSaveCardToCustomerAction(cardPictureUuid, customerId);
                    }
                }
                break;
            default:
                break;
        }
    }

    public void setOcrServerListener() {
        // Result codes 0 and 2 both add the uploaded card by its uuid, and every other code is
        // ignored.
        mOcrServer.setUploadListener((fileName, content, uuidNum, resultCode) -> {
            switch (resultCode) {
                case 0:
                    mCarScanningPresenter.addPictureCardByUuid(uuidNum);
                    break;
                case 1:
                    break;
                case 2:
                    mCarScanningPresenter.addPictureCardByUuid(uuidNum);
                    break;
                default:
                    break;
            }
        });
    }

    /**
     * The context is cast to Activity so the picked result comes back to its onActivityResult with
     * CARD_SCANNING_SELECT_PICTURE.
     */
    public static void openGallery(Context context) {
        Intent intent = IntentUtil.pickPicture();
        ((Activity) context).startActivityForResult(intent, RequestCodes.CARD_SCANNING_SELECT_PICTURE);
    }

    /**
     * Without the extra the default is 0, so the screen is in personal mode only when the extra is
     * exactly 1.
     */
    public boolean isPersonalCard() {
        return getIntent().getIntExtra(EXTRA_OPEN_TYPE, 0) == 1;
    }

    public static void openCamera(Context context, boolean personalCard) {
        // Sets up the OCR server before the camera screen starts; the result arrives with
        // CARD_SCANNING_TAKE_CAMERA.
        CardScanningHelper.initOcrServer();
        Intent intent = new Intent(context, OcrActivityCamera.class);
        ((Activity) context).startActivityForResult(intent, RequestCodes.CARD_SCANNING_TAKE_CAMERA);
    }

    private void initEmptyView() {
        mEmptyLayout = new EmptyLayout(this, mScanCardListView);
        mEmptyLayout.setEmptyView(new EmptyView(this, null, null, R.drawable
                .ic_empty_scan_card, R.string.empty_title_scan_card, -1));
        mEmptyLayout.showLoading();
    }

    /**
     * Shows the empty view when the adapter holds no cards, otherwise hides the overlay so the
     * list is visible.
     */
    private void onLoadFinish() {
        if (mScanCardListAdapter.getCount() == 0) {
            mEmptyLayout.showEmpty();
        } else {
            mEmptyLayout.dismissEmptyLayout();
        }
    }

    /**
     * In the background it loads the current user's customer record and its basic info, then
     * merges in the card's fields. If the user has no customer record, the task returns null and
     * nothing opens. A non-null result is marked CreatingWay.Master and sent to the add screen
     * along with the picture name.
     */
    private void showPersonalDetail(final CardPicture cardPicture) {
        if (cardPicture == null || cardPicture.getCardInfo() == null) {
            return;
        }
        new com.welsara.base.control.LoadingTask<Void, BasicInfo>(this).setTaskCallback(new LoadingTask.LoadingTaskCallback<Void, BasicInfo>() {
            @Override
            public BasicInfo doTask(LoadingTask<Void, BasicInfo> me, Void... params) throws Exception {
                Customer userCustomer = UserProviderHelper.getUserCustomerByUserId(BaseApplication.getInstance()
                        .getCurrentUserId());
                if (userCustomer != null) {
                    userCustomer.setBasicInfo(CustomerEditHelper.getBasicInfo(CardScanningActivity.this,
                            userCustomer.getTableId()));
                } else {
                    return null;
                }
                return ScanCardHelper.convertPersonalCardInfoToBasicInfo(userCustomer.getBasicInfo(), cardPicture
                        .getCardInfo());
            }

            @Override
            public void onTaskResult(NormalTask.TaskResult<BasicInfo> result) {
                if (result.getResult() != null) {
                    result.getResult().setCreatingWay(Customer.CreatingWay.Master);
                    Bundle mBundle = new Bundle();
                    mBundle.putString(CARD_PICTURE_UUID, cardPicture.getPictureName());
                    CustomerAddActivity.start(mContext, result.getResult(), mBundle);
                }
            }
        }).execute();
    }

    /**
     * Looks up the customer's table id from the customer id stored on the card in the background,
     * then opens the detail screen as a Person customer when an id is found.
     */
    private void showCustomerDetail(final CardPicture cardPicture) {
        if (cardPicture == null || cardPicture.getCardInfo() == null) {
            return;
        }
        new com.welsara.base.control.LoadingTask<Integer, Integer>(this).setTaskCallback(new LoadingTask
                .LoadingTaskCallback<Integer, Integer>() {
            @Override
            public Integer doTask(LoadingTask<Integer, Integer> me, Integer... params) throws Exception {
                return ProviderFactory.getProvider(CustomerProvider.class).getTableIdById(params[0]);
            }

            @Override
            public void onTaskResult(NormalTask.TaskResult<Integer> result) {
                if (result.getResult() != null) {
                    CustomerDetailActivity.redirectToDetail(CardScanningActivity.this, result.getResult(),
                            CustomerType.Person, 0);
                }
            }
        }).execute(cardPicture.getCardInfo().getCustomerId());
    }

    /**
     * Clearing the static network listener stops the receiver from calling a presenter that
     * belongs to a destroyed screen.
     */
    protected void onDestroy() {
        super.onDestroy();
        com.welsara.thirdlibs.eventbus.EventBus.getDefault().unregister(this);
        ScanNetChanageReceiver.setScanNetworkChanageListener(null);
    }

    @Subscribe
    public void onEvent(MyEvent event) {
        // ET_CARD_SCAN_SAVE carries the customer id in data and the card uuid in message. It ends
        // in the same presenter call as the 4102 result.
        switch (event.type) {
            case MyEvent.ET_CARD_SCAN_SAVE:
                Integer customerId = (Integer) event.data;
                String uuid = event.message;
                mCarScanningPresenter.onSaveCardToCustomerAction(uuid, customerId);
                break;
            default:
                break;
        }
    }
}
