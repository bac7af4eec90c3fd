/*
 * Builds the content of a bottom pop-up menu: a grid of labeled icon shortcuts held in a
 * BottomMenuLayout, plus a control view whose hint icon rotates as the grid opens and closes. Each
 * shortcut's title string id is also its view tag, and one shared click handler routes on that tag
 * to the matching screen, checking runtime permissions first for recording and bulk SMS. Taps on
 * the background, the control view or an untitled cell all toggle the grid through showAnimation.
 * DismissListener is told to close when a shortcut is used or when a collapse animation finishes.
 */
package com.welsara.common.ui.bottommenu;

import android.Manifest;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsara.base.util.ScreenUtil;
import com.welsara.common.ConstantData.RequestCodes;
import com.welsara.common.ui.ActivityHelper;
import com.welsara.common.ui.BaseEditConfig;
import com.welsara.common.util.MyUtils;
import com.welsara.modules.calendar.ui.CalendarItemCreateActivity;
import com.welsara.modules.cardscanning.ui.CardScanningActivity;
import com.welsara.modules.customer.ui.edit.CustomerCreateActivity;
import com.welsara.modules.note.ui.NoteActivity;
import com.welsara.modules.note.ui.RecordActivity;
import com.welsara.modules.order.ui.OrderEditActivity;
import com.welsara.modules.smscenter.ui.GroupSendSmsActivity;
import com.cyrofen.baoyi.R;

import java.util.List;

public class BottomMenu extends RelativeLayout implements View.OnClickListener {

    /**
     * Parallel to ITEM_TITLES: entry i of each array describes the same cell, so both arrays must
     * keep the same length and order; a 0 entry means the cell has no icon.
     */
    private static final int[] ITEM_DRAWABLES = new int[]{
            R.mipmap.ico_menu_scan,
            R.mipmap.ico_menu_work,
            R.mipmap.ico_menu_note,
            R.mipmap.ico_menu_customer,
            R.mipmap.ico_menu_recording,
            R.mipmap.ico_menu_msg,
    };

    /**
     * Each id is the cell's label, its view tag and the key the click handler switches on; a 0
     * entry turns the cell into an empty one that only toggles the menu.
     */
    private static final int[] ITEM_TITLES = new int[]{
            R.string.contact_scan_card, R.string.add_work, R.string.add_a_note, R.string.add_person,
            R.string.record, R.string.group_send_sms
    };

    private BottomMenuLayout mMenuLayout;
    /**
     * Checked by item clicks before they act; the code shown only ever sets it to false, in
     * onClick.
     */
    private boolean mIsItemAnimationing = false;
    /**
     * Time of the last accepted showAnimation call, used to drop toggles that come less than 500
     * ms apart.
     */
    private long mLastClickTime = 0;
    private ImageView mHintView;
    private DismissListener mListener;

    public BottomMenu(Context context) {
        this(context, null);
    }

    public BottomMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Clipping is off so grid cells can be drawn outside this view's bounds while they slide
        // and overshoot.
        setClipChildren(false);
        inflate(context, R.layout.view_bottom_menu, this);
        mMenuLayout = (BottomMenuLayout) findViewById(R.id.item_layout);
        // Called after the last child animation of a switch ends; the dismiss listener is told
        // only when that switch left the grid collapsed, so an opening animation never closes the
        // menu.
        mMenuLayout.setAnimationEndLinstener(new BottomMenuLayout.AnimationEndListener() {
            @Override
            public void onAnimationStart() {

            }

            @Override
            public void onAnimationEnd() {
                if (!mMenuLayout.isExpanded() && mListener != null) {
                    mListener.onDismiss();
                }
            }
        });
        View control = findViewById(R.id.control_layout);
        control.setOnClickListener(this);
        mHintView = (ImageView) findViewById(R.id.control_hint);

