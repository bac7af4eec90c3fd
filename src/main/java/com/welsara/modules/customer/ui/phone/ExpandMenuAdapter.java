/*
 * Adapts a list of items into rows that each hold a subclass-supplied content view and a
 * collapsible bottom menu, toggled by an arrow button. Tapping an arrow collapses every other
 * tracked menu, resets the other arrows, and then opens or closes the tapped row's menu by
 * animating its layout height. When an opened menu ends below the usable screen height, the owning
 * ListView scrolls it into view. The adapter shares state across rows through lists of every bound
 * menu and arrow view, the menu's measured height, and the ListView captured in getView.
 * Subclasses customize it through getItemContentView, getChildMenuViewResId and
 * getBottomButtonHeight.
 */
package com.welsara.modules.customer.ui.phone;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.welsara.base.ui.AbsBaseAdapter;
import com.welsara.base.util.ScreenUtil;
import com.welsara.modules.customer.data.model.CustomerSimpleInfo;
import com.welsara.modules.customer.data.model.RecentContact;
import com.cyrofen.baoyi.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 可展开式Item的ListView, 默认平铺显示在父控件
 */
public class ExpandMenuAdapter<T extends Serializable> extends AbsBaseAdapter<T, AbsBaseAdapter.ViewHolder> {

    /**
     * Captured from the parent in getView and used to scroll after a menu opens, so getView must
     * have run before any open animation ends.
     */
    protected ListView listView = null;

    /**
     * Every bottom menu and arrow view bound in convert, used to close or reset all but the tapped
     * one; cleared only in replaceAll.
     */
    protected List<View> bottomMenuViews = new ArrayList<View>();
    protected List<View> arrowBtnViews = new ArrayList<View>();

    /**
     * Natural height of the child menu, measured once in the constructor; every open animation
     * grows to this height.
     */
    protected int bottomViewHeight;

    /**
     * Lower edge of the usable area, computed as the screen height minus the subclass's bottom
     * button height. An opened menu reaching below it triggers a scroll.
     */
    protected int mScreenHeight;

    public ExpandMenuAdapter(Context context, List<T> list) {
       this(context, -1, list);
    }

