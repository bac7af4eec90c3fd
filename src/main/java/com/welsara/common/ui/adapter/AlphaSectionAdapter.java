package com.welsara.common.ui.adapter;

import android.content.Context;
import android.widget.SectionIndexer;

import com.welsara.base.ui.AbsBaseAdapter;

import java.util.List;

/**
 * 按首字母分段的列表适配器，配合字母索引条使用。headersCount 为列表的头部个数，
 * 跳转位置时跳过头部。
 */
public abstract class AlphaSectionAdapter<T extends AlphaSectionAdapter.IAlphaSection>
        extends AbsBaseAdapter<T, AbsBaseAdapter.ViewHolder> implements SectionIndexer {

    /**
     * 段的字母，"#" 为以数字或其他字符开头的条目
     */
    private static final String SECTIONS = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    private int mHeadersCount;

    public AlphaSectionAdapter(Context context, List<T> dataList) {
        super(context, dataList);
    }

    public AlphaSectionAdapter(Context context, List<T> dataList, int headersCount) {
        super(context, dataList);
        mHeadersCount = headersCount;
    }

    public int getHeadersCount() {
        return mHeadersCount;
    }

    private static int sectionOf(String alpha) {
        if (alpha == null || alpha.length() == 0) {
            return 0;
        }
        int index = SECTIONS.indexOf(Character.toUpperCase(alpha.charAt(0)));
        return index < 0 ? 0 : index;
    }

    /**
     * 所选字母没有条目时往前找，都没有时为 0
     */
    @Override
    public int getPositionForSection(int sectionIndex) {
        for (int i = sectionIndex; i >= 0; i--) {
            for (int j = 0; j < getCount(); j++) {
                if (sectionOf(getItem(j).getAlphaString()) == i) {
                    return j + mHeadersCount;
                }
            }
        }
        return 0;
    }

    @Override
    public int getSectionForPosition(int position) {
        int index = position - mHeadersCount;
        if (index < 0 || index >= getCount()) {
            return 0;
        }
        return sectionOf(getItem(index).getAlphaString());
    }

    @Override
    public Object[] getSections() {
        String[] sections = new String[SECTIONS.length()];
        for (int i = 0; i < SECTIONS.length(); i++) {
            sections[i] = String.valueOf(SECTIONS.charAt(i));
        }
        return sections;
    }

    public interface IAlphaSection {
        String getAlphaString();
    }
}
