/*
 * Builds a styled dialog from a fixed layout: a Builder collects title, icon, message, an optional
 * custom view and up to two buttons, then create loads the layout and shows or hides each part
 * depending on what was set. Unset parts are hidden with GONE, so they take no space. A button
 * click calls the supplied listener with the dialog and a button constant, then dismisses unless
 * dismissal was turned off for that button. The dialog is returned without being shown.
 */
package com.welsara.base.ui.common;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsara.base.R;
import com.welsara.base.util.ScreenUtil;

public class CommonDialog extends Dialog {

    public CommonDialog(Context context, int theme) {
        super(context, theme);
    }

    public CommonDialog(Context context) {
        super(context);
    }

    /**
     * Setters only store values; create reads them, except the two dismiss flags, which the click
     * handlers read from the builder when a button is pressed, so changing them after create still
     * affects that dialog.
     */
    public static class Builder {

        private Context context;
        private CharSequence title;
        private Drawable icon;
        private CharSequence message;
        private CharSequence positiveButtonText;
        private CharSequence negativeButtonText;
        private OnClickListener positiveButtonClickListener;
        private OnClickListener negativeButtonClickListener;
        private boolean hideBottom = false;
        private View contentView;
        /**
         * Both default to true, so a button closes the dialog after its listener runs.
         */
        private boolean positiveClickDismiss = true;
        private boolean negativeClickDismiss = true;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Set the Dialog message from String
         */
        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        /**
         * Set the Dialog message from resource
         */
        public Builder setMessage(int message) {
            this.message = (String) context.getText(message);
            return this;
        }

        /**
         * Set the Dialog title from resource
         */
        public Builder setTitle(int title) {
            this.title = (String) context.getText(title);
            return this;
        }

        /**
         * Set the Dialog title from String
         */
        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        /**
         * The drawable is loaded at once from the builder's context resources.
         */
        public Builder setIcon(int iconResId) {
            this.icon = context.getResources().getDrawable(iconResId);
            return this;
        }

        public Builder setIcon(Drawable icon) {
            this.icon = icon;
            return this;
        }

        /**
         * 自定义 View
         */
        public Builder setContentView(View contentView) {
            // Added inside the dialog's custom area by create; a view that already has a parent
            // cannot be added there.
            this.contentView = contentView;
            return this;
        }

        /**
         * Set the positive button resource and it's listener
         */
        public Builder setPositiveButton(int positiveButtonText,
                                         OnClickListener listener) {
            this.positiveButtonText = (String) context
                    .getText(positiveButtonText);
            this.positiveButtonClickListener = listener;
            return this;
        }

        /**
         * Set the positive button text and it's listener
         */
        public Builder setPositiveButton(CharSequence positiveButtonText,
                                         OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }


        /**
         * Set the negative button resource and it's listener
         */
        public Builder setNegativeButton(int negativeButtonText,
                                         OnClickListener listener) {
            this.negativeButtonText = (String) context
                    .getText(negativeButtonText);
            this.negativeButtonClickListener = listener;
            return this;
        }

        /**
         * Set the negative button text and it's listener
         */
        public Builder setNegativeButton(CharSequence negativeButtonText,
                                         OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        /**
         * Hides the whole button bar in create; unlike the other setters it returns nothing, so it
         * cannot be chained.
         */
        public void setHideBottom(boolean hideBottom) {
            this.hideBottom = hideBottom;
        }

        /**
         * Create the custom dialog
         */
        public CommonDialog create() {
            // instantiate the dialog with the custom Theme
            final CommonDialog dialog = new CommonDialog(context, R.style.Dialog);
            // The layout must be set first, because every findViewById call below looks up views
            // inside it.
            dialog.setContentView(R.layout.common_dialog_layout);

            ViewGroup layout = (ViewGroup) dialog.findViewById(R.id.common_dialog_layout);
            // Width is 90% of the current screen width, truncated to int; a 1080-pixel screen
            // gives 972, and height wraps the content.
            int width = (int) (ScreenUtil.getCurrentScreenWidth(context) * 0.9f);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            layout.setLayoutParams(lp);
            // set the icon
            if (icon != null) {
                ImageView iconView = (ImageView) layout.findViewById(R.id.common_dialog_top_icon);
                iconView.setImageDrawable(icon);
            } else {
                layout.findViewById(R.id.common_dialog_top_icon).setVisibility(View.GONE);
            }
            // set the title
            TextView topTitleView = (TextView) layout.findViewById(R.id.common_dialog_top_title);
            // The title is always applied; a null title leaves the text view empty.
            topTitleView.setText(title);
            // set the confirm button
            Button positiveButton = (Button) layout.findViewById(R.id.positive_button);
            Button negativeButton = (Button) layout.findViewById(R.id.negative_button);
            LinearLayout bottoLayout = (LinearLayout) layout.findViewById(R.id.common_dialog_bottom_layout);
            if (positiveButtonText != null) {
                positiveButton.setText(positiveButtonText);
                // With text but no listener the button is shown with no click handler from here,
                // so tapping it does not dismiss the dialog.
                if (positiveButtonClickListener != null) {
                    positiveButton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                            // Read at click time from the builder, not captured when create ran.
                            if (positiveClickDismiss) {
                                dialog.dismiss();
                            }
                        }
                    });
                }
            } else {
                positiveButton.setVisibility(View.GONE);
            }

            // set the cancel button
            if (negativeButtonText != null) {
                negativeButton.setText(negativeButtonText);
                if (negativeButtonClickListener != null) {
                    negativeButton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                            if (negativeClickDismiss) {
                                dialog.dismiss();
                            }
                        }
                    });
                }
            } else {
                negativeButton.setVisibility(View.GONE);
            }
            // set the content message
            if (message != null) {
                TextView content = (TextView) layout.findViewById(R.id.common_dialog_content);
                content.setText(message);
            } else {
                TextView content = (TextView) layout.findViewById(R.id.common_dialog_content);
                content.setVisibility(View.GONE);
            }
            if (contentView != null) {
                LinearLayout layoutContent = (LinearLayout) layout.findViewById(R.id.common_dialog_custom_view_layout);
                layoutContent.addView(contentView);
            } else {
                layout.findViewById(R.id.common_dialog_custom_view_layout).setVisibility(View.GONE);
            }
            // Hiding the bottom layout removes both buttons, whatever the button settings above.
            if (hideBottom) {
                bottoLayout.setVisibility(View.GONE);
            }

            return dialog;
        }

        public Builder setPositiveClickDismiss(boolean positiveClickDismiss) {
            this.positiveClickDismiss = positiveClickDismiss;
            return this;
        }

        public Builder setNegativeClickDismiss(boolean negativeClickDismiss) {
            this.negativeClickDismiss = negativeClickDismiss;
            return this;
        }
    }

}
