/*
 * Draws face entries into TagGridView cells, each showing a portrait, a name, a delete marker and
 * any number of mark icons overlaid on the portrait. getTagGridItemView inflates a cell and
 * appends one hidden ImageView per registered mark. The show methods later fill that cell with
 * either a face or an add, remove or change action. Marks are matched to their ImageViews by
 * position, so the mark list and the layout's children must stay in the same order.
 */
package com.welsara.support.faceinfo;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsara.base.widget.TagGridView;
import com.cyrofen.baoyi.R;

import java.util.ArrayList;
import java.util.List;

public class FaceInfoGridItemPopulation<T extends IFaceInfo> implements TagGridView.ItemPopulation {

    /**
     * Order matters: mark i lives at child i + 1 of grid_portrait_layout in every cell, and a mark
     * added after a cell is inflated has no view in that cell.
     */
    private List<PortraitMark<T>> mPortraitMarks = new ArrayList<PortraitMark<T>>();

    @Override
    public View getTagGridItemView(Context context, int position) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        // Inflating without a parent means the layout attributes of the root element in XML are
        // not applied.
        View gridItemView = inflater.inflate(R.layout.faceinfo_manage_grid_item, null);
        if (mPortraitMarks.size() > 0) {
            FrameLayout portraitLayout = (FrameLayout) gridItemView.findViewById(R.id.grid_portrait_layout);
            for (PortraitMark<T> portraitMark : mPortraitMarks) {
                ImageView imageView = new ImageView(context);
                // A resource of 0 or less leaves the mark blank until showTagGridItemData sets a
                // per-face image.
                if (portraitMark.getMarkImageResource() > 0) {
                    imageView.setImageResource(portraitMark.getMarkImageResource());
                }
                // Marks start hidden and become visible only through showTagGridItemData.
                imageView.setVisibility(View.INVISIBLE);
                portraitLayout.addView(imageView, portraitMark.getMarkImageLayoutParams(imageView));
            }
        }
        return gridItemView;
    }

    @Override
    public void showAsTagGridAddItem(Context context, View itemView, int position) {
        showAsActionTagGridItem(context, itemView, position, R.drawable.button_add_selector);
    }

    @Override
    public void showAsTagGridRemoveItem(Context context, View itemView, int position) {
        showAsActionTagGridItem(context, itemView, position, R.drawable.button_delete_selector);
    }

    @Override
    public void showAsTagGridChangeItem(Context context, View itemView, int position) {
        showAsActionTagGridItem(context, itemView, position, R.drawable.transfer_button);
    }

    /**
     * Shared by the add, remove and change variants, which differ only in the drawable: the
     * portrait slot shows the action icon while the label, delete marker and marks are hidden.
     */
    @Override
    public void showAsActionTagGridItem(Context context, View itemView, int position, int imageResId) {
        ImageView headImageView = (ImageView) itemView.findViewById(R.id.grid_item_image);
        TextView nameTextView = (TextView) itemView.findViewById(R.id.grid_item_label);
        View deleteLayout = itemView.findViewById(R.id.deleteLayout);
        headImageView.setVisibility(View.VISIBLE);
        nameTextView.setVisibility(View.INVISIBLE);
        deleteLayout.setVisibility(View.INVISIBLE);
        headImageView.setImageResource(imageResId);
        hidePortraitMark(context, itemView, position);
    }

    private void hidePortraitMark(Context context, View itemView, int position) {
        if (mPortraitMarks.size() > 0) {
            FrameLayout portraitLayout = (FrameLayout) itemView.findViewById(R.id.grid_portrait_layout);
            // mark images follow the first child of the layout
            for (int i = 0; i < mPortraitMarks.size(); i++) {
                ImageView imageView = (ImageView) portraitLayout.getChildAt(i + 1);
                imageView.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void showTagGridItemData(Context context, View itemView, TagGridView.TagGridItem itemData, boolean isEditState, int position) {
        ImageView headImageView = (ImageView) itemView.findViewById(R.id.grid_item_image);
        TextView nameTextView = (TextView) itemView.findViewById(R.id.grid_item_label);
        View deleteLayout = itemView.findViewById(R.id.deleteLayout);
        headImageView.setVisibility(View.VISIBLE);
        nameTextView.setVisibility(View.VISIBLE);
        // The delete marker is shown only in edit state.
        if (isEditState) {
            deleteLayout.setVisibility(View.VISIBLE);
        } else {
            deleteLayout.setVisibility(View.INVISIBLE);
        }

        // The item's data must implement IFaceInfo, or this cast throws.
        IFaceInfo mFaceInfo = (IFaceInfo) itemData.getData();
        // Bytes take precedence over the resource id; with neither, the image view keeps whatever
        // it showed before.
        if (mFaceInfo.getHeadPortrait() != null) {
            // The portrait bytes are decoded again on every call.
            headImageView.setImageBitmap(BitmapFactory.decodeByteArray(mFaceInfo.getHeadPortrait(), 0, mFaceInfo.getHeadPortrait().length));
        } else if (mFaceInfo.getHeadPortraitRes() > 0) {
            headImageView.setImageResource(mFaceInfo.getHeadPortraitRes());
        }
        nameTextView.setText(mFaceInfo.getName());

        if (mPortraitMarks.size() > 0) {
            FrameLayout portraitLayout = (FrameLayout) itemView.findViewById(R.id.grid_portrait_layout);
            int index = 0;
            for (PortraitMark mark : mPortraitMarks) {
                // Pre-increment, so the first mark reads child 1, matching the layout built in
                // getTagGridItemView.
                index++;
                ImageView imageView = (ImageView) portraitLayout.getChildAt(index);
                // As at creation, a per-face resource of 0 or less keeps the current image, but
                // visibility is still decided per face.
                if (mark.getMarkImageResource(mFaceInfo) > 0) {
                    imageView.setImageResource(mark.getMarkImageResource(mFaceInfo));
                }
                imageView.setVisibility(mark.isMarkImageVisible(mFaceInfo) ? View.VISIBLE : View.INVISIBLE);
            }
        }
    }

    public FaceInfoGridItemPopulation<T> addPortraitMark(PortraitMark<T> portraitMark) {
        mPortraitMarks.add(portraitMark);
        return this;
    }

    public interface PortraitMark<T> {

        boolean isMarkImageVisible(T faceInfo);

        int getMarkImageResource();

        int getMarkImageResource(T faceInfo);

        FrameLayout.LayoutParams getMarkImageLayoutParams(ImageView markImageView);
    }
}