        initBottomMenu();
        // The root is clickable too, so a tap anywhere outside a shortcut toggles the grid.
        setOnClickListener(this);
    }

    private void initBottomMenu() {
        // Builds one cell per index; for example index 3 pairs the customer icon with
        // R.string.add_person, which the handler below maps to the quick customer-create screen.
        for (int i = 0; i < ITEM_DRAWABLES.length; i++) {
            LinearLayout layout = new LinearLayout(getContext());
            layout.setGravity(Gravity.CENTER);

            TextView textView = new TextView(getContext());
            if (ITEM_TITLES[i] != 0) {
                textView.setText(ITEM_TITLES[i]);
            }
            textView.setTextColor(Color.parseColor("#ff666666"));
            if (ITEM_DRAWABLES[i] != 0) {
                // The icon is sized to a 55 dp square above the label with 5 dp between them;
                // setBounds is required because setCompoundDrawables draws with the drawable's
                // existing bounds.
                Drawable drawable = getResources().getDrawable(ITEM_DRAWABLES[i]);
                drawable.setBounds(0, 0, ScreenUtil.dip2px(getContext(), 55),
                        ScreenUtil.dip2px(getContext(), 55));
                textView.setCompoundDrawables(null, drawable, null, null);
                textView.setCompoundDrawablePadding(ScreenUtil.dip2px(getContext(), 5));
            }
            layout.addView(textView);
            layout.setTag(ITEM_TITLES[i]);

            if (ITEM_TITLES[i] != 0) {
                addItem(layout, new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The tag set above is the title id, so each branch compares against a
                        // string resource id rather than a grid position.
                        final int tag = (Integer) v.getTag();
                        if (tag == R.string.add_person) {
                            Bundle bundle = new Bundle();
                            // The create_quick flag travels in the result bundle together with
                            // request code CUSTOMER_CREATE_QUICK.
                            bundle.putBoolean("create_quick", true);
                            final BaseEditConfig config = new CustomerCreateActivity.CustomerEditConfig()
                                    .setResultBundle(bundle)
                                    .setRequestCode(RequestCodes.CUSTOMER_CREATE_QUICK);
                            CustomerCreateActivity.redirectTo(getContext(), config);
                        } else if (tag == R.string.add_a_note) {
                            NoteActivity.redirectToCreateForResult(getContext());
                        } else if (tag == R.string.record) {
                            // Recording needs storage and microphone permissions; both granted
                            // callbacks open the recorder, and a denial opens nothing.
                            MyUtils.checkPermission("语音速记、录音笔记", new MyUtils.PermissionCallBack() {
                                @Override
                                public void isGranted() {
                                    RecordActivity.redirectToForResult(getContext());
                                }

                                @Override
                                public void onPermissionGranted() {
                                    RecordActivity.redirectToForResult(getContext());
                                }

                                @Override
                                public void onPermissionDenied(List<String> list) {

                                }
                            }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
                        } else if (tag == R.string.add_work) {
                            CalendarItemCreateActivity.redirectTo(getContext(), 1, true);
                        } else if (tag == R.string.contact_scan_card) {
                            CardScanningActivity.redirectToDetail(getContext());
                        } else if (tag == R.string.group_send_sms) {
                            // Same pattern for bulk SMS, gated on the read and send SMS
                            // permissions.
                            MyUtils.checkPermission("收件箱中“一周短信”、客户详情中“通讯”、发送短信", new MyUtils.PermissionCallBack() {
                                        @Override
                                        public void isGranted() {
                                            GroupSendSmsActivity.redirectTo(getContext(), false);
                                        }

                                        @Override
                                        public void onPermissionGranted() {
                                            GroupSendSmsActivity.redirectTo(getContext(), false);
                                        }

                                        @Override
                                        public void onPermissionDenied(List<String> list) {

                                        }
                                    },
                                    Manifest.permission.READ_SMS, Manifest.permission.SEND_SMS);
                        } else if (tag == R.string.create_order) {
                            OrderEditActivity.OrderEditConfig orderConfig = new OrderEditActivity.OrderEditConfig();
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("create_quick", true);
                            orderConfig.setResultBundle(bundle);
                            ActivityHelper.redirectTo(getContext(), orderConfig, OrderEditActivity.class);
                        }
                    }
                });
            } else {
                addEmptyItem(layout);
            }
        }
    }

    private void checkPermissionArray() {

    }

    /**
     * Untitled cells reuse this view's own click handler, so tapping one just toggles the grid.
     */
    private void addEmptyItem(View item) {
        mMenuLayout.addView(item);
        item.setOnClickListener(this);
    }

    /**
     * The caller's listener is wrapped so the hint rotation, dismissal and collapse steps run
     * around it.
     */
    public void addItem(View item, OnClickListener listener) {
        mMenuLayout.addView(item);
        item.setOnClickListener(getItemClickListener(listener));
    }

    /**
     * Order matters: the hint rotates back, the action starts its screen, the dismiss listener
     * closes the host, and only then is the grid flipped without animation, so the next
     * showAnimation opens it again instead of closing it.
     */
    private OnClickListener getItemClickListener(final OnClickListener listener) {
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIsItemAnimationing) {
                    return;
                }
                mHintView.startAnimation(createHintSwitchAnimation(true));
                if (listener != null) {
                    listener.onClick(v);
                }
                if (mListener != null) {
                    mListener.onDismiss();
                }
                mMenuLayout.switchState(false);
            }
        };
    }

    /**
     * Toggles rather than only shows: the hint direction comes from the state before the switch. A
     * call within 500 ms of the last accepted one is dropped, e.g. a call at 1300 ms after one
     * accepted at 1000 ms returns at once.
     */
    public void showAnimation() {
        if (System.currentTimeMillis() - mLastClickTime <= 500) {
            return;
        }
        mLastClickTime = System.currentTimeMillis();
        mHintView.startAnimation(createHintSwitchAnimation(mMenuLayout.isExpanded()));
        mMenuLayout.switchState(true);
    }

    /**
     * true rotates from 45 to 0 degrees (closing), false from 0 to 45 (opening), about the view's
     * own center over 100 ms; fillAfter keeps the final angle once the animation ends.
     */
    private static Animation createHintSwitchAnimation(boolean expanded) {
        final Animation animation;
        animation = new RotateAnimation(expanded ? 45 : 0, expanded ? 0 : 45, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setStartOffset(0);
        animation.setDuration(100);
        animation.setInterpolator(new LinearInterpolator());
        animation.setFillAfter(true);
        return animation;
    }

    @Override
    public void onClick(View v) {
        // Shared by the root, the control view and empty cells; it clears the item-click guard
        // before toggling.
        mIsItemAnimationing = false;
        showAnimation();
    }

    public void setDismissListener(DismissListener listener) {
        mListener = listener;
    }

    /**
     * Told when the menu should close; BottomMenuPopup uses it to dismiss its window.
     */
    public interface DismissListener {
        void onDismiss();
    }

}
