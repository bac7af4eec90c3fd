/*
 * Shows a list of Tag objects as checkable TagView chips in a flow layout, followed by an add
 * button that opens a text-entry dialog and a remove button that toggles delete mode. The mTags
 * list and the child views are kept in step: addTag appends to both, and a click on a tag view
 * either toggles its checked state or, in delete mode, removes it from both. Whether one or many
 * tags may be checked comes from TagsConfig, so setTagsConfig must be called before tags are added
 * or the add button is first pressed. Confirmed dialog text and check or removal events are passed
 * on to the listeners set by the host.
 */
package com.welsara.modules.tags.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welsara.base.util.ScreenUtil;
import com.welsara.base.widget.FlowLayout;
import com.welsara.common.ui.dialog.SimpleEditDialog;
import com.welsara.modules.tags.data.model.Tag;
import com.cyrofen.baoyi.R;

import java.util.ArrayList;
import java.util.List;

public class TagFlowLayout extends FlowLayout{
    /**
     * Tags in display order; each one has a matching TagView that is found through its view tag.
     */
    private List<Tag> mTags = new ArrayList<Tag>();
    /**
     * Kept so that new tag views can be inserted just before it, which leaves both buttons at the
     * end.
     */
    private FrameLayout mAddLayout;
    /**
     * While true, clicking a tag deletes it and the add button refuses to open the dialog.
     */
    private boolean mIsDeleteMode;
    private TagsConfig mTagsConfig;
    private SimpleEditDialog mEditDialog;
    private SimpleEditDialog.OnDialogConfirmListener mListener;
    private TagFlowLayout.onTagCheckedListener mTagCheckedListener;

