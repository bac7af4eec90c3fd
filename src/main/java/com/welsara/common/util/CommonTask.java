/*
 * Base background task that turns failures into messages for the user. TaskResult sorts the stored
 * exception into permission, authorization, server and request errors. disposeMessage checks these
 * in that order, shows one toast for the first match and logs the user out on an authorization
 * error. Subclasses get results through the protected onTaskResult(TaskResult) hook, which the
 * final override calls before the parent's own handling.
 */
package com.welsara.common.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.welsara.base.control.LoadingTask;
import com.welsara.base.control.NormalTask;
import com.welsara.base.request.exception.RequestAuthException;
import com.welsara.base.request.exception.RequestException;
import com.welsara.base.util.Logger;
import com.welsara.common.exception.AuthException;
import com.welsara.common.exception.PermissionException;
import com.welsara.customize.datasync.instant.InstantRequestServerErrorException;
import com.welsara.modules.user.service.LoginAction;

/**
 * 系统基础任务类。提供错误提示基础功能。
 *
 */
public class CommonTask<Param, Result> extends LoadingTask<Param, Result> {

	public CommonTask(Context context) {
		super(context);
	}

	public CommonTask(Context context, boolean isCanceled) {
		super(context, isCanceled);
	}

	@Override
	protected TaskResult<Result> createTaskResult() {
		// Supplies the subclass result type; the casts in disposeMessage and onTaskResult depend
		// on it.
		return new TaskResult<Result>();
	}

	@Override
	protected void onError(Exception e) {
		// 无权限异常在disposeMessage中进行提示
		if (e instanceof PermissionException ||
				e instanceof InstantRequestServerErrorException) {
			// These two are only logged here; their message reaches the user through
			// disposeMessage.
			Logger.w(TAG, "Execute task failed: " + e.getMessage(), e);
		} else {
			super.onError(e);
		}
	}

	@Override
	protected boolean disposeMessage(NormalTask.TaskResult<Result> result) {
		// Returns true once a message has been shown, and false only for a successful result.
		TaskResult<Result> taskResult = (TaskResult<Result>) result;
		if (taskResult.isNoPermission()) { // 无权限异常
			Toast.makeText(getContext(), taskResult.getMessage(), Toast.LENGTH_LONG).show();
		} else if (taskResult.isAuthError()) { // 授权失效，退出登录
			Toast.makeText(getContext(), "身份认证已失效，请重新登录", Toast.LENGTH_LONG).show();
			LoginAction.logout(getContext());
		} else if (taskResult.isServerError()) { // 服务器异常
			Toast mToast = Toast.makeText(getContext(), taskResult.getMessage(), Toast.LENGTH_LONG);
			try {
				InstantRequestServerErrorException exception = ((InstantRequestServerErrorException) taskResult.getException());
				// Code 402 moves the toast to the top, 100 px down; if the exception can't be read
				// as this type, the toast keeps its default place.
				if (exception.getCode() == 402) {
					mToast.setGravity(Gravity.TOP, 0, 100);
				}
			} catch (Exception e) {
			}
			mToast.show();
		} else if (taskResult.isRequestError()) {
			Toast.makeText(getContext(), "网络请求异常，请稍后重试", Toast.LENGTH_LONG).show();
		} else if (!taskResult.isSuccess()) {
			Toast.makeText(getContext(), "操作失败，请稍后重试", Toast.LENGTH_LONG).show();
		} else {
			return false; // 未处理消息
		}
		return true;
	}

	/**
	 * 任务执行结果占位
	 */
	protected void onTaskResult(TaskResult<Result> result) {
	}

	@Override
	protected final void onTaskResult(NormalTask.TaskResult<Result> result) {
		// Runs the subclass hook before the parent's result handling.
		onTaskResult((CommonTask.TaskResult<Result>) result);
		super.onTaskResult(result);
	}

	public static class TaskResult<Result> extends NormalTask.TaskResult<Result> {

		public int getCode() {
			// 200 on success, the exception's own code for an InstantRequestServerErrorException,
			// and 0 otherwise.
			return isSuccess() ? 200 : (mException != null && mException instanceof InstantRequestServerErrorException) ? ((InstantRequestServerErrorException) mException).getCode() : 0;
		}

		public boolean isNoPermission() {
			return !isSuccess() && mException != null
					&& mException instanceof PermissionException;
		}

		public boolean isServerError() {
			return !isSuccess() && mException != null
					&& mException instanceof InstantRequestServerErrorException;
		}

		public boolean isRequestError() {
			return !isSuccess() && mException != null
					&& mException instanceof RequestException;
		}

		public boolean isAuthError() {
			return !isSuccess() && mException != null
					&& (mException instanceof RequestAuthException
					|| mException instanceof AuthException);
		}

	}
}
