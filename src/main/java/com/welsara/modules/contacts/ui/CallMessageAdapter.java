/*
 * Binds a mixed list of date headers, call records and text messages into list rows, using one
 * layout for headers and a shared detail layout for calls and messages. convert picks the binding
 * path from each item's category: a header gets a formatted date, while a call or message fills
 * the icon, label, customer and summary views, then the hour of day. Call rows can show their
 * first audio attachment, which plays through the single ChatAudioManager the adapter holds. Any
 * running playback is stopped before a new one starts. Once releasePlayer has cleared that
 * manager, stopPlayer and releasePlayer do nothing.
 */
package com.welsara.modules.contacts.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsara.base.ui.AbsBaseAdapter;
import com.welsara.common.ui.dialog.LongClickDialog;
import com.welsara.common.util.ChatAudioManager;
import com.welsara.common.util.TimeUtil;
import com.welsara.customize.provider.ProviderFactory;
import com.welsara.modules.contacts.data.entity.CallLog;
import com.welsara.modules.contacts.data.entity.Message;
import com.welsara.modules.contacts.data.model.CallMessageItem;
import com.welsara.modules.customer.data.entity.Customer.CustomerType;
import com.welsara.modules.document.data.columns.DocumentColumns;
import com.welsara.modules.document.data.entity.Document;
import com.welsara.modules.note.ui.display.AudioLayout;
import com.welsara.modules.remind.data.entity.Remind;
import com.cyrofen.baoyi.R;

import java.util.List;

/**
 * Rows are never built here directly: getConvertView inflates the layout and convert fills it for
 * each position.
 */
public class CallMessageAdapter extends AbsBaseAdapter<CallMessageItem, AbsBaseAdapter.ViewHolder> {

    /**
     * These view type values must stay within 0 to TYPE_COUNT - 1, because ListView uses them as
     * indexes into its recycle bins.
     */
    private static final int TYPE_DATE = 0;
    private static final int TYPE_CALL = 1;
    private static final int TYPE_MSG = 2;
    private static final int TYPE_COUNT = 3;

    /**
     * One player instance is shared by every row, so only one audio clip plays at a time; it
     * becomes null after releasePlayer.
     */
    ChatAudioManager chatAudioManager;


    public CallMessageAdapter(Context context, List<CallMessageItem> items) {
        super(context, items);
        chatAudioManager = ChatAudioManager.getInstance(getContext());
    }

    /**
     * There are three types even though only two layouts exist, so call rows and message rows are
     * recycled separately from each other.
     */
    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

    /**
     * Any category other than CALL or MESSAGE, including DATE, maps to TYPE_DATE.
     */
    @Override
    public int getItemViewType(int position) {
        if (getItem(position).getCategoryType() == CallMessageItem.CategoryType.CALL) {
            return TYPE_CALL;
        } else if (getItem(position).getCategoryType() == CallMessageItem.CategoryType.MESSAGE) {
            return TYPE_MSG;
        } else {
            return TYPE_DATE;
        }
    }

    /**
     * Date headers are not clickable, so the fragment's item click handler only ever receives call
     * and message rows.
     */
    @Override
    public boolean isEnabled(int position) {
        return getItem(position).getCategoryType() != CallMessageItem.CategoryType.DATE;
    }

    @Override
    protected View getConvertView(int position) {
        // Calls and messages share the detail layout; each binding method shows or hides the parts
        // that apply to it.
        int layoutId;

        int type = getItemViewType(position);
        layoutId = type == TYPE_DATE ?
                R.layout.adapter_call_list_item_date :
                R.layout.adapter_call_list_item_detail;

        return View.inflate(getContext(), layoutId, null);
    }

    @Override
    protected void convert(final ViewHolder holder, CallMessageItem item, int position) {
        if (item.getCategoryType() == CallMessageItem.CategoryType.DATE) {
            TextView dateView = (TextView) holder.getView(R.id.calllog_date);
            dateView.setText(TimeUtil.callFormattedDate(getContext(), item.getCreateTime()));
        } else {
            if (item.getCategoryType() == CallMessageItem.CategoryType.CALL) {
                CallLog log = item.getCallLog();

                convertCallLog(holder, log);
            } else {
                Message message = item.getMessage();

                convertMessageLog(holder, message);
            }
            TextView hourOfDayView = (TextView) holder.getView(R.id.calllog_hour_of_day);
            hourOfDayView.setText(TimeUtil.parseHour(item.getCreateTime()));
        }
    }

