package com.welsara.base.control;

import android.content.Context;

/**
 * Execute a task with loading message automatica.
 * In async threads Create the task first instance, and logic for processing before the thread executes the task runnable, After task run end execute postworker thread runnable
 * @param <Param> Whole task paramter()
 * @param <Result> Result of background processing of task
 */
public class LoadingTask<Param, Result> extends NormalTask<Param, Integer, Result> {
  private LoadingSupport mLoadingSupport;
  /**
   * The loading bar is shown by default.
   */
  private boolean mShowLoading = true;

  public LoadingTask(Context context) {
    // Created here so that teardown registration with the context happens when the task is built.
    mLoadingSupport = new LoadingSupport(context);
  }

  public LoadingTask(Context context, boolean showLoading) {
    this(context);
    mShowLoading = showLoading;
  }

  public LoadingTask<Param, Result> setMessage(String message) {
    mLoadingSupport.setMessage(message);
    return this;
  }

  public LoadingTask<Param, Result> setMessage(int messageId) {
    mLoadingSupport.setMessage(messageId);
    return this;
  }

  @SuppressWarnings("unchecked")
  public LoadingTask<Param, Result> setTaskWorker(final LoadingTaskWorker<Param, Result> taskWorker) {
    // Wraps the worker so it receives this LoadingTask, with getContext and setMessage available.
    super.setTaskWorker(new TaskWorker<Param, Integer, Result>() {
      @Override
      public Result doTask(NormalTask<Param, Integer, Result> task, Param... params) throws Exception {
        return taskWorker.doTask(LoadingTask.this, params);
      }
    });
    return this;
  }

  @SuppressWarnings("unchecked")
  public LoadingTask<Param, Result> setTaskCallback(LoadingTaskCallback<Param, Result> callback) {
    // One object serves as both the background worker and the result listener.
    setTaskWorker(callback);
    setTaskResultListener(callback);
    return this;
  }

  @Override
  protected void onPreExecute() {
    super.onPreExecute();
    // The flag is read only here, so showLoading must be called before the task starts.
    if (mShowLoading)
      mLoadingSupport.initialize();
  }

  public LoadingTask<Param, Result> showLoading(boolean whrtherShowLoading) {
    mShowLoading = whrtherShowLoading;
    return this;
  }

  @Override
  protected void onPostExecute(TaskResult<Result> result) {
    // Dismisses before listeners see the result. It does nothing if the bar was never created or
    // is not showing.
    mLoadingSupport.dismiss();
    super.onPostExecute(result);
  }

  @Override
  protected void onCancelled(TaskResult<Result> result) {
    // A cancelled task skips onPostExecute, so the bar is dismissed here as well.
    mLoadingSupport.dismiss();
    super.onCancelled(result);
  }

  protected Context getContext() {
    return mLoadingSupport.getContext();
  }

  public interface LoadingTaskCallback<Param, Result> extends LoadingTaskWorker<Param, Result>, ResultListener<Result> {

  }

  public interface LoadingTaskWorker<Param, Result> {
    public Result doTask(LoadingTask<Param, Result> task, Param... params) throws Exception;
  }
}
