/*
 * Shows one relation of a customer as a multi-line text block with four labelled lines: name,
 * relation type, relation degree and remarks. The name becomes a clickable span when the relation
 * carries a UUID. Tapping it resolves the UUID to a table id in the background, then either opens
 * that customer's page or shows a toast. The class extends the raw base type, so getData is cast
 * to Relation wherever it is read.
 */
package com.welsara.modules.customer.ui.content.board.display;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.welsara.base.control.GenericTask;
import com.welsara.common.BaseClickableSpan;
import com.welsara.common.Type;
import com.welsara.common.util.TextUtil;
import com.welsara.modules.ModuleCommonHelper;
import com.welsara.modules.customer.data.columns.data.RelationColumns;
import com.welsara.modules.customer.data.entity.data.Relation;
import com.welsara.modules.customer.data.model.CustomerContentData;
import com.welsara.modules.customer.ui.content.CustomerContentActivity;
import com.welsara.modules.customer.ui.content.board.CustomerItemDetailDisplay;
import com.welsara.modules.tags.data.entity.Tags;

public class RelationDisplay extends BaseDataDisplay implements CustomerItemDetailDisplay.LabelDisplay{

    private CustomerContentData customerContentData;
    private int count = 0;

    @Override
    public void setData(CustomerContentData customerContentData) {
        super.setData(customerContentData);
        this.customerContentData = customerContentData;
    }
    @Override
    protected CharSequence getText() {
        Relation relation = (Relation) getData();
        CharSequence tagsStr;
        count++;
        // TextUtils.concat keeps spans from its CharSequence arguments, so the clickable name
        // survives the joining. Each later line is prefixed with "\r\n" followed by "\n".
        tagsStr = TextUtils.concat("姓名: ", getRelationText());
        tagsStr = TextUtils.concat(tagsStr, "\r\n" + "\n关系类型: " +getRelationLabelType());
        tagsStr = TextUtils.concat(tagsStr, "\r\n" + "\n关系程度: " + relation.getRelationString());
        // Empty or missing remarks are shown as a fixed not-filled text instead of a blank value.
        tagsStr = TextUtils.isEmpty(relation.getRemarks()) ? TextUtils.concat(tagsStr, "\r\n" + "\n备注说明: " + "未填写")
                : TextUtils.concat(tagsStr, "\r\n" +"\n备注说明: " + relation.getRemarks());
        return tagsStr;
    }

    private String checkIsEmpty(Tags tags){
        if (tags!=null && tags.getValue()!=null && tags.getValue().length() >0){
            return "" + tags.getValue().replace(",", "、");
        }else{
            return "未选择";
        }
    }

    private String getRelationLabelType(){
        Relation relation = (Relation) getData();
        RelationColumns.RelationType relationType = relation.getRelationType();
        // The custom label is used only for the Other type with a non-empty label. Every other
        // case, including Other with an empty label, shows the enum's own label.
        return relationType == RelationColumns.RelationType.Other && !TextUtils.isEmpty(relation.getLabel())
                ? relation.getLabel(): relationType.label;
    }

    private CharSequence getRelationText() {
        Relation relation = (Relation) getData();
        SpannableString nameText = new SpannableString(relation.getRelationName());
        // The span covers the whole name and is added only when a UUID exists, so relations
        // without one render as plain text.
        if (relation.getRelationUUID() != null) {
            nameText.setSpan(new RelationClickableSpan(relation), 0, relation.getRelationName().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return nameText;
    }

    @Override
    protected void bindValueData(TextView valueView) {
        super.bindValueData(valueView);
        // The name's clickable span only reacts to taps with a link movement method.
        valueView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public String getLabel(Context context) {
        return "关系人";
    }

    private class RelationClickableSpan extends BaseClickableSpan {

        private Relation mRelation;

        private RelationClickableSpan(Relation relation) {
            this.mRelation = relation;
        }

        @Override
        public void onClick(View widget) {
            // The span keeps the Relation object itself, so the UUID is read as it stands at tap
            // time.
            if (mRelation.getRelationUUID() == null) return;
            new GenericTask<Void, Integer>() {
                @Override
                protected Integer doTask(Void... params) throws Exception {
                    return ModuleCommonHelper.getTableIdByUUID(mRelation.getRelationUUID(), Type.CUSTOMER);
                }

                @Override
                protected void onTaskSuccess(Integer data) {
                    // A positive table id opens that customer with the access flag true. A value
                    // of 0 or below shows a toast saying the viewed contact has been deleted.
                    if (data > 0) {
                        CustomerContentActivity.redirectTo(mContext, data, true);
                    } else {
                        TextUtil.makeShortToast(mContext, "所查看的联系人已删除");
                    }
                }
            }.execute();
        }
    }
}
