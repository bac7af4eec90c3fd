/*
 * Adapts NormalTask, with no progress type, so that workers and callbacks receive the GenericTask
 * itself.
 */
package com.welsara.base.control;

public class GenericTask<Param, Result> extends NormalTask<Param, Void, Result> {
  @SuppressWarnings("unchecked")
  public GenericTask<Param, Result> setTaskWorker(final GenericTaskWorker<Param, Result> taskWorker) {
    // Wraps the worker so that NormalTask's worker call is forwarded with this GenericTask instead
    // of the base task type.
    super.setTaskWorker(new TaskWorker<Param, Void, Result>() {
      @Override
      public Result doTask(NormalTask<Param, Void, Result> task, Param... params) throws Exception {
        return taskWorker.doTask(GenericTask.this, params);
      }
    });
    return this;
  }

  @SuppressWarnings("unchecked")
  public GenericTask<Param, Result> setTaskCallback(GenericTaskCallback<Param, Result> callback) {
    // One object acts as both worker and result listener. Unlike NormalTask.setTaskCallback, this
    // sets no progress listener.
    setTaskWorker(callback);
    setTaskResultListener(callback);
    return this;
  }

  public interface GenericTaskCallback<Param, Result> extends GenericTaskWorker<Param, Result>, ResultListener<Result> {

  }

  public interface GenericTaskWorker<Param, Result> {
    public Result doTask(GenericTask<Param, Result> task, Param... params) throws Exception;
  }
}
