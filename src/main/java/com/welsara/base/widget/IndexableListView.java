package com.welsara.base.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

/**
 * 带字母索引条的列表：适配器实现{@link SectionIndexer}时，在右侧画出各分组的索引，
 * 触摸索引条跳到对应分组(列表头部视图计入位置)
 */
public class IndexableListView extends ListView {

    private final Paint mIndexPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPreviewPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mIndexBarWidth;
    private boolean mIndexing;
    private int mCurrentSection = -1;

    public IndexableListView(Context context) {
        this(context, null);
    }

    public IndexableListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public IndexableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float density = getResources().getDisplayMetrics().density;
        mIndexBarWidth = 20 * density;
        mIndexPaint.setColor(Color.GRAY);
        mIndexPaint.setTextAlign(Paint.Align.CENTER);
        mIndexPaint.setTextSize(11 * density);
        mPreviewPaint.setColor(Color.WHITE);
        mPreviewPaint.setTextAlign(Paint.Align.CENTER);
        mPreviewPaint.setTextSize(40 * density);
    }

    private SectionIndexer getSectionIndexer() {
        ListAdapter adapter = getAdapter();
        if (adapter instanceof android.widget.HeaderViewListAdapter) {
            adapter = ((android.widget.HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return adapter instanceof SectionIndexer ? (SectionIndexer) adapter : null;
    }

    private Object[] getSections() {
        SectionIndexer indexer = getSectionIndexer();
        if (indexer == null) {
            return null;
        }
        Object[] sections = indexer.getSections();
        return sections == null || sections.length == 0 ? null : sections;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        Object[] sections = getSections();
        if (sections == null) {
            return;
        }
        float top = getPaddingTop();
        float sectionHeight = (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) sections.length;
        float x = getWidth() - mIndexBarWidth / 2;
        for (int i = 0; i < sections.length; i++) {
            float y = top + sectionHeight * i + sectionHeight / 2 - (mIndexPaint.ascent() + mIndexPaint.descent()) / 2;
            canvas.drawText(String.valueOf(sections[i]), x, y, mIndexPaint);
        }
        if (mIndexing && mCurrentSection >= 0 && mCurrentSection < sections.length) {
            float cy = getHeight() / 2f - (mPreviewPaint.ascent() + mPreviewPaint.descent()) / 2;
            Paint bg = new Paint(Paint.ANTI_ALIAS_FLAG);
            bg.setColor(0x99000000);
            float size = mPreviewPaint.getTextSize() * 1.6f;
            canvas.drawRect(getWidth() / 2f - size / 2, getHeight() / 2f - size / 2,
                    getWidth() / 2f + size / 2, getHeight() / 2f + size / 2, bg);
            canvas.drawText(String.valueOf(sections[mCurrentSection]), getWidth() / 2f, cy, mPreviewPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        Object[] sections = getSections();
        if (sections != null) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (ev.getX() >= getWidth() - mIndexBarWidth) {
                        mIndexing = true;
                        scrollToSection(ev.getY(), sections.length);
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (mIndexing) {
                        scrollToSection(ev.getY(), sections.length);
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (mIndexing) {
                        mIndexing = false;
                        mCurrentSection = -1;
                        invalidate();
                        return true;
                    }
                    break;
                default:
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (getSections() != null && ev.getAction() == MotionEvent.ACTION_DOWN
                && ev.getX() >= getWidth() - mIndexBarWidth) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    private void scrollToSection(float y, int sectionCount) {
        float sectionHeight = (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) sectionCount;
        int section = (int) ((y - getPaddingTop()) / sectionHeight);
        section = Math.max(0, Math.min(sectionCount - 1, section));
        mCurrentSection = section;
        SectionIndexer indexer = getSectionIndexer();
        if (indexer != null) {
            setSelection(indexer.getPositionForSection(section) + getHeaderViewsCount());
        }
        invalidate();
    }
}
