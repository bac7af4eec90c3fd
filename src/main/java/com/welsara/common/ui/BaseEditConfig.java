/*
 * Chainable, serializable settings for opening an edit screen. They hold the table and record ids,
 * an optional request code, an enter and exit animation pair and a callback class. The result
 * Bundle is transient, so ActivityHelper carries it as a separate intent extra.
 */
package com.welsara.common.ui;

import android.content.Context;
import android.os.Bundle;

import com.welsara.modules.customer.data.entity.Customer;

import java.io.Serializable;

public class BaseEditConfig implements Serializable {

    private int mTableId;
    private int mId;

    /**
     * Zero or a negative value makes redirectTo start the activity without expecting a result.
     */
    private int mRequestCode;
    /**
     * redirectTo reads index 0 as the enter animation and index 1 as the exit animation, so a
     * non-null array needs at least two entries.
     */
    private int[] mInOutAnim;

    private Class<? extends EditCallback> mCallbackClass;

    // should not be serialized
    private transient Bundle mResultBundle = new Bundle();

    public BaseEditConfig setTableId(int tableId) {
        this.mTableId = tableId;
        return this;
    }

    public BaseEditConfig setId(int id) {
        this.mId = id;
        return this;
    }

    public BaseEditConfig setRequestCode(int requestCode) {
        this.mRequestCode = requestCode;
        return this;
    }

    public BaseEditConfig setInOutAnim(int[] inOutAnim) {
        this.mInOutAnim = inOutAnim;
        return this;
    }

    /**
     * After deserialization the transient bundle is null. ActivityHelper.getConfig restores it
     * here from the intent extra.
     */
    public BaseEditConfig setResultBundle(Bundle resultBundle) {
        this.mResultBundle = resultBundle;
        return this;
    }

    public BaseEditConfig setCallbackClass(Class<? extends EditCallback> cls) {
        mCallbackClass = cls;
        return this;
    }

    public int getTableId() {
        return mTableId;
    }

    public int getId() {
        return mId;
    }

    public int getRequestCode() {
        return mRequestCode;
    }

    public int[] getInOutAnim() {
        return mInOutAnim;
    }

    public Bundle getResultBundle() {
        return mResultBundle;
    }

    public Class<? extends EditCallback> getCallbackClass() {
        return mCallbackClass;
    }

    public static interface EditCallback extends Serializable {
        public void onEditResult(Context context, Customer customer, Bundle resultBundle);
    }

}
