/*
 * Binds a list of OperationItem entries, each either a date header or an operation, to four row
 * kinds. getItemViewType maps an item to a kind, getConvertView inflates the layout for that kind,
 * and convert sends binding to displayCall, displayMessage or displayItem. displayItem goes on to
 * pick a helper by the operation's subclass. Operations marked deleted get struck-through text and
 * a disabled row.
 */
package com.welsara.modules.operation.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsara.base.ui.AbsBaseAdapter;
import com.welsara.base.util.ScreenUtil;
import com.welsara.common.util.TextUtil;
import com.welsara.common.util.TimeUtil;
import com.welsara.modules.customer.data.entity.Customer.CustomerType;
import com.welsara.modules.operation.data.entity.BaseOperation;
import com.welsara.modules.operation.data.entity.CallOperation;
import com.welsara.modules.operation.data.entity.CountOperation;
import com.welsara.modules.operation.data.entity.CustomerAssocOperation;
import com.welsara.modules.operation.data.entity.GroupSimpleOperation;
import com.welsara.modules.operation.data.entity.MessageOperation;
import com.welsara.modules.operation.data.entity.OperationItem;
import com.welsara.modules.operation.data.entity.OperationType;
import com.welsara.modules.operation.data.entity.ShareWayOperation;
import com.welsara.modules.operation.data.entity.ValueTypeOperation;
import com.cyrofen.baoyi.R;

import java.util.List;

public class OperationAdapter extends AbsBaseAdapter<OperationItem, AbsBaseAdapter.ViewHolder> {

    /**
     * View type values must run from 0 to VIEW_TYPE_COUNT - 1, as getViewTypeCount returns 4.
     */
    private static final int VIEW_TYPE_CATEGORY = 0;
    private static final int VIEW_TYPE_ITEM = 1;
    private static final int VIEW_TYPE_CALL_ITEM = 2;
    private static final int VIEW_TYPE_MESSAGE_ITEM = 3;
    private static final int VIEW_TYPE_COUNT = 4;

    public OperationAdapter(Context context, List<OperationItem> data) {
        super(context, data);
    }

    @Override
    public int getItemViewType(int position) {
        OperationItem item = getItem(position);
        // Headers return 0 (VIEW_TYPE_CATEGORY). The literal 1 below is VIEW_TYPE_ITEM, used for
        // operations that are neither calls nor messages.
        if (!item.isItem()) return 0;

        BaseOperation operation = item.getOperation();
        // CallOperation is tested before MessageOperation, so an object matching both would be
        // drawn as a call.
        if (operation instanceof CallOperation) {
            return VIEW_TYPE_CALL_ITEM;
        }
        if (operation instanceof MessageOperation) {
            return VIEW_TYPE_MESSAGE_ITEM;
        }
        return 1;
    }

    @Override
    public boolean isEnabled(int position) {
        OperationItem item = getItem(position);
        // A row can be selected only when its operation is not marked deleted.
        return !item.getOperation().isDel();
    }

    @Override
    protected View getConvertView(int position) {
        // The type is recomputed from the position, so the layout chosen here always matches the
        // branch convert takes for that row.
        int viewType = getItemViewType(position);
        if (viewType == VIEW_TYPE_CATEGORY)
            return View.inflate(getContext(), R.layout.adapter_call_list_item_date, null);
        if (viewType == VIEW_TYPE_CALL_ITEM) {
            return View.inflate(getContext(), R.layout.operation_adapter_call_item, null);
        }
        // Messages reuse the call row layout, so displayMessage looks up the same view ids as
        // displayCall.
        if (viewType == VIEW_TYPE_MESSAGE_ITEM) {
            return View.inflate(getContext(), R.layout.operation_adapter_call_item, null);
        }
        View view = View.inflate(getContext(), R.layout.operation_adatper_item, null);

        TextView tvAssoc = (TextView) view.findViewById(R.id.operation_assoc);

        int width = ScreenUtil.getCurrentScreenWidth(getContext());
        // Caps the associated-customer text at two fifths of the screen width minus 65dp, using
        // integer math. For example, a 1080px screen where 65dp converts to 195px gives 2 * 885 /
        // 5 = 354px.
        tvAssoc.setMaxWidth(2 * (width - ScreenUtil.dip2px(getContext(), 65f)) / 5);
        return view;
    }

