/*
 * Wraps the Logger utility with a per-instance tag, a minimum level and two overrides. Each level
 * method first checks for a target Logr; if one is set, the call is forwarded to the target's
 * method of the same level with this tag folded into the message, so the target's own level and
 * highlight decide what is printed. Without a target, a highlighted instance sends v, d, i and w
 * through Logger.h regardless of level. The e and f methods are still gated by checkLevel, and h
 * always reaches Logger.h. The shorter overloads pass a null sub-tag to the full form.
 */
package com.welsara.base.logging;

import com.welsara.base.util.Logger;

public class Logr {

    /**
     * Higher numbers are more verbose. A call is printed only when its number is at or below the
     * instance's configured number, so Close admits no level-checked output.
     */
    public enum LogLevel {
        Close(0),
        Fatal(1),
        Error(2),
        Warning(3),
        Info(4),
        Debug(5),
        Verbose(6);

        public int level;

        LogLevel(int level) {
            this.level = level;
        }
    }

    /**
     * Read only when an instance is built without an explicit level, so changing it later leaves
     * existing instances unchanged.
     */
    public static LogLevel LOG_LEVEL_DEFAULT = LogLevel.Error;
    private String mTag;
    private LogLevel mLogLevel;
    private boolean mHighlight;
    /**
     * When set, output goes to this Logr instead of Logger. The chain of targets must not loop
     * back, because forwarding and highlight both recurse along it.
     */
    private Logr mTarget;

    public Logr(Class<?> cls) {
        this(cls, LOG_LEVEL_DEFAULT);
    }

    public Logr(Class<?> cls, LogLevel logLevel) {
        mLogLevel = LOG_LEVEL_DEFAULT;
        mTag = cls.getSimpleName();
        mLogLevel = logLevel;
    }

    public Logr(String tag) {
        this(tag, LOG_LEVEL_DEFAULT);
    }

    public Logr(String tag, LogLevel logLevel) {
        mLogLevel = LOG_LEVEL_DEFAULT;
        mTag = tag;
        mLogLevel = logLevel;
    }

    public void v(String msg) {
        v(null, msg);
    }

    public void v(String tag, String msg) {
        if (mTarget != null) {
            mTarget.v(buildTargetMessage(tag, msg));
        } else {
            msg = buildMessage(tag, msg);

            // Split long messages into chunks of at most 2048 characters
            for (int pos = 0; pos < msg.length(); ) {
                // pos advances by a full 2048 even on the last chunk, which ends the loop. A
                // 5000-character message yields chunks 0-2048, 2048-4096 and 4096-5000, the last
                // being 904 characters. An empty message produces no output.
                String m;
                if (msg.length() - pos > 2048) {
                    m = msg.substring(pos, pos + 2048);
                } else {
                    m = msg.substring(pos);
                }
                pos = pos + 2048;
                if (isHighlight())
                    Logger.h(mTag, m);
                else if (checkLevel(LogLevel.Verbose)) {
                    Logger.v(mTag, m);
                }
            }
        }
    }

    public void v(String msg, Throwable e) {
        v(null, msg, e);
    }

    public void v(String tag, String msg, Throwable e) {
        if (mTarget != null)
            mTarget.v(buildTargetMessage(tag, msg), e);
        else {
            if (isHighlight())
                Logger.h(mTag, buildMessage(tag, msg), e);
            else if (checkLevel(LogLevel.Verbose)) {
                Logger.v(mTag, buildMessage(tag, msg), e);
            }
        }
    }

    public void d(String msg) {
        d(null, msg);
    }

    public void d(String tag, String msg) {
        if (mTarget != null)
            mTarget.d(buildTargetMessage(tag, msg));
        else if (isHighlight())
            Logger.h(mTag, buildMessage(tag, msg));
        else if (checkLevel(LogLevel.Debug)) {
            Logger.d(mTag, buildMessage(tag, msg));
        }
    }

    public void d(String msg, Throwable e) {
        d(null, msg, e);
    }

    public void d(String tag, String msg, Throwable e) {
        if (mTarget != null)
            mTarget.d(buildTargetMessage(tag, msg), e);
        else if (isHighlight())
            Logger.h(mTag, buildMessage(tag, msg), e);
        else if (checkLevel(LogLevel.Debug))
            Logger.d(mTag, buildMessage(tag, msg), e);
    }

    public void i(String msg) {
        i(null, msg);
    }

    public void i(String tag, String msg) {
        if (mTarget != null)
            mTarget.i(buildTargetMessage(tag, msg));
        else if (isHighlight())
            Logger.h(mTag, buildMessage(tag, msg));
        else if (checkLevel(LogLevel.Info)) {
            Logger.i(mTag, buildMessage(tag, msg));
        }
    }

    public void i(String msg, Throwable e) {
        i(null, msg, e);
    }

    public void i(String tag, String msg, Throwable e) {
        if (mTarget != null)
            mTarget.i(buildTargetMessage(tag, msg), e);
        else if (isHighlight())
            Logger.h(mTag, buildMessage(tag, msg), e);
        else if (checkLevel(LogLevel.Info)) {
            Logger.i(mTag, buildMessage(tag, msg), e);
        }
    }