    public TagFlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public TagFlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Order matters: the add button becomes the first child and the remove button the second,
        // and tag views added later go in ahead of the add button.
        addTagAddView();
        addTagRemoveView();
    }

    /**
     * The result of addTag is ignored here, so tags already present are skipped silently.
     */
    public void addTags(List<Tag> tagList) {
        for (Tag tag : tagList) {
            addTag(tag);
        }
    }

    private void addTagAddView() {
        mAddLayout = getFrameLayout(R.drawable.ic_add_tag);
        mAddLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adding is blocked in delete mode, and a short toast tells the user to leave that
                // mode first.
                if (mIsDeleteMode) {
                    Toast.makeText(getContext(), "删除模式下无法进行添加,请先取消删除", Toast.LENGTH_SHORT).show();
                    return;
                }
                getEditDialog().showDialog(null);
            }
        });
        addView(mAddLayout);
    }

    private SimpleEditDialog getEditDialog() {
        // Built lazily on first use, so the max input length is read from mTagsConfig only once
        // and a later setTagsConfig does not change it.
        if (mEditDialog == null) {
            mEditDialog = new SimpleEditDialog(getContext(), mTagsConfig.getMaxInputLength()) {
                @Override
                protected String getHint() {
                    return "请输入标签名";
                }

                @Override
                protected String getTitle() {
                    return "自定义标签";
                }
            };
            mEditDialog.setListener(new SimpleEditDialog.OnDialogConfirmListener() {
                @Override
                public boolean onConfirm(String text) {
                    // The host listener is read at confirm time, so setListener may be called
                    // after the dialog exists; with no listener the result is false.
                    if (TagFlowLayout.this.mListener != null) {
                        return TagFlowLayout.this.mListener.onConfirm(text);
                    }
                    return false;
                }
            });
        }
        return mEditDialog;
    }

    public void setListener(SimpleEditDialog.OnDialogConfirmListener listener) {
        this.mListener = listener;
    }

    private void addTagRemoveView() {
        FrameLayout frameLayout = getFrameLayout(R.drawable.ic_remove_tag);
        frameLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                TagFlowLayout.this.setDeleteMode(!mIsDeleteMode);
            }
        });
        addView(frameLayout);
    }

    /**
     * Builds a centred 60x33 dp frame with 6 dp margins that holds an icon-only label on the tag
     * frame background; both the add and the remove button use it.
     */
    private FrameLayout getFrameLayout(final int resId) {
        FrameLayout frameLayout = new FrameLayout(getContext());
        TextView textView = new TextView(getContext());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ScreenUtil.dip2px(getContext(), 60), ScreenUtil.dip2px(getContext(), 33));
        int dip2px = ScreenUtil.dip2px(getContext(), 6);
        layoutParams.setMargins(dip2px, dip2px, dip2px, dip2px);
        layoutParams.gravity = Gravity.CENTER;
        textView.setLayoutParams(layoutParams);
        Drawable drawable = getResources().getDrawable(resId);
        // setCompoundDrawables draws nothing without bounds, so the drawable's intrinsic size is
        // set first.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        textView.setCompoundDrawables(drawable, null, null, null);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setBackgroundResource(R.drawable.ic_tag_frame);
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(ScreenUtil.dip2px(getContext(),20), ScreenUtil.dip2px(getContext(),6), ScreenUtil.dip2px(getContext(),20), ScreenUtil.dip2px(getContext(),6));
        frameLayout.addView(textView);
        return frameLayout;
    }

    public boolean addTag(Tag tag) {
        // The duplicate check relies on Tag equality; a tag already present is not added and false
        // is returned.
        if (!mTags.contains(tag)) {
            // In single-select mode, a checked incoming tag first unchecks the tag checked before
            // it, so at most one tag stays checked.
            if (!mTagsConfig.isMultiSelect()  && tag.isChecked()) {
                singleSelectMode();
            }
            mTags.add(tag);
            addTagView(tag);
            return true;
        }
        return false;
    }

    private void addTagView(Tag tag) {
        TagView tagView = new TagView(getContext());
        tagView.setTitle(tag.getValue());
        tagView.setChecked(tag.isChecked());
        tagView.setTag(tag);
        tagView.setTagClickListener(new TagView.OnTagCheckedListener() {

            @Override
            public void onTagAdded(TagView view, Tag tag) {
                // While delete mode is on, a click on a tag acts as removal.
                if (TagFlowLayout.this.mIsDeleteMode) {
                    onTagRemoved(view, tag);
                    return;
                }
                // In single-select mode, checking an unchecked tag first clears the checked one,
                // but unchecking a checked tag skips this step, so zero tags can end up checked.
                // For example, with A checked, a click on B clears A and then toggles B to
                // checked.
                if (!TagFlowLayout.this.mTagsConfig.isMultiSelect() && !tag.isChecked()) {
                    singleSelectMode();
                }
                // The model flips first and the view copies its state, which keeps the two in
                // step.
                tag.setChecked(!tag.isChecked());
                view.setChecked(tag.isChecked());
                if (TagFlowLayout.this.mTagCheckedListener != null) {
                    TagFlowLayout.this.mTagCheckedListener.onTagChecked();
                }
            }

            @Override
            public void onTagRemoved(TagView view, Tag tag) {
                // Clears the shake animation that toggleMode started before the view is detached.
                if (view.getAnimation() != null) {
                    view.clearAnimation();
                }
                removeView(view);
                if (TagFlowLayout.this.mTags.contains(tag)) {
                    TagFlowLayout.this.mTags.remove(tag);
                }
                if (TagFlowLayout.this.mTagCheckedListener != null) {
                    // The listener receives the live mTags list after the removal.
                    TagFlowLayout.this.mTagCheckedListener.onTagRemoved(tag, TagFlowLayout.this.mTags);
                }
            }
        });
        // Inserting at the add button's index keeps all tags ahead of the add and remove buttons;
        // with two tags, for example, the children are tag, tag, add, remove.
        addView(tagView, indexOfChild(mAddLayout));
    }

    // 单选模式下将别的标签设为不选中状态
    private void singleSelectMode() {
        // Stops at the first checked tag, relying on single-select mode never having more than one
        // tag checked.
        for (Tag tag : mTags) {
            if (tag.isChecked()) {
                TagView tagView = this.getTagView(tag);
                if(tagView != null) {
                    tagView.setChecked(false);
                }
                tag.setChecked(false);
                return;
            }
        }
    }

    public boolean isDeleteMode() {
        return mIsDeleteMode;
    }

    public void setDeleteMode(boolean isDeleteMode) {
        // Does nothing when the mode is unchanged; otherwise each tag view shows or hides its
        // delete icon and starts or stops its shake.
        if (mIsDeleteMode != isDeleteMode) {
            mIsDeleteMode = isDeleteMode;
            for (Tag tag : mTags) {
                TagView tagView = getTagView(tag);
                if (tagView != null) {
                    tagView.toggleMode(mIsDeleteMode);
                }
            }
        }
    }

    public TagView getTagView(Tag tag) {
        // Finds the child whose view tag equals the given Tag, or returns null when there is none.
        return (TagView) findViewWithTag(tag);
    }

    public interface onTagCheckedListener {
        void onTagChecked();
        void onTagRemoved(Tag tag, List<Tag> list);
    }

    public void setTagsConfig(TagsConfig tagsConfig) {
        this.mTagsConfig = tagsConfig;
    }

    public void setOnTagCheckedListener(onTagCheckedListener listener) {
        this.mTagCheckedListener = listener;
    }
}
