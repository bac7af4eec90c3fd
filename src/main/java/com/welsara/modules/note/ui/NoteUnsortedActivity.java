/*
 * Shows the user's unsorted notes and lets each one be opened for editing, deleted, or sent to the
 * association screen. The activity hosts a list fragment that loads notes through a NoteListLoader
 * and renders them with an adapter subclass that reveals a sort button on each row. A long-press
 * deletion runs in a LoadingTask, removes the note from the provider, logs the operation, then
 * drops the row and reloads when the list becomes empty. When the user leaves, RESULT_OK is
 * returned only if no notes remain. The fragment listens on EventBus only between onStart and
 * onStop, and it stops and later releases the adapter's player in step with its lifecycle.
 */
package com.welsara.modules.note.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsara.base.control.LoadingTask;
import com.welsara.base.control.NormalTask;
import com.welsara.base.loader.TaskLoader;
import com.welsara.base.ui.AbsBaseAdapter;
import com.welsara.base.ui.ActivityCustomTitle;
import com.welsara.base.ui.ActivityFragmentHelper;
import com.welsara.base.ui.BaseFragment;
import com.welsara.base.ui.BaseSherlockFragmentActivity;
import com.welsara.base.util.ScreenUtil;
import com.welsara.common.ConstantData.RequestCodes;
import com.welsara.common.MyEvent;
import com.welsara.common.ui.BaseListFragment;
import com.welsara.common.ui.dialog.LongClickDialog;
import com.welsara.common.ui.empty.EmptyView;
import com.welsara.customize.provider.ProviderFactory;
import com.welsara.modules.note.data.columns.NoteColumns;
import com.welsara.modules.note.data.entity.Note;
import com.welsara.modules.note.data.entity.NoteAddTransformEvent;
import com.welsara.modules.operation.data.entity.OperationType;
import com.welsara.modules.operation.service.OperationHelper;
import com.welsara.thirdlibs.eventbus.EventBus;
import com.cyrofen.baoyi.R;

import java.util.List;

public class NoteUnsortedActivity extends BaseSherlockFragmentActivity implements ActivityCustomTitle.ActivityCustomTitleFeature, ActivityFragmentHelper.ActivityFragmentInitialization {

	private NoteUnSortedFragment mNoteUnsortedFragment;

	/**
	 * The context is cast to Activity, so a non-Activity context throws ClassCastException. It
	 * uses the same request code as RecordActivity, so a caller may receive results from both
	 * screens under one code.
	 */
	public static void redirectTo(Context context) {
		((Activity)context).startActivityForResult(new Intent(context, NoteUnsortedActivity.class), RequestCodes.NOTE_UNSORTED_RECORD);
	}

	@Override
	public BaseFragment initializeFragment() {
		// The reference is kept so that both back handlers can ask the fragment whether any
		// unsorted notes remain.
		mNoteUnsortedFragment = NoteUnSortedFragment.newInstance();
		return mNoteUnsortedFragment;
	}

	@Override
	public void configTitlebar(ActivityCustomTitle.TitlebarConfiguration configuration) {
		configuration
				.showTitle(R.string.storage_box)
				.disableAction();
	}

	@Override
	public void doBackAction(View source) {
		// RESULT_OK is set only when the fragment exists and its adapter is empty. If notes
		// remain, the result is left as it was, so the caller can tell whether the box was
		// emptied.
		if(mNoteUnsortedFragment != null && !mNoteUnsortedFragment.hasUnsortedNote()){
			setResult(RESULT_OK);
		}
		super.doBackAction(source);
	}

	@Override
	public void onBackPressed() {
		// This repeats the check in doBackAction, so the title-bar back action and the hardware
		// back key report the same result.
		if(mNoteUnsortedFragment != null && !mNoteUnsortedFragment.hasUnsortedNote()){
			setResult(RESULT_OK);
		}
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The event is posted on every destroy, after super.onDestroy has run.
		EventBus.getDefault().post(new MyEvent(MyEvent.ET_NOTELIST_CLOSE));
	}

	public static class NoteUnSortedFragment extends BaseListFragment<Note> {

		public static NoteUnSortedFragment newInstance() {
			return (NoteUnSortedFragment) newInstance(NoteUnSortedFragment.class);
		}

		@Override
		public void onStart() {
			super.onStart();
			// Registration here is matched by the unregister call in onStop, so events are
			// delivered only while the fragment is started.
			EventBus.getDefault().register(this);
		}

		/**
		 * The EventBus onEventMainThread naming makes this handler run on the main thread. It only
		 * redraws the current rows and does not reload data.
		 */
		public void onEventMainThread(NoteAddTransformEvent event) {
			mAdapter.notifyDataSetChanged();
		}

		@Override
		protected void setupCacheViews() {
			super.setupCacheViews();
		}