    /**
     * The icon chosen here depends on calledType: a person customer gets one icon, and any other
     * type gets the company icon.
     */
    private void setAssocCustomer(ViewHolder holder, int calledType, String customerName) {
        TextView assocView = (TextView) holder.getView(R.id.calllog_assoc_customer);
        assocView.setText(customerName);
        Drawable drawable = getContext().getResources().getDrawable(calledType == CustomerType.Person ? R.mipmap.ic_agenda_customer : R.mipmap.ic_agenda_company);
        // setCompoundDrawables draws a drawable within its own bounds, so without these bounds the
        // icon would take up no space.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        assocView.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * Fills the shared detail layout for a text message: the direction icon, a fixed label in the
     * duration slot, the customer, and the body shown in the summary area.
     */
    private void convertMessageLog(ViewHolder holder, Message message) {
        TextView callDuration = (TextView) holder.getView(R.id.calllog_call_duration);
        ImageView callIcon = (ImageView) holder.getView(R.id.calllog_call_icon);
        TextView summaryText = (TextView) holder.getView(R.id.calllog_summary);
        LinearLayout summaryLayout = (LinearLayout) holder.getView(R.id.summary_layout);
        TextView remindDateText = (TextView) holder.getView(R.id.calllog_remind_date);


        // Type 1 and type 2 get their own icons; every other value falls back to the error icon.
        switch (message.getMsgType()) {
            case 1:
                // inbox
                callIcon.setImageResource(R.mipmap.msg_inbox);
                break;
            case 2:
                // outbox
                callIcon.setImageResource(R.mipmap.msg_outbox);
                break;
            default:
                callIcon.setImageResource(R.mipmap.msg_errorbox);
                break;
        }

        callDuration.setText("短信");

        setAssocCustomer(holder, message.getContactType(), message.getCustomerName());

        long remindTime = (message.getRemind() != null) ? message.getRemind().getRemindTime() : 0;

        //设置描述内容
        if (message.getMsgBody() != null && !TextUtils.isEmpty(message.getMsgBody().trim())) {
            summaryLayout.setVisibility(View.VISIBLE);

            summaryText.setTextColor(Color.parseColor("#999999"));
            summaryText.setText(message.getMsgBody());

            setRemindTime(remindDateText, message.getRemind());

        } else {
            summaryLayout.setVisibility(View.GONE);
        }
    }

    /**
     * A missing reminder, or a remind time of 0 or less, hides this view. It still sets the
     * fallback text, color and icon so the recycled view holds no old values.
     */
    private void setRemindTime(TextView remindDateText, Remind remind) {
        long remindTime = (remind != null) ? remind.getRemindTime() : 0;
        remindDateText.setVisibility(remindTime > 0 ? View.VISIBLE : View.GONE);
        remindDateText.setText(remindTime > 0 ? TimeUtil.parseDate(remindTime) : "未设置提醒");
        remindDateText.setTextColor(Color.parseColor(remindTime > 0 ? "#991a37" : "#999999"));
        Drawable drawable = getContext().getResources().getDrawable(remindTime > 0 ? R.drawable.ic_list_alarm_focus : R.drawable.ic_list_alarm_unfocus);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        remindDateText.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * Fills the detail layout for a call. The summary area appears when there is summary text, an
     * audio attachment, or both. After that the call direction sets the icon and the duration
     * label.
     */
    private void convertCallLog(ViewHolder holder, final CallLog log) {
        TextView callDuration = (TextView) holder.getView(R.id.calllog_call_duration);
        ImageView callIcon = (ImageView) holder.getView(R.id.calllog_call_icon);
        TextView summaryText = (TextView) holder.getView(R.id.calllog_summary);
        LinearLayout summaryLayout = (LinearLayout) holder.getView(R.id.summary_layout);
        TextView remindDateText = (TextView) holder.getView(R.id.calllog_remind_date);
        final AudioLayout audioLayout = (AudioLayout) holder.getView(R.id.audio_layout);

        // This becomes true when there is no summary text, and the audio branch sets it back to
        // false. For example, an empty summary with one audio clip still shows the area, so the
        // reminder stays visible.
        boolean isHideSummaryLayout = false;

        // 设置描述内容
        if (log.getSummary() != null && !TextUtils.isEmpty(log.getSummary().trim())) {
            summaryText.setVisibility(View.VISIBLE);
            summaryText.setText(log.getSummary());
        } else {
            summaryText.setVisibility(View.GONE);
            isHideSummaryLayout = true;
        }

        // 设置语音内容
        if (log.getAudioList() != null && log.getAudioList().size() > 0) {
            audioLayout.setVisibility(View.VISIBLE);
            // Only the first attachment is shown and played, even when the list holds more.
            audioLayout.addAudio(log.getAudioList().get(0));


            // The document is captured in a final local so the click listeners act on this row's
            // audio, not on whatever the recycled view is bound to later.
            final Document audio = log.getAudioList().get(0);
            audioLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //开始播放
                    stopPlayer();
                    playRecordAudio(audioLayout, audio);
                }
            });
            audioLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {

                    onAudioLongClick(audioLayout, audio);
                    // Returning true consumes the long press, so a normal click does not also fire
                    // afterwards.
                    return true;
                }
            });
            isHideSummaryLayout = false;
        } else {
            audioLayout.setVisibility(View.GONE);
        }


        if (!isHideSummaryLayout) {
            summaryLayout.setVisibility(View.VISIBLE);

            setRemindTime(remindDateText, log.getRemind());
        } else {
            summaryLayout.setVisibility(View.GONE);
        }


        // 呼叫类型, 直接显示结果
        switch (log.getIsInComing()) {
            case 1:
                // incoming
                if (log.getDuration() <= 0) {
                    callIcon.setImageResource(R.mipmap.ico_incoming_miss);
                } else {
                    callIcon.setImageResource(R.mipmap.ico_incoming_call);
                }
                callDuration.setText(formatDuration(log.getDuration()));
                break;
            case 2:
                // outgoing
                if (log.getDuration() <= 0) {
                    callIcon.setImageResource(R.mipmap.ico_missed_call);
                } else {
                    callIcon.setImageResource(R.mipmap.ico_outgoing_call);
                }
                callDuration.setText(formatOutDuration(log.getDuration()));
                break;
            case 3:
                // missed
                callIcon.setImageResource(R.mipmap.ico_incoming_miss);
                // The missed text is wrapped in a font tag and parsed with Html.fromHtml, so only
                // this label is drawn in the red-orange color.
                callDuration.setText(Html.fromHtml(String.format("<font color='%s'>%s</font>", "#ffe94b2c", getString(R.string.phone_call_missed))));
                break;
            default:
                callIcon.setImageResource(R.mipmap.ico_missed_call);
                callDuration.setText(Html.fromHtml(String.format("<font color='%s'>%s</font>", "#ffe94b2c", "未接通")));
                break;
        }

        setAssocCustomer(holder, log.getCalledType(), log.getCustomerName());
    }

    /**
     * Sets a new play listener on each call, replacing the previous one, so start and stop events
     * only reach the AudioLayout of the row that was tapped most recently.
     */
    private void playRecordAudio(final AudioLayout audioDisplay, Document document) {
        chatAudioManager.setPlayListener(new ChatAudioManager.PlayListener() {
            @Override
            public void onPlayStart() {
                audioDisplay.onPlayStart();
            }

            @Override
            public void onPlaying(int tenthSeconds) {

            }

            @Override
            public void onPlayStop() {
                audioDisplay.onPlayStop();
            }
        });
        chatAudioManager.play(document.getPath());
    }

    /**
     * Stops playback but keeps the manager, so the adapter can still play audio afterwards.
     */
    public void stopPlayer() {
        //停止播放
        if (chatAudioManager != null) {
            chatAudioManager.releasePlayer();
        }
    }

    /**
     * Final teardown: clearing the field means later stopPlayer and releasePlayer calls do
     * nothing.
     */
    public void releasePlayer() {
        if (chatAudioManager != null) {
            chatAudioManager.releasePlayer();

            chatAudioManager = null;
        }
    }

    /**
     * The adapter's context must be an Activity, because the dialog is anchored to that Activity
     * window's decor view.
     */
    private void onAudioLongClick(final AudioLayout audioDisplay, final Document audio) {
        String[] actions = new String[]{getContext().getString(R.string.audio_delete), getContext().getString(R.string.audio_transform_to_text)};
        LongClickDialog.showLongClickDialog(getContext(), ((Activity) getContext()).getWindow().getDecorView(),
                getContext().getString(R.string.record), actions, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (position == 0) {
                            // An id of 0 means the document was never stored, so delete does
                            // nothing for it. Otherwise it flags the document, deletes the file if
                            // it exists, deletes the stored record, strips the document from the
                            // loaded items and clears the row's views.
                            if (audio.getId() != 0) {
                                audio.setDeleteFlag(1);
                                // 删除文件
                                if (audio.getFile().exists()) {
                                    audio.getFile().delete();
                                }

                                ProviderFactory.getProvider(DocumentColumns.INSTANCE).delete(audio);
                                removeAudioFromLogs(audio);

                                audioDisplay.removeAllViews();
                                audioDisplay.setVisibility(View.GONE);
                            }
                        } else if (position == 1) {
                            audioDisplay.transformText();
                        }

                    }
                }
        );
    }

    /**
     * Goes through every call item currently in the adapter, not only the tapped row, so the
     * removed clip does not reappear when a recycled row is bound again. List.remove drops at most
     * one matching element per list, matched through Document's equals.
     */
    private void removeAudioFromLogs(Document audio) {
        for (int i = 0; i < getCount(); i++) {
            CallMessageItem item = getItem(i);
            if (item.getCategoryType() == CallMessageItem.CategoryType.CALL
                    && item.getCallLog() != null && item.getCallLog().getAudioList() != null) {
                item.getCallLog().getAudioList().remove(audio);
            }
        }
    }

    /**
     * For incoming calls, a duration of 0 or less gives a fixed label; a positive duration gives
     * the call_duration string followed by TimeUtil's formatted duration.
     */
    private String formatDuration(int duration) {
        return duration <= 0 ? "拒接来电" : getString(R.string.call_duration) + TimeUtil.formatDuration(duration);
    }

    /**
     * Same as formatDuration, except that a non-positive outgoing duration shows the call_missed
     * string.
     */
    private String formatOutDuration(int duration) {
        return duration <= 0 ? getString(R.string.call_missed) : getString(R.string.call_duration) + TimeUtil.formatDuration(duration);
    }
}
