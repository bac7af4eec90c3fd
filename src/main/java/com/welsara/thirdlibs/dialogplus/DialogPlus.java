package com.welsara.thirdlibs.dialogplus;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * A dialog shown on top of the activity's content view: a dimmed full-screen layer holding a
 * container with the holder's view between an optional header and footer.
 */
public class DialogPlus {

    /**
     * Where the content container is placed on the screen.
     */
    public enum Gravity {
        TOP, BOTTOM, CENTER
    }

    private static final int DIM_COLOR = 0x99000000;

    private final Context context;
    private final ViewGroup decorView;
    private final FrameLayout rootView;
    private final LinearLayout contentContainer;
    private final Holder holder;
    private final View headerView;
    private final View footerView;
    private final View holderView;
    private final boolean isCancelable;
    private final OnItemClickListener onItemClickListener;
    private final OnDismissListener onDismissListener;
    private final OnCancelListener onCancelListener;
    private final OnBackPressListener onBackPressListener;
    private final Animation inAnim;
    private final Animation outAnim;
    private boolean isDismissing;

    private DialogPlus(Builder builder) {
        context = builder.context;
        holder = builder.holder;
        isCancelable = builder.isCancelable;
        onItemClickListener = builder.onItemClickListener;
        onDismissListener = builder.onDismissListener;
        onCancelListener = builder.onCancelListener;
        onBackPressListener = builder.onBackPressListener;
        inAnim = builder.inAnimation != 0 ? AnimationUtils.loadAnimation(context, builder.inAnimation) : null;
        outAnim = builder.outAnimation != 0 ? AnimationUtils.loadAnimation(context, builder.outAnimation) : null;

        Activity activity = findActivity(context);
        decorView = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);

