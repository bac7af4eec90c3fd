/*
 * Binds customer rows like the plain list adapter and adds a bottom menu to each row. The menu has
 * call, SMS, note, work-item and service-manager buttons. Each button starts its action and then
 * hides the menu without animation. getPositionByTableId finds the first row with a given table
 * id; the home fragment uses it to scroll to that row.
 */
package com.welsara.modules.customer.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsara.base.ui.AbsBaseAdapter;
import com.welsara.base.util.ScreenUtil;
import com.welsara.common.Type;
import com.welsara.modules.calendar.ui.CalendarItemCreateActivity;
import com.welsara.modules.contacts.service.CallHelper;
import com.welsara.modules.customer.data.model.CustomerSimpleInfo;
import com.welsara.modules.customer.ui.edit.sections.BaseSectionEditActivity;
import com.welsara.modules.customer.ui.edit.sections.ServiceMangerActivity;
import com.welsara.modules.note.ui.NoteActivity;
import com.cyrofen.baoyi.R;

import java.util.List;

public class CustomerListExpandMenuAdapter extends AlphaSectionExpandMenuAdapter<CustomerSimpleInfo> {

    public CustomerListExpandMenuAdapter(Context context, List<CustomerSimpleInfo> customerList) {
        super(context, customerList);
    }

    public CustomerListExpandMenuAdapter(Context context, List<CustomerSimpleInfo> customerList, int customerType) {
        super(context, customerList, customerType);
    }

    @Override
    protected View getItemContentView() {
        return View.inflate(getContext(), R.layout.customer_alpha_section_item, null);
    }

    @Override
    protected int getBottomButtonHeight() {
        // Converts 46dp to pixels for the current screen density.
        return ScreenUtil.dip2px(getContext(), 46);
    }

    @Override
    protected void convert(final AbsBaseAdapter.ViewHolder holder, final CustomerSimpleInfo customer, int position) {
        // Runs the base binding first, then the same helper steps as CustomerListAdapter.
        super.convert(holder, customer, position);

        CustomerAdapterHelper.resetAlphaLayout(holder, customer, getDataList(), position);

        CustomerAdapterHelper.displayCommInfo(holder, customer);
        CustomerAdapterHelper.displayCallRecord(holder, customer);
        CustomerAdapterHelper.setCustomerIdentity((TextView) holder.getView(R.id.customer_identity), customer);

        final ImageView arrowMenuImgV = (ImageView) holder.getView(R.id.img_right_menu_arrow);
        final View bottomMenuLayout = holder.getView(R.id.layout_menu_bottom);
        bottomMenuLayout.setBackgroundColor(getContext().getResources().getColor(R.color.comm_background_gray));

        View phoneBtn = holder.getView(R.id.layout_btn_phone);
        View smsBtn = holder.getView(R.id.layout_btn_sms);
        View noteBtn = holder.getView(R.id.layout_btn_note);
        View workBtn = holder.getView(R.id.layout_btn_work);
        final View managerBtn = holder.getView(R.id.layout_btn_manager);


        // Listeners are set again on every bind, replacing earlier ones, so each handler captures
        // this row's customer.
        phoneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The boolean picks the action: true here for a call, false below for an SMS, both
                // keyed by the customer id.
                CallHelper.numberOperation(getContext(), true, customer.getId(), customer.getName());
                hideCurrentBottomMenuLayout(bottomMenuLayout, arrowMenuImgV, false);
            }
        });

        smsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CallHelper.numberOperation(getContext(), false, customer.getId(), customer.getName());
                hideCurrentBottomMenuLayout(bottomMenuLayout, arrowMenuImgV, false);

            }
        });

        noteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击关联备忘
                NoteActivity.redirectToCreate(getContext(), Type.CUSTOMER, customer.getId());
                hideCurrentBottomMenuLayout(bottomMenuLayout, arrowMenuImgV, false);
            }
        });

        workBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The work item links to the customer's table id, not the id used by the call, SMS
                // and note buttons.
                CalendarItemCreateActivity.redirectToAssoc(v.getContext(), Type.CUSTOMER, customer.getTableId());
                hideCurrentBottomMenuLayout(bottomMenuLayout, arrowMenuImgV, false);
            }
        });

        // Table id 0 hides the manager button and clears its listener, so a bound view never keeps
        // another customer's handler.
        if (customer.getTableId() == 0) {
            managerBtn.setVisibility(View.GONE);
            managerBtn.setOnClickListener(null);
        } else {
            managerBtn.setVisibility(View.VISIBLE);
            managerBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Casts the button's context to Activity, so this action needs a list hosted
                    // in an Activity.
                    BaseSectionEditActivity.redirectToFull((Activity) v.getContext(), ServiceMangerActivity.class, customer.getTableId());
                    hideCurrentBottomMenuLayout(bottomMenuLayout, arrowMenuImgV, false);
                }
            });
        }
    }

    @Override
    protected int getChildMenuViewResId() {
        return R.layout.view_customer_list_item_menu;
    }

    /**
     * Linear search that returns the first index with a matching table id, or -1 when there is
     * none or the list is null. For example, table ids [7, 42, 42] with 42 give 1.
     */
    public int getPositionByTableId(int tableId) {
        int size = mDataList != null ? mDataList.size() : 0;
        for (int i = 0; i < size; i++) {
            CustomerSimpleInfo customerSimpleInfo = mDataList.get(i);
            if (customerSimpleInfo.getTableId() == tableId)
                return i;
        }
        return -1;
    }
}