    public ExpandMenuAdapter(Context context, int position, List<T> list) {
        super(context, -1, list);
        View childMenu = getChildMenuView();
        if(childMenu != null) {
            // UNSPECIFIED specs let the menu report its full wrap-content height, independent of
            // any parent.
            childMenu.measure(
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            bottomViewHeight = childMenu.getMeasuredHeight();
        }
        mScreenHeight = ScreenUtil.getCurrentScreenHeight(context) - getBottomButtonHeight();
    }

    @Override
    protected View getConvertView(int position) {
        // The row layout provides two slots: the item content goes in layout_item_view and the
        // menu in layout_menu_bottom.
        View itemView = View.inflate(getContext(), R.layout.view_expand_list_menu_item, null);
        LinearLayout itemContainView = (LinearLayout)itemView.findViewById(R.id.layout_item_view);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        itemContainView.addView(getItemContentView(), params);
        LinearLayout bottomMenuView = (LinearLayout)itemView.findViewById(R.id.layout_menu_bottom);

        // Inflated fresh for each row; the row gets no menu when getChildMenuViewResId returns -1.
        View bottomMenu = getChildMenuView();
        if(bottomMenu != null) {
            bottomMenuView.addView(bottomMenu, params);
        }
        return itemView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The parent must be a ListView, or this cast throws.
        listView = (ListView)parent;
        return super.getView(position, convertView, parent);
    }

    @Override
    protected void convert(ViewHolder helper, final T item, int position) {
        final ImageView arrowMenuImgV = (ImageView) helper.getView(R.id.img_right_menu_arrow);
        final View bottomMenuLayout = helper.getView(R.id.layout_menu_bottom);
        // Each bind resets the row to collapsed, with the arrow at 90 degrees and the menu gone,
        // because a recycled view may still show a previous row's open state.
        arrowMenuImgV.setRotation(90);
        arrowMenuImgV.setVisibility(View.VISIBLE);
        bottomMenuLayout.setVisibility(View.GONE);
        arrowMenuImgV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Other menus close first. When any other tracked menu exists, the toggle below
                // waits 100 ms so those close animations start before it.
                boolean animWait = hideBottomMenuViews(bottomMenuLayout);
                arrowMenuImgV.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Toggle: a visible menu animates closed and its arrow returns to 90
                        // degrees; otherwise the menu opens to bottomViewHeight and its arrow
                        // turns to -90.
                        if(bottomMenuLayout.getVisibility() == View.VISIBLE){
                            hideCurrentBottomMenuLayout(bottomMenuLayout, arrowMenuImgV, true);
                        }else {
                            animateOpen(bottomMenuLayout, bottomViewHeight);
                            arrowMenuImgV.setRotation(-90);
                        }
                    }
                }, animWait ? 100 : 0);
                // The other arrows reset immediately, while the tapped menu toggles only after the
                // delay.
                translateArrowViews(arrowMenuImgV);
                RecentContact.CommunicationType communicationType = RecentContact.CommunicationType.Call;
                if(item instanceof RecentContact) {
                    communicationType = ((RecentContact)item).getCommunicationType();
                }else if(item instanceof CustomerSimpleInfo) {
                    ((CustomerSimpleInfo) item).isPerson();
                }
            }
        });
        bottomMenuViews.add(bottomMenuLayout);
        arrowBtnViews.add(arrowMenuImgV);
    }

    protected View getChildMenuView(){
        // -1 is the sentinel for a row without a menu.
        if(getChildMenuViewResId() != -1){
            return View.inflate(getContext(), getChildMenuViewResId(), null);
        }else{
            return null;
        }
    }

    /**
     * Subclasses supply the row content here; the default supplies nothing.
     */
    protected View getItemContentView(){
        return null;
    };

    /**
     * Subclasses with a bottom button bar return its height so that mScreenHeight leaves it out.
     */
    protected int getBottomButtonHeight(){
        return 0;
    };

    protected int getChildMenuViewResId(){
        return -1;
    }

    @Override
    public void replaceAll(List<T> elem) {
        // Views tracked for the old rows are forgotten; notifyDataSetChanged makes convert bind
        // and track rows again.
        getDataList().clear();
        getDataList().addAll(elem);
        arrowBtnViews.clear();
        bottomMenuViews.clear();
        notifyDataSetChanged();
    }

    /**
     * 隐藏当前下拉菜单布局
     * @param bottomMenuLayout 下拉菜单布局
     * @param arrowView 箭头图标
     * @param animate 是否带动画
     */
    protected void hideCurrentBottomMenuLayout(View bottomMenuLayout, View arrowView, boolean animate){
        // Hides either through the height animation, which ends in GONE, or at once.
        if(animate) {
            animateClose(bottomMenuLayout);
        }else {
            bottomMenuLayout.setVisibility(View.GONE);
        }
        arrowView.setRotation(90);
    }

    /**
     * 隐藏其他所有的下拉菜单
     * @param removeCurView 不隐藏的当前下拉菜单
     * @return 是否有菜单被隐藏
     */
    protected boolean hideBottomMenuViews(View removeCurView){
        // Returns true whenever the list holds any view other than removeCurView, whether or not
        // it was visible, and runs a close animation on each such view.
        boolean animWait = false;
        for(int i = 0; i < bottomMenuViews.size(); i++){
            if(removeCurView != bottomMenuViews.get(i)){
                animateClose(bottomMenuViews.get(i));
                animWait = true;
            }
        }
        return animWait;
    }

    /**
     * 其他所有下拉菜单箭头状态复位
     * @param removeCurBtnView 不复位的当前箭头
     */
    protected void translateArrowViews(View removeCurBtnView){
        // Compared by identity, so only the exact tapped arrow keeps its rotation.
        for(int i = 0; i < arrowBtnViews.size(); i++){
            if(removeCurBtnView != arrowBtnViews.get(i)){
                arrowBtnViews.get(i).setRotation(90);
            }
        }
    }

    private ValueAnimator animateOpen(View view, int toHeight) {
        // Made visible before the animation so each height change is laid out, starting from zero
        // height.
        view.setVisibility(View.VISIBLE);
        ValueAnimator va = createDropAnimator(view, 0, toHeight, true );
        va.start();
        return va;
    }

    private ValueAnimator animateClose(final View view) {
        // Closes from the current on-screen height down to 0 and then sets GONE, so a later open
        // starts again from 0.
        int origHeight = view.getHeight();
        ValueAnimator va = createDropAnimator(view, origHeight, 0, false);
        va.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.GONE);
            }
        });
        va.start();
        return va;
    }

    /**
     * Each frame writes the animated value into the view's layout height. isOffsetListView is true
     * only for opening, so only an open can scroll the list.
     */
    private ValueAnimator createDropAnimator(final View view, int start, int end, final boolean isOffsetListView) {
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator arg0) {
                int value = (Integer) arg0.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.height = value;
                view.setLayoutParams(layoutParams);
            }
        });
        animator.addListener(new Animator.AnimatorListener(){

            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                int dis = 0;
                if(isOffsetListView){
                    // 展开后超出可视区域时滚动列表
                    int[] locationTemp = new int[2];
                    view.getLocationOnScreen(locationTemp);
                    // Example: menu top at y 1700, height 300, mScreenHeight 1800, giving dis 200,
                    // so the list scrolls 200 px over 500 ms; a dis of zero or less means no
                    // scroll.
                    dis = locationTemp[1] + view.getHeight() - mScreenHeight;
                    if(dis > 0) {
                        listView.smoothScrollBy(dis, 500);
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        return animator;
    }

}
