/*
 * Hosts a pager of three create forms (agenda, task, service reminder) under a tab bar and
 * forwards the title bar's save action to whichever form is showing. Static launch helpers pack
 * three things into the intent: a starting tab index, an optional argument bundle and a bundleFor
 * selector. setupViews reads them back and attaches the bundle to the one tab whose index equals
 * bundleFor, or to every tab when bundleFor is BUNDLE_FOR_ALL_TAB, then opens the starting page.
 * The inner adapter builds each form once per fragment class and reuses it, so save forwarding and
 * the page-selected callback reach the instance the pager shows.
 */
package com.welsara.modules.calendar.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.welsara.base.ui.ActivityCustomTitle;
import com.welsara.base.ui.BaseSherlockFragmentActivity;
import com.welsara.base.ui.SimpleFragment;
import com.welsara.common.Type;
import com.welsara.common.ui.DetailTabsAdapter;
import com.welsara.common.ui.IViewPagerSelectedHandler;
import com.welsara.common.ui.adapter.BaseTabsPagerAdapter;
import com.welsara.common.ui.adapter.BaseTabsPagerAdapter.TabInfo;
import com.welsara.customize.provider.ProviderFactory;
import com.welsara.modules.activities.new7days.New7DaysUtil;
import com.welsara.modules.agenda.ui.edit.AgendaCreateFragment;
import com.welsara.modules.agenda.ui.edit.ServiceRemindCreateFragment;
import com.welsara.modules.customer.data.columns.CustomerColumns;
import com.welsara.modules.customer.data.entity.Customer.CustomerType;
import com.welsara.modules.customer.data.entity.Customer;
import com.welsara.modules.push.FNUUtils;
import com.welsara.modules.task.ui.TaskCreateActivity;
import com.welsara.thirdlibs.xutils.ViewUtils;
import com.welsara.thirdlibs.xutils.view.annotation.ViewInject;
import com.cyrofen.baoyi.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class CalendarItemCreateActivity extends BaseSherlockFragmentActivity implements
		ActivityCustomTitle.ActivityCustomTitleFeature {

	/**
	 * Filled by ViewUtils.inject in onCreate, so these fields stay null until setContentView and
	 * the injection call have both run.
	 */
	@ViewInject(android.R.id.tabhost)
	private TabHost mTabHost;
	@ViewInject(android.R.id.tabs)
	private TabWidget mTabWidget;
	@ViewInject(R.id.pager)
	private ViewPager mViewPager;
	
	/**
	 * Created in setupViews; doTitlebarAction checks it for null before use.
	 */
	private BaseTabsPagerAdapter mTabsAdapter;

	/**
	 * AGENDA_TAB, TASK_TAB and SERVICE_TAB serve both as the TAB extra (page to open) and as
	 * bundleFor values, and they match the order in which setupViews adds the tabs.
	 */
	public static final int AGENDA_TAB = 0;
	public static final int TASK_TAB = 1;
	public static final int SERVICE_TAB = 2;
	public static final int EVENT_TAB = 3;// customer event
	
	/**
	 * A bundleFor value outside the tab indices, so no single tab matches it; setupViews instead
	 * gives the bundle to every tab.
	 */
	public static final int BUNDLE_FOR_ALL_TAB = 4;
	
	/**
	 * Intent extra keys shared by the launch helpers and setupViews.
	 */
	private static final String TAB = "tab";
	private static final String EXTRA_BUNDLE = "bundle";
	private static final String EXTRA_BUNDLE_FOR = "bundleFor";

	/**
	 * Page opened when the intent carries no TAB extra.
	 */
	private static final int DEFAULT_TAB = TASK_TAB;

	/**
	 * Example: redirectToAssoc(ctx, t, 5) opens the task page, and because bundleFor is
	 * BUNDLE_FOR_ALL_TAB, all three forms receive assoc_type t and assoc_table_id 5.
	 */
	public static void redirectToAssoc(Context context, int assocType, int assocId) {
		Bundle bundle = new Bundle();
		bundle.putInt("assoc_type", assocType);
		bundle.putInt("assoc_table_id", assocId);

		redirectTo(context, TASK_TAB, bundle, BUNDLE_FOR_ALL_TAB);
	}

	/**
	 * The message_content string goes to every form, and the task page opens first.
	 */
	public static void redirectTo(Context context, String messageContent) {
		Bundle bundle = new Bundle();
		bundle.putString("message_content", messageContent);
		redirectTo(context, TASK_TAB, bundle, BUNDLE_FOR_ALL_TAB);
	}
	
	/**
	 * Only the agenda form receives the bundle built by AgendaCreateFragment.buildBundle; the
	 * other forms start without arguments.
	 */
	public static void redirectToCreateAgenda(Context context, long agendaTime) {
		redirectTo(context, AGENDA_TAB, AgendaCreateFragment.buildBundle(0, agendaTime), AGENDA_TAB);
	}
	
	/**
	 * General launcher: the bundle reaches a form only when bundleFor equals that form's tab
	 * index, or equals BUNDLE_FOR_ALL_TAB.
	 */
	public static void redirectTo(Context context, int tabIndex, Bundle bundle, int bundleFor) {
		Intent intent = new Intent(context, CalendarItemCreateActivity.class);
		intent.putExtra(TAB, tabIndex);
		intent.putExtra(EXTRA_BUNDLE_FOR, bundleFor);
		intent.putExtra(EXTRA_BUNDLE, bundle);
		context.startActivity(intent);
	}
	
	/**
	 * Puts no bundle or bundleFor extra, so setupViews sees a null bundle and bundleFor -1. The
	 * cast requires context to be an Activity for the slide-in transition.
	 */
	public static void redirectTo(Context context, int tabIndex) {
		Intent intent = new Intent(context, CalendarItemCreateActivity.class);
		intent.putExtra(TAB, tabIndex);
		context.startActivity(intent);
		((Activity) context).overridePendingTransition(R.anim.bottom_in, R.anim.fade_out_duration_200);
	}
	
	public static void redirectTo(Context context, int tabIndex, boolean createQuick) {
		context.startActivity(getIntent(context, tabIndex, createQuick));
		((Activity) context).overridePendingTransition(R.anim.bottom_in, R.anim.fade_out_duration_200);
	}
	
	/**
	 * Builds the intent without starting it; the create_quick flag is given to every form through
	 * BUNDLE_FOR_ALL_TAB.
	 */
	public static Intent getIntent(Context context, int tabIndex, boolean createQuick) {
		Intent intent = new Intent(context, CalendarItemCreateActivity.class);
		intent.putExtra(TAB, tabIndex);
		intent.putExtra(EXTRA_BUNDLE_FOR, BUNDLE_FOR_ALL_TAB);
		Bundle bundle = new Bundle();
		bundle.putBoolean("create_quick", createQuick);
		intent.putExtra(EXTRA_BUNDLE, bundle);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setContentView must come before ViewUtils.inject, which finds the annotated fields by id
		// in the inflated layout. Injection must in turn come before setupViews, which uses those
		// fields.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_work);

		// Paired with onFunUseEnd in onDestroy, which uses the same key string.
		FNUUtils.cancelAlarm(this,"com.cyrofen.baoyiac_remind");
		
		ViewUtils.inject(this);
		setupViews();

		New7DaysUtil.setp3(1);
	}

	private void setupViews() {
		// The title bar divider is hidden and the tab strip is given the title bar's height, so
		// the tabs sit flush under it.
		findViewById(com.welsara.base.R.id.titlebar_line).setVisibility(View.GONE);
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mTabWidget.getLayoutParams();
		layoutParams.height = getResources().getDimensionPixelSize(com.welsara.base.R.dimen.comm_titlebar_height);

		// A TabHost not hosted by a TabActivity needs setup() before any tab is added.
		mTabHost.setup();
		mTabsAdapter = new CalendarItemTabAdatper(this, mTabHost, mViewPager);
		List<TabInfo> tabInfo = new ArrayList<BaseTabsPagerAdapter.TabInfo>();

		// Missing extras give a null bundle and bundleFor -1; -1 matches no tab, so every form
		// starts without arguments.
		Bundle bundle = getIntent().getBundleExtra(EXTRA_BUNDLE);
		int bundleFor = getIntent().getIntExtra(EXTRA_BUNDLE_FOR, -1);
		
		// Each TabInfo gets the bundle here only when bundleFor names its own index.
		TabInfo agendaTab = new TabInfo(AgendaCreateFragment.class, R.string.agenda);
		if (bundleFor == AGENDA_TAB) {
			agendaTab.args = bundle;
		}
		TabInfo taskTab = new TabInfo(TaskCreateActivity.TaskCreateFragment.class, R.string.task);
		if (bundleFor == TASK_TAB) {
			taskTab.args = bundle;
		}
		TabInfo serviceTab = new TabInfo(ServiceRemindCreateFragment.class, R.string.service);
		if (bundleFor == SERVICE_TAB) {
			serviceTab.args = bundle;
		}
		
		// assoc type 11: the bundle refers to a customer
		if (bundle != null && bundle.getInt("assoc_type", 0) == Type.CUSTOMER) {
			// If no customer is found for the id, all tabs are added.
			Customer customer = ProviderFactory.getProvider(CustomerColumns.INSTANCE)
					.getByLocalId(bundle.getInt("assoc_table_id", 0));
			if (customer != null) {
				if (customer.getCustomerType() == CustomerType.Person) {
					Collections.addAll(tabInfo, agendaTab, taskTab,serviceTab);
					//不添加事项了
				} else {
					Collections.addAll(tabInfo, agendaTab, taskTab, serviceTab);
				}
			} else {
				Collections.addAll(tabInfo, agendaTab, taskTab, serviceTab);
			}
		} else {
			Collections.addAll(tabInfo, agendaTab, taskTab, serviceTab);
		}

		// The order of addition fixes the page positions (agenda 0, task 1, service 2). When
		// bundleFor is BUNDLE_FOR_ALL_TAB, this loop overwrites every tab's args with the shared
		// bundle.
		for (TabInfo info : tabInfo) {
			if (bundleFor == BUNDLE_FOR_ALL_TAB) {
				info.args = bundle;
			}
			mTabsAdapter.addTab(
					mTabHost.newTabSpec(info.tag).setIndicator(DetailTabsAdapter.getIndicatorView(this, info.titleRes)),
					info);
		}

		// Calls the adapter directly with the page index from the TAB extra, so the starting form
		// gets OnPageSelected if it is already built.
		mTabsAdapter.onPageSelected(getInitTab());
	}

	/**
	 * Falls back to DEFAULT_TAB (task) when the intent has no TAB extra.
	 */
	private int getInitTab() {
		return getIntent().getIntExtra(TAB, DEFAULT_TAB);
	}

	@Override
	public void configTitlebar(ActivityCustomTitle.TitlebarConfiguration configuration) {
		// Adds the save action whose clicks arrive in doTitlebarAction.
		configuration.showTitle(R.string.add_work).showAction("保存");
	}

	@Override
	public void doTitlebarAction(View v) {
		// Routes save to the fragment at the pager's current position; getItem returns the cached
		// instance, and forms that don't implement the listener ignore the click.
		if (mTabsAdapter != null) {
			Fragment fragment = mTabsAdapter.getItem(mViewPager.getCurrentItem());
			if (fragment instanceof ActivityCustomTitle.TitlebarActionListener) {
				((ActivityCustomTitle.TitlebarActionListener) fragment).doTitlebarAction(v);
			}
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the use begun by cancelAlarm in onCreate, with the same key.
		FNUUtils.onFunUseEnd(this,"com.cyrofen.baoyiac_remind");
	}
	/**
	 * Pager adapter that keeps one fragment per form class, so repeated getItem calls return the
	 * same instance.
	 */
	private class CalendarItemTabAdatper extends BaseTabsPagerAdapter {

		/**
		 * Keyed by fragment class: getItem fills it lazily, and onPageSelected only reads it.
		 */
		private HashMap<Class<?>, Fragment> mFragments = new HashMap<Class<?>, Fragment>();

		public CalendarItemTabAdatper(FragmentActivity activity, TabHost tabHost, ViewPager pager) {
			super(activity, tabHost, pager);
		}

		@Override
		public Fragment getItem(int position) {
			TabInfo tabInfo = mTabs.get(position);

			// A cached form is returned as is, keeping the user's entered state.
			if (mFragments.get(tabInfo.clss) != null) {
				return mFragments.get(tabInfo.clss);
			}

			// SimpleFragment.newInstance is tried first with the tab's args. If it returns null,
			// the fragment is built by class name through Fragment.instantiate, which gets no
			// args.
			Fragment instantiate = SimpleFragment.newInstance(tabInfo.clss, tabInfo.args);
			if (instantiate == null) {
				instantiate = Fragment.instantiate(getContext(), mTabs.get(position).clss.getName());
			}

			// Caching here is what lets doTitlebarAction and onPageSelected find the fragment
			// later.
			mFragments.put(tabInfo.clss, instantiate);

			return instantiate;

		}

		@Override
		public void onPageSelected(int position) {
			// Only forms already built are notified; a page whose fragment is not yet in
			// mFragments gets no OnPageSelected call.
			super.onPageSelected(position);

			TabInfo tabInfo = mTabs.get(position);
			if (mFragments.get(tabInfo.clss) != null) {
				Fragment fragment = mFragments.get(tabInfo.clss);
				if (fragment instanceof IViewPagerSelectedHandler) {
					((IViewPagerSelectedHandler) fragment).OnPageSelected();
				}
			}

		}

	}

}