    @Override
    protected void convert(AbsBaseAdapter.ViewHolder viewHolder, OperationItem operationItem, int position) {
        int itemType = getItemViewType(position);
        if (itemType == VIEW_TYPE_CATEGORY) {
            TextView calllog_date = (TextView) viewHolder.getView(R.id.calllog_date);
            calllog_date.setText(operationItem.getParseDate());
        } else if (itemType == VIEW_TYPE_CALL_ITEM) {
            displayCall(viewHolder, operationItem);
        } else if (itemType == VIEW_TYPE_MESSAGE_ITEM) {
        	displayMessage(viewHolder, operationItem);
        }else {
            displayItem(viewHolder, operationItem);
        }
    }

    private void displayMessage(AbsBaseAdapter.ViewHolder viewHolder, OperationItem operationItem) {
    	TextView tvCustomerAssoc = (TextView) viewHolder.getView(R.id.calllog_assoc_customer);
    	TextView tvHourOfDay = (TextView) viewHolder.getView(R.id.calllog_hour_of_day);
    	ImageView ivCall = (ImageView) viewHolder.getView(R.id.calllog_call_icon);
    	MessageOperation operation = (MessageOperation) operationItem.getOperation();
    	// The error-box icon is the default. Message type 1 switches it to inbox and type 2 to
    	// outbox; any other value keeps the error icon.
    	int resIcon = R.mipmap.msg_errorbox;
    	if(operation.getMessageType() == 1){
    		resIcon = R.mipmap.msg_inbox;
    	}else if(operation.getMessageType() == 2){
    		resIcon = R.mipmap.msg_outbox;
    	}
    	ivCall.setImageResource(resIcon);
        
        tvHourOfDay.setText(operationItem.getHourDate());

        TextView tvCallDuration = (TextView) viewHolder.getView(R.id.calllog_call_duration);
        View summeryLayout = viewHolder.getView(R.id.summary_layout);
        // The summary block is hidden for message rows.
        summeryLayout.setVisibility(View.GONE);
        tvCustomerAssoc.setText(operation.getCustomerName());
        if (operationItem.getOperation().isDel()) {
            // The text is turned back into a plain String before the strike span is added, so any
            // earlier span is dropped.
            tvCustomerAssoc.setText(TextUtil.addStrikeSpan(tvCustomerAssoc.getText().toString()));
        }
        // The duration field shows the operation type's label, not a duration.
        tvCallDuration.setText(operation.getOperationType().operation);
        // Person customers get the customer icon; every other customer type gets the company icon.
        setLeftCompoundDrawable(tvCustomerAssoc, operation.getCustomerType() == CustomerType.Person ? R.mipmap.ic_agenda_customer : R.mipmap.ic_agenda_company);
    }

