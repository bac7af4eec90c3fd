/*
 * A vertical panel showing the hobby row of a customer's family info, backed by a FamilyInfo
 * model. Clicking the row opens TagsSelectActivity with the current hobby list under
 * REQ_TAGS_SELECT. The host activity receives that result and calls onActivityResult here, which
 * updates the row text and the model's hobby list. resetViewByInfo swaps in a loaded model, and
 * getFamilyInfo creates an empty one on demand, so the click path always has a model to add to.
 */
package com.welsara.modules.customer.ui.edit.sections;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.welsara.common.widget.LabelValueSelectLayout;
import com.welsara.modules.customer.data.model.section.FamilyInfo;
import com.welsara.modules.tags.TagTypes;
import com.welsara.modules.tags.data.model.Tag;
import com.welsara.modules.tags.service.TagProvider;
import com.welsara.modules.tags.ui.TagsSelectActivity;
import com.welsara.thirdlibs.xutils.ViewUtils;
import com.welsara.thirdlibs.xutils.view.annotation.ViewInject;
import com.welsara.thirdlibs.xutils.view.annotation.event.OnClick;
import com.cyrofen.baoyi.R;

public class FamilyInfoView extends LinearLayout {

    private FamilyInfo mFamilyInfo;

    @ViewInject(R.id.layout_hobby)
    private LabelValueSelectLayout mHobbyLayout;

    /**
     * Package-private so FamilyInfoActivity can use the same code when it routes the selection
     * result back to this view.
     */
    static final int REQ_TAGS_SELECT = 1100;


    public FamilyInfoView(Context context) {
        this(context, null);
    }

    public FamilyInfoView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public FamilyInfoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(getResources().getColor(R.color.contact_info_layout_bg));
        setPadding(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.contact_info_layout_paddingBottom));

        View view = inflate(context, R.layout.customer_edit_section_family_info_view, this);
        // Runs after inflate so the @ViewInject field and the @OnClick handler bind to views that
        // now exist in this layout.
        ViewUtils.inject(view);
    }

    @OnClick(R.id.layout_hobby)
    private void onHobbyClick(View v) {
        // The cast requires the view to be built with an Activity context, as FamilyInfoActivity
        // does. getFamilyInfo() makes sure a model exists before the result arrives.
        TagsSelectActivity.redirectToSelect((Activity)getContext(), TagTypes.FAMILY_INFO_HOBBY,
                "", getFamilyInfo().getHobbyList(), false, REQ_TAGS_SELECT);
    }

    /**
     * 对外提供Activity的返回结果
     */
    public void onActivityResult(int type, Tag result) {
        // The returned tag is marked checked before it is stored, so it carries its selected state
        // in the hobby list.
        result.setChecked(true);
        switch (type) {
            case TagTypes.FAMILY_INFO_HOBBY:
                // A value of "无" only clears the row text and adds nothing to the list; hobbies
                // already in the list are kept.
                if("无".equals(result.getValue())) {
                    mHobbyLayout.setText(null);
                } else {
                    // The row shows only this tag's value, while the model's list keeps every
                    // hobby added so far.
                    mHobbyLayout.setText(result.getValue());
                    mFamilyInfo.getHobbyList().add(result);
                }
                break;
        }
    }

    public void resetViewByInfo(FamilyInfo familyInfo) {
        // A null model is ignored, so the previous model and text stay as they were.
        if(familyInfo == null) {
            return;
        }
        mFamilyInfo = familyInfo;

        // Unlike onActivityResult, the text here is built from the whole hobby list.
        mHobbyLayout.setText(TagProvider.buildSelectedTagString(familyInfo.getHobbyList()));
    }

    public FamilyInfo getFamilyInfo() {
        // Creates the model lazily, so callers never get null.
        if(mFamilyInfo == null) {
            mFamilyInfo = new FamilyInfo();
        }
        return mFamilyInfo;
    }
}
