/*
 * Hosts the call and message timeline for one associated record. CallMessageLoader supplies the
 * data and CallMessageAdapter renders it. A broadcast with the refresh action reloads the list,
 * and sendRefreshCallLogBroadCast is the helper that sends it. Tapping a message or call opens its
 * editor, and audio playback is stopped on tap and in onStop, then released in onDestroy.
 */
package com.welsara.modules.contacts.ui;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.welsara.base.loader.TaskLoader;
import com.welsara.common.ui.BaseListFragment;
import com.welsara.common.ui.empty.EmptyView;
import com.welsara.modules.contacts.data.model.CallMessageItem;
import com.cyrofen.baoyi.R;

import java.util.List;

public class CallMessageFragment extends BaseListFragment<CallMessageItem> {

    public static CallMessageFragment newInstance(int assocId, int assocType) {
        return (CallMessageFragment) newInstance(CallMessageFragment.class, assocId, assocType);
    }

    /**
     * The action string here must match the one registered in addIntentFilterAction, or the
     * refresh will never arrive.
     */
    public static void sendRefreshCallLogBroadCast(Context context) {
        Intent intent = new Intent("com.cyrofen.baoyi.refrshCalllog");
        context.sendBroadcast(intent);
    }

    @Override
    protected ViewGroup getEmptyView() {
        return new EmptyView(getActivity(), null, null, R.drawable.ic_empty_calls, R.string.empty_title_calls_contact, R.string.empty_subtitle_calls_contact);
    }

    @Override
    protected void setupCacheViews() {
        super.setupCacheViews();
        // Blocking descendant focus keeps focusable views inside a row from taking the list item
        // clicks.
        mListView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        mListView.setDivider(null);
    }

    @Override
    public Loader<TaskLoader.LoaderResult<List<CallMessageItem>>> onCreateLoader(int id, Bundle args) {
        return new CallMessageLoader(getActivity(), getAssocId(), getAssocType());
    }

    @Override
    protected void makeAdapterInstance() {
        // The adapter starts with a null list rather than loaded data.
        mAdapter = new CallMessageAdapter(getActivity(), null);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CallMessageItem item = (CallMessageItem) parent.getAdapter().getItem(position);
        CallMessageItem.CategoryType type = item.getCategoryType();

        if (type == CallMessageItem.CategoryType.MESSAGE) {
            MessageRemindActivity.redirectToEdit(getActivity(), item.getMessage().getTableId());
        } else if (type == CallMessageItem.CategoryType.CALL) {

            if (item.getCallLog() != null) {
                // Stops the shared player before leaving for the call editor, so audio does not
                // keep playing behind the new screen.
                stopPlayer();

                CallSummaryActivity.redirectToEdit(getActivity(), item.getCallLog().getTableId(), 0);
            }
        }
    }

    @Override
    protected void addIntentFilterAction(IntentFilter intentFilter) {
        intentFilter.addAction("com.cyrofen.baoyi.refrshCalllog");
    }

    @Override
    public void onStop() {
        super.onStop();
        stopPlayer();
    }

    private void stopPlayer() {
        if (mAdapter != null) {
            ((CallMessageAdapter) mAdapter).stopPlayer();
        }
    }

    /**
     * Releases the player only once the fragment is destroyed; after this the adapter cannot play
     * audio.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mAdapter != null) {
            ((CallMessageAdapter) mAdapter).releasePlayer();
        }
    }
}