    private void displayCall(AbsBaseAdapter.ViewHolder viewHolder, OperationItem operationItem) {
        TextView tvCustomerAssoc = (TextView) viewHolder.getView(R.id.calllog_assoc_customer);
        TextView tvHourOfDay = (TextView) viewHolder.getView(R.id.calllog_hour_of_day);
        ImageView ivCall = (ImageView) viewHolder.getView(R.id.calllog_call_icon);
        tvHourOfDay.setText(operationItem.getHourDate());
        CallOperation operation = (CallOperation) operationItem.getOperation();

        TextView tvCallDuration = (TextView) viewHolder.getView(R.id.calllog_call_duration);
        // Picks the icon and duration text by call kind. A duration of zero or less counts as not
        // connected.
        switch (operation.getOperationType()) {
            case CallOutgoing:
                if (operation.getOutDuration() <= 0) {
                    ivCall.setImageResource(R.mipmap.ico_missed_call);
                } else {
                    ivCall.setImageResource(R.mipmap.ico_outgoing_call);
                }
                tvCallDuration.setText(operation.getOutDuration(getContext()));
                break;
            case CallIncoming:
                if (operation.getOutDuration() <= 0) {
                    // An incoming call with no duration is shown with a fixed rejected-call text
                    // instead of a duration.
                    tvCallDuration.setText("拒接来电");
                    ivCall.setImageResource(R.mipmap.ico_incoming_miss);
                } else {
                    ivCall.setImageResource(R.mipmap.ico_incoming_call);
                    tvCallDuration.setText(getString(R.string.call_duration) + TimeUtil.formatDuration(operation.getOutDuration()));
                }
                break;
            case CallMissed:
                // The missed-call label is coloured through an HTML font tag that Html.fromHtml
                // parses into a span.
                tvCallDuration.setText(Html.fromHtml(String.format("<font color='%s'>%s</font>",
                        "#ffe94b2c",
                        getString(R.string.phone_call_missed))));
                ivCall.setImageResource(R.mipmap.ico_incoming_miss);
                break;
            case CallRemindAdd:
            case CallRemindUpdate:
                // For reminder rows, call status 1 gets the incoming icons and any other status
                // gets the outgoing icons, each chosen by duration as above.
                if (operation.getCallStatus() == 1) {
                    if (operation.getOutDuration() <= 0) {
                        ivCall.setImageResource(R.mipmap.ico_incoming_miss);
                    } else {
                        ivCall.setImageResource(R.mipmap.ico_incoming_call);
                    }
                } else {
                    if (operation.getOutDuration() <= 0) {
                        ivCall.setImageResource(R.mipmap.ico_missed_call);
                    } else {
                        ivCall.setImageResource(R.mipmap.ico_outgoing_call);
                    }
                }
                tvCallDuration.setText(operation.getOperationType().operation);
                break;
        }
        tvCustomerAssoc.setText(operation.getCustomerName());
        if (operationItem.getOperation().isDel()) {
            tvCustomerAssoc.setText(TextUtil.addStrikeSpan(tvCustomerAssoc.getText().toString()));
        }
        setLeftCompoundDrawable(tvCustomerAssoc, operation.getCustomerType() == CustomerType.Person ? R.mipmap.ic_agenda_customer : R.mipmap.ic_agenda_company);
        // The summary block is hidden for every call row after the other fields are bound.
        View summeryLayout = viewHolder.getView(R.id.summary_layout);
        summeryLayout.setVisibility(View.GONE);
    }


    private void setLeftCompoundDrawable(TextView textView, int resId) {
        setLeftCompoundDrawable(textView, resId, 1f, 1f);
    }

    /**
     * A resId of -1 clears the left drawable. Otherwise the bounds are set by hand from the
     * intrinsic size times the scale, because setCompoundDrawables draws with the bounds as given.
     * For example, a 48x48 drawable with xScale 0.5 gets bounds 24 by 48.
     */
    private void setLeftCompoundDrawable(TextView textView, int resId, float xScale, float yScale) {
        Drawable drawable = null;
        if (resId != -1) {
            drawable = getContext().getResources().getDrawable(resId);
            drawable.setBounds(0, 0, (int) (drawable.getIntrinsicWidth() * xScale), (int) (drawable.getIntrinsicHeight() * yScale));
        }
        textView.setCompoundDrawables(drawable, null, null, null);
    }

    private void setRemindTime(TextView viewById, long remindTime) {
        // A positive time shows the parsed date in blue with the focused alarm icon. Zero or less
        // shows fixed text in the dark red with the unfocused icon.
        viewById.setText(remindTime > 0 ? TimeUtil.parseDate(remindTime) : "未设置提醒");
        viewById.setTextColor(Color.parseColor(remindTime > 0 ? "#00aff0" : "#991a37"));
        setLeftCompoundDrawable(viewById, remindTime > 0 ? R.drawable.ic_list_alarm_focus : R.drawable.ic_list_alarm_unfocus, 1f, 1f);
    }

