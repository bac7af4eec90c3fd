/*
 * Formats a work-history entry as one line of text. An optional year/month period comes first,
 * followed by the company, position, description and remark joined with " | ".
 */
package com.welsara.modules.customer.ui.content.board.display;

import com.welsara.modules.customer.data.entity.data.Work;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class WorkDisplay extends BaseDataDisplay<Work> {
    /**
     * The pattern "yyyy/M" does not zero-pad the month, so March 2020 formats as 2020/3.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy/M", Locale.getDefault());

    @Override
    protected CharSequence getText() {
        StringBuffer contentBuffer = new StringBuffer();
        long start = getData().getPeriodStartTime();
        long end = getData().getPeriodEndTime();
        // A time of 0 counts as unset. With both times set the text starts "start——end：", with
        // only a start "start：", with only an end "end：", and with neither no prefix at all.
        if (start != 0) {
            contentBuffer.append(DATE_FORMAT.format(start));
            contentBuffer.append(end != 0 ? "——" : "：");
        }
        if (end != 0) {
            contentBuffer.append(DATE_FORMAT.format(end));
            contentBuffer.append("：");
        }
        contentBuffer.append(concat(" | ", getData().getCompany(),
                getData().getPosition(), getData().getDesc(), getData().getRemark()));

        return contentBuffer.toString();
    }
}
