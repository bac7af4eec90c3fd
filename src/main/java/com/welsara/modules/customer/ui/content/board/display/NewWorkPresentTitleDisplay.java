/*
 * Decides whether a title row for current work is shown, based on tag values in the customer
 * content data rather than on the record itself. setData stores that data and re-arms a one-shot
 * flag. hasValue then scans a fixed list of nine tag types and stops at the first one holding a
 * value. That clears the flag, so at most one hasValue call between two setData calls can return
 * true. The row inflates its own title layout and uses a fixed literal label.
 */
package com.welsara.modules.customer.ui.content.board.display;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.welsara.modules.customer.data.entity.data.NewWorkOther;
import com.welsara.modules.customer.data.model.CustomerContentData;
import com.welsara.modules.customer.ui.content.board.CustomerItem;
import com.welsara.modules.customer.ui.content.board.CustomerItemDetailDisplay;
import com.welsara.modules.tags.TagTypes;
import com.welsara.modules.tags.data.entity.Tags;
import com.cyrofen.baoyi.R;

public class NewWorkPresentTitleDisplay extends BaseDataDisplay<NewWorkOther> implements CustomerItemDetailDisplay.LabelDisplay {

    /**
     * Kept from setData so the tag lookups can run later, when hasValue is called.
     */
    private CustomerContentData customerContentData;

    private int count = 0;

    /**
     * 标签值是否需要验证
     */
    private Boolean isCheckTagsFlag;

    @Override
    public void setData(CustomerContentData customerContentData) {
        super.setData(customerContentData);
        this.customerContentData = customerContentData;
        isCheckTagsFlag = true; //初始化值，允许调用标签验证函数
    }

    /**
     * 判断字段是否有值
     * 获取所有现在的标签值
     * @return
     */
    private boolean getPresentTags(){

        //如果已经验证过，则直接返回false；
        if (!isCheckTagsFlag) return false;

        // Tag types are checked in order and the first with a value ends the scan with true. For
        // example, if only SHORT_TARGET is set, six lookups find nothing and the seventh returns
        // true.
        CustomerItem customerName = new CustomerItem(TagTypes.COMPANY_BEFORE_POSITIONS_NAME);
        Tags tagsName = customerContentData.getTags(customerName.getType());
        if (checkTagsIsEmpty(tagsName)) return true;

        CustomerItem customerRelation = new CustomerItem(TagTypes.NOW_POSITIONS_NAME);
        Tags tagsRelation = customerContentData.getTags(customerRelation.getType());
        if (checkTagsIsEmpty(tagsRelation)) return true;

        CustomerItem customerHobby = new CustomerItem(TagTypes.ADMINISTRATION_STATUSL);
        Tags tagsHobby = customerContentData.getTags(customerHobby.getType());
        if (checkTagsIsEmpty(tagsHobby)) return true;

        CustomerItem customerAge = new CustomerItem(TagTypes.PARTICIPATION_ORGANIZATION);
        Tags tagsAge = customerContentData.getTags(customerAge.getType());
        if (checkTagsIsEmpty(tagsAge)) return true;

        CustomerItem customerEducation = new CustomerItem(TagTypes.PARTICIPATION_POSITIONS);
        Tags tagsEducation = customerContentData.getTags(customerEducation.getType());
        if (checkTagsIsEmpty(tagsEducation)) return true;

        CustomerItem customerAddress = new CustomerItem(TagTypes.LONG_TARGET);
        Tags tagsAddress = customerContentData.getTags(customerAddress.getType());
        if (checkTagsIsEmpty(tagsAddress)) return true;

        CustomerItem customerCharacter = new CustomerItem(TagTypes.SHORT_TARGET);
        Tags tagsCharacter = customerContentData.getTags(customerCharacter.getType());
        if (checkTagsIsEmpty(tagsCharacter)) return true;

        CustomerItem customerTitle = new CustomerItem(TagTypes.PERSONAGE_OR_COMPAN);
        Tags tagsTitle = customerContentData.getTags(customerTitle.getType());
        if (checkTagsIsEmpty(tagsTitle)) return true;

        CustomerItem customerTag = new CustomerItem(TagTypes.NOW_OR_FUTURE);
        Tags tagsTag = customerContentData.getTags(customerTag.getType());
        if (checkTagsIsEmpty(tagsTag)) return true;

        // No tag had a value. The flag stays set, so a later call scans all nine types again.
        return false;
    }

    /**
     * 验证标签值是否为空，
     * 如果不为空，则不能再继续验证
     * @param customerTag
     * @return
     */
    private Boolean checkTagsIsEmpty(Tags customerTag){
        // A null tag, a null value and a zero-length value all count as absent and leave the flag
        // untouched. Only a non-empty value returns true.
        if (customerTag != null && customerTag.getValue()!= null && customerTag.getValue().length() >0){
            isCheckTagsFlag = false; //关闭标签验证
            return true;
        }
        return false;
    }

    @Override
    protected View inflateView(Context context, ViewGroup parent) {
        return View.inflate(context, R.layout.customer_work_before_title, parent);
    }

    @Override
    public boolean hasValue() {
        count++;
        // && binds tighter than ||, so this reads (super.hasValue() && checkDataState()) ||
        // checkTagsState(). Since checkDataState returns false, the tag scan alone decides the
        // result.
        return super.hasValue() && checkDataState() || checkTagsState();
    }

    private Boolean checkDataState(){
        return false;
    }

    private Boolean checkTagsState(){
        return getPresentTags();
    }

    @Override
    public String getLabel(Context context) {
        // A fixed literal rather than a string resource, so this label does not follow the device
        // language.
        return "目前工作";
    }

    @Override
    protected CharSequence getText() {
        return "123";
    }
}
