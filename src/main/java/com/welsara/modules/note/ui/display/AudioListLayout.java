/*
 * Keeps a list of audio documents and one AudioLayout row for each, skipping any document whose
 * path is already listed. Playback goes through the shared ChatAudioManager: the play button
 * fetches the file with OssUtil.get and then plays it, and only the latest row keeps the playing
 * icon. The overflow menu offers delete, which flags saved documents or drops unsaved ones and
 * notifies the AudioChangeListener, and transform, which calls the row's transformText.
 * releasePlayer and doUnregister set the manager to null, after which play requests return at
 * once.
 */
package com.welsara.modules.note.ui.display;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.welsara.base.control.MutexController;
import com.welsara.common.oss.OssUtil;
import com.welsara.common.ui.dialog.LongClickDialog;
import com.welsara.common.util.ChatAudioManager;
import com.welsara.common.util.TextUtil;
import com.welsara.modules.document.data.entity.Document;
import com.welsara.modules.note.data.entity.Note;
import com.cyrofen.baoyi.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AudioListLayout extends LinearLayout {

    private List<Document> mAudioList = new ArrayList<Document>();

    private AudioChangeListener mAudioChangeListener;

    private Map<String, MutexController.ControlAcquiringCallback> mControlCallbackMaps = new HashMap<String, MutexController.ControlAcquiringCallback>();

    /**
     * The row whose icon currently shows playback, so it can be reset when another row starts.
     */
    private AudioLayout mPlayingDisplay;

    /**
     * Initialized after the LinearLayout constructor, so getContext is already set. releasePlayer
     * sets it to null.
     */
    ChatAudioManager chatAudioManager = ChatAudioManager.getInstance(getContext());

    public AudioListLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public AudioListLayout(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    /**
     * Each document goes through addAudio, so duplicate paths, inside audioList or against current
     * entries, are skipped.
     */
    public void addAudioList(List<Document> audioList) {
        for (Document audio : audioList) {
            addAudio(audio);
        }
    }

    public void addAudioList(List<Document> audioList, Note note) {
        for (Document audio : audioList) {
            addAudio(audio, note);
        }
    }

    public void addAudio(Document audio) {
        if (!contains(audio)) {
            mAudioList.add(audio);
            addAudioDisplay(audio, null);
        }
    }

    public void addAudio(Document audio, Note note) {
        if (!contains(audio)) {
            mAudioList.add(audio);
            addAudioDisplay(audio, note);
        }
    }

    private void addAudioDisplay(Document audio, Note note) {
        AudioLayout audioDisplay = new AudioLayout(getContext(), audio, note);
        setTag(audio);
        audioDisplay.setAudioLayoutOnClickListener(new AudioLayout.AudioLayoutOnClickListener() {
            @Override
            public void onClickPlayBtn() {
                // Playback starts only in the callback, once OssUtil.get hands back the file.
                OssUtil.get(audio, file->{
                    onPlayAudioAction(audioDisplay, audio);
                });
            }

            @Override
            public void onClickMore() {
                onShowAudioMenu(audioDisplay, audio);
            }

            @Override
            public void onTransformResult(String text) {

            }
        });
        addView(audioDisplay);
    }

    private void onPlayAudioAction(final AudioLayout audioDisplay, final Document audio) {
        if (chatAudioManager == null) {
            return;
        }
        // The local file is checked again here, and a toast is shown if it is still missing.
        File file = new File(audio.getPath());
        if (!file.exists()) {
            TextUtil.makeShortToast(getContext(), R.string.audio_play_failed_file_not_found);
            return;
        }
        // The manager holds one listener, so the row played before is set back to stopped here.
        if (mPlayingDisplay != null && mPlayingDisplay != audioDisplay) {
            mPlayingDisplay.onPlayStop();
        }
        mPlayingDisplay = audioDisplay;
        // The listener is replaced on every play, so start and stop events reach only this row.
        chatAudioManager.setPlayListener(new ChatAudioManager.PlayListener() {
            @Override
            public void onPlayStart() {
                audioDisplay.onPlayStart();
            }

            @Override
            public void onPlaying(int currentPosition) {
            }

            @Override
            public void onPlayStop() {
                audioDisplay.onPlayStop();
            }
        });
        chatAudioManager.play(audio.getPath());
    }

    private void onShowAudioMenu(final AudioLayout audioDisplay, final Document audio) {
        final String[] choiceMenu = {getContext().getString(R.string.audio_delete), getContext().getString(R.string.audio_transform_to_text)};
        LongClickDialog.showLongClickDialog(getContext(), ((Activity) getContext()).getWindow().getDecorView(), getContext().getString(R.string.record), choiceMenu, (parent, view, position, id) -> {
            // Position 0 is delete and position 1 is transform, in the order of choiceMenu.
            if (position == 0) {
                // A saved document with a nonzero id stays in mAudioList with deleteFlag 1, which
                // isEmpty counts and getAudioList still returns. An unsaved one is removed. Either
                // way its row leaves the layout.
                if (audio.getId() != 0) {
                    audio.setDeleteFlag(1);
                } else {
                    mAudioList.remove(audio);
                }
                removeView(audioDisplay);
                if (mAudioChangeListener != null) {
                    mAudioChangeListener.onDeleteAudio(audio);
                }
            } else if (position == 1) {
                audioDisplay.transformText();
            }
        });
    }

    /**
     * Matches by path, so two different Document objects with the same path count as one entry.
     */
    private boolean contains(Document audio) {
        for (Document item : mAudioList) {
            if (audio.getPath().equals(item.getPath())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the live list, with flagged deletions included.
     */
    public List<Document> getAudioList() {
        return mAudioList;
    }

    public void deleteFlagAudioList() {
        mAudioList.clear();
        removeAllViews();
    }

    /**
     * True when every entry is flagged as deleted, and also for an empty list, since 0 equals a
     * size of 0.
     */
    public boolean isEmpty() {
        int count = 0;
        for (Document audio : mAudioList) {
            if (audio.getDeleteFlag() == 1) {
                count++;
            }
        }
        return count == mAudioList.size();
    }

    /**
     * Unlike releasePlayer, this keeps the manager reference, so onPlayAudioAction does not return
     * early afterwards.
     */
    public void stopPlayer() {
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

    public void doUnregister() {
        releasePlayer();
    }

    public void setAudioChangeListener(AudioChangeListener audioChangeListener) {
        mAudioChangeListener = audioChangeListener;
    }

    public interface AudioChangeListener {
        void onDeleteAudio(Document audio);

        void onTransformResult();
    }
}