    private void displayItem(AbsBaseAdapter.ViewHolder viewHolder, OperationItem operationItem) {
        TextView tvCreateTime = (TextView) viewHolder.getView(R.id.operation_create_time),
                tvAssoc = (TextView) viewHolder.getView(R.id.operation_assoc),
                tvType = (TextView) viewHolder.getView(R.id.operation_type),
                tvContent = (TextView) viewHolder.getView(R.id.operation_associated);

        BaseOperation operation = operationItem.getOperation();
        tvCreateTime.setText(operationItem.getHourDate());
        tvType.setText(operation.getOperationType().operation);
        // The associated-customer view is shown only for CustomerAssoc operations. The content
        // view is hidden only for Count operations.
        tvAssoc.setVisibility(operation.getAssocType() == BaseOperation.OperationAssoc.CustomerAssoc ? View.VISIBLE : View.GONE);
        tvContent.setVisibility(operation.getAssocType() == BaseOperation.OperationAssoc.Count ? View.GONE : View.VISIBLE);

        // An assocIcon of -1 means the type has no icon, so the content drawable is set only
        // otherwise.
        if (operation.getOperationType().assocIcon != -1) {
            setLeftCompoundDrawable(tvContent, operation.getOperationType().assocIcon);
        }
        // Only the first matching subclass is rendered. A ValueTypeOperation just puts its value
        // in the content view.
        if (operation instanceof CustomerAssocOperation) {
            displayCustomerAssoc(tvAssoc, tvContent, (CustomerAssocOperation) operation);
        } else if (operation instanceof CountOperation) {
            displayCountOperation(tvType, (CountOperation) operationItem.getOperation());
        } else if (operation instanceof ValueTypeOperation) {
            tvContent.setText(((ValueTypeOperation) operation).getValue());
        } else if (operation instanceof GroupSimpleOperation) {
            displayGroupSimpleOperation(tvType, tvContent, (GroupSimpleOperation) operation);
        } else if (operation instanceof ShareWayOperation) {
            displayShareWayOperation(tvType, tvContent, (ShareWayOperation) operation);
        }
        // Strike-through and red type text are applied last, after the helper above has set the
        // final text.
        if (operation.isDel()) tvContent.setText(TextUtil.addStrikeSpan(tvContent.getText().toString()));
        tvType.setTextColor(operation.isDel() ? Color.RED : Color.parseColor("#999999"));
    }

    private void displayShareWayOperation(TextView tvType, TextView tvContent, ShareWayOperation operation) {
        // GroupShareCustomerBy fills its template with the share way and the blue-coloured
        // associated name, then parses it as HTML. GroupSendMyCardBy fills only the way, as plain
        // text. Other types keep the type label already set.
        if (operation.getOperationType() == OperationType.GroupShareCustomerBy) {
            tvType.setText(Html.fromHtml(String.format(operation.getOperationType().operation,
                    operation.getSendType().way, TextUtil.colorFont(operation.getAssocName(), "#2c94e9"))));
        } else if (operation.getOperationType() == OperationType.GroupSendMyCardBy) {
            tvType.setText(String.format(operation.getOperationType().operation, operation.getSendType().way));
        }
        tvType.setVisibility(View.VISIBLE);
        tvContent.setVisibility(View.GONE);
    }


