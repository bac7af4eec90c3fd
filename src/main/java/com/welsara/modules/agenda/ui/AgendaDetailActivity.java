/*
 * Shows the details of one agenda entry for a chosen day and offers to edit or delete it. onCreate
 * closes the screen at once unless the intent carries an agenda id, a selected date and a source
 * flag. Otherwise loadData reads the agenda with its linked customers, reminder and team info,
 * then passes it to setupViews. configAgendaBoard groups the agenda's fields into ordered blocks
 * of label/value items, which setupViews turns into views. mAgenda is set only when loading
 * succeeds, and the edit and delete handlers read it.
 */
package com.welsara.modules.agenda.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsara.baixiaobang.BaseApplication;
import com.welsara.base.control.GenericTask;
import com.welsara.base.control.NormalTask;
import com.welsara.base.ui.ActivityCustomTitle;
import com.welsara.base.ui.BaseActivity;
import com.welsara.base.ui.common.ViewFactory;
import com.welsara.base.util.ScreenUtil;
import com.welsara.common.Type;
import com.welsara.common.util.TextUtil;
import com.welsara.common.util.TimeUtil;
import com.welsara.customize.provider.ProviderFactory;
import com.welsara.modules.agenda.data.columns.AgendaLinkColumns;
import com.welsara.modules.agenda.data.entity.Agenda;
import com.welsara.modules.agenda.provider.AgendaCustomerQuery;
import com.welsara.modules.agenda.service.AgendaProviderHelper;
import com.welsara.modules.agenda.ui.dialog.AgendaEditOptionsDialog;
import com.welsara.modules.agenda.ui.edit.AgendaEditActivity;
import com.welsara.modules.agenda.ui.edit.AgendaRepeatPopup;
import com.welsara.modules.calendar.ui.CalendarItemBaseFragment;
import com.welsara.modules.collaboration.ui.team.CalendarItemTeamInfoHelper;
import com.welsara.modules.collaboration.ui.team.TeamInfoLoader;
import com.welsara.modules.operation.data.entity.OperationType;
import com.welsara.modules.operation.service.OperationHelper;
import com.welsara.modules.remind.data.model.RemindInadvance;
import com.welsara.modules.remind.service.RemindProviderHelper;
import com.welsara.modules.tracking.data.entity.Tracking;
import com.welsara.modules.tracking.service.TrackingProviderHelper;
import com.welsara.support.assoc.AssocHelper;
import com.welsara.thirdlibs.xutils.ViewUtils;
import com.welsara.thirdlibs.xutils.view.annotation.ViewInject;
import com.welsara.thirdlibs.xutils.view.annotation.event.OnClick;
import com.cyrofen.baoyi.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

/**
 * 日程详情
 */
