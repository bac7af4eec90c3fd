/*
 * Abstract fragment that inflates its layout once, injects views into it and runs init, then keeps
 * returning that same view group from later onCreateView calls. Static factories build instances
 * reflectively through a public no-argument constructor and always attach a non-null arguments
 * bundle. The int overload stores an assoc id and type, which getAssocId and getAssocType read
 * back with a default of 0.
 */
package com.welsara.base.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welsara.thirdlibs.xutils.ViewUtils;

import java.lang.reflect.Constructor;

public abstract class SimpleFragment extends BaseFragment {
    protected static final String KEY_ASSOC_ID = "assocId";
    protected static final String KEY_ASSOC_TYPE = "assocType";
    protected static final String KEY_TABLE_ID = "tableId";

    protected ViewGroup mCacheView;

    public static SimpleFragment newInstance(Class<? extends SimpleFragment> clazz,
                                             Bundle args) {
        try {
            // getConstructor finds only a public no-argument constructor; a missing one, an
            // abstract class or a throwing constructor is rethrown as an unchecked
            // RuntimeException.
            Constructor<? extends SimpleFragment> constructor = clazz.getConstructor();
            SimpleFragment fragment = constructor.newInstance();

            // A null bundle becomes an empty one, so getArguments is never null for fragments made
            // here.
            if (args == null) {
                args = new Bundle();
            }
            fragment.setArguments(args);

            return fragment;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    protected static SimpleFragment newInstance(Class<? extends SimpleFragment> clazz,
                                                int assocId, int assocType) {
        Bundle args = new Bundle();
        args.putInt(KEY_ASSOC_ID, assocId);
        args.putInt(KEY_ASSOC_TYPE, assocType);

        // newInstance2 has the same body as the Bundle overload of newInstance.
        return newInstance2(clazz, args);
    }

    public static SimpleFragment newInstance2(Class<? extends SimpleFragment> clazz,
                                              Bundle args) {
        try {
            Constructor<? extends SimpleFragment> constructor = clazz.getConstructor();
            SimpleFragment fragment = constructor.newInstance();

            if (args == null) {
                args = new Bundle();
            }
            fragment.setArguments(args);

            return fragment;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Built once per instance, so init runs only on the first call and only ever sees the
        // savedInstanceState from that call.
        if (mCacheView == null) {
            // Inflated with no parent, so layout attributes on the XML root are not applied here.
            mCacheView = (ViewGroup) View.inflate(getActivity(), getCacheViewRes(), null);
            ViewUtils.inject(this, mCacheView);
            init(savedInstanceState);
        }

        // The cached view may still hang on the container from an earlier view creation; detaching
        // it first avoids the exception addView throws for a child that already has a parent.
        ViewGroup parent = (ViewGroup) mCacheView.getParent();
        if (parent != null) {
            parent.removeView(mCacheView);
        }

        return mCacheView;
    }

    protected abstract void init(Bundle savedInstanceState);

    protected abstract int getCacheViewRes();

    protected ViewGroup getCacheView() {
        return mCacheView;
    }

    public int getAssocId() {
        // Returns 0 when there are no arguments or no assocId key, e.g. for a fragment built
        // through the Bundle overload without that key.
        int assocId = 0;
        if (getArguments() != null) {
            assocId = getArguments().getInt(KEY_ASSOC_ID, 0);
        }
        return assocId;
    }

    public int getAssocType() {
        int assocType = 0;
        if (getArguments() != null) {
            assocType = getArguments().getInt(KEY_ASSOC_TYPE, 0);
        }
        return assocType;
    }


}