    private void displayGroupSimpleOperation(TextView tvType, TextView tvContent, GroupSimpleOperation operation) {

        OperationType operationType = operation.getOperationType();
        // If any of member name, from or to is non-empty, the whole sentence goes into the content
        // view and the type label is hidden. Otherwise the content shows just the group name in
        // dark text, with the label visible.
        if ((!TextUtils.isEmpty(operation.getMemberName()) || !TextUtils.isEmpty(operation.getFrom()) || !TextUtils.isEmpty(operation.getTo()))) {
            tvType.setVisibility(View.GONE);
            tvContent.setTextColor(Color.parseColor("#999999"));
            if (operationType == OperationType.GroupTransformToCutomer) {
                // Only the member name is coloured here, in the dark red used throughout this
                // adapter.
                tvContent.setText(Html.fromHtml(String.format(operationType.operation, TextUtil.colorFont(operation.getMemberName(), "#991a37"))));
            } else if (operationType == OperationType.GroupRemoveMember) {
                // The argument order follows each template. Removal passes group then member;
                // admin, admin-cancel and invite pass member then group; all other types pass from
                // then to.
                tvContent.setText(formattedGroupColorFont(operationType.operation, operation.getGroupName(), operation.getMemberName()));
            } else if (operationType == OperationType.GroupAdmin || operationType == OperationType.GroupAdminCancel || operationType == OperationType.GroupInvite) {
                tvContent.setText(formattedGroupColorFont(operationType.operation, operation.getMemberName(), operation.getGroupName()));
            } else {
                tvContent.setText(formattedGroupColorFont(operationType.operation, operation.getFrom(), operation.getTo()));
            }
        } else {
            tvType.setVisibility(View.VISIBLE);
            tvContent.setText(operation.getGroupName());
            tvContent.setTextColor(getColor(R.color.black_333333));
        }
    }

    /**
     * The first parameter is the format template. At least two values are required, since the
     * first two are read directly; the first is coloured dark red and the second blue before the
     * result is parsed as HTML.
     */
    private Spanned formattedGroupColorFont(String url, String... color) {
        return Html.fromHtml(String.format(url,
                TextUtil.colorFont(color[0], "#991a37"), TextUtil.colorFont(color[1], "#2c94e9")));
    }

    private void displayCustomerAssoc(TextView tvAssoc, TextView tvContent, CustomerAssocOperation customerAssocOperation) {
        customerAssocOperation.getOperationType();

        // The company icon goes on the customer name and the person icon on the associated text.
        // This replaces any icon displayItem set on the content view.
        int resAssoc = OperationResUitl.CompanyCustomer.iconRes;//公司icon
        int resContent = OperationResUitl.PersonCustomer.iconRes;//联系人icon

        tvAssoc.setText(customerAssocOperation.getCustomerName());
        setLeftCompoundDrawable(tvAssoc, resAssoc);
        tvContent.setText(customerAssocOperation.getAssociated());
        setLeftCompoundDrawable(tvContent, resContent);
    }

    private void displayCountOperation(TextView tvType, CountOperation countOperation) {
        OperationType operationType = countOperation.getOperationType();
        // The template receives the count as its only argument.
        String content = String.format(operationType.operation, countOperation.getCount());
        if (operationType == OperationType.AddPhoneContact) {
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(content);
            // This assumes the formatted text starts the count at index 2. The end adds one more
            // character after the digits: a count of 12 has two digits, giving span 2 to 5
            // (exclusive), which colours indices 2 to 4.
            spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#991a37")),
                    2, String.valueOf(countOperation.getCount()).length() + 2 + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvType.setText(spannableStringBuilder);
        } else if (operationType == OperationType.CustomerBatchRemove || operationType == OperationType.TaskBatchRemove) {
            // The batch-remove types get the three-part colouring below; any other count type
            // keeps the label displayItem set.
            tvType.setText(buildSpanableString(content, countOperation.getCount()));
        }
    }

    /**
     * Colours the text before the first occurrence of the count's digits red, the next two
     * characters dark red, and the rest red. For example, content "X12Y" with count 12 gives
     * sIndex 1: red [0,1), dark red [1,3), red [3,4). The digits must appear and be at least two
     * characters from the end, or setSpan fails on a bad index.
     */
    private Spannable buildSpanableString(String content, int count) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(content);
        int sIndex = content.indexOf(String.valueOf(count));
        spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.RED), 0, sIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#991a37")), sIndex, sIndex + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.RED), sIndex + 2, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableStringBuilder;
    }

    @Override
    public int getViewTypeCount() {
        // Must cover every value getItemViewType can return, so that the list keeps separate pools
        // of recycled views per kind.
        return VIEW_TYPE_COUNT;
    }
}
