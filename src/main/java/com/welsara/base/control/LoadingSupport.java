/*
 * Shows a non-cancellable LoadingBar for a Context and hides it when that Context, if it supports
 * Unregister, runs its unregister callbacks. After that, initialize never shows the bar again.
 */
package com.welsara.base.control;

import android.content.Context;

import com.welsara.base.helper.Unregister;
import com.welsara.base.widget.LoadingBar;

public class LoadingSupport {
  private Context mContext;
  private LoadingBar mLoadingBar;
  private String mMessage;
  private boolean mActivitDestroyed;

  public LoadingSupport(Context context) {
    mContext = context;
    // Only such contexts mark this support as destroyed; with any other context, hiding depends on
    // explicit dismiss calls.
    if (mContext instanceof Unregister.UnregisterSupport) {
      ((Unregister.UnregisterSupport) mContext).unregisterLater(new Unregister.UnregisterCallback() {
        @Override
        public void doUnregister() {
          mActivitDestroyed = true;
          dismiss();
        }
      });
    }
  }

  public void setMessage(String message) {
    mMessage = message;
    updateMessage();
  }

  public void setMessage(int messageId) {
    mMessage = mContext.getString(messageId);
    updateMessage();
  }

  private void updateMessage() {
    // A message set before the bar exists is kept and applied when the bar is created.
    if (mLoadingBar != null && mMessage != null)
      mLoadingBar.setMessage(mMessage);
  }

  public void initialize() {
    if (mActivitDestroyed)
      return;
    // The bar is created once and reused by later calls.
    if (mLoadingBar == null) {
      mLoadingBar = new LoadingBar(mContext);
      updateMessage();
      mLoadingBar.setCancelable(false);
    }
    mLoadingBar.show();
  }

  public void dismiss() {
    if (mLoadingBar != null && mLoadingBar.isShowing())
      mLoadingBar.dismiss();
  }

  public Context getContext() {
    return mContext;
  }
}
