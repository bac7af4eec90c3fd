/*
 * Binds a picture-only note row. One picture is loaded by path into an ImageView, while two or
 * more are shown together in a PuzzleView from bitmaps that NoteInfo already holds, and either
 * view opens the picture gallery at the first image. A count label shows the total whenever it is
 * not exactly one.
 */
package com.welsara.modules.note.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsara.base.ui.AbsBaseAdapter;
import com.welsara.base.widget.PuzzleView;
import com.welsara.common.util.BitmapHelper;
import com.welsara.modules.document.data.entity.Document;
import com.welsara.modules.note.data.entity.Note;
import com.welsara.modules.note.ui.display.PictureGalleryActivity;
import com.cyrofen.baoyi.R;

import java.util.ArrayList;
import java.util.List;

public class NoteListPopulationPurePicture extends NoteListPopulation.BaseItemPopulation {
	
	NoteListPopulationPurePicture() {
		super(NoteListPopulation.NoteItem.PurePicture);
	}

	@Override
	public void convert(final Context context, AbsBaseAdapter.ViewHolder helper, Note item, int position) {
		super.convert(context, helper, item, position);
		final Note.NoteInfo info = item.getNoteInfo();
		PuzzleView puzzleView = helper.getView(R.id.note_puzzle_picture);
        ImageView onlyPicture = helper.getView(R.id.note_attachment_picture);
        List<Document> pictures = info.getAttachments("image/*");
        int picCount = pictures.size();
        // The single-view path hands the first attachment's path to the bitmap loader, and the
        // puzzle view is hidden so a recycled row does not keep it.
        if (picCount <= 1) {
            puzzleView.setVisibility(View.GONE);
            onlyPicture.setVisibility(View.VISIBLE);
            BitmapHelper.getBitmapUtils(context).display(onlyPicture, pictures.get(0).getPath());
            onlyPicture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The attachment list is fetched again at click time and cast to ArrayList for
                    // the gallery, which opens at index 0.
                    PictureGalleryActivity.redirectTo(context, (ArrayList<Document>) info.getAttachments("image/*"), 0);
                }
            });
        } else {
            onlyPicture.setVisibility(View.GONE);
            puzzleView.setVisibility(View.VISIBLE);
            puzzleView.setImageBitmaps(info.getPuzzleBmpList());
            puzzleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PictureGalleryActivity.redirectTo(context, (ArrayList<Document>) info.getAttachments("image/*"), 0);
                }
            });
        }

        TextView pictureCount = helper.getView(R.id.note_attachment_count);
        // For one picture the label is cleared; for 4 pictures it is the format string with 4
        // inserted.
        pictureCount.setText(picCount == 1 ? null : String.format("共%s张", picCount));
	}
	
}
