/*
 * Creates the tab fragments of a detail screen on demand. It chooses a factory method by the tab's
 * fragment class and keeps one cached fragment per class. Each fragment receives the association
 * id and type held at the moment it is created, so setAssocTableId and setAssocType must be called
 * before the first getItem. Calling them later does not affect fragments already cached.
 * makeFragmentTag also goes through getItem, so asking for a tag creates and caches that tab's
 * fragment.
 */
package com.welsara.common.ui;

import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.TabHost;

import com.welsara.base.ui.BaseFragment;
import com.welsara.common.ui.adapter.BaseTabsPagerAdapter;
import com.welsara.modules.calendar.ui.CalendarAssocFragment;
import com.welsara.modules.contacts.ui.CallMessageFragment;
import com.welsara.modules.customer.ui.company.CompanyPersonListFragment;
import com.welsara.modules.customer.ui.content.CustomerContentFragment;
import com.welsara.modules.note.ui.NoteListFragment;
import com.welsara.modules.order.ui.OrderListFragment;
import com.welsara.modules.tracking.ui.CustomerTrackingListFragment;
import com.welsara.modules.tracking.ui.TrackingListFragment;

import java.util.HashMap;

public class DetailTabsAdapter extends BaseTabsPagerAdapter {

    private int mAssocTableId;
    private int mAssocType;
    /**
     * Cache keyed by tab class; a class listed twice in the tabs shares one fragment instance.
     */
    private HashMap<Class<?>, BaseFragment> mFragments = new HashMap<>();

    public DetailTabsAdapter(FragmentActivity activity, TabHost tabHost, ViewPager pager) {
        super(activity, tabHost, pager);
    }

    @Override
    public BaseFragment getItem(int position) {
        BaseFragment fragment = null;
        TabInfo info = mTabs.get(position);
        // A cached fragment is returned as is, with the id and type it was created with.
        if (mFragments.get(info.clss) != null) {
            return mFragments.get(info.clss);
        }
        if (info.clss.equals(CompanyPersonListFragment.class)) {
            fragment = CompanyPersonListFragment.newInstance(mAssocTableId);
        } else if (info.clss.equals(NoteListFragment.class)) {
            fragment = NoteListFragment.newInstance(mAssocTableId, mAssocType);
        } else if (info.clss.equals(CallMessageFragment.class)) {
            fragment = CallMessageFragment.newInstance(mAssocTableId, mAssocType);
        } else if (info.clss.equals(CalendarAssocFragment.class)) {
            fragment = CalendarAssocFragment.newInstance(mAssocTableId, mAssocType);
        } else if (info.clss.equals(TrackingListFragment.class)) {
            fragment = CustomerTrackingListFragment.newInstance(mAssocTableId, mAssocType);
        } else if (info.clss.equals(OrderListFragment.class)) {
            fragment = OrderListFragment.newInstance(mAssocTableId, mAssocType);
        } else if (info.clss.equals(CustomerContentFragment.class)) {
            fragment = CustomerContentFragment.newInstance(mAssocTableId);
        }
        // A class not in the chain above leaves fragment null; null is stored, and because the
        // lookup tests for null, creation is tried again on the next call.
        mFragments.put(info.clss, fragment);
        return fragment;
    }

    public void setAssocTableId(int assocTableId) {
        this.mAssocTableId = assocTableId;
    }

    public void setAssocType(int assocType) {
        this.mAssocType = assocType;
    }

    @Override
    protected String makeFragmentTag(int position) {
        // The tag comes from the fragment itself, so this call creates the fragment if it is not
        // cached yet.
        return getItem(position).getSelfTag();
    }
}
