/*
 * Lists every kind of activity-log entry the app can record, each with a stored numeric code,
 * display text and an icon resource id. Most display texts are fixed labels, but some are format
 * templates with %d or %s placeholders that a caller has to fill before showing them. An icon of
 * -1 appears where a constant names no drawable. fromCode reverses the mapping when a stored code
 * is read back, so the codes here must stay unique and unchanged once persisted.
 */
package com.welsara.modules.operation.data.entity;

import com.welsara.modules.operation.ui.OperationResUitl;
import com.cyrofen.baoyi.R;

public enum OperationType {

    PersonCustomerCreate(1, "新建客户", OperationResUitl.PersonCustomer.iconRes),
    CompanyCustomerCreate(2, "新建单位", OperationResUitl.CompanyCustomer.iconRes),

    PersonCustomerEdit(3, "编辑客户", R.mipmap.ic_agenda_customer),
    /**
     * Same label and icon as PersonCustomerEdit (code 3); only the code 301 tells the two apart,
     * and fromCode(301) returns this constant.
     */
    PersonCustomerEditReport(301, "编辑客户", R.mipmap.ic_agenda_customer),
    CompanyCustomerEdit(4, "编辑单位", OperationResUitl.CompanyCustomer.iconRes),
    PersonCustomerDelete(5, "删除客户", OperationResUitl.PersonCustomer.iconRes),
    CompanyCustomerDelete(6, "删除单位", OperationResUitl.CompanyCustomer.iconRes),
    CompanyAssoc(7, "关联联系人", OperationResUitl.PersonCustomer.iconRes),
    CompanyCancelAssoc(8, "取消关联", OperationResUitl.PersonCustomer.iconRes),
    /**
     * -1 is not an R resource id like the other icons, so code that loads assocIcon has to treat
     * it separately.
     */
    CustomerAssocTask(10, "关联任务", -1),

    AgendaCreate(21, "创建日程", R.mipmap.ic_agenda),
    AgendaEdit(22, "编辑日程", R.mipmap.ic_agenda),
    AgendaDelete(23, "删除日程", R.mipmap.ic_agenda),

    ServiceRemindCreate(24, "创建服务提醒", R.mipmap.agenda_remind),
    ServiceRemindEdit(25, "编辑服务提醒", R.mipmap.agenda_remind),
    ServiceRemindCancel(26, "取消服务提醒", R.mipmap.agenda_remind),
    ServiceRemindDelete(27, "删除服务提醒", R.mipmap.agenda_remind),

    EventRemindCreate(28, "添加生日", R.mipmap.ic_agenda_birthday),
    EventRemindEdit(29, "编辑生日", R.mipmap.ic_agenda_birthday),
    EventRemindCancel(30, "取消生日提醒", R.mipmap.ic_agenda_birthday),
    EventRemindDelete(31, "删除生日", R.mipmap.ic_agenda_birthday),

    TaskCreate(51, "添加任务", R.mipmap.ic_agenda_task),
    TaskEdit(52, "编辑任务", R.mipmap.ic_agenda_task),
    TaskDelete(53, "删除任务", R.mipmap.ic_agenda_task),
    TaskDone(55, "完成任务", R.mipmap.ic_agenda_task),
    TaskUndone(56, "取消完成任务", R.mipmap.ic_agenda_task),
    TaskCancelRemind(57, "取消任务提醒", R.mipmap.ic_agenda_task),
    TaskMarkUndone(58, "标记为未完成", R.mipmap.ic_agenda_task),
    TaskCancelMark(59, "取消标记", R.mipmap.ic_agenda_task),

    NoteCreate(61, "创建笔记", R.mipmap.ic_agenda_note),
    NoteEdit(62, "编辑笔记", R.mipmap.ic_agenda_note),
    NoteDelete(63, "删除笔记", R.mipmap.ic_agenda_note),

    /**
     * These texts are templates: formatting the %d with a count of 5 puts 5 into the label, so the
     * raw operation string is not display-ready.
     */
    AddPhoneContact(71, "添加%d位手机联系人", -1),
    CustomerBatchRemove(72, "批量删除%d个客户", -1),
    TaskBatchRemove(75, "批量删除%d个任务", -1),

