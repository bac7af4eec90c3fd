/*
 * Shows and collects a customer's related contacts in a vertical LinearLayout built from an
 * inflated layout. The injected RelationAddMultiView holds the rows. resetViewByRelations fills it
 * from loaded data, getNewRelationInfo writes the rows and their tags back into a NewRelationInfo,
 * and onActivityResult routes tag picks to the multi view with an index. A non-null flag at
 * construction shows a loading bar until data arrives, while a null flag calls the multi view's
 * no-argument addView at once.
 */
package com.welsara.modules.customer.ui.edit.sections;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.welsara.base.widget.LoadingBar;
import com.welsara.modules.customer.data.model.section.NewRelationInfo;
import com.welsara.modules.customer.ui.edit.items.RelationAddLayout;
import com.welsara.modules.customer.ui.edit.items.RelationAddMultiView;
import com.welsara.modules.tags.data.model.Tag;
import com.welsara.thirdlibs.xutils.ViewUtils;
import com.welsara.thirdlibs.xutils.view.annotation.ViewInject;
import com.cyrofen.baoyi.R;

import java.util.List;

/**
 * 联系人编辑界面－主要联系人信息
 */
public class NewRelationInfoView extends LinearLayout {

    public NewRelationInfoView(Context context) {
        this(context, (AttributeSet) null);
    }

    public NewRelationInfoView(Context context, AttributeSet attrs) {
        this(context, attrs, null ,-1);
    }

    public NewRelationInfoView(Context context, String flagValue){
        this(context, null, flagValue,-1);
    }

    public NewRelationInfoView(Context context, AttributeSet attrs, String flagValue,int defStyle){
        super(context, attrs, defStyle);

        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(getResources().getColor(R.color.contact_info_layout_bg));
        setPadding(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.contact_info_layout_paddingBottom));
        // Inflation must come before ViewUtils.inject, which fills the @ViewInject field
        // mRelationLayout; the addView call below needs both to have run.
        View.inflate(context, R.layout.customer_edit_section_relation_view, this);
        ViewUtils.inject(this);
        this.flagValue = flagValue;
        showLoadingBar(flagValue,context);
        if (flagValue == null){
            mRelationLayout.addView();
        }
    }

    /**
     * Its null initializer runs after super() and before the rest of the constructor body, so the
     * value assigned in the constructor is the one kept.
     */
    private String flagValue = null;
    private int mCustomerId;
    @ViewInject(R.id.relation_layout)
    private RelationAddMultiView mRelationLayout;

    private LoadingBar mLoadingBar;

    public NewRelationInfo newRelationInfo;

    private void showLoadingBar(String flag,Context context){

        if (flag != null){
            getLoadingBar(context).show();
        }
    }
    private LoadingBar getLoadingBar(Context context) {
        if (mLoadingBar == null) {
            mLoadingBar = new LoadingBar(context);
        }
        return mLoadingBar;
    }

    /**
     * 赋值相关信息
     */
    public NewRelationInfo getNewRelationInfo(){

        // Reuses the object stored by resetViewByRelations when there is one, so its other loaded
        // fields stay attached; otherwise it starts from an empty object.
        if (newRelationInfo == null){
            newRelationInfo = new NewRelationInfo();
        }
        newRelationInfo.setRelations(mRelationLayout.getBuiltList());
        // Runs after the relations list is set. Each child is cast to RelationAddLayout and writes
        // its own tags into the same object; a child of another type would throw
        // ClassCastException.
        for (int i = 0; i < mRelationLayout.getChildCount(); i++) {
            RelationAddLayout child = (RelationAddLayout) mRelationLayout.getChildAt(i);
            child.saveTags(newRelationInfo);
        }
        return newRelationInfo;
    }

    /**
     * 接受Intent的数据
     */
    public void onActivityResult(int type,List<Tag> tags,int index) {

        mRelationLayout.onAddActivityResult(type,tags,index);
    }

    /**
     * 改变界面上关于人物关系的数据为相对应的值(即上面关于'关系'模块的数据显示)
     * @param newRelationInfo　联系到关联关系属性类对象
     */
    public void resetViewByRelations(NewRelationInfo newRelationInfo) {

        // Null input is ignored, and the loading bar, if shown, stays up.
        if (newRelationInfo != null){
            this.newRelationInfo = newRelationInfo;
            mCustomerId = newRelationInfo.getCustomerId();
            dismissLoading();
            mRelationLayout.addView(newRelationInfo.getRelations(),this.newRelationInfo);
        }
    }

    /**
     * 结束等待提示框
     */
    private void dismissLoading() {

        // The bar exists only when a non-null flag was given at construction.
        if (mLoadingBar != null){
            mLoadingBar.dismiss();
        }
    }
}