        LayoutInflater inflater = LayoutInflater.from(context);
        rootView = new FrameLayout(context);
        rootView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        rootView.setBackgroundColor(DIM_COLOR);
        rootView.setClickable(true);
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch outside the content container cancels a cancelable dialog
                if (event.getAction() == MotionEvent.ACTION_DOWN && isCancelable) {
                    onBackPressed();
                }
                return true;
            }
        });

        contentContainer = new LinearLayout(context);
        contentContainer.setOrientation(LinearLayout.VERTICAL);
        contentContainer.setBackgroundColor(builder.backgroundColor);
        contentContainer.setClickable(true);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        switch (builder.gravity) {
            case TOP:
                params.gravity = android.view.Gravity.TOP;
                break;
            case CENTER:
                params.gravity = android.view.Gravity.CENTER;
                break;
            default:
                params.gravity = android.view.Gravity.BOTTOM;
                break;
        }
        params.setMargins(builder.margins[0], builder.margins[1], builder.margins[2], builder.margins[3]);
        contentContainer.setLayoutParams(params);
        rootView.addView(contentContainer);

        headerView = builder.headerView;
        footerView = builder.footerView != null ? builder.footerView
                : builder.footerViewResId != 0 ? inflater.inflate(builder.footerViewResId, contentContainer, false) : null;

        View view = holder.getView(inflater, contentContainer);
        holderView = view;
        if (headerView != null) {
            holder.addHeader(headerView);
        }
        if (footerView != null) {
            holder.addFooter(footerView);
        }
        if (builder.adapter != null && holder instanceof HolderAdapter) {
            HolderAdapter holderAdapter = (HolderAdapter) holder;
            holderAdapter.setAdapter(builder.adapter);
            holderAdapter.setOnItemClickListener(new OnHolderListener() {
                @Override
                public void onItemClick(Object item, View view, int position) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(DialogPlus.this, item, view, position);
                    }
                }
            });
        }
        holder.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    if (onBackPressListener != null) {
                        onBackPressListener.onBackPressed(DialogPlus.this);
                    }
                    if (isCancelable) {
                        onBackPressed();
                    }
                    return true;
                }
                return false;
            }
        });
        ViewGroup.LayoutParams viewParams = view.getLayoutParams();
        contentContainer.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                viewParams != null ? viewParams.height : ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        throw new IllegalArgumentException("DialogPlus needs an Activity context");
    }

    /**
     * Adds the dialog on top of the activity's content, with the in-animation if any.
     */
    public void show() {
        if (isShowing()) {
            return;
        }
        isDismissing = false;
        decorView.addView(rootView);
        if (inAnim != null) {
            contentContainer.startAnimation(inAnim);
        }
        // The holder's view takes focus so that it receives the back key
        holderView.setFocusable(true);
        holderView.setFocusableInTouchMode(true);
        holderView.requestFocus();
    }

    /**
     * True from show() until the dialog has been removed.
     */
    public boolean isShowing() {
        return rootView.getParent() != null;
    }

    /**
     * Removes the dialog after the out-animation, then notifies the dismiss listener.
     */
    public void dismiss() {
        if (isDismissing || !isShowing()) {
            return;
        }
        isDismissing = true;
        if (outAnim == null) {
            removeDialog();
            return;
        }
        outAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                decorView.post(new Runnable() {
                    @Override
                    public void run() {
                        removeDialog();
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        contentContainer.startAnimation(outAnim);
    }

    private void removeDialog() {
        if (rootView.getParent() == null) {
            isDismissing = false;
            return;
        }
        decorView.removeView(rootView);
        isDismissing = false;
        if (onDismissListener != null) {
            onDismissListener.onDismiss(this);
        }
    }

    private void onBackPressed() {
        if (onCancelListener != null) {
            onCancelListener.onCancel(this);
        }
        dismiss();
    }

    public View getFooterView() {
        return footerView;
    }

    public static class Builder {

        private final Context context;
        private Holder holder;
        private BaseAdapter adapter;
        private View headerView;
        private View footerView;
        private int footerViewResId;
        private Gravity gravity = Gravity.BOTTOM;
        private boolean isCancelable = true;
        private int inAnimation;
        private int outAnimation;
        private final int[] margins = new int[4];
        private int backgroundColor = 0xFFFFFFFF;
        private OnItemClickListener onItemClickListener;
        private OnDismissListener onDismissListener;
        private OnCancelListener onCancelListener;
        private OnBackPressListener onBackPressListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setContentHolder(Holder holder) {
            this.holder = holder;
            return this;
        }

        public Builder setAdapter(BaseAdapter adapter) {
            this.adapter = adapter;
            return this;
        }

        public Builder setHeader(View view) {
            this.headerView = view;
            return this;
        }

        public Builder setFooter(View view) {
            this.footerView = view;
            return this;
        }

        public Builder setFooter(int resourceId) {
            this.footerViewResId = resourceId;
            return this;
        }

        public Builder setGravity(Gravity gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder setCancelable(boolean isCancelable) {
            this.isCancelable = isCancelable;
            return this;
        }

        public Builder setInAnimation(int inAnimResource) {
            this.inAnimation = inAnimResource;
            return this;
        }

        public Builder setOutAnimation(int outAnimResource) {
            this.outAnimation = outAnimResource;
            return this;
        }

        public Builder setMargins(int left, int top, int right, int bottom) {
            margins[0] = left;
            margins[1] = top;
            margins[2] = right;
            margins[3] = bottom;
            return this;
        }

        public Builder setOnItemClickListener(OnItemClickListener listener) {
            this.onItemClickListener = listener;
            return this;
        }

        public Builder setOnDismissListener(OnDismissListener listener) {
            this.onDismissListener = listener;
            return this;
        }

        public Builder setOnCancelListener(OnCancelListener listener) {
            this.onCancelListener = listener;
            return this;
        }

        public Builder setOnBackPressListener(OnBackPressListener listener) {
            this.onBackPressListener = listener;
            return this;
        }

        public DialogPlus create() {
            if (holder == null) {
                holder = new ListHolder();
            }
            return new DialogPlus(this);
        }
    }
}
