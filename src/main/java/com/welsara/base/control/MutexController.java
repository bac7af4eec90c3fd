package com.welsara.base.control;

import com.welsara.base.logging.Logr;

/**
 * A control acquiring/releasing controller. To ensure that only one request could have the only one control at one time.
 * Nested requesting is ok.
 * 
 */
public class MutexController {
	/**
	 * At most one holder (mCurrentControl) and one waiter (mAcquiringControl) exist at a time.
	 */
	private Logr logr = new Logr("MutexController");
	private MutexControl mCurrentControl, mAcquiringControl;

	/**
	 * Request a control acquirement.
	 * 
	 * @param callback
	 *            ControlAcquringCallback
	 * @param tag
	 *            any tag to find whether there is already a control acquired by the tag.
	 */
    /*请求获得控制权，只有获得控制权后才可以进行操作，一次只允许一个获得控制权，后续的控制权需要等待才可以
     * 
     * */ 
	public void acquireControl(ControlAcquiringCallback callback, Object tag) {
		logr.d("acquireControl");
		//如果目前没有获得控制权
		if (mCurrentControl == null) {
			mCurrentControl = new MutexControl(callback, tag);
			callback.onControlAcquried(mCurrentControl);//获取控制权成功
			return;
		}
        //如果目前已经获得控制权，tag==mCurrentcontrol.gatTag标示目前请求控制权与已经获得控制权的请求是同一个
		if (tag == mCurrentControl.getTag()) {
			callback.onControlHolding(mCurrentControl);//正在处理
			return;
		}
        //如已有其他请求在等待控制权，
		if (mAcquiringControl != null) {
			// A repeated request from the waiting tag is ignored, and the holder is not notified
			// again.
			if (tag == mAcquiringControl.getTag())//当前控制权申请已经被添加
				return;
			else {
                //取消之前等待中的申请，
				mAcquiringControl.getAcquiringCallback().onControlAcquiringCancelled();
				mAcquiringControl = null;
			}
		}
		mAcquiringControl = new MutexControl(callback, tag);
		// The holder must have set a ControlAcquiringListener before any other tag requests
		// control. It is expected to release soon.
		mCurrentControl.getAcquiringListener().onControlAcquiring();
	}
  /* 释放控制权
   * 
   * */ 
	private void releaseControl() {
		logr.d("releaseControl");
		//一定是一次只能有一个请求对象获取到控制权，然后在运行结束后，解除控制权，此时进来的是后面控制权申请，需要重新设置owncontrol
		mCurrentControl = mAcquiringControl;//currentcontrol 是当前获得控制权的
		mAcquiringControl = null;
		//若有等待中的申请，则将控制权交给它
		if (mCurrentControl != null)
			mCurrentControl.getAcquiringCallback().onControlAcquried(mCurrentControl);//获取控制权成功
	}

	public MutexControl getCurrentControl() {
		return mCurrentControl;
	}

	/**
	 * If some other control was acquiring and this controller holding some control, the method onControlAcquiring will be called. You should timely release controlling.
	 * 若有请求等待获得控制权，那么当前控制权拥有者应该及时释放控制权
	 */

	public interface ControlAcquiringListener {
		public void onControlAcquiring();
	}

	/**
	 * Forwards every callback to the wrapped one. Subclasses can override single methods.
	 */
	public static class ControlAcquiringCallbackProxy implements ControlAcquiringCallback {
		private ControlAcquiringCallback mCallback;

		public ControlAcquiringCallbackProxy(ControlAcquiringCallback acquiringCallback) {
			mCallback = acquiringCallback;
		}

		public ControlAcquiringCallback getCallback() {
			return mCallback;
		}
    
    //如果当前请求已经获得控制权  
		@Override
		public void onControlHolding(MutexControl control) {
			mCallback.onControlHolding(control);
		}
        
        //申请控制权成功
		@Override
		public void onControlAcquried(MutexControl control) {
			mCallback.onControlAcquried(control);
		}
        
		@Override
		public void onControlAcquiringCancelled() {
			mCallback.onControlAcquiringCancelled();
		}
	}

	public interface ControlAcquiringCallback {
		/**
		 * the controller called has the control, no need to call acquire again
		 */
		void onControlHolding(MutexControl control);

		/**
		 * the controller called has acquried the control
		 */
		void onControlAcquried(MutexControl control);

		/**
		 * the controller called can not acquring the control for some reason
		 */
		void onControlAcquiringCancelled();
	}

	public interface MutexControllable {
		public void acquireControl(ControlAcquiringCallback callback, Object tag);
	}

	public class MutexControl {
		private ControlAcquiringCallback mAcquiringCallback;
		private ControlAcquiringListener mAcquiringListener;
		private Object mTag;

		/**
		 * Private, so only the controller creates controls and they always belong to this
		 * controller.
		 */
		private MutexControl(ControlAcquiringCallback acquiringCallback, Object tag) {
			mAcquiringCallback = acquiringCallback;
			mTag = tag;
		}

		public void releaseControl() {
			// Releases on the controller that created this control.
			MutexController.this.releaseControl();
		}

		public void setControlAcquiringListener(ControlAcquiringListener listener) {
			mAcquiringListener = listener;
		}

		public ControlAcquiringCallback getAcquiringCallback() {
			return mAcquiringCallback;
		}

		public ControlAcquiringListener getAcquiringListener() {
			return mAcquiringListener;
		}

		public Object getTag() {
			return mTag;
		}
	}
}