public class AgendaDetailActivity extends BaseActivity implements
        ActivityCustomTitle.ActivityCustomTitleFeature {
    /**
     * Marker labels for the type and content items; setupViews uses them to give these items their
     * own styling instead of the label/value row.
     */
    private static final String AGENDA_CONTENT = "agendaContent";
    private static final String AGENDA_TYPE = "agendaType";

    /**
     * Values for the "from" extra. The edit and delete dialogs get the selected day only for
     * AGENDA_MODIFY_FROM_CALENDAR; any other value makes them use today's date.
     */
    public static final int AGENDA_MODIFY_FROM_CALENDAR = 1;
    public static final int AGENDA_MODIFY_FROM_DETAIL = 2;

    public static final String EXTRA_SELECTED_DATE_IN_MILLIS =
            "selectedDateInMillis";

    /**
     * Created in setupViews, so it stays null until the agenda has loaded; onActivityResult calls
     * into it.
     */
    protected CalendarItemTeamInfoHelper mTeamInfoHelper;

    @ViewInject(R.id.board_container)
    private LinearLayout mBoardContainer;
    @ViewInject(R.id.agenda_create_info)
    private TextView mCreateInfo;

    private DateTime mSelectedDateTime;

    /**
     * Set only after a successful load; configAgendaBoard overwrites its agenda date with the
     * selected day.
     */
    private Agenda mAgenda;

    /**
     * Builds the intent this activity reads; a zero id, zero date or zero from value makes
     * onCreate close the screen without showing anything.
     */
    public static void redirectToEdit(Context context, int agendaId,
            long selectedDateInMillis, int from) {
        Intent intent =
                new Intent(context, AgendaDetailActivity.class);
        intent.putExtra("_id", agendaId);
        intent.putExtra("from", from);
        intent.putExtra(EXTRA_SELECTED_DATE_IN_MILLIS, selectedDateInMillis);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All three extras default to 0 when absent, so a missing one closes the screen before any
        // layout is set or data loaded.
        if (getAgendaTableId() == 0 || getSelectedDateInMillis() == 0
                || getModifyFrom() == 0) {
            finish();
        } else {
            setContentView(R.layout.agenda_detail_contentview);
            ViewUtils.inject(this);
            loadData();
        }
    }

    private int getAgendaTableId() { //得到日程表ID
        return getIntent().getIntExtra("_id", 0);
    }

    private long getSelectedDateInMillis() { //得到选择的日程哪天的毫秒数
        return getIntent().getLongExtra(EXTRA_SELECTED_DATE_IN_MILLIS, 0);
    }

    private int getModifyFrom() { //得到编辑状态
        return getIntent().getIntExtra("from", 0);
    }

    public DateTime getSelectedDateTime() { //得到选择的时间
        // Computed once and cached; the time part is dropped in the default time zone, so 15:30 on
        // a day becomes 00:00 of that day.
        if (mSelectedDateTime == null) {
            mSelectedDateTime = new DateTime(getSelectedDateInMillis())
                    .withTimeAtStartOfDay();
        }
        return mSelectedDateTime;
    }

    private void loadData() {
        // doTask fetches the agenda by id with its extra details. onTaskResult either closes the
        // screen when the task failed or found no agenda, or stores the agenda and builds the
        // views.
        new GenericTask<Integer, Agenda>().setTaskCallback(new GenericTask.GenericTaskCallback<Integer, Agenda>() {

            @Override
            public Agenda doTask(GenericTask<Integer, Agenda> task,
                    Integer... params) throws Exception {
                Agenda agenda = AgendaProviderHelper.getAgenda(params[0], true);
                if (agenda != null){
                    // The linked customer names are kept both as styled text for the detail row
                    // and as a plain string. configAgendaBoard tests the plain string to decide
                    // whether to show the row, and an empty string is stored when no styled text
                    // is produced.
                    agenda.setAssocNameCharSequence(AssocHelper
                            .getSpannableStringText(AgendaDetailActivity.this,
                                    AgendaCustomerQuery.queryAgendaCustomers(
                                            AgendaDetailActivity.this, agenda.getId())));
                    agenda.setAssocName(agenda.getAssocNameCharSequence() != null ?
                            agenda.getAssocNameCharSequence().toString() : "");
                    // 16: agenda type code
                    agenda.setRemind(RemindProviderHelper.getRemind(
                            agenda.getUUID(), Type.AGENDA));
                    TeamInfoLoader.loadTeamInfo(Type.AGENDA, agenda.getId(), agenda);
                }
                return agenda;
            }

            @Override
            public void onTaskResult(NormalTask.TaskResult<Agenda> result) {
                if (!result.isSuccess() || result.getResult() == null) {
                    finish();
                } else {
                    mAgenda = result.getResult();
                    setupViews();
                }
            }
        }).execute(getAgendaTableId());
    }

    @OnClick(R.id.agenda_edit)
    private void agendaEdit(View v) {
        // A non-repeating agenda goes straight to the editor with the selected day and this screen
        // closes. A repeating one first opens the options dialog, given the selected day when
        // opened from the calendar and today otherwise.
        if (mAgenda.getRepeatType() == Agenda.RepeatType.NoRepeat) { //如果当前为不重复状态
            AgendaEditActivity.redirectToEditNoRepeat(this, getAgendaTableId(),
                    getSelectedDateTime().toDate().getTime());
            finish();
        } else {
            AgendaEditOptionsDialog.showScheduleEditDialog(this,
                    mAgenda, getModifyFrom() == AGENDA_MODIFY_FROM_CALENDAR ?
                            getSelectedDateTime().toDate() : LocalDate.now().toDate(),
                    getModifyFrom());
        }
    }

    @OnClick(R.id.agenda_delete)
    private void agendaDelete(View v) {
        // Only the agenda's creator may delete it; any other user gets a toast and nothing
        // changes.
        if (mAgenda.getUserId() != BaseApplication.getInstance().getCurrentUserId()){
            TextUtil.makeShortToast(this, "您不是当前任务的创建者,无权限删除");
            return;
        }

        if (mAgenda.getRepeatType() == Agenda.RepeatType.NoRepeat) { //如果不是重复状态
            ViewFactory
                    .getAlertDialog(this, "删除日程", "确定删除此日程吗?",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {

                                    new GenericTask<Void, Void>().setTaskCallback(new GenericTask.GenericTaskCallback<Void, Void>() {

                                        @Override
                                        public Void doTask(
                                                GenericTask<Void, Void> task,
                                                Void... params) throws Exception {
                                            // The agenda's link rows are read before the agenda is
                                            // deleted, so the tracking record below can still be
                                            // given them.
                                            List links = ProviderFactory
                                                    .getProvider(
                                                            AgendaLinkColumns.INSTANCE)
                                                    .getList(
                                                            "agenda_id = "
                                                                    + mAgenda.getId(),
                                                            null);

                                            AgendaProviderHelper
                                                    .deleteAgenda(mAgenda);

                                            OperationHelper.buildAgendaOperation(mAgenda,
                                                    OperationType.AgendaDelete);
                                            TrackingProviderHelper
                                                    .buildAgendaTracking(
                                                            mAgenda.getId(),
                                                            mAgenda.getUUID(),
                                                            mAgenda.getContent(),
                                                            links,
                                                            Tracking.TrackingType.InfoDelete);
                                            return null;
                                        }

                                        @Override
                                        public void onTaskResult(
                                                NormalTask.TaskResult<Void> result) {
                                            // The screen closes only when the task reports
                                            // success; otherwise a failure toast is shown and the
                                            // detail stays open.
                                            if (!result.isSuccess()) {
                                                TextUtil.makeShortToast(AgendaDetailActivity.this, "删除日程失败");
                                                return;
                                            }
                                            finish();
                                        }
                                    }).execute();
                                }
                            }, null).show();
        } else {
            // A repeating agenda uses the options dialog with the same date choice as editing.
            AgendaEditOptionsDialog.showAgendaDeleteDialog(this,
                    mAgenda, getModifyFrom() == AGENDA_MODIFY_FROM_CALENDAR ?
                    getSelectedDateTime().toDate() : LocalDate.now().toDate(), getModifyFrom());
        }
    }

    private void setupViews() {
        // Each block becomes a bordered container, and each of its items becomes a view chosen by
        // label. Content and type items get their own styles; any other item with an empty value
        // is skipped.
        for (AgendaBlock block : configAgendaBoard(mAgenda).getBlocks()) {
            LinearLayout blockView = createDetailBlock(this, mBoardContainer);
            int itemSize = block.getItemList().size();
            for (int i = 0; i < itemSize; i++) {
                AgendaItem item = block.getItemList().get(i);
                if (AGENDA_CONTENT.equals(item.getLabel())) { //信息内容
                    // isLast compares list positions, so skipped empty items still count when
                    // deciding whether a divider is drawn.
                    createAgendaContent(blockView, item, i == itemSize - 1);
                }else if (AGENDA_TYPE.equals(item.getLabel())) {
                    createAgendaType(this,blockView, item);
                }else if (TextUtils.isEmpty(item.getValue())){
                    continue;
                }else{
                    createDetailItem(this, blockView, item, i == itemSize - 1);
                }
            }
        }

        // Team info is shown after the board is built, using the team that loadData attached to
        // the agenda.
        mTeamInfoHelper = new CalendarItemTeamInfoHelper(this, null, findViewById(R.id.collaboration_team_view), true);
        mTeamInfoHelper.setCalendarItem(mAgenda);
        mTeamInfoHelper.showTeamInfo(mAgenda.getTeam());

        mCreateInfo.setText(CalendarItemBaseFragment.formatCreateInfo(mAgenda.getUserId(), mAgenda.getCreateTime()));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // Only successful results reach the team helper, while the base class still receives
            // every result.
            mTeamInfoHelper.handleOnActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Type tags are shown as plain padded text, 16sp and grey, with no bottom padding and no
     * divider.
     */
    private void createAgendaType(Context context,LinearLayout blockView, AgendaItem item){
        TextView agendaContent = new TextView(context);
        int padding = ScreenUtil.dip2px(context, 15);
        agendaContent.setPadding(padding, padding, padding, 0);
        agendaContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        agendaContent.setTextColor(Color.parseColor("#525252"));
        agendaContent.setText(item.getValue());
        blockView.addView(agendaContent);
    }

    /**
     * The content line is larger and blue, with 1.5 times the side padding below it; for example,
     * 45 px of side padding gives 67 px. A 1-pixel divider inset by the side padding follows
     * unless this is the block's last item.
     */
    private void createAgendaContent(ViewGroup blockView, AgendaItem item,
            boolean isLast) {
        LinearLayout agendaContentBlock = new LinearLayout(this);
        agendaContentBlock.setOrientation(LinearLayout.VERTICAL);
        TextView agendaContent = new TextView(this);
        int padding = ScreenUtil.dip2px(this, 15);
        agendaContent.setPadding(padding, ScreenUtil.dip2px(this, 10), padding,
                (int) (padding * 1.5f));
        agendaContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        agendaContent.setTextColor(Color.parseColor("#2c94e9"));
        agendaContent.setText(item.getValue());
        View line = new View(this);
        line.setBackgroundColor(Color.parseColor("#d2d2d2"));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 1);
        params.leftMargin = padding;
        params.rightMargin = padding;
        line.setLayoutParams(params);
        agendaContentBlock.addView(agendaContent);
        if (!isLast) {
            agendaContentBlock.addView(line);
        }
        blockView.addView(agendaContentBlock);
    }

    private View createDetailItem(Context context,
            ViewGroup blockView, AgendaItem item,
            boolean isLast) {
        // Inflating with blockView as root attaches the row and returns blockView itself, so the
        // lookups below search the whole block. Each found view's id is cleared so that the next
        // row's lookups find that row's new views rather than this one's.
        View detailItem = View.inflate(context, R.layout.agenda_label_value_item, blockView);
        TextView scheduleDetailLabel = (TextView) detailItem
                .findViewById(R.id.schedule_detail_label);
        scheduleDetailLabel.setId(View.NO_ID);
        scheduleDetailLabel.setText(item.getLabel());
        TextView scheduleDetailValue = (TextView) detailItem
                .findViewById(R.id.schedule_detail_value);
        scheduleDetailValue.setId(View.NO_ID);
        // Styled link text is used when present, with LinkMovementMethod so its spans respond to
        // taps, while the TextView's own focus, click and long-click are turned off. Otherwise the
        // plain value is shown.
        if (item.getCharSequenceValue() == null
                || TextUtil.isEmpty(item.getCharSequenceValue().toString())) {
            scheduleDetailValue.setText(item.getValue());
        } else {
            scheduleDetailValue.setText(item.getCharSequenceValue());
            scheduleDetailValue.setMovementMethod(LinkMovementMethod.getInstance());
            scheduleDetailValue.setFocusable(false);
            scheduleDetailValue.setClickable(false);
            scheduleDetailValue.setLongClickable(false);
        }
        View lineView = detailItem.findViewById(R.id.schedule_detail_line);
        lineView.setId(View.NO_ID);
        // The divider under the row is hidden for the block's last item.
        lineView.setVisibility(isLast ? View.GONE : View.VISIBLE);
        return detailItem;
    }

    private LinearLayout createDetailBlock(Context context,
            LinearLayout boardContainer) {
        // Each block is full width and vertical with a stroked background and a 10dp gap below it,
        // and it joins the container before its items are added.
        LinearLayout detailBlock = new LinearLayout(context);
        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 0, ScreenUtil.dip2px(this, 10));
        detailBlock.setLayoutParams(params);
        detailBlock.setOrientation(LinearLayout.VERTICAL);
        detailBlock.setBackgroundDrawable(context.getResources()
                .getDrawable(R.drawable.comm_block_stroke));
        boardContainer.addView(detailBlock);
        return detailBlock;
    }

    @Override
    public void configTitlebar(ActivityCustomTitle.TitlebarConfiguration titlebarCfger) {
        titlebarCfger.showTitle(R.string.schedule_detail)
                .disableAction();
    }

    /**
     * Builds up to three blocks in display order: basic info, time and repeat, and remarks, with
     * remarks added only when non-empty. Optional items appear only when their value is non-empty
     * or set; the content item is always added.
     */
    private AgendaBoard configAgendaBoard(Agenda context) { //生成日程滑板
        AgendaBoard board = new AgendaBoard();

        //section1
        AgendaBlock blockBasic = new AgendaBlock(AgendaBlock.BASIC);
        String scheduleTypeText  = context.getAgendaTypeTagsText();
        if (!TextUtils.isEmpty(scheduleTypeText)){
            blockBasic.addItem(new AgendaItem(AGENDA_TYPE, scheduleTypeText));
        }
        blockBasic.addItem(new AgendaItem(AGENDA_CONTENT, context
                .getContent()));
        if (!TextUtils.isEmpty(context.getAssocName())) {
            AgendaItem item = new AgendaItem("关联", context.getAssocName());
            item.setCharSequenceValue(context.getAssocNameCharSequence());
            blockBasic.addItem(item);
        }
        if(!TextUtils.isEmpty(context.getAddress())){
            blockBasic.addItem(new AgendaItem("地址",context.getAddress()));
        }
        board.addBlock(blockBasic);

        //section2
        AgendaBlock blockRemind = new AgendaBlock(AgendaBlock.REMIND);
        // The agenda's date is replaced with the selected day before formatting, so a repeating
        // agenda shows the occurrence being viewed. This changes mAgenda itself, which the edit
        // and delete dialogs later receive.
        context.setAgendaDate(getSelectedDateTime().toDate().getTime());
        StringBuffer timeString = new StringBuffer(TimeUtil.convertTimeYear(context.getAgendaDate()));
        // A timed agenda gets a start~end suffix after two spaces, such as "  09:00~10:30".
        if (!context.isAllDay()){
            timeString.append("  " + formatScheduleTime(context.getStartTimeCal().getTimeInMillis())
                    + "~" + formatScheduleTime(context.getEndTimeCal().getTimeInMillis()));
        }
        blockRemind.addItem(new AgendaItem("时间",timeString.toString()));
        if (context.getRemindInadvance() != RemindInadvance.Never){
            blockRemind.addItem(new AgendaItem("提醒",context.getRemindInadvance().label));
        }
        if (context.getRepeatType() != Agenda.RepeatType.NoRepeat){
            blockRemind.addItem(new AgendaItem("重复", AgendaRepeatPopup
                    .getRepeatFormatString(context.getStartTimeCal(),context.getRepeatType())));
        }
        // A repeat end date of 0 means no deadline, so no deadline row is shown.
        if (context.getRepeatEndDate() != 0L){
            blockRemind.addItem(new AgendaItem("截止", TimeUtil.convertTimeYear(context.getRepeatEndDate())));
        }
        board.addBlock(blockRemind);

        //section3
        AgendaBlock blockRemark = new AgendaBlock(AgendaBlock.REMARK);
        if(!TextUtils.isEmpty(context.getRemarks())){
            blockRemark.addItem(new AgendaItem("备注",context.getRemarks()));
            board.addBlock(blockRemark);
        }
        return board;
    }

    /**
     * A new formatter is made on each call and gives 24-hour hours and minutes, such as 14:05.
     */
    private String formatScheduleTime(long time) {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm",
                Locale.getDefault());
        return format.format(time);
    }

    /**
     * One label/value row; charSequenceValue can carry styled text, which createDetailItem prefers
     * over value when it is non-empty.
     */
    private class AgendaItem {
        private String label;
        private String value;
        private CharSequence charSequenceValue;

        public AgendaItem(String label, String value) {
            super();
            this.label = label;
            this.value = value;
        }

        public String getLabel() {
            return label;
        }

        public String getValue() {
            return value;
        }

        public CharSequence getCharSequenceValue() {
            return charSequenceValue;
        }

        public void setCharSequenceValue(CharSequence charSequenceValue) {
            this.charSequenceValue = charSequenceValue;
        }

    }

    /**
     * A named group of items shown together in one bordered block; the name is also its key on the
     * board.
     */
    public class AgendaBlock {
        public static final String BASIC = "basic";
        public static final String REMIND = "remind";
        public static final String REMARK = "ramark";
        private String name;
        private List<AgendaItem> itemList = new ArrayList<AgendaItem>();

        public AgendaBlock(String name) {
            this.name = name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public void setItemList(List<AgendaItem> itemList) {
            this.itemList = itemList;
        }

        public List<AgendaItem> getItemList() {
            return itemList;
        }

        public AgendaBlock addItem(AgendaItem item) {
            itemList.add(item);
            return this;
        }

    }

    public class AgendaBoard {

        /**
         * LinkedHashMap keeps blocks in the order they were added, which is their display order.
         * Adding a block under an existing name replaces the earlier one but keeps its original
         * position.
         */
        private Map<String, AgendaBlock> mBlocks = new LinkedHashMap<String, AgendaBlock>();

        AgendaBoard() {
        }

        AgendaBlock addBlock(AgendaBlock block) {
            mBlocks.put(block.getName(), block);
            return block;
        }

        public AgendaBlock getBlock(String name) {
            return mBlocks.get(name);
        }

        public Collection<AgendaBlock> getBlocks() {
            return mBlocks.values();
        }
    }

}
