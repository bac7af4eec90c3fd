/*
 * Info-window view for an address marker: it inflates its layout into itself, and setDisplayInfo
 * then fills in the marker's name and address and wires up the route button.
 */
package com.welsara.support.amap.ui;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.amap.api.maps.model.Marker;
import com.welsara.base.util.ScreenUtil;
import com.welsara.thirdlibs.xutils.ViewUtils;
import com.welsara.thirdlibs.xutils.view.annotation.ViewInject;
import com.cyrofen.baoyi.R;

public class MapPopView extends FrameLayout {

    @ViewInject(R.id.map_pop_address)
    private TextView mAddress;

    @ViewInject(R.id.map_pop_customer_name)
    private TextView mCustomerName;

    @ViewInject(R.id.map_pop_walk_route_navi)
    private ImageButton mWalkRouteNavi;

    public MapPopView(Context context) {
        super(context);
        init();
    }

    private void init() {
        // Inflates with this view as parent so that the layout's children are attached directly
        // inside the FrameLayout.
        View v = View.inflate(getContext(), R.layout.map_pop_view, this);
        ViewUtils.inject(this, v);
        setBackgroundColor(getResources().getColor(android.R.color.transparent));
    }

    public void setDisplayInfo(Marker marker, OnClickListener routeClickLlistener) {
        // Caps both texts at 70 percent of the screen width; for example, a 1080-pixel-wide screen
        // gives a maximum width of 756 pixels.
        int widthSize = (int) (ScreenUtil.getCurrentScreenWidth(getContext()) * 0.7);
        mAddress.setMaxWidth(widthSize);
        mCustomerName.setMaxWidth(widthSize);
        // The snippet holds the address text and the title holds the name, as set on each marker
        // when it is added.
        mAddress.setText(marker.getSnippet());
        mCustomerName.setText(marker.getTitle());
        mWalkRouteNavi.setOnClickListener(routeClickLlistener);
    }
}
