/*
 * Shows a single tag chip: a CheckedTextView holds the title and checked state, and a delete icon
 * appears only in edit mode. A click on the root reaches the listener as a removal when the delete
 * icon is visible, and otherwise as a toggle request. Either way the Tag is read back from the
 * view's tag, which the owner must set before any click.
 */
package com.welsara.modules.tags.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.welsara.modules.tags.data.model.Tag;
import com.welsara.thirdlibs.xutils.ViewUtils;
import com.welsara.thirdlibs.xutils.view.annotation.ViewInject;
import com.welsara.thirdlibs.xutils.view.annotation.event.OnClick;
import com.cyrofen.baoyi.R;

public class TagView extends FrameLayout {

    @ViewInject(R.id.checkedtext)
    private CheckedTextView mCheckedTextView;
    @ViewInject(R.id.delete)
    private ImageView mDelete;
    private OnTagCheckedListener mTagClickListener;

    public TagView(Context context) {
        this(context, null);
    }

    public TagView(Context context, AttributeSet attrs){
        this(context, attrs, -1);
    }

    public TagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflates the layout into this view, then the xUtils injection fills the annotated fields
        // and binds the click handler on R.id.root.
        ViewUtils.inject(this, LayoutInflater.from(getContext()).inflate(R.layout.view_deal_tag, this));
    }

    @OnClick(R.id.root)
    public void onTagChecked(View view){
        // Clicks are ignored until a listener has been set.
        if(mTagClickListener == null){
            return;
        }
        // The visibility of the delete icon, which toggleMode sets, picks the callback, so the
        // mode is read from this view and not from its owner.
        if(mDelete.getVisibility() == View.VISIBLE) {
            mTagClickListener.onTagRemoved(this, (Tag)getTag());
        }else{
            mTagClickListener.onTagAdded(this, (Tag)getTag());
        }
    }

    public void setTagClickListener(OnTagCheckedListener listener){
        this.mTagClickListener = listener;
    }

    public void setChecked(boolean checked){
        mCheckedTextView.setChecked(checked);
    }

    public void setTitle(String title) {
        mCheckedTextView.setText(title);
    }

    public void toggleMode(boolean editMode){
        mDelete.setVisibility(editMode ? VISIBLE : GONE);
        // Any running animation is cleared first, so leaving edit mode stops the shake.
        if(getAnimation() != null){
            this.clearAnimation();
        }
        if (editMode) {
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.shake);
            animation.reset();
            // fillAfter keeps the final frame of the shake applied after the animation ends.
            animation.setFillAfter(true);
            this.startAnimation(animation);
        }

    }

    public interface OnTagCheckedListener {
        void onTagAdded(TagView view, Tag tag);
        void onTagRemoved(TagView view, Tag tag);
    }
}