    public void w(String msg) {
        w(null, msg);
    }

    public void w(String tag, String msg) {
        if (mTarget != null)
            mTarget.w(buildTargetMessage(tag, msg));
        else if (isHighlight())
            Logger.h(mTag, buildMessage(tag, msg));
        else if (checkLevel(LogLevel.Warning)) {
            Logger.w(mTag, buildMessage(tag, msg));
        }
    }

    public void w(String msg, Throwable e) {
        w(null, msg, e);
    }

    public void w(String tag, String msg, Throwable e) {
        if (mTarget != null)
            mTarget.w(buildTargetMessage(tag, msg), e);
        else if (isHighlight())
            Logger.h(mTag, buildMessage(tag, msg), e);
        else if (checkLevel(LogLevel.Warning)) {
            Logger.w(mTag, buildMessage(tag, msg), e);
        }
    }

    public void e(String msg) {
        e(null, msg);
    }

    /**
     * Unlike v, d, i and w, highlight does not bypass the level check here, so errors are dropped
     * when the level is Close or Fatal.
     */
    public void e(String tag, String msg) {
        if (mTarget != null)
            mTarget.e(buildTargetMessage(tag, msg));
        else if (checkLevel(LogLevel.Error)) {
            Logger.e(mTag, buildMessage(tag, msg));
        }
    }

    public void e(String msg, Throwable e) {
        e(null, msg, e);
    }

    public void e(String tag, String msg, Throwable e) {
        if (mTarget != null)
            mTarget.e(buildTargetMessage(tag, msg), e);
        else if (checkLevel(LogLevel.Error)) {
            Logger.e(mTag, buildMessage(tag, msg), e);
        }
    }

    public void f(String msg) {
        f(null, msg);
    }

    /**
     * Fatal messages go out through Logger.e and pass at every level except Close.
     */
    public void f(String tag, String msg) {
        if (mTarget != null)
            mTarget.f(buildTargetMessage(tag, msg));
        else if (checkLevel(LogLevel.Fatal)) {
            Logger.e(mTag, buildMessage(tag, msg));
        }
    }

    public void f(String msg, Throwable e) {
        f(null, msg, e);
    }

    public void f(String tag, String msg, Throwable e) {
        if (mTarget != null)
            mTarget.f(buildTargetMessage(tag, msg), e);
        else if (checkLevel(LogLevel.Fatal)) {
            Logger.e(mTag, buildMessage(tag, msg), e);
        }
    }

    public void h(String msg) {
        h(null, msg);
    }

    /**
     * Bypasses both the level and the highlight flag, so it prints even when isEnabled returns
     * false.
     */
    public void h(String tag, String msg) {
        if (mTarget != null)
            mTarget.h(buildTargetMessage(tag, msg));
        else
            Logger.h(mTag, buildMessage(tag, msg));
    }

    public void h(String msg, Throwable e) {
        h(null, msg, e);
    }

    public void h(String tag, String msg, Throwable e) {
        if (mTarget != null)
            mTarget.h(buildTargetMessage(tag, msg), e);
        else {
            Logger.h(mTag, buildMessage(tag, msg), e);
        }
    }

    private boolean checkLevel(LogLevel level) {
        // With mLogLevel Error (2), Warning (3) fails 3 <= 2 and is dropped, while Fatal (1)
        // passes.
        return level.level <= mLogLevel.level;
    }

    /**
     * The instance tag is not added here because it is passed to Logger separately.
     */
    private String buildMessage(String tag, String msg) {
        if (tag == null) {
            return msg;
        }
        return tag + " - " + msg;
    }

    /**
     * The target receives the whole string as its message with a null sub-tag. If A (tag "Net")
     * targets B (tag "App"), A.i("Conn", "up") becomes B.i("Net - Conn - up") and then
     * Logger.i("App", "Net - Conn - up").
     */
    private String buildTargetMessage(String tag, String msg) {
        if (tag == null) {
            return mTag + " - " + msg;
        }
        return mTag + " - " + tag + " - " + msg;
    }

    public void setTag(String tag) {
        mTag = tag;
    }

    public String getTag() {
        return mTag;
    }

    public void setTarget(Logr target) {
        // Overwrites the target's flag with this instance's, so a highlighted source keeps
        // highlighting after redirection.
        mTarget = target;
        if (mTarget != null)
            mTarget.highlight(mHighlight);
    }

    /**
     * Returns this for chaining. The flag is pushed down the whole target chain, so the Logr that
     * finally writes output sees it.
     */
    public Logr highlight(boolean bEnabled) {
        mHighlight = bEnabled;
        if (mTarget != null)
            mTarget.highlight(bEnabled);

        return this;
    }

    public boolean isHighlight() {
        return mHighlight;
    }

    /**
     * With a target, the target's answer is used and this instance's own level is ignored.
     */
    public boolean isEnabled() {
        if (mTarget != null)
            return mTarget.isEnabled();

        return mLogLevel.level > Logr.LogLevel.Close.level;
    }

    /**
     * Has an effect only while no target is set, since forwarded calls are judged by the target's
     * level.
     */
    public void setLogLevel(LogLevel logLevel) {
        mLogLevel = logLevel;
    }

}