		@Override
		public void onLoadFinished(Loader<TaskLoader.LoaderResult<List<Note>>> loader, TaskLoader.LoaderResult<List<Note>> result) {
			super.onLoadFinished(loader, result);
			// The list is hidden when the loader returns either null or an empty list. For
			// example, a result of size 0 gives GONE, and a result of size 3 gives VISIBLE.
			mListView.setVisibility(result.getData() == null || result.getData().isEmpty() ? View.GONE : View.VISIBLE);
		}

		@Override
		protected ViewGroup getEmptyView() {
			// The title is recoloured and given 10dp top and bottom margins converted to pixels.
			// requestLayout is needed because the existing LayoutParams object is changed in
			// place.
			EmptyView emptyView = new EmptyView(getActivity(), null, null, R.drawable.ic_empty_note, R.string.empty_title_note, 0);
			TextView title = (TextView) emptyView.findViewById(R.id.empty_title);
			title.setTextColor(getResources().getColor(R.color.black_999999));
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) title.getLayoutParams();
			lp.setMargins(0, ScreenUtil.dip2px(getActivity(), 10), 0, ScreenUtil.dip2px(getActivity(), 10));
			title.requestLayout();
			return emptyView;
		}

		@Override
		protected void makeAdapterInstance() {
			mAdapter = new NoteUnsortedAdapter(getActivity(), null);
		}

		@Override
		protected View getListFooterView() {
			return View.inflate(getActivity(), R.layout.note_unsort_footer, null);
		}

		@Override
		public Loader<TaskLoader.LoaderResult<List<Note>>> onCreateLoader(int id, Bundle args) {
			// The loader id and args are ignored, and each request builds a new NoteListLoader
			// with the flag set to true.
			return new NoteListLoader(getActivity(), true);
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The item is read from the parent's adapter rather than mAdapter. With a footer
			// attached, the ListView's wrapping adapter is what the click position refers to.
			Note note = (Note) parent.getAdapter().getItem(position);
			NoteActivity.redirectToEdit(getActivity(), note.getTableId(), true);
		}

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			final Note note = (Note) parent.getAdapter().getItem(position);
			// The dialog offers a single choice, so the listener deletes the note whatever
			// position is clicked.
			final String[] items = new String[] {getString(R.string.delete_the_note_content)};
			LongClickDialog.showLongClickDialog(getActivity(), getActivity().getWindow().getDecorView(), getString(R.string.delete_the_note_title), items, new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				 	deleteNote(note);
				}
			});
			return true;
		}

		private void deleteNote(final Note note) {
			new LoadingTask<Note, Note>(getActivity()).setTaskCallback(new LoadingTask.LoadingTaskCallback<Note, Note>() {
				@Override
				public Note doTask(LoadingTask<Note, Note> task, Note... params) throws Exception {
					// params[0] is the note passed to execute. If the provider delete throws, the
					// operation log after it is skipped.
					ProviderFactory.getProvider(NoteColumns.INSTANCE).delete(params[0]);
					//添加删除操作
					OperationHelper.buildNoteOpertaion(note, OperationType.NoteDelete);
					return params[0];
				}

				@Override
				public void onTaskResult(NormalTask.TaskResult<Note> rs) {
					// Once the last row is removed, the fragment shows the loading state and
					// reloads instead of leaving an empty adapter in place.
					mAdapter.remove(rs.getResult());
					if(mAdapter.getCount() <= 0){
						mEmptyLayout.showLoading();
						reload();
					}
				}
			}).execute(note);
		}

		public boolean hasUnsortedNote() {
			// This returns false while the adapter has not been created yet, which the activity
			// treats as "no unsorted notes".
			return mAdapter != null && mAdapter.getCount() > 0;
		}

		@Override
		public void onStop() {
			super.onStop();
			// The cast holds because makeAdapterInstance always creates a NoteUnsortedAdapter,
			// which extends NoteListAdapter.
			if(mAdapter != null) ((NoteListAdapter)mAdapter).stopPlayer();
			EventBus.getDefault().unregister(this);
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			if(mAdapter != null) ((NoteListAdapter)mAdapter).releasePlayer();
		}

		private class NoteUnsortedAdapter extends NoteListAdapter {

			public NoteUnsortedAdapter(Context context, List<Note> list) {
				super(context, list);
			}

			@Override
			protected View getConvertView(int viewType) {
				View view = super.getConvertView(viewType);
				// The sort button is shown only in this list's rows.
				view.findViewById(R.id.note_sort).setVisibility(View.VISIBLE);
				return view;
			}

			@Override
			protected void convert(AbsBaseAdapter.ViewHolder holder, final Note item, int position) {
				super.convert(holder, item, position);
				 // The listener is rebound on every convert because row views are reused, so each
				 // click must capture the item currently shown.
				 holder.getView(R.id.note_sort).setOnClickListener(new View.OnClickListener() {
					 @Override
					 public void onClick(View v) {
						 NoteActivity.redirectToAssoc(getActivity(), item.getTableId(), true);
					 }
				 });
			}
		}

	}
}
