/*
 * Builds a list dialog that slides in from the bottom, filled with the strings a subclass
 * supplies, and hands a tapped item back to the subclass only after the dialog has finished
 * closing. Tapping a row stores the item in mCurrSelectItem and dismisses the dialog. onDismiss
 * then calls the abstract onItemClick(String) and clears the field, so closing by the footer or
 * any other way delivers nothing. init creates the dialog and adapter, so it must run before
 * showAtLocation, dismiss or replaceMenuList; passing false to the two-argument constructor leaves
 * that call to the subclass.
 */
package com.welsara.common.ui.menu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.welsara.base.ui.AbsBaseAdapter;
import com.welsara.base.util.ScreenUtil;
import com.welsara.thirdlibs.dialogplus.DialogPlus;
import com.welsara.thirdlibs.dialogplus.ListHolder;
import com.welsara.thirdlibs.dialogplus.OnDismissListener;
import com.welsara.thirdlibs.dialogplus.OnItemClickListener;
import com.cyrofen.baoyi.R;

import java.util.Arrays;
import java.util.List;

public abstract class PopupMenu implements OnItemClickListener, OnDismissListener {

	protected Context mContext;
	protected String[] menuStrings;
	/**
	 * Item tapped during the current showing; null or empty means the next dismissal reports no
	 * selection.
	 */
	protected String mCurrSelectItem;
	private DialogPlus mDialogPlus;
	private PopupMenuAdapter mMenuAdapter;

	public PopupMenu(Context context) {
		// init runs inside this superclass constructor, so getPopupItems is called before the
		// subclass's own field initializers and constructor body have run.
		this(context, true);
	}

	public PopupMenu(Context context, boolean init) {
		this.mContext = context;
		if (init)
			init();
	}

	protected void init() {
		final ListHolder listHolder = new ListHolder();
		mMenuAdapter = new PopupMenuAdapter(getContext(), Arrays.asList(getPopupItems()));
		mDialogPlus = new DialogPlus.Builder(getContext()).setContentHolder(listHolder).setFooter(R.layout.popup_menu_footer)
				.setAdapter(mMenuAdapter).setOnItemClickListener(this).setInAnimation(R.anim.dialog_plus_slide_in_bottom)
				.setOutAnimation(R.anim.dialog_plus_slide_out_bottom).setOnDismissListener(this).create();
		// The footer closes the dialog without touching mCurrSelectItem, so no item is delivered.
		mDialogPlus.getFooterView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});

		// The list view exists only after create() has inflated the holder, so the divider styling
		// has to come after the builder call.
		ListView listView = (ListView) listHolder.getInflatedView();
		listView.setDivider(new ColorDrawable(getContext().getResources().getColor(R.color.comm_divider_color)));
		listView.setDividerHeight(getContext().getResources().getDimensionPixelSize(R.dimen.divider_height));
	}

	@Override
	public void onDismiss(DialogPlus dialog) {
		// The callback runs before the field is reset, so a later dismissal cannot deliver the
		// same item again.
		if (!TextUtils.isEmpty(mCurrSelectItem)) {
			onItemClick(mCurrSelectItem);
		}
		mCurrSelectItem = null;
	}

	protected void replaceMenuList(List<String> menuList) {
		mMenuAdapter.replaceAll(menuList);
	}

	protected abstract void onItemClick(String menuItem);

	@Override
	public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
		// Delivery is deferred to onDismiss, so the subclass handler runs once the dialog is
		// closing rather than while it is still on screen.
		mCurrSelectItem = (String) item;
		dismiss();
	}

	protected abstract String[] getPopupItems();

	/**
	 * Resolves each string id in argument order: two ids give a two-element array, and no ids give
	 * an empty array.
	 */
	protected String[] concatPopupItemStringResId(int... menuStringResids) {
		String[] menuStrings = new String[menuStringResids.length];
		int index = 0;
		for (int id : menuStringResids) {
			menuStrings[index++] = getString(id);
		}
		return menuStrings;
	}

	protected String getString(int stringResId) {
		return getContext().getString(stringResId);
	}

	/**
	 * Acts as a toggle: a second call while the dialog is showing closes it. parentView is not
	 * used.
	 */
	public void showAtLocation(View parentView) {
		if (mDialogPlus.isShowing()) {
			mDialogPlus.dismiss();
		} else {
			mDialogPlus.show();
		}
	}

	protected void dismiss() {
		mDialogPlus.dismiss();
	}

	protected Context getContext() {
		return mContext;
	}

	private class PopupMenuAdapter extends AbsBaseAdapter<String, AbsBaseAdapter.ViewHolder> {

		public PopupMenuAdapter(Context context, List<String> menuList) {
			super(context, menuList);
		}

		@Override
		protected View getConvertView(int position) {
			// The row is given the id text1 so that convert can find it again through
			// holder.getView.
			TextView textView = new TextView(getContext());
			textView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
			textView.setId(android.R.id.text1);
			textView.setSingleLine(true);
			textView.setGravity(Gravity.CENTER);
			textView.setTextColor(Color.parseColor("#666666"));
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			textView.setMinHeight(ScreenUtil.dip2px(getContext(), 50));
			textView.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.popup_menu_selector));
			return textView;
		}

		@Override
		protected void convert(AbsBaseAdapter.ViewHolder holder, String menuString, int position) {
			TextView textView = (TextView) holder.getView(android.R.id.text1);
			// The entry is compared with the resolved customer_delete text, so matching depends on
			// the current locale's string; that entry gets its own color and every other entry
			// gets the default grey.
			textView.setTextColor(Color.parseColor(menuString.equals(getString(R.string.customer_delete)) ? "#ffe94b2c" : "#ff666666"));
			textView.setText(menuString);
		}

	}

}
