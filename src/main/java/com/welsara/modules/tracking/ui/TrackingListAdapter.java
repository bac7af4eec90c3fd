/*
 * Renders Tracking records as rows that show who acted, when, and one description line, and opens
 * the linked customer when a row is tapped. One shared UpdateItemPopulation inflates and fills
 * every row. Its convert method picks a label and an optional icon from the tracking type, then
 * joins the label, an icon span and black content text in a single TextView. A tap takes the row's
 * item, and a CommonTask looks up the acting user's customer link and that customer's table id. It
 * then shows a toast when a transfer is pending, or opens the customer screen. hasAccess is static
 * and reads only providers, with no adapter state.
 */
package com.welsara.modules.tracking.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.welsara.baixiaobang.BaseApplication;
import com.welsara.base.ui.AbsBaseAdapter;
import com.welsara.base.util.BitmapUtils;
import com.welsara.base.util.ScreenUtil;
import com.welsara.common.Type;
import com.welsara.common.util.CommonTask;
import com.welsara.common.util.TextUtil;
import com.welsara.common.util.TimeUtil;
import com.welsara.customize.provider.ProviderFactory;
import com.welsara.modules.collaboration.data.entity.Team;
import com.welsara.modules.collaboration.service.TeamProviderHelper;
import com.welsara.modules.customer.provider.impl.CustomerProvider;
import com.welsara.modules.customer.ui.content.CustomerContentActivity;
import com.welsara.modules.request.service.RequestProviderHelper;
import com.welsara.modules.tracking.data.entity.Tracking;
import com.welsara.modules.user.data.columns.UserCustomerLinkColumns;
import com.welsara.modules.user.data.entity.UserCustomerLink;
import com.cyrofen.baoyi.R;

import java.util.List;

/**
 * Implements TypedPopulation but maps every item to the same population, so all rows share one
 * layout and one binding path.
 */
