/*
 * Supplies alphabetical fast-scroll sections for a list adapter whose items expose an alpha
 * string. getSections returns the 27 one-character labels in mSections. getPositionForSection maps
 * a label index back to the list position of the first matching item, adding the header-row count
 * so the result can be used as a list position. A section with no items falls back to the nearest
 * earlier section that has one.
 */
package com.welsara.modules.customer.ui;

import android.content.Context;
import android.widget.SectionIndexer;

import com.welsara.common.ui.adapter.AlphaSectionAdapter;
import com.welsara.modules.customer.ui.phone.ExpandMenuAdapter;

import java.io.Serializable;
import java.util.List;

public class AlphaSectionExpandMenuAdapter<T extends AlphaSectionAdapter.IAlphaSection & Serializable>
        extends ExpandMenuAdapter<T> implements SectionIndexer {
    private String mSections = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    /**
     * Number of list header rows placed before the adapter's items. The two-argument constructor
     * leaves it at 0.
     */
    private int mHeadersCount;

    public AlphaSectionExpandMenuAdapter(Context context, List<T> objects) {
        super(context, -1, objects);
    }

    public AlphaSectionExpandMenuAdapter(Context context, List<T> objects, int headersCount) {
        super(context, -1, objects);
        mHeadersCount = headersCount;
    }

    public int getHeadersCount() {
        return mHeadersCount;
    }

    /**
     * Walks from the requested section back toward "#". For each section it scans every item in
     * order and returns the first whose alpha string starts with that letter, or with a digit for
     * index 0. Example: with items starting with A, B and D, index 3 ('C') finds nothing, so index
     * 2 ('B') returns that item's index plus mHeadersCount. Each alpha string must be non-empty,
     * because charAt(0) throws on an empty one. If nothing matches, the result is 0.
     */
    @Override
    public int getPositionForSection(int sectionIndex) {
        for (int i = sectionIndex; i >= 0; i--) {
            for (int j = 0; j < getCount(); j++) {
                if (i == 0) {
                    // section "#" covers items starting with a digit
                    for (int k = 0; k <= 9; k++) {
                        if (StringMatcher.match(String.valueOf(getItem(j).getAlphaString().charAt(0)), String.valueOf(k)))
                            return j + mHeadersCount;
                    }
                } else {
                    if (StringMatcher.match(String.valueOf(getItem(j).getAlphaString().charAt(0)),
                            String.valueOf(mSections.charAt(i))))
                        return j + mHeadersCount;
                }
            }
        }
        return 0;
    }

    @Override
    public Object[] getSections() {
        String[] sections = new String[mSections.length()];
        for (int i = 0; i < mSections.length(); i++)
            sections[i] = String.valueOf(mSections.charAt(i));
        return sections;
    }

    @Override
    public int getSectionForPosition(int i) {
        return 0;
    }

    private static class StringMatcher {
        /**
         * Finds the first character of keyword in value, then requires the remaining characters to
         * follow it consecutively. A mismatch after a partial match ends the scan, so
         * match("ABAC", "AC") is false. Here both strings are single characters, so it acts as an
         * equality test.
         */
        public static boolean match(String value, String keyword) {
            if (value == null || keyword == null || keyword.length() > value.length())
                return false;
            int i = 0, j = 0;
            do {
                if (keyword.charAt(i) == value.charAt(j)) {
                    i++;
                    j++;
                } else if (i > 0)
                    break;
                else
                    j++;
            } while (j < value.length() && i < keyword.length());
            return (i == keyword.length()) ? true : false;
        }
    }

    public static interface IAlphaSection {
        String getAlphaString();
    }
}
