/*
 * Shows a dialog with a grid of twelve fixed colour swatches and passes the colour the user taps
 * to a listener. createColorSelectDialog resolves each entry of colors to a colour int and wraps
 * it in a ColorEnity. ColorSelectAdapter paints each grid cell's circle image with that colour. A
 * tap hands the item to OnSelectConfirmListener and closes the dialog.
 */
package com.welsara.modules.customer.ui.group;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.welsara.base.ui.AbsBaseAdapter;
import com.welsara.base.ui.common.CommonDialog;
import com.welsara.base.ui.common.ViewFactory;
import com.welsara.base.widget.CircleImageView;
import com.cyrofen.baoyi.R;

import java.util.ArrayList;
import java.util.List;

public class ColorSelectDialog {
	/**
	 * The array order sets the grid order, so grid position i shows colors[i].
	 */
	private static int[] colors = new int[] {
		R.drawable.select_hintcolor, 
		R.drawable.select_orangered,
		R.drawable.select_yellow, 
		R.drawable.select_yellowgreen, 
		R.drawable.select_palegreen,
		R.drawable.select_royalblue, 
		R.drawable.select_orchid,
		R.drawable.select_orange,
		R.drawable.select_palegoldenrod, 
		R.drawable.select_paleturquoise,
		R.drawable.select_turquoise, 
		R.drawable.select_saddlebrown
	};
		
	public static void createColorSelectDialog(Context context, final OnSelectConfirmListener selectConfirmListener) {
		View rootView = LayoutInflater.from(context).inflate(R.layout.group_color_dialog_contentview, null);
		
		GridView gridView = (GridView) rootView.findViewById(R.id.tag_color_gridview);
		
		List<ColorEnity> colorList = new ArrayList<ColorEnity>();
		
		for (int i = 0; i < colors.length; i++) {
			// Each entry is resolved through the resources every time a dialog is created.
			colorList.add(new ColorEnity(context.getResources().getColor(colors[i])));
		}
		
		final ColorSelectAdapter colorSelectAdapter = new ColorSelectAdapter(context, colorList);
		gridView.setAdapter(colorSelectAdapter);
		
		final CommonDialog commonDialog = ViewFactory.getDialogHideBottom(context, -1, "选择颜色", rootView);
		commonDialog.show();
		
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 选中之后，返回选中的色值给调用者
				ColorEnity item = colorSelectAdapter.getItem(position);
				
				// A null listener is allowed; the dialog then just closes.
				if (selectConfirmListener != null) {
					selectConfirmListener.select(item);
				}
				commonDialog.dismiss();
			}
		});
	}
	
	public static class ColorSelectAdapter extends AbsBaseAdapter<ColorEnity, AbsBaseAdapter.ViewHolder>{

		public ColorSelectAdapter(Context context, List<ColorEnity> list) {
			super(context, list);
		}

		@Override
		protected View getConvertView(int position) {
			return View.inflate(mContext, R.layout.group_color_select_item, null);
		}

		@Override
		protected void convert(AbsBaseAdapter.ViewHolder vh, ColorEnity item, int pos) {
			CircleImageView cl = (CircleImageView) vh.getView(R.id.circleImageView_color_bg);
			// Each cell is drawn from the item's stored colour value as a ColorDrawable.
			cl.setImageDrawable(new ColorDrawable(item.color));
		}
		
	}
	
	public static interface OnSelectConfirmListener {
		void select(ColorEnity status);
	}
	
	public static class ColorEnity {
		/**
		 * Holds the resolved colour value, not the resource id, and the adapter reads it directly.
		 */
		int color;
		
		public ColorEnity(int color) {
			this.color = color;
		}
	}
	
}
