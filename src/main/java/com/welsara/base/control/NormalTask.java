/*
 * Runs work through AbsNormalAsyncTask and wraps its outcome in a TaskResult. doInBackground calls
 * a registered TaskWorker, or the overridable doTask when there is none, and catches any Exception
 * into the result. onPostExecute hands the result to the ResultListener if one is set, otherwise
 * to onTaskResult, which calls onTaskSuccess only on success. Progress values go to a
 * ProgressListener, which only setTaskCallback sets.
 */
package com.welsara.base.control;

import com.welsara.base.util.Logger;

/**
 * In async threads, Create the task first instance, and logic for processing before the thread execute the task runnable,
 * After task run end execute postworker thread runnable.
 * <p/>
 * Define a progresslistener to show progress of task.
 * 
 * @param <Param> Whole task paramter
 * @param <Progress> Background task processing progress
 * @param <Result> Result of background processing of task
 */
public class NormalTask<Param, Progress, Result> extends AbsNormalAsyncTask<Param, Progress, NormalTask.TaskResult<Result>> {
  /**
   * Holds the runtime subclass's simple name and serves as the log tag in onError.
   */
  protected String TAG = getClass().getSimpleName();

  private TaskWorker<Param, Progress, Result> mTaskWorker;
  private ResultListener<Result> mTaskResultListener;
  private ProgressListener<Progress> mProgressListener;
  
  /**
   * Subclasses may return a TaskResult subtype, which doInBackground then fills.
   */
  protected TaskResult<Result> createTaskResult(){
    return new TaskResult<Result>();
  }

  @Override
  protected TaskResult<Result> doInBackground(Param... params) {
    TaskResult<Result> result = createTaskResult();
    try {
      // Any normal return, even null, marks the result as a success.
      result.setResult(dispatchTask(params));
    } catch (Exception e) {
      result.setException(e);
      // Called from doInBackground after the exception has been stored in the result.
      onError(e);
    }
    return result;
  }

  protected void onError(Exception e) {
    Logger.e(TAG, "Execute task failed: " + e.getMessage(), e);
  }
  
  @Override
  protected void onPostExecute(TaskResult<Result> result) {
    super.onPostExecute(result);
    dispatchTaskResult(result);
  }

  protected void dispatchTaskResult(TaskResult<Result> result) {
    // Its return value is ignored; subclasses can use it to act on the result before the listener
    // runs.
    disposeMessage(result);
    // A listener replaces onTaskResult, so onTaskSuccess is not called when one is set.
    if (mTaskResultListener != null) {
      mTaskResultListener.onTaskResult(result);
    } else {
      onTaskResult(result);
    }
  }

  protected void onTaskResult(TaskResult<Result> result) {
    if(result.isSuccess()) {
      Result data = result.getResult();
      onTaskSuccess(data);
    }
  }

  protected void onTaskSuccess(Result result) {
    
  }

  @Override
  protected void onProgressUpdate(Progress... values) {
    super.onProgressUpdate(values);
    if (mProgressListener != null)
      mProgressListener.onProgress(values);
  }

  @Override
  protected void onCancelled() {
    super.onCancelled();
    // A cancelled task reports an empty TaskResult: not a success, with no result and no
    // exception. Without a listener, nothing is reported.
    if (mTaskResultListener != null)
      mTaskResultListener.onTaskResult(new TaskResult<Result>());
  }

  public NormalTask<Param, Progress, Result> setTaskWorker(TaskWorker<Param, Progress, Result> taskWorker) {
    mTaskWorker = taskWorker;
    return this;
  }

  public NormalTask<Param, Progress, Result> setTaskResultListener(ResultListener<Result> resultListener) {
    mTaskResultListener = resultListener;
    return this;
  }

  /**
   * Only this overload also sets the progress listener.
   */
  public NormalTask<Param, Progress, Result> setTaskCallback(TaskCallback<Param, Progress, Result> callback) {
    setTaskWorker(callback);
    setTaskResultListener(callback);
    mProgressListener = callback;
    return this;
  }

  protected Result dispatchTask(Param... params) throws Exception {
    // A registered worker takes precedence over an overridden doTask.
    if (mTaskWorker != null)
      return mTaskWorker.doTask(this, params);
    return doTask(params);
  }

  protected boolean disposeMessage(TaskResult<Result> result) {
    return false;
  }

  public static class TaskResult<R> {
    protected boolean mSuccess;
    protected Exception mException;
    protected R mResult;

    public TaskResult() {
    }

    public TaskResult(Exception exception) {
      setException(exception);
    }

    public TaskResult(R result) {
      setResult(result);
    }

    /**
     * setException and setResult keep mSuccess in step, so if both are called, the flag follows
     * the later call.
     */
    public TaskResult<R> setSuccess(boolean success) {
      mSuccess = success;
      return this;
    }

    public TaskResult<R> setException(Exception exception) {
      mException = exception;
      setSuccess(false);
      return this;
    }

    public TaskResult<R> setResult(R result) {
      mResult = result;
      setSuccess(true);
      return this;
    }

    public boolean isSuccess() {
      return mSuccess;
    }

    public R getResult() {
      return mResult;
    }

    public Exception getException() {
      return mException;
    }

    /**
     * Returns null for a success or for an empty result.
     */
    public String getMessage() {
      return mException != null ? mException.getMessage() : null;
    }

    @Override
    public String toString() {
      return "TaskResult{" + "mSuccess=" + mSuccess + ", mException=" + mException + ", mResult=" + mResult + '}';
    }
  }

  /**
   * The default returns null, so a task with neither a worker nor an override succeeds with a null
   * result.
   */
  protected Result doTask(Param... params) throws Exception {
    return null;
  }

  public interface ResultListener<Result> {
    public void onTaskResult(TaskResult<Result> result);
  }

  public interface ProgressListener<Progress> {
    public void onProgress(Progress... progress);
  }

  public interface TaskCallback<Param, Progress, Result> extends TaskWorker<Param, Progress, Result>, ProgressListener<Progress>,
      ResultListener<Result> {

  }

  public interface TaskWorker<Param, Progress, Result> {
    public Result doTask(NormalTask<Param, Progress, Result> task, Param... params) throws Exception;
  }

}
