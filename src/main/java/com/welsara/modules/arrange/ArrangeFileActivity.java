/*
 * Lets the user gather up to nine gallery images in a three-column grid and send them to a
 * customer as an avatar or as attachments, or into a new note. A trailing tile whose path is "-1"
 * stands for the add button: it opens the picker and is left out of every path list passed on. The
 * button clicked stores actionType, and that value is read later when the customer chooser
 * returns. The avatar route goes picker, then crop, then customer chooser, then
 * CustomerAddActivity. Close events from the note list or customer screens clear the grid and
 * reopen the picker.
 */
package com.welsara.modules.arrange;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.rxbus2.Subscribe;
import com.luck.picture.lib.tools.AttrsUtils;
import com.luck.picture.lib.tools.PictureFileUtils;
import com.welsara.common.BaseActivity;
import com.welsara.common.ConstantData.RequestCodes;
import com.welsara.common.MyEvent;
import com.welsara.common.ui.selection.SelectionProcessor;
import com.welsara.modules.activities.new21days.New21DaysUtil;
import com.welsara.modules.customer.CustomerAddActivity;
import com.welsara.modules.customer.data.entity.Customer;
import com.welsara.modules.customer.data.model.section.BasicInfo;
import com.welsara.modules.customer.ui.CustomerSelectActivity;
import com.welsara.modules.note.ui.NoteActivity;
import com.welsara.thirdlibs.eventbus.EventBus;
import com.welsara.thirdlibs.xutils.view.annotation.ViewInject;
import com.welsara.thirdlibs.xutils.view.annotation.event.OnClick;
import com.welsara.view.SheetItemDecoration;
import com.cyrofen.baoyi.R;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ArrangeFileActivity extends BaseActivity {

	@ViewInject(R.id.rv_data)
	RecyclerView rv_data;
	MyAdapter myAdapter;
	/**
	 * Holds the picked images and, below nine, one placeholder at the end; the adapter is built on
	 * this same instance, so edits show after notifyDataSetChanged.
	 */
	List<LocalMedia> myList;
	static final int add_avatar = 1;
	static final int add_attach = 2;
	static final int add_note = 3;
	/**
	 * Set before each route's checks and read in onActivityResult when the customer choice comes
	 * back, because that result carries no hint of which button started it.
	 */
	int actionType;
	PictureSelectionConfig config;
	/**
	 * Crop output path for the avatar route, filled by the crop result and cleared by reset.
	 */
	String avatarCropPath;

	public static void redirectToActivity(Context context, boolean openPicSelect) {
		context.startActivity(new Intent(context, ArrangeFileActivity.class).putExtra("openPicSelect", openPicSelect));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_arrange_file);
		EventBus.getDefault().register(this);
		initView();
		// The flag comes from redirectToActivity and defaults to false, so a plain launch shows
		// just the add tile.
		if (getIntent().getBooleanExtra("openPicSelect", false))
			openPicSelect();
		New21DaysUtil.step(3, 4);
	}

	private void initView() {
		setTitle("图片整理");
		rv_data.addItemDecoration(new SheetItemDecoration(this, 8, 0, true, 3, com.welsara.base.R.color.white));
		rv_data.setLayoutManager(new GridLayoutManager(this, 3));
		myList = new ArrayList<>();
		addBtn(myList);
		myAdapter = new MyAdapter(myList);
		myAdapter.bindToRecyclerView(rv_data);
		myAdapter.setOnItemClickListener((adapter, view, position) -> {
			// Real image tiles ignore clicks; only the placeholder opens the picker.
			if (!"-1".equals(myList.get(position).getPath()))
				return;
			openPicSelect();
		});
	}

	@OnClick({R.id.tv_add_avatar, R.id.tv_add_attachment, R.id.tv_add_note})
	private void onClick(View view) {
		switch (view.getId()) {
			case R.id.tv_add_avatar:
				actionType = add_avatar;
				// The placeholder counts in size, so a size of 1 or less means no real image has
				// been picked yet.
				if (myList.size() <= 1) {
					showToast("至少选择一张图片");
					return;
				}
				// Exactly one image gives size 2 (image plus placeholder); two or more images, or
				// nine with no placeholder, give more than 2.
				if (myList.size() > 2) {
					showToast("头像最多选择一张图片");
					return;
				}
				// Index 0 is the one real image here; the cropped result comes back under
				// UCrop.REQUEST_CROP.
				startCrop(myList.get(0).getPath());
				break;
			case R.id.tv_add_attachment:
				actionType = add_attach;
				if (myList.size() <= 1) {
					showToast("至少选择一张图片");
					return;
				}
				openCurtomerSelect();
				break;
			case R.id.tv_add_note:
				actionType = add_note;
				if (myList.size() <= 1) {
					showToast("至少选择一张图片");
					return;
				}
				// Notes skip the customer chooser and take the plain path list.
				NoteActivity.redirectTo(this, getSelectList());
				break;
		}
	}

	private void openPicSelect() {
		// Results arrive in onActivityResult under CHOOSE_REQUEST and are merged into myList
		// there.
		PictureSelector.create(mContext)
				.openGallery(PictureMimeType.ofImage())
				.theme(R.style.picture_default_style)
				.maxSelectNum(9)
				.minSelectNum(1)
				.imageSpanCount(4)
				.selectionMode(PictureConfig.MULTIPLE)
				.previewImage(true)
				.previewVideo(true)
				.enablePreviewAudio(true)
				.isCamera(false)
				.isZoomAnim(true)
				.compress(true)
				.synOrAsy(true)
				.glideOverride(160, 160)
				.isGif(true)
				.freeStyleCropEnabled(true)
				.openClickSound(false)
				.previewEggs(true)
				.minimumCompressSize(100)
				.forResult(PictureConfig.CHOOSE_REQUEST);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are dropped, so the branches below read data only after
		// RESULT_OK.
		if (resultCode != RESULT_OK) return;
		switch (requestCode) {
			case PictureConfig.CHOOSE_REQUEST: // 图片选择结果回调
				addPath(myList, PictureSelector.obtainMultipleResult(data));
				myAdapter.notifyDataSetChanged();
				break;
			case UCrop.REQUEST_CROP:
				final Uri resultUri = UCrop.getOutput(data);
				String path = resultUri.getPath();
				avatarCropPath = path;
				// Second step of the avatar route: after the crop comes the choice of customer.
				openCurtomerSelect();
				break;
			case RequestCodes.CUSTOMER_CHOOSE:
				// With is_create set, a new customer is started with no table id; otherwise the
				// returned Customer supplies the id.
				boolean isCreate = data.getBooleanExtra("is_create", false);
				BasicInfo basicInfo = new BasicInfo();
				basicInfo.setCreatingWay(Customer.CreatingWay.Creating);
				switch (actionType) {
					case add_avatar:
						// Without a crop path the avatar route stops and no add screen opens.
						if (TextUtils.isEmpty(avatarCropPath)) return;
						basicInfo.avatarPath = avatarCropPath;
						break;
					case add_attach:
						basicInfo.attachPathList = getSelectList();
						break;
					default:
						break;
				}
				if (isCreate) {
					// The new-customer path fills attachPathList with every picked path whatever
					// the actionType, so the avatar route attaches them too.
					basicInfo.attachPathList = getSelectList();
					CustomerAddActivity.start(mContext, basicInfo);
				} else {
					Customer customer = (Customer) data.getSerializableExtra("selectionReturn");
					CustomerAddActivity.start(mContext, basicInfo, customer.getTableId());
				}
				break;
		}
	}

	private List<String> getSelectList() {
		List<String> list = new ArrayList<>();
		for (LocalMedia item : myList) {
			if ("-1".equals(item.getPath())) continue;
			list.add(item.getPath());
		}
		return list;
	}

	/**
	 * Merges picker results, keeping the placeholder last. The limit 10 counts the placeholder: 3
	 * images plus placeholder (4) plus 6 new makes 10 and is accepted; plus 7 makes 11, so a toast
	 * shows and nothing is added.
	 */
	private void addPath(List<LocalMedia> list, List<LocalMedia> _list) {
		if (list.size() + _list.size() > 10) {
			showToast("最多9张图片");
			return;
		}
		// The placeholder is removed so the new items land before it; the break right after the
		// removal keeps the for-each from going on over a changed list.
		for (LocalMedia item : list) {
			if ("-1".equals(item.getPath())) {
				list.remove(item);
				break;
			}
		}
		list.addAll(_list);
		addBtn(list);
	}

	/**
	 * Adds the placeholder only below nine items and only when the last item is not one already,
	 * so repeated calls never add a second.
	 */
	private void addBtn(List<LocalMedia> list) {
		if (list.size() >= 9) return;
		if (list.size() > 0 && "-1".equals(list.get(list.size() - 1).getPath()))
			return;
		LocalMedia btn = new LocalMedia();
		btn.setPath("-1");
		list.add(btn);
	}


	/**
	 * Builds UCrop options from the theme colours and the shared PictureSelectionConfig singleton.
	 * Http paths are parsed as URIs, local ones wrapped as file URIs. The output goes to the disk
	 * cache dir, named by current millis plus the source's image extension.
	 */
	protected void startCrop(String assetsPath) {
		boolean isHttp;
		config = PictureSelectionConfig.getInstance();
		UCrop.Options options = new UCrop.Options();
		int toolbarColor = AttrsUtils.getTypeValueColor(this, R.attr.picture_crop_toolbar_bg);
		int statusColor = AttrsUtils.getTypeValueColor(this, R.attr.picture_crop_status_color);
		int titleColor = AttrsUtils.getTypeValueColor(this, R.attr.picture_crop_title_color);
		options.setToolbarColor(toolbarColor);
		options.setStatusBarColor(statusColor);
		options.setToolbarWidgetColor(titleColor);
		options.setCircleDimmedLayer(config.circleDimmedLayer);
		options.setShowCropFrame(config.showCropFrame);
		options.setShowCropGrid(config.showCropGrid);
		options.setDragFrameEnabled(config.isDragFrame);
		options.setScaleEnabled(config.scaleEnabled);
		options.setRotateEnabled(config.rotateEnabled);
		options.setCompressionQuality(config.cropCompressQuality);
		options.setHideBottomControls(config.hideBottomControls);
		options.setFreeStyleCropEnabled(config.freeStyleCropEnabled);

		isHttp = PictureMimeType.isHttp(assetsPath);
		String imgType = PictureMimeType.getLastImgType(assetsPath);
		UCrop.of(isHttp ? Uri.parse(assetsPath) : Uri.fromFile(new File(assetsPath)),
				Uri.fromFile(new File(PictureFileUtils.getDiskCacheDir(this),
						System.currentTimeMillis() + imgType)))
				.withAspectRatio(config.aspect_ratio_x, config.aspect_ratio_y)
				.withMaxResultSize(config.cropWidth, config.cropHeight)
				.withOptions(options)
				.start(this);
	}

	private void openCurtomerSelect() {
		CustomerSelectActivity.CustomerSelectConfig config = new CustomerSelectActivity.CustomerSelectConfig();
		// Single selection with a create-new option; the choice returns under CUSTOMER_CHOOSE.
		config.setRequestCode(RequestCodes.CUSTOMER_CHOOSE).setSingleSelection().setCreateReturn();
		config.setShowAdd(true);
		SelectionProcessor.redirectTo(this, CustomerSelectActivity.class, config);
	}

	/**
	 * Returns the screen to a lone placeholder with no pending action or crop path.
	 */
	private void reset() {
		actionType = 0;
		avatarCropPath = null;
		myList.clear();
		addBtn(myList);
		myAdapter.notifyDataSetChanged();
	}

	/**
	 * Unregisters the bus listener registered in onCreate.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Subscribe
	public void onEvent(MyEvent event) {
		// Closing either the note list or the customer screen starts a fresh batch.
		switch (event.type) {
			case MyEvent.ET_NOTELIST_CLOSE:
			case MyEvent.ET_CUSTOMER_CLOSE:
				reset();
				openPicSelect();
				break;
		}
	}

	/**
	 * Decodes the image scaled down to about one grid column of the screen width.
	 */
	private Bitmap decodeThumb(String path) {
		int reqWidth = getResources().getDisplayMetrics().widthPixels / 3;
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		// Doubles the sample while both halved sides stay at least reqWidth. On a 1080 px wide
		// screen reqWidth is 360: a 4000x3000 image goes through 2 and 4 to 8 (500x375), and stops
		// there because 250 < 360.
		int sample = 1;
		while (opts.outWidth / (sample * 2) >= reqWidth && opts.outHeight / (sample * 2) >= reqWidth)
			sample *= 2;
		opts.inSampleSize = sample;
		opts.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, opts);
	}

	/**
	 * Binds each tile from the shared myList; deletes act on that list directly.
	 */
	class MyAdapter extends BaseQuickAdapter<LocalMedia, BaseViewHolder> {

		MyAdapter(@Nullable List<LocalMedia> data) {
			super(R.layout.item_pic_edit, data);
		}

		@Override
		protected void convert(BaseViewHolder helper, LocalMedia item) {
			// The empty-path and placeholder tiles both show the add image with the delete button
			// hidden.
			if (TextUtils.isEmpty(item.getPath()) || "-1".equals(item.getPath())) {
				helper.setVisible(R.id.ibtn_del, false);
				helper.setImageResource(R.id.iv_edit, R.drawable.addimg_1x);
			} else {
				helper.setImageBitmap(R.id.iv_edit, decodeThumb(item.getPath()));
				helper.setVisible(R.id.ibtn_del, true);
				helper.getView(R.id.ibtn_del).setOnClickListener(v -> {
					// After removal, addBtn puts the placeholder back if the list has dropped
					// below nine, e.g. 9 images become 8 plus the add tile.
					myList.remove(item);
					addBtn(myList);
					notifyDataSetChanged();
				});
			}
		}
	}
}
