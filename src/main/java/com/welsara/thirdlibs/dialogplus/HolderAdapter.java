package com.welsara.thirdlibs.dialogplus;

import android.widget.BaseAdapter;

/**
 * Holders implementing this interface can use Adapters
 */
public interface HolderAdapter extends Holder {
    /**
     * Adapter-backed holders take their items from a BaseAdapter.
     */
    void setAdapter(BaseAdapter adapter);

    void setOnItemClickListener(final OnHolderListener onHolderListener);
}
