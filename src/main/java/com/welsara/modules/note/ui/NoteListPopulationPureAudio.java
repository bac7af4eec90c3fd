/*
 * Binds a note row showing text, a picture strip and the first audio attachment, and drives
 * playback and speech-to-text for it. convert fills the shared times, then content, pictures and
 * audio controls. Tapping the audio row fetches the file through OssUtil when it is not on disk,
 * then plays it; the more button opens a dialog of delete or transcription options. One
 * ChatAudioManager and the lastVolumn icon are shared by every row this instance binds, so
 * starting one row resets the previous row's icon. A finished transcription is stored on the
 * document, appended to the note's content, saved and posted through EventBus.
 */
package com.welsara.modules.note.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.cloud.SpeechError;
import com.welsara.base.control.LoadingTask;
import com.welsara.base.control.NormalTask;
import com.welsara.base.ui.AbsBaseAdapter;
import com.welsara.base.util.Logger;
import com.welsara.base.util.TelephoneUtil;
import com.welsara.base.widget.PuzzleView;
import com.welsara.common.oss.OssUtil;
import com.welsara.common.ui.dialog.LongClickDialog;
import com.welsara.common.util.BitmapHelper;
import com.welsara.common.util.ChatAudioManager;
import com.welsara.common.util.TextUtil;
import com.welsara.customize.provider.ProviderFactory;
import com.welsara.library.ifly.SpeechHelper;
import com.welsara.modules.document.data.columns.DocumentColumns;
import com.welsara.modules.document.data.entity.Document;
import com.welsara.modules.note.data.columns.NoteColumns;
import com.welsara.modules.note.data.entity.Note;
import com.welsara.modules.note.data.entity.NoteAddTransformEvent;
import com.welsara.modules.note.service.NoteProviderHelper;
import com.welsara.modules.note.ui.display.PictureGalleryActivity;
import com.welsara.modules.note.ui.display.PictureListLayout;
import com.welsara.thirdlibs.eventbus.EventBus;
import com.cyrofen.baoyi.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class NoteListPopulationPureAudio extends NoteListPopulation.BaseItemPopulation {
	/**
	 * Held with a wildcard type so the dialog and delete code can test whether it is a
	 * NoteListAdapter; also the source of every Context used outside convert.
	 */
	private AbsBaseAdapter<?, AbsBaseAdapter.ViewHolder> mAdapter;

	NoteListPopulationPureAudio(AbsBaseAdapter<Note, AbsBaseAdapter.ViewHolder> adapter) {
		super(NoteListPopulation.NoteItem.PureAudio);
		mAdapter = adapter;
	}

	@Override
	public void convert(Context context, AbsBaseAdapter.ViewHolder helper, Note item, int position) {
		super.convert(context, helper, item, position);

		// Each step sets the visibility of its own section in both branches, so a recycled row is
		// fully reset whatever the previous note showed.
		showNoteContent(context, helper, item);
		showPictureList(context, helper, item);
		showAudioList(context, helper, item);
	}

	protected void showNoteContent(Context context, AbsBaseAdapter.ViewHolder helper, Note item) {
		TextView contentTv = helper.getView(R.id.tv_note_content);
		if (!TextUtil.isEmpty(item.getContent())) {
			contentTv.setText(item.getContent());
			contentTv.setVisibility(View.VISIBLE);
		} else {
			contentTv.setVisibility(View.GONE);
		}
	}
	
	protected void showImageLayout(Context context, AbsBaseAdapter.ViewHolder helper, final Note item) {
		final Note.NoteInfo info = item.getNoteInfo();
        
        LinearLayout pictureRoot = helper.getView(R.id.note_picture_layout);
        if (info.isHasPicture() == false) {
        	pictureRoot.setVisibility(View.GONE);
        } else {
        	pictureRoot.setVisibility(View.VISIBLE);
        	PuzzleView puzzleView = helper.getView(R.id.note_puzzle_picture);
            ImageView onlyPicture = helper.getView(R.id.note_attachment_picture);
            List<Document> pictures = info.getAttachments("image/*");
            int picCount = pictures.size();
            // One picture is loaded by path into the single ImageView; two or more put the bitmaps
            // NoteInfo already holds into the PuzzleView. Both open the gallery at index 0.
            if (picCount <= 1) {
                puzzleView.setVisibility(View.GONE);
                onlyPicture.setVisibility(View.VISIBLE);
                BitmapHelper.getBitmapUtils(context).display(onlyPicture, pictures.get(0).getPath());
                onlyPicture.setOnClickListener(view -> {
					PictureGalleryActivity.redirectTo(context, (ArrayList<Document>) info.getAttachments("image/*"), 0);
				});
            } else {
                onlyPicture.setVisibility(View.GONE);
                puzzleView.setVisibility(View.VISIBLE);
                puzzleView.setImageBitmaps(info.getPuzzleBmpList());
                puzzleView.setOnClickListener(view -> {
					PictureGalleryActivity.redirectTo(context, (ArrayList<Document>) info.getAttachments("image/*"), 0);
				});
            }

            TextView pictureCount = helper.getView(R.id.note_attachment_count);
            // The label is cleared for one picture; for 3 pictures it is the format string with 3
            // inserted.
            pictureCount.setText(picCount == 1 ? null : String.format("共%s张", picCount));
        }
	}
	
	protected void showPictureList(Context context, AbsBaseAdapter.ViewHolder helper, final Note item) {
		final Note.NoteInfo info = item.getNoteInfo();
		PictureListLayout pictureRoot = helper.getView(R.id.note_picture_layout);
		if (info == null || info.isHasPicture() == false) {
			pictureRoot.setVisibility(View.GONE);
        } else {
        	pictureRoot.setVisibility(View.VISIBLE);
        	pictureRoot.setPictureList(info.getAttachments("image/*"));
        }
	}
	
	protected void showAudioList(Context context, AbsBaseAdapter.ViewHolder helper, final Note item) {
		final Note.NoteInfo info = item.getNoteInfo();
		LinearLayout audioRootLayout = helper.getView(R.id.audio_root_layout);

		if (info == null || info.isHasAudio() == false) {
			audioRootLayout.setVisibility(View.GONE);
		} else {
			audioRootLayout.setVisibility(View.VISIBLE);
			final List<Document> audioList = item.getNoteInfo().getAttachments("audio/*");
			// Only the first audio attachment is bound to the play, options and length controls;
			// the others show only in the count label below.
			Document audioDoc = audioList.get(0);
			ImageView imageAudioMore = helper.getView(R.id.image_audio_more);

			audioRootLayout.setOnClickListener(view -> {
				// When the local file is missing, OssUtil fetches it and its callback plays it;
				// the path handed to the callback is not used, since playRecordAudio reads
				// audioDoc's own path.
				if (!audioDoc.pathExist()) {
					OssUtil.get(audioDoc, path -> playRecordAudio(helper, audioDoc));
				} else {
					playRecordAudio(helper, audioDoc);
				}
			});

			imageAudioMore.setOnClickListener(view -> onAudioLongClick(helper, item, audioDoc));
			resetAudioViews(helper, audioDoc, item);

			// count
			TextView audioCount = helper.getView(R.id.note_attachment_count);
			// The label is cleared for a single recording; with 2 recordings it is the format
			// string with 2 inserted.
			audioCount.setText(audioList.size() == 1 ? null : String.format("共%s条", audioList.size()));
		}
	}

	private void onAudioLongClick(final AbsBaseAdapter.ViewHolder holder, Note note, Document doc) {
		// Both options are listed only inside a NoteListAdapter; any other adapter gets
		// transcription alone, which then sits at index 0.
		String[] options = new String[]{
				getContext().getString(R.string.audio_delete),
				getContext().getString(R.string.audio_transform_to_text)
		};
		if (!(mAdapter instanceof NoteListAdapter)) {
			options = new String[]{
					getContext().getString(R.string.audio_transform_to_text)
			};
		}

		// The Context is cast to Activity to anchor the dialog on its window's decor view, so the
		// adapter's Context must be an Activity.
		LongClickDialog.showLongClickDialog(getContext(), ((Activity) getContext()).getWindow().getDecorView(),
				getContext().getString(R.string.record), options, (longClickView, originalView, which, longClickedItem) -> {
                    // Index 0 means delete only when the delete option was listed; in any other
                    // adapter index 0 is the sole transcription option.
                    if (which == 0) {
                        if (mAdapter instanceof NoteListAdapter) {
                            deleteNote(note);
                        } else {
                            transformText(holder, doc, note);
                        }
                    } else if (which == 1) {
                        transformText(holder, doc, note);
                    }
                });
	}


	ImageView lastVolumn; // 保存当前正在播放的录音item的view
	private void playRecordAudio(final AbsBaseAdapter.ViewHolder holder, Document audioDoc) {
		// Both ways into this method pass here, including the one after a download, so a missing
		// file ends in a toast instead of reaching the player.
		if (!new File(audioDoc.getPath()).exists()) {
			TextUtil.makeShortToast(getContext(), R.string.audio_play_failed_file_not_found);
			return;
		}

		// The previous row's icon is reset before switching, because the listener set below
		// updates only the new row's icon.
		if (lastVolumn != null) {
			lastVolumn.setImageResource(R.mipmap.audio_play);
		}
		final ImageView volumn = holder.getView(R.id.audio_volume);
		lastVolumn = volumn;

		// Created lazily and set back to null by releasePlayer, so the first play after a release
		// gets a new instance.
		if (chatAudioManager == null) {
			chatAudioManager = ChatAudioManager.getInstance(getContext());
		}
		chatAudioManager.setPlayListener(new ChatAudioManager.PlayListener() {

			@Override
			public void onPlayStop() {
				volumn.setImageResource(R.mipmap.audio_play);
			}

			@Override
			public void onPlayStart() {
				volumn.setImageResource(R.mipmap.audio_stop);
			}

			@Override
			public void onPlaying(int soundValue) {
			}
		});
		chatAudioManager.play(audioDoc.getPath());
	}

	ChatAudioManager chatAudioManager;
	
	/**
	 * Redraws the length and file name from the document; called at bind time and again after a
	 * transcription so the row shows the stored state.
	 */
	private void resetAudioViews(final AbsBaseAdapter.ViewHolder holder, final Document audioDoc, final Note note) {

		final TextView audioFileNameTv = holder.getView(R.id.audio_filename);

		/* 时间 */
		TextView audioLength = holder.getView(R.id.tv_audio_length);
		audioLength.setVisibility(View.VISIBLE);
		// The length gets a trailing apostrophe, so a length of 12 shows as 12'.
		audioLength.setText(audioDoc.getLength() + "'");

		showFileName(audioFileNameTv, audioDoc);

		// Tapping the length starts a transcription, the same as the transcription dialog option.
		audioLength.setOnClickListener(v -> transformText(holder, audioDoc, note));
	}

	private void transformText(final AbsBaseAdapter.ViewHolder holder, final Document audioDoc, final Note note) {
		// Checks run in order: no local file or no network shows a toast, and a document that
		// already has a description returns quietly, since its text was already produced.
		if (!new File(audioDoc.getPath()).exists()) {
			TextUtil.makeShortToast(getContext(), R.string.transform_failed_file_not_found);
			return;
		}
		if (!TelephoneUtil.isNetworkAvailable(getContext())) {
			TextUtil.makeShortToast(getContext(), R.string.transform_failed_net_error);
			return;
		}
		if (!TextUtil.isEmpty(audioDoc.getDescription())) {
			return;
		}

		final TextView audioFileNameTv = holder.getView(R.id.audio_filename);
		final LinearLayout layout = holder.getView(R.id.audio_root_layout);
		final TextView audioLength = holder.getView(R.id.tv_audio_length);

		/**
		 * SPEECH服务
		 */
		SpeechHelper helper = new SpeechHelper(getContext());
		// The helper works on the local audio file set here; its callbacks below handle the text
		// or the error.
		helper.setFilePath(audioDoc.getPath());
		helper.setResultCallback(new SpeechHelper.TransformResultCallback() {

			@Override
			public void onResult(String content) {
				// Storing the text as the description and persisting the document makes the guard
				// above skip later requests for this file.
				audioDoc.setDescription(content);
				ProviderFactory.getProvider(DocumentColumns.INSTANCE).update(audioDoc);
				resetAudioViews(holder, audioDoc, note);
				layout.setEnabled(true);

				note.getNoteInfo().addAttachment(audioDoc);
				// Null content counts as empty, and the new text is appended with no separator, so
				// "abc" plus "def" gives "abcdef" before the note is saved.
				note.setContent((note.getContent() == null ? "" : note.getContent()) + content);
				NoteProviderHelper.saveNote(note);
				showFileName(audioFileNameTv, audioDoc);

				EventBus.getDefault().post(new NoteAddTransformEvent().setTransformText(content));
			}

			@Override
			public void onError(SpeechError error) {
				Logger.e("NoteListPopulationPureAudio", error.getErrorDescription());
				// The failure message replaces the file name for 3000 ms, then the name is put
				// back; the layout is enabled at once so the row can be tapped again.
				audioFileNameTv.setText(R.string.transform_failed);
				audioFileNameTv.postDelayed(new Runnable() {
					@Override
					public void run() {
						showFileName(audioFileNameTv, audioDoc);
					}
				}, 3000);
				layout.setEnabled(true);
			}
		});
		helper.transformText();
		// Disabling the audio layout while the request runs blocks taps on it until a callback
		// enables it again.
		layout.setEnabled(false);
		audioFileNameTv.setText("正在将录音转成文本...");
	}
	
	protected void showFileName(TextView fileNameTv, Document audioDoc) {
		// The name is the part of the store path after "/audio/" plus ".audio"; for "x/audio/abc"
		// indexOf gives 1, index 8, and the text "abc.audio".
		final int index = audioDoc.getStorePath().indexOf("/audio/") + 7;
		String fileName = audioDoc.getStorePath().substring(index, audioDoc.getStorePath().length()) + ".audio";
		fileNameTv.setText(fileName);
	}

	private void deleteNote(final Note note) {
		// The delete runs in a LoadingTask: doTask deletes the note through the provider and
		// returns it, and onTaskResult removes that note from the adapter, cast to
		// NoteListAdapter.
		LoadingTask<Note, Note> task = new LoadingTask<Note, Note>(mAdapter.getContext());
		task.setTaskCallback(new LoadingTask.LoadingTaskCallback<Note, Note>() {

			@Override
			public Note doTask(LoadingTask<Note, Note> task, Note... params) throws Exception {
				ProviderFactory.getProvider(NoteColumns.INSTANCE).delete(params[0]);
				return params[0];
			}

			@Override
			public void onTaskResult(NormalTask.TaskResult<Note> result) {
				((NoteListAdapter)mAdapter).remove(result.getResult());
			}
		});
		task.execute(note);
	}

	public void stopPlayer() {
		// Releases the player but keeps the reference, so a later play reuses this instance;
		// releasePlayer also clears the field.
		if (chatAudioManager != null) {
			chatAudioManager.releasePlayer();
		}
	}

	public void releasePlayer() {
		if (chatAudioManager != null) {
			chatAudioManager.releasePlayer();
			chatAudioManager = null;
		}
	}

	public Context getContext() {
		// Dialogs, toasts, the player and speech all use the adapter's Context, not the one passed
		// to convert.
		return mAdapter.getContext();
	}
	
}