public class TrackingListAdapter extends AbsBaseAdapter<Tracking, AbsBaseAdapter.ViewHolder>
        implements AbsBaseAdapter.TypedPopulation<Tracking> {

    public TrackingListAdapter(Context context, List<Tracking> data) {
        super(context, data);
        // Registers the population that getItemPopulation returns for every item; both must refer
        // to the same singleton.
        registerItemPopulation(UpdateItemPopulation.instance);
    }

    @Override
    public ItemPopulation<Tracking> getItemPopulation(Tracking item) {
        return UpdateItemPopulation.instance;
    }

    private static class UpdateItemPopulation extends ItemPopulationSimple<Tracking>
    {
        /**
         * Stateless singleton shared by every adapter instance: convert writes only to the given
         * views and keeps no fields.
         */
        public static final UpdateItemPopulation instance = new UpdateItemPopulation();

        @Override
        public View getConvertView(Context context, Tracking item, int position)
        {
            // Inflates a new row with no parent. The four TextView ids that convert looks up must
            // exist in this layout.
            View view = View.inflate(context, R.layout.collaboration_team_tracking_item, null);
            return view;
        }

        @Override
        public void convert(Context context, ViewHolder holder, Tracking item, int position)
        {
            TextView tvOperator = (TextView) holder.getView(R.id.tv_operator);
            TextView tvOperateTime = (TextView) holder.getView(R.id.tv_operate_time);
            TextView tvOperateTypeName = (TextView) holder.getView(R.id.tv_operate_typeName);
            TextView tvWorkContent = (TextView) holder.getView(R.id.tv_work_content);

            // 操作者
            tvOperator.setText(item.getUser().getName());

            // A null label and icon id 0 both mean "not set". Any tracking type not listed in the
            // switch leaves both unset, which sends the content to the plain else branch below.
            String operateTypeName = null;
            int drawableId = 0;

            // Info cases build the label from the associated type's noun and carry no icon. The
            // related-item cases use fixed labels, and each sets an icon. Example: InfoUpdated on
            // a customer gives 修改 + 客户 + 资料 followed by a space.
            switch (item.getType()) {
                case InfoCreated:
                    operateTypeName = "创建" + getTypeName(item.getAssocType()) + " ";
                    break;
                case InfoUpdated:
                    operateTypeName = "修改" + getTypeName(item.getAssocType()) + "资料 ";
                    break;
                case InfoDelete:
                    operateTypeName = "删除" + getTypeName(item.getAssocType()) + " ";
                    break;
                case TaskRelatedCustomerAdd:
                case AgendaRelatedCustomerAdd:
                    operateTypeName = "添加关联客户";
                    drawableId = R.drawable.ic_tracking_customer;
                    break;
                case TaskRelatedCustomerCancel:
                case AgendaRelatedCustomerCancel:
                    operateTypeName = "取消关联客户";
                    drawableId = R.drawable.ic_tracking_customer;
                    break;
                case RelatedTaskAdd:
                    operateTypeName = "添加关联任务";
                    drawableId = R.drawable.ic_tracking_task;
                    break;
                case RelatedTaskUpdate:
                    operateTypeName = "编辑关联任务";
                    drawableId = R.drawable.ic_tracking_task;
                    break;
                case RelatedTaskCancel:
                    operateTypeName = "取消关联任务";
                    drawableId = R.drawable.ic_tracking_task;
                    break;
                case RelatedAgendaAdd:
                    operateTypeName = "添加关联日程";
                    drawableId = R.drawable.ic_tracking_agenda;
                    break;
                case RelatedAgendaUpdate:
                    operateTypeName = "编辑关联日程";
                    drawableId = R.drawable.ic_tracking_agenda;
                    break;
                case RelatedAgendaCancel:
                    operateTypeName = "取消关联日程";
                    drawableId = R.drawable.ic_tracking_agenda;
                    break;
                case RelatedNoteAdd:
                    operateTypeName = "添加关联笔记";
                    drawableId = R.drawable.agenda_ic_schedule_remind_note;
                    break;
                case RelatedNoteUpdate:
                    operateTypeName = "编辑关联笔记";
                    drawableId = R.drawable.agenda_ic_schedule_remind_note;
                    break;
                case RelatedNoteDelete:
                    operateTypeName = "删除关联笔记";
                    drawableId = R.drawable.agenda_ic_schedule_remind_note;
                    break;
            }

            // The appends below add to the text the view already holds, so it must start empty.
            tvWorkContent.setText("");

            // With a label, the row shows the label first. The icon and the black content follow
            // only when the content is non-empty, and the icon only when one was set. Without a
            // label, the raw content is shown unstyled.
            if (!TextUtil.isEmpty(operateTypeName)) {
                tvWorkContent.append(operateTypeName);
                if (!TextUtil.isEmpty(item.getContent())) {
                    if (drawableId != 0) {
                        tvWorkContent.append(getOperteTypeImageSp(drawableId));
                    }
                    tvWorkContent.append(toSpannableString(item.getContent(), Color.BLACK));
                }
            } else {
                tvWorkContent.setText(item.getContent());
            }

            // 操作时间
            tvOperateTime.setText(TimeUtil.parseDate(item.getCreateTime()));
        }

        /**
         * Builds a four-character placeholder whose whole range is covered by an ImageSpan, so the
         * drawable's bitmap is drawn where those characters would be.
         */
        private static SpannableString getOperteTypeImageSp(int drawableId) {
            SpannableString operateTypeSpanbleStr = new SpannableString("icon");
            // Converts 14dp to pixels for the current screen density, and uses the result for both
            // width and height of the decoded bitmap.
            int dimen = ScreenUtil.dip2px(BaseApplication.getInstance(), 14.0f);
            Bitmap source = BitmapUtils.decodeStreamABitmap(BaseApplication.getInstance(), drawableId, dimen, dimen);
            operateTypeSpanbleStr.setSpan(new ImageSpan(BaseApplication.getInstance(), source), 0, "icon".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return operateTypeSpanbleStr;
        }

        /**
         * Colours the whole string. SPAN_EXCLUSIVE_EXCLUSIVE stops text inserted at either edge
         * from taking on the colour.
         */
        private static SpannableString toSpannableString(String str, int color) {
            SpannableString s = new SpannableString(str);
            s.setSpan(new ForegroundColorSpan(color), 0, str.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return s;
        }

        // assoc types: 11 customer, 16 agenda, 15 task
        private String getTypeName(int type) {
            // Gives the noun used inside the info labels; any other type returns null.
            switch (type) {
                case Type.CUSTOMER:
                    return "客户";
                case Type.AGENDA:
                    return "日程";
                case Type.TASK:
                    return "任务";
            }
            return null;
        }
    }

    @Override
    public boolean onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reads the item through the AdapterView's own adapter, so the position is resolved
        // against whatever adapter the list actually holds, including any header wrapper.
        Tracking tracking = (Tracking) parent.getAdapter().getItem(position);

        processOnClickItemAction(tracking);

        // Reports the click as handled as soon as the task is started, whatever the lookup later
        // finds.
        return true;
    }

    private void processOnClickItemAction(final Tracking tracking) {
        // The lookups run in doTask. onTaskSuccess then acts on noLink, noAccessReason and tableId,
        // which carry the results across.
        new CommonTask<Void, Void>(mContext) {

            // These start at 0, 0 and false. A new task object is made per click, so no values
            // carry over from an earlier tap.
            private int noAccessReason;
            private int tableId;
            private boolean noLink;

            @Override
            protected Void doTask(Void... params) throws Exception {

                UserCustomerLinkColumns colums = UserCustomerLinkColumns.INSTANCE;
                // Looks up the link for the user who performed the tracking, using a selection
                // string built from that user's id. Without a link the task ends with noLink set.
                UserCustomerLink link = ProviderFactory.getProvider(colums).get("user_id = " + tracking.getUser().getId());
                if (link == null) {
                    noLink = true;
                    return null;
                }

                // Turns the linked customer's local id into its table id, which both hasAccess and
                // the content screen expect.
                tableId = ProviderFactory.getProvider(CustomerProvider.class).getTableIdById(link.getCustomerId());
                noAccessReason = hasAccess(tableId);
                return null;

            }

            @Override
            protected void onTaskSuccess(Void t) {
                // Runs only after doTask succeeds. With no link the tap does nothing and shows no
                // message.
                if (noLink) {
                    return;
                }
                // hasAccess returns only 0 or 1, so any other outcome goes on to the customer
                // screen.
                if (noAccessReason == 1) {
                    TextUtil.makeShortToast(mContext, "该客户已经移交，请等待对方接收或者撤销移交请求！");
                    return;
                }
                CustomerContentActivity.redirectToSee(mContext, tableId);
            }
        }.execute();
    }

    /**
     * Returns 1 when the customer for tableId belongs to a team that has a pending transfer
     * request, and 0 otherwise. That includes a table id with no local row or a customer with no
     * team. Example: local id 7 whose team UUID has a pending request gives 1.
     */
    public static int hasAccess(int tableId) {
        //1: 等待移交
        CustomerProvider cp = ProviderFactory.getProvider(CustomerProvider.class);
        int localId = cp.getIdByTableId(tableId);
        // getIdByTableId yields 0 when there is no local row, so the team lookup is skipped.
        if (localId == 0) {
            return 0;
        }
        Team team = TeamProviderHelper.getByAssoc(Type.CUSTOMER, localId);
        if (team == null) {
            return 0;
        }
        if (RequestProviderHelper.getPendingTransferRequest(team.getAssocType(), team.getUUID()) != null) {
            return 1;
        }
        return 0;
    }
}