    /**
     * The three message constants share one label and differ only by code and icon.
     */
    MessageInBox(81, "短信", R.mipmap.msg_inbox),
    MessageSent(82, "短信", R.mipmap.msg_outbox),
    MessageError(83, "短信", R.mipmap.msg_errorbox),
    MessageRemind(84, "添加提醒", R.mipmap.msg_errorbox),
    MessageRemindUpdate(85, "修改提醒", R.mipmap.msg_errorbox),

    CallIncoming(91, "来电", R.mipmap.ico_incoming_call),
    CallOutgoing(92, "去电", R.mipmap.ico_outgoing_call),
    CallMissed(93, "未接听", R.mipmap.ico_missed_call),
    CallRemindAdd(94, "添加通话笔记提醒", R.mipmap.ico_missed_call),
    CallRemindUpdate(95, "修改通话笔记提醒", R.mipmap.ico_missed_call),

    GroupCreate(101, "创建团队", -1),
    GroupModify(102, "修改团队资料", -1),
    GroupExit(103, "退出团队", -1),
    GroupDisbanded(104, "解散团队", -1),
    /**
     * Two %s placeholders, filled in order, so the argument order decides which name lands in
     * which slot.
     */
    GroupInvite(106, "邀请 %s 加入团队 %s ", -1),
    GroupRemoveMember(107, "移除 %s 团队成员 %s ", -1),
    GroupAdmin(108, "设置 %s 为团队%s管理员", -1),
    GroupAdminCancel(109, "取消 %s 为团队%s管理员", -1),
    GroupFollow(110, "将成员 %s 接续给 %s ", -1),
    GroupShareCustomer(111, "分享客户 %s 给成员 %s ", -1),
    GroupTransferCustomer(112, "转移客户 %s 给成员 %s ", -1),
    GroupTransferCustomerReject(113, "拒绝 %s 转移的客户 %s ", -1),
    GroupTransferCustomerAccept(115, "接收 %s 转移的客户 %s ", -1),
    GroupTransferCustomerCancel(116, "已撤回转移客户 %s", -1),
    GroupTransformToCutomer(121, "转换成员 %s 为我的客户", -1),
    GroupSendMyCardTo(122, "发送我的名片给 %s", -1),
    GroupSendMyCardBy(123, "通过%s发送了我的名片", -1),
    GroupShareCustomerBy(124, "通过%s分享了客户 %s", -1),

    MergeCustomer(125, "合并了客户", R.mipmap.ic_agenda_customer),
    MergeDeleteCustomer(126, "客户被合并", R.mipmap.ic_agenda_company),

    QuickRecord(131, "新建语音速记", R.mipmap.note_record),
    QuickRecordUpdate(132, "编辑语音速记", R.mipmap.note_record),
    QuickRecordDelete(133, "删除语音速记", R.mipmap.note_record),

    ProductCreate(140, "新建产品", R.mipmap.ic_agenda_other),
    ProductUpdate(141, "编辑产品", R.mipmap.ic_agenda_other),
    ProductDelete(142, "删除产品", R.mipmap.ic_agenda_other),

    OrderCreate(143, "创建订单", R.mipmap.ic_agenda_order),
    OrderUpdate(144, "编辑订单", R.mipmap.ic_agenda_order),
    OrderDelete(145, "删除订单", R.mipmap.ic_agenda_order),

    ScanCustomer(151, "名片扫描", R.mipmap.ic_agenda_customer),
    SaveCustomerToPhone(152, "保存到手机通讯录", R.mipmap.ic_agenda_customer),


    /**
     * Ends the constant list; the fields and methods below belong to every constant.
     */
    ;
    public final int assocIcon;
    public final int code;
    public final String operation;

    OperationType(int code, String operation, int assocIcon) {
        this.code = code;
        this.operation = operation;
        this.assocIcon = assocIcon;
    }

    /**
     * Linear scan over values(). Codes in this list are unique, so at most one constant matches. A
     * code with no constant, such as 9, 54 or 105, returns null rather than throwing, so callers
     * must null-check.
     */
    public static OperationType fromCode(int code) {
        for (OperationType ot : values()) {
            if (ot.code == code) {
                return ot;
            }
        }
        return null;
    }
}
