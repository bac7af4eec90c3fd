/*
 * Vertical container that stacks NewFamilyAssetChildAddView rows, each built with its child index,
 * an entity and the asset info, and with this container as its callback listener. addView appends
 * a row with a fresh entity, and rows stop being added once the index reaches ten. Tag results
 * from the tag screen arrive through onActivityResult, which hands them by request code to the row
 * at the given position.
 */
package com.welsara.modules.customer.ui.edit.items;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.welsara.base.provider.UUIDGenerator;
import com.welsara.modules.customer.data.entity.data.NewFamilyAssetAddOther;
import com.welsara.modules.customer.data.model.section.NewFamilyAssetInfo;
import com.welsara.modules.customer.data.model.section.NewRelationInfo;
import com.welsara.modules.tags.TagTypes;
import com.welsara.modules.tags.data.model.Tag;
import com.cyrofen.baoyi.R;

import java.util.List;

public class NewFamilyAssetChildAddLayout extends
        BaseAddMultiView<NewFamilyAssetAddOther> implements
        BaseAddMultiLayout.OnAddOrRemoveListener<NewFamilyAssetAddOther>{

    public NewFamilyAssetChildAddLayout(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public NewFamilyAssetChildAddLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setBackgroundColor(getResources().getColor(R.color.contact_info_layout_bg));
        setOrientation(LinearLayout.VERTICAL);

    }

    @Override
    protected void setupAttrs(AttributeSet attrs) {

    }

    /**
     * Appends a row at the next child index with new data and no asset info; once ten rows exist
     * the call adds nothing.
     */
    public void addView(){
        addContentView(null, getChildCount(), null);
    }


    /**
     * The two-argument form adds nothing; rows are only added through the three-argument form.
     */
    @Override
    protected void addContentView(NewFamilyAssetAddOther data, int i) {

    }

    @Override
    @SuppressLint("LongLogTag")
    protected void addContentView(NewFamilyAssetAddOther data, int i, NewFamilyAssetInfo newFamilyAssetInfo) {

        // Caps the rows at ten: with 10 children the next index is 10 and the row is skipped.
        if (i >= 10){
            return;
        }

        // Missing data becomes a new entity with a generated UUID and the create flag set;
        // passed-in data is used as given.
        if (data == null) {
            data = new NewFamilyAssetAddOther();
            data.setUUID(UUIDGenerator.generateUUID());
            data.setCreate(true);
        }

        NewFamilyAssetChildAddView view = new NewFamilyAssetChildAddView(getContext(), i, data, newFamilyAssetInfo);
        view.setCallbackListener(this);
        addView(view);
    }

    @Override
    protected void addRelationContentView(NewFamilyAssetAddOther data, int family_member_class_quick, NewRelationInfo relationInfo) {

    }

    /**
     * Both request codes address the row at curPosition, which must be a
     * NewFamilyAssetChildAddView for the cast to succeed; any other request code is ignored.
     */
    public void onActivityResult(int requestCode, List<Tag> data,int curPosition){
        if (requestCode == TagTypes.CHILD_HOBBIES0){
            NewFamilyAssetChildAddView assetChildAddView = (NewFamilyAssetChildAddView) getChildAt(curPosition);
            assetChildAddView.onActivityHobbiesResult(requestCode,data);
            return;
        }
        if (requestCode == TagTypes.CHILD_EDUCATION0){
            NewFamilyAssetChildAddView assetChildAddView = (NewFamilyAssetChildAddView) getChildAt(curPosition);
            assetChildAddView.onActivityEducationResult(requestCode,data);
            return;
        }
    }
}
