/*
 * Shows a business center screen as a list of menu entries defined by the BusinessItem enum. The
 * activity supplies its fragment and title bar through the two helper interfaces. The fragment
 * builds its adapter from the enum values, and the adapter draws each entry with a customer list
 * row layout. Tapping a row opens the SMS template list.
 */
package com.welsara.modules.order.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsara.base.ui.AbsBaseAdapter;
import com.welsara.base.ui.ActivityCustomTitle;
import com.welsara.base.ui.ActivityFragmentHelper;
import com.welsara.base.ui.BaseFragment;
import com.welsara.base.ui.BaseSherlockFragmentActivity;
import com.welsara.common.ui.BaseListFragment;
import com.welsara.modules.smscenter.ui.SmsTemplateListActivity;
import com.cyrofen.baoyi.R;

import java.util.Arrays;
import java.util.List;

public class BusinessCenterActivity extends BaseSherlockFragmentActivity implements ActivityCustomTitle.ActivityCustomTitleFeature,
ActivityFragmentHelper.ActivityFragmentInitialization {

	/**
	 * Starts this activity from any context, with no extras.
	 */
	public static void redirectTo(Context context) {
		context.startActivity(new Intent(context, BusinessCenterActivity.class));
	}

	@Override
	public BaseFragment initializeFragment() {
		return BusinessCenterFragment.newInstance();
	}
	
	@Override
	public void configTitlebar(ActivityCustomTitle.TitlebarConfiguration config) {
		config.showTitle("经营中心").disableAction();
	}
	
	/**
	 * Each constant is one list row, so adding a constant adds a row; the fragment lists values()
	 * in declaration order.
	 */
	private static enum BusinessItem {
		
		Task(R.mipmap.xxh_126, "短信模板中心", Color.parseColor("#ff8800"), "自定义短信模板，经典短信模板");

		public final int iconRes;
		public final String title;
		public final int titleTextColor;
		public final String subTitle;

		private BusinessItem(int iconRes, String title, int titleTextColor, String subTitle) {
			this.iconRes = iconRes;
			this.title = title;
			this.titleTextColor = titleTextColor;
			this.subTitle = subTitle;
		}
	};
	
	/**
	 * The list content is fixed, so the empty layout is dismissed right after creation instead of
	 * waiting for loaded data.
	 */
	public static class BusinessCenterFragment extends BaseListFragment<BusinessItem> {

		public static BusinessCenterFragment newInstance() {
			BusinessCenterFragment instance = new BusinessCenterFragment();
			return instance;
		}

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			dismissEmptyLayout();
		}

		@Override
		protected void makeAdapterInstance() {
			mAdapter = new BusinessAdapter(getActivity(), Arrays.asList(BusinessItem.values()));
		}

	

		/**
		 * Every row opens the template list with the flag set to true, whatever position was
		 * tapped.
		 */
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long itemId) {
			super.onItemClick(parent, view, position, itemId);
			BusinessItem item = mAdapter.getItem(position);
			
			SmsTemplateListActivity.redirectToBackBusiness(getActivity(), true);
		}
	}

	private static class BusinessAdapter extends
			AbsBaseAdapter<BusinessItem, AbsBaseAdapter.ViewHolder> {

		public BusinessAdapter(Context context, List<BusinessItem> list) {
			super(context, list);
		}

		@Override
		protected View getConvertView(int position) {
			return View.inflate(getContext(),
					R.layout.customer_alpha_section_item, null);
		}

		/**
		 * Reuses a customer row layout: the section header and position views are hidden, and the
		 * name, photo and company views show the item's title in its color, its icon and its
		 * subtitle.
		 */
		@Override
		protected void convert(AbsBaseAdapter.ViewHolder holder, BusinessItem item, int position) {
			holder.getView(R.id.alpha_layout).setVisibility(View.GONE);

			TextView name = (TextView) holder.getView(R.id.customer_name);
			ImageView photo = (ImageView) holder.getView(R.id.head_portrait);

			TextView birthDate = (TextView)holder.getView(R.id.tv_birth_date);	// 生日显示 生日日期
			TextView birthCountDown = (TextView)holder.getView(R.id.tv_birth_days);	// 生日显示 距离多少天

			TextView job = (TextView) holder.getView(R.id.customer_company);
			photo.setImageResource(item.iconRes);
			name.setText(item.title);
			name.setTextColor(item.titleTextColor);
			job.setText(item.subTitle);
			holder.getView(R.id.customer_position).setVisibility(View.GONE);
			
		}

	}
}
