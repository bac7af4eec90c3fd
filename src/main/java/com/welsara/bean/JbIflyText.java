/*
 * Holds one recognition result as a list of segments, each with its own candidate words, and
 * rebuilds the text by joining the first candidate of every segment; a missing list or word counts
 * as empty text.
 */
package com.welsara.bean;

import android.text.TextUtils;

import java.util.List;

public class JbIflyText extends BaseJb {

    public List<Ws> ws;
    public int bg;
    public int ed;
    public boolean ls;
    public int sn;

    public class Ws extends BaseJb {
        public List<Cw> cw;
        public int bg;

        // 只取第一个候选词
        public String getText() {
            if (cw != null && !cw.isEmpty())
                return cw.get(0).getText();
            return "";
        }
    }

    public class Cw extends BaseJb {
        public int sc;
        public String w;

        public String getText() {
            if (TextUtils.isEmpty(w)) return "";
            return w;
        }
    }

    /**
     * Example: segments whose first candidates are "ab" and "c" give "abc", and a segment with no
     * candidates adds nothing.
     */
    public String getText() {
        String result = "";
        if (ws == null || ws.isEmpty()) return result;
        for (Ws ws : ws) {
            result += ws.getText();
        }
        return result;
    }
}
