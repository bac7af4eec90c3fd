/*
 * Shows one recorded-audio attachment as a horizontal row with a play button, a duration label and
 * a file name taken from the document's store path. Taps on the play button and the overflow icon
 * go to the AudioLayoutOnClickListener set by the owner, and onPlayStart/onPlayStop switch the
 * button image. transformText checks the network and makes sure the local file exists, asking
 * OssUtil.get for it if not, then runs speech-to-text through a SpeechHelper built on first use.
 * The result becomes the document's description, is appended to the note's content, is saved and
 * is posted on the EventBus.
 */
package com.welsara.modules.note.ui.display;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.cloud.SpeechError;
import com.welsara.base.util.ScreenUtil;
import com.welsara.base.util.TelephoneUtil;
import com.welsara.common.MyEvent;
import com.welsara.common.oss.OssUtil;
import com.welsara.common.util.TextUtil;
import com.welsara.customize.provider.ProviderFactory;
import com.welsara.library.ifly.SpeechHelper;
import com.welsara.modules.document.data.columns.DocumentColumns;
import com.welsara.modules.document.data.entity.Document;
import com.welsara.modules.note.data.entity.Note;
import com.welsara.modules.note.service.NoteProviderHelper;
import com.welsara.thirdlibs.eventbus.EventBus;
import com.welsara.thirdlibs.xutils.ViewUtils;
import com.welsara.thirdlibs.xutils.view.annotation.ViewInject;
import com.welsara.thirdlibs.xutils.view.annotation.event.OnClick;
import com.cyrofen.baoyi.R;

import java.io.File;

public class AudioLayout extends LinearLayout {

    @ViewInject(R.id.audio_root_layout)
    private LinearLayout mRootLayout;
    @ViewInject(R.id.audio_volume)
    private ImageView mVolumn;
    @ViewInject(R.id.tv_audio_length)
    private TextView mTransform;
    @ViewInject(R.id.audio_filename)
    private TextView mFileNameTv;
    /**
     * Created on the first transform request and reused for later requests on this row.
     */
    private SpeechHelper mSpeechHelper;
    private Document mAudio;
    /**
     * May be null, in which case a transform result only updates the audio document.
     */
    private Note note;
    protected AudioLayoutOnClickListener mAudioLayoutOnClickListener;

