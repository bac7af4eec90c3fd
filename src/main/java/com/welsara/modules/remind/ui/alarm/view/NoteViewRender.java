/*
 * Renders note reminders. renderView inflates the note layout and writes a summary into its text
 * view: the note text or audio/picture markers, the associated customer, and the reminder time,
 * with a tap opening the calendar home. It extends SimpleAssocViewRender to reuse its date format
 * and renderAssocInfo. renderInfo decodes picture bitmaps into the note info's puzzle list, then
 * renderNoteContentView picks the audio, picture-grid or text layout. displayPuzzlePicture reads
 * that list, so the decoding must happen first.
 */
package com.welsara.modules.remind.ui.alarm.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsara.base.util.ScreenUtil;
import com.welsara.base.widget.PuzzleView;
import com.welsara.common.util.BitmapHelper;
import com.welsara.common.util.TextUtil;
import com.welsara.modules.calendar.ui.CalendarHomeActivity;
import com.welsara.modules.document.data.entity.Document;
import com.welsara.modules.note.data.entity.Note;
import com.welsara.modules.note.ui.display.PictureGalleryActivity;
import com.welsara.modules.remind.data.model.RemindData;
import com.welsara.modules.remind.data.model.impl.RemindNoteData;
import com.welsara.thirdlibs.xutils.bitmap.core.BitmapDecoder;
import com.welsara.thirdlibs.xutils.bitmap.core.BitmapSize;
import com.cyrofen.baoyi.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NoteViewRender extends SimpleAssocViewRender {

    @Override
    public void renderView(final ViewStub viewStub, RemindData data) {
        viewStub.setLayoutResource(R.layout.remind_view_note);
        View rootView = viewStub.inflate();

        TextView assocTV = (TextView) rootView.findViewById(R.id.remind_assoc_tv);

        StringBuffer content = new StringBuffer();
        Note note = ((RemindNoteData) data).getNote();
        Note.NoteInfo noteInfo = note.getNoteInfo();

        content.append("笔记内容：");
        // Audio-only and picture-only notes show just a marker instead of text; otherwise the text
        // is followed by markers. For example, text "Call back" with audio and a picture yields
        // "Call back (录音) (图片)".
        if (note.isOnlyHasAudio()) {
            content.append(" (录音) ");

        } else if (note.isOnlyHasPicture()) {
            content.append(" (图片) ");

        } else {
            content.append(note.getContent());
            if (noteInfo.isHasAudio()) {
                content.append(" (录音)");
            }
            if (noteInfo.isHasPicture()) {
                content.append(" (图片)");
            }
        }

        if (!TextUtil.isEmpty(data.getAssocName())) {
            content.append("\n").append("关联客户：").append(data.getAssocName());
        }
        content.append("\n").append("提醒时间：");
        content.append(mDateFormat.format(data.getRemindTime()));
        // The whole summary goes into the assoc text view, one field per line.
        assocTV.setText(content.toString());

        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CalendarHomeActivity.redirectTo(viewStub.getContext(), new Date(), true);
                ((Activity) viewStub.getContext()).finish();
            }
        });
    }

    /**
     * Fills the associated-name view, then, for picture-only notes, appends one bitmap per image
     * attachment decoded from its file path. A failed decode adds the load-failed placeholder, so
     * the list length still equals the image count. Each call appends again, so calling twice
     * doubles the list.
     */
    private void renderInfo(TextView contentTV, ViewStub viewStub, RemindData data) {

        renderAssocInfo(contentTV, data);

        Note note = ((RemindNoteData) data).getNote();
        Note.NoteInfo noteInfo = note.getNoteInfo();

        if (note != null && noteInfo != null) {
            if (note.isOnlyHasPicture()) {
                for (Document document : noteInfo.getAttachments("image/*")) {
                    Bitmap bitmap = BitmapDecoder.decodeSampledBitmapFromFile(document.getPath(), BitmapSize.ZERO, null);
                    if (bitmap == null) {
                        bitmap = BitmapFactory.decodeResource(contentTV.getContext().getResources(),
                                R.drawable.ic_picture_load_failed);
                    }
                    noteInfo.getPuzzleBmpList().add(bitmap);
                }
            }
        }

        renderNoteContentView(viewStub, note);
    }

    /**
     * One layout is chosen per note type, and a note matching none of these checks inflates
     * nothing. Each display method inflates the stub it is given, and a ViewStub can be inflated
     * only once.
     */
    private void renderNoteContentView(ViewStub viewStub, Note note) {
        if (note.isPureText() || note.isTextPictureAudioMix()) {
            displayTextAudioPictureMix(viewStub, note);

        } else if (note.isOnlyHasAudio()) {
            displayAudio(viewStub, note);

        } else if (note.isOnlyHasPicture()) {
            displayPuzzlePicture(viewStub, note);
        }
    }

    private void displayAudio(ViewStub viewStub, Note note) {
        viewStub.setLayoutResource(R.layout.remind_view_note_audio);
        View rootView = viewStub.inflate();

        // Only the first audio attachment's length is shown, so the note must have at least one.
        // The counter shows the total; for example, three clips give 共3条, and a length of 12
        // prints 12'.
        List<Document> documentList = note.getNoteInfo().getAttachments("audio/*");
        Document document = documentList.get(0);

        TextView time = (TextView) rootView.findViewById(R.id.audio_filename);
        time.setText(document.getLength() + "'");

        TextView counter = (TextView) rootView.findViewById(R.id.note_attachment_count);
        counter.setTextColor(Color.WHITE);
        counter.setText(String.format("共%s条", documentList.size()));
    }

    private void displayPuzzlePicture(ViewStub viewStub, Note note) {
        viewStub.setLayoutResource(R.layout.adapter_note_attachment_picture);
        View rootView = viewStub.inflate();

        rootView.findViewById(R.id.attachment_picture_layout).setBackgroundColor(Color.TRANSPARENT);
        LinearLayout container = (LinearLayout) rootView.findViewById(R.id.note_picture_layout);
        PuzzleView puzzlePicture = (PuzzleView) rootView.findViewById(R.id.note_puzzle_picture);
        ImageView singlePicture = (ImageView) rootView.findViewById(R.id.note_attachment_picture);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) container.getLayoutParams();
        layoutParams.weight = LinearLayout.LayoutParams.WRAP_CONTENT;
        container.setGravity(Gravity.CENTER);

        final Note.NoteInfo noteInfo = note.getNoteInfo();
        final List<Document> documentList = noteInfo.getAttachments("image/*");
        final Context context = viewStub.getContext();
        int count = documentList.size();

        // Zero or one image uses the plain ImageView, loaded from the first attachment's path;
        // more images use the PuzzleView, fed from the prebuilt puzzle bitmap list. Either view
        // opens the gallery on all image attachments at index 0.
        if (count <= 1) {
            puzzlePicture.setVisibility(View.GONE);
            singlePicture.setVisibility(View.VISIBLE);

            BitmapHelper.getBitmapUtils(context).display(singlePicture, documentList.get(0).getPath());
            singlePicture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PictureGalleryActivity.redirectTo(context, (ArrayList) noteInfo.getAttachments("image/*"), 0);
                }
            });

        } else {
            singlePicture.setVisibility(View.GONE);
            puzzlePicture.setVisibility(View.VISIBLE);

            puzzlePicture.setImageBitmaps(noteInfo.getPuzzleBmpList());
            puzzlePicture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PictureGalleryActivity.redirectTo(context, (ArrayList) noteInfo.getAttachments("image/*"), 0);
                }
            });
        }

        TextView count_info = (TextView) rootView.findViewById(R.id.note_attachment_count);
        count_info.setTextColor(Color.WHITE);
        // For example, four images print 共4张.
        count_info.setText(String.format("共%s张", count));
    }

    private void displayTextAudioPictureMix(ViewStub viewStub, Note note) {
        viewStub.setLayoutResource(R.layout.remind_view_note_mix);
        View rootView = viewStub.inflate();

        // The mix row is shown only for mixed notes, so pure text gets just the text; the picture
        // and audio badges are hidden when noteInfo is null.
        rootView.findViewById(R.id.note_mix_layout).setVisibility(note.isTextPictureAudioMix() ? View.VISIBLE : View.GONE);

        Note.NoteInfo noteInfo = note.getNoteInfo();
        rootView.findViewById(R.id.note_mix_picture).setVisibility(
                (noteInfo != null && noteInfo.isHasPicture()) ? View.VISIBLE : View.GONE);
        rootView.findViewById(R.id.note_mix_audio).setVisibility(
                (noteInfo != null && noteInfo.isHasAudio()) ? View.VISIBLE : View.GONE);

        TextView content = (TextView) rootView.findViewById(R.id.note_content_text);
        // Caps the text width at the screen width minus 80dp; if 80dp is 240px on a 1080px-wide
        // screen, the limit is 840px.
        content.setMaxWidth(ScreenUtil.getCurrentScreenWidth(viewStub.getContext())
                - ScreenUtil.dip2px(viewStub.getContext(), 80));

        content.setText(note.getContent());
    }


}
