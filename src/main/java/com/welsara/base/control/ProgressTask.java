/*
 * Runs a NormalTask while a horizontal ProgressDialog shows its integer progress. The title,
 * message, cancelable flag and maximum are kept in fields and applied when onPreExecute builds the
 * dialog; the title, message and cancelable setters also update a dialog that already exists. Work
 * comes from a ProgressTaskWorker that is wrapped as a plain TaskWorker. The dialog is closed in
 * onPostExecute, or through the unregister callback when the context supports it.
 */
package com.welsara.base.control;

import android.app.ProgressDialog;
import android.content.Context;

import com.welsara.base.helper.Unregister;

public class ProgressTask<Param, Result> extends NormalTask<Param, Integer, Result> {
    private Context mContext;
    private ProgressDialog mProgressDialog;
    /**
     * Set by the unregister callback. Once it is true, onPreExecute neither creates nor shows a
     * dialog.
     */
    private boolean mActivitDestroyed;
    private String mTitle;
    private String mMessage;
    /**
     * Applied only while the dialog is being built. Zero or less leaves the dialog's own default
     * maximum.
     */
    private int mMax;
    private boolean mCancelable;

    public ProgressTask(Context context) {
        mContext = context;
        // The hook is added only when the context implements UnregisterSupport. Otherwise the
        // dialog closes only through onPostExecute or an explicit dissProgressDialog call.
        if (mContext instanceof Unregister.UnregisterSupport) {
            Unregister.UnregisterSupport support = (Unregister.UnregisterSupport) mContext;
            support.unregisterLater(new Unregister.UnregisterCallback() {
                @Override
                public void doUnregister() {
                    mActivitDestroyed = true;
                    dissProgressDialog();
                }
            });
        }
    }

    public ProgressTask<Param, Result> setTitle(String title) {
        mTitle = title;
        updateTitle();
        return this;
    }

    public ProgressTask<Param, Result> setMessage(String message) {
        mMessage = message;
        updateMessage();
        return this;
    }

    public ProgressTask<Param, Result> setTitle(int resId) {
        mTitle = mContext.getString(resId);
        updateTitle();
        return this;
    }

    public ProgressTask<Param, Result> setMessage(int resId) {
        mMessage = mContext.getString(resId);
        updateMessage();
        return this;
    }

    public ProgressTask<Param, Result> setCancelable(boolean cancelable) {
        mCancelable = cancelable;
        updateCancelable();
        return this;
    }

    /**
     * Unlike the other setters, this does not touch a dialog that already exists; call publishMax
     * to change the maximum after onPreExecute.
     */
    public ProgressTask<Param, Result> setMax(int max) {
        this.mMax = max;
        return this;
    }

    public ProgressTask<Param, Result> setTaskWorker(final ProgressTaskWorker<Param, Result> taskWorker) {
        // Adapts the worker so it receives this ProgressTask instead of the base NormalTask, which
        // lets the work call publishMax on the same object.
        super.setTaskWorker(new TaskWorker<Param, Integer, Result>() {
            @Override
            public Result doTask(NormalTask<Param, Integer, Result> normalTask, Param... params) throws Exception {
                return taskWorker.doTask(ProgressTask.this, params);
            }
        });
        return this;
    }

    /**
     * One object acts as both the worker and the result listener.
     */
    public ProgressTask<Param, Result> setTaskCallback(final ProgressTaskCallback<Param, Result> callback) {
        setTaskWorker(callback);
        setTaskResultListener(callback);
        return this;
    }

    /**
     * When there is no dialog yet or the title is null, nothing changes here; the stored title is
     * applied later in onPreExecute.
     */
    private void updateTitle() {
        if (mProgressDialog != null && mTitle != null) {
            mProgressDialog.setTitle(mTitle);
        }
    }

    private void updateMessage() {
        if (mProgressDialog != null && mMessage != null) {
            mProgressDialog.setMessage(mMessage);
        }
    }

    private void updateCancelable() {
        if (mProgressDialog != null) {
            mProgressDialog.setCancelable(mCancelable);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (mActivitDestroyed) {
            return;
        }
        // The dialog is built once and then reused, so running the task again only re-shows it
        // with its last settings and progress.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            updateTitle();
            updateMessage();
            updateCancelable();

            if (mMax > 0) {
                publishMax(mMax);
            }

            mProgressDialog.setProgress(0);
        }
        mProgressDialog.show();
    }

    @Override
    protected void onPostExecute(TaskResult<Result> result) {
        // The dialog is dismissed before the superclass handles the result.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        super.onPostExecute(result);
    }

    /**
     * Does nothing before the dialog exists. Before onPreExecute, use setMax instead.
     */
    public final void publishMax(int max) {
        if (mProgressDialog != null) {
            mProgressDialog.setMax(max);
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        if (mProgressDialog != null) {
            // Only the first value is used, and it sets the absolute progress position.
            mProgressDialog.setProgress(values[0]);
        }
    }

    public void dissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }


    public interface ProgressTaskWorker<Param, Result> {
        Result doTask(ProgressTask<Param, Result> progressTask, Param... params) throws Exception;
    }

    public interface ProgressTaskCallback<Param, Result> extends ProgressTaskWorker<Param, Result>, NormalTask.ResultListener<Result> {

    }
}