    public AudioLayout(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public AudioLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Only this constructor calls init, so it is the one that yields a filled row. The audio must
     * be non-null because setupViews reads its length and store path.
     */
    public AudioLayout(Context context, Document audio, Note note) {
        super(context);
        this.mAudio = audio;
        this.note = note;
        init();
    }

    /**
     * Also called again by addAudio after removeAllViews, so the inflate and the inject must stay
     * together here for the injected fields to point at the new views.
     */
    private void init() {
        int padding = ScreenUtil.dip2px(getContext(), 10);
        LinearLayout.LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(padding, padding, padding, padding);
        setLayoutParams(layoutParams);
        setOrientation(LinearLayout.HORIZONTAL);
        View.inflate(getContext(), R.layout.view_note_audio, this);
        ViewUtils.inject(this);
        setupViews();
    }

    private void setupViews() {
        // The length is shown with a trailing apostrophe, so a length of 12 gives "12'".
        mTransform.setText(mAudio.getLength() + "'");
        showFileName();
    }

    protected void showFileName() {
        // Takes the text after "/audio/", so "/data/app/audio/rec01" gives "rec01.audio". Without
        // that segment indexOf returns -1, start becomes 6, and the first six characters are
        // dropped.
        int start = mAudio.getStorePath().indexOf("/audio/") +
                "/audio/".length();
        mFileNameTv.setText(mAudio.getStorePath().substring(start, mAudio.getStorePath().length()) + ".audio");
    }

    /**
     * Width for an audio row of the given length, never below 40% of the screen width. On a 1080px
     * screen, length 45 picks 0.6 and round(648) beats the minimum of 432; length 10 picks 0.4, so
     * both sides are 432.
     */
    public static int calculateWidth(Context context, int length) {
        int screenWidth = ScreenUtil.getCurrentScreenWidth(context);
        int minWidth = (int) (screenWidth * 0.4);
        float scale;
        if (length < 20) {
            scale = 0.4f;
        } else if (length < 40) {
            scale = 0.5f;
        } else if (length < 60) {
            scale = 0.6f;
        } else {
            scale = 0.75f;
        }
        return Math.max(minWidth, Math.round(screenWidth * scale));
    }

    public void onPlayStart() {
        mVolumn.setImageResource(R.mipmap.audio_stop);
    }

    public void onPlayStop() {
        mVolumn.setImageResource(R.mipmap.audio_play);
    }

    @OnClick(R.id.audio_volume)
    private void onClickAudioVolume(View view) {
        if (mAudioLayoutOnClickListener != null) {
            mAudioLayoutOnClickListener.onClickPlayBtn();
        }
    }

    @OnClick(R.id.audio_overflow_right)
    private void onClickMore(View view) {
        if (mAudioLayoutOnClickListener != null) {
            mAudioLayoutOnClickListener.onClickMore();
        }
    }

    /**
     * Checks the local path from getPath, not the store path used for the displayed name.
     */
    private boolean isFileExists() {
        File file = new File(mAudio.getPath());

        return file.exists();
    }

    /**
     * Shows a toast and stops when there is no network. Otherwise a missing local file is
     * requested first, and the transform runs only inside the OssUtil.get callback.
     */
    public void transformText() {
        if (!TelephoneUtil.isNetworkAvailable(getContext())) {
            TextUtil.makeShortToast(getContext(), R.string.transform_failed_net_error);
            return;
        }

        if (!isFileExists()) {
            OssUtil.get(mAudio, file->{
                doTransform();
            });
        } else {
            doTransform();
        }


    }

    /**
     * The helper and its callback are built once per row; the file path is set again on each
     * request.
     */
    private void doTransform() {
        if (mSpeechHelper == null) {
            mSpeechHelper = new SpeechHelper(getContext());
            mSpeechHelper.setFilePath(mAudio.getPath());
            mSpeechHelper.setResultCallback(new SpeechHelper.TransformResultCallback() {
                @Override
                public void onResult(String text) {
                    mAudio.setDescription(text);
                    // A zero id skips the provider update, so the new description then lives only
                    // in this object.
                    if (mAudio.getId() != 0) {
                        ProviderFactory.getProvider(DocumentColumns.INSTANCE).update(mAudio);
                    }
                    if (note != null) {
                        // Appends with no separator, and a null content is treated as empty.
                        note.setContent((note.getContent() == null ? "" : note.getContent()) + text);
                        NoteProviderHelper.saveNote(note);
                    }
                    setupViews();
                    showFileName();

                    EventBus.getDefault().post(new MyEvent<>(MyEvent.ET_TRANSFORM_TEXT, true, mAudio));
                }

                @Override
                public void onError(SpeechError error) {
                    showFileName();
                }
            });
        }

        mSpeechHelper.setFilePath(mAudio.getPath());
        mSpeechHelper.transformText();
        // Set after the request starts; onResult and onError both put the file name back through
        // showFileName.
        mFileNameTv.setText("正在将录音转成文本...");
    }

    /**
     * Rebuilds the row for another document, and the note given at construction stays the same.
     */
    public void addAudio(Document audio) {
        removeAllViews();
        mAudio = audio;
        init();
    }

    public Document getAudio() {
        return mAudio;
    }


    public void setAudioLayoutOnClickListener(AudioLayoutOnClickListener audioLayoutOnClickListener) {
        mAudioLayoutOnClickListener = audioLayoutOnClickListener;
    }

    public interface AudioLayoutOnClickListener {
        void onClickPlayBtn();

        void onClickMore();

        void onTransformResult(String text);
    }

}
