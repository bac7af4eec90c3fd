/*
 * Passes a share configuration between activities and drives a panel of share buttons. redirectTo
 * starts an activity for result with the config and its Bundle stored as separate extras, and
 * getConfig rebuilds the config from an Intent or Bundle by putting that Bundle back on it.
 * ShareManager binds click handlers on a share view and hides the buttons whose type the
 * ShareAction disables. For each channel it asks the action either to build content or to do a
 * custom share, then sends an Intent and reports completion through onShareCompleted. Every
 * handler shares the activity, the action and the config's Bundle.
 */
package com.welsara.common.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;

import com.welsara.base.util.TelephoneUtil;
import com.welsara.common.ui.dialog.SimpleEditDialog;
import com.welsara.common.util.TextUtil;
import com.welsara.thirdlibs.xutils.ViewUtils;
import com.welsara.thirdlibs.xutils.view.annotation.event.OnClick;
import com.cyrofen.baoyi.R;

import java.io.File;
import java.io.Serializable;
import java.util.List;

/**
 * Only static helpers and nested types; the keys "config" and "bundle" must match between the
 * methods that write and read them.
 */
public class ShareProcessor {

    /**
     * The context is cast to Activity, so any other Context throws ClassCastException. The Bundle
     * goes in its own extra because ShareConfig keeps it in a transient field that serialization
     * drops. The config's request code is the one the caller later receives with the result.
     */
    public static void redirectTo(Context context, Class<? extends Activity> clazz, IShareConfig shareConfig) {
        Intent intent = new Intent(context, clazz);
        intent.putExtra("config", shareConfig);
        intent.putExtra("bundle", shareConfig.getBundle());
        ((Activity) context).startActivityForResult(intent, shareConfig.getRequestCode());
    }

    /**
     * Reverses redirectTo: the deserialized config comes back without its Bundle, so the "bundle"
     * extra is set onto it before returning. It throws NullPointerException when the Intent has no
     * "config" extra.
     */
    public static IShareConfig getConfig(Intent data) {
        return ((IShareConfig) data.getSerializableExtra("config")).setBundle(data.getBundleExtra("bundle"));
    }

    /**
     * Uses the same two keys as redirectTo, so getConfig(Bundle) can restore the config and its
     * Bundle from this output.
     */
    protected static void writeConfig(Bundle out, IShareConfig shareConfig) {
        out.putSerializable("config", shareConfig);
        out.putBundle("bundle", shareConfig.getBundle());
    }

    /**
     * Bundle counterpart of getConfig(Intent), reading what writeConfig stored.
     */
    public static IShareConfig getConfig(Bundle bundle) {
        return ((IShareConfig) bundle.getSerializable("config")).setBundle(bundle.getBundle("bundle"));
    }

    /**
     * Each setter returns this so calls chain, as in new
     * ShareConfig().setTitle(t).setRequestCode(1).setActionClass(A.class).
     */
    public static class ShareConfig implements IShareConfig {

        private String mTitle;
        private int mRequestCode;
        /**
         * Transient, so Java serialization skips it and a deserialized copy holds null here until
         * setBundle restores it.
         */
        private transient Bundle mBundle = new Bundle();
        /**
         * Kept as a Class object, which is Serializable, so it survives the round trip that
         * mBundle does not.
         */
        private Class<? extends ShareAction> mActionClass;

        public ShareConfig setTitle(String title) {
            this.mTitle = title;
            return this;
        }

        public ShareConfig setRequestCode(int requestCode) {
            this.mRequestCode = requestCode;
            return this;
        }

        public ShareConfig setActionClass(Class<? extends ShareAction> actionClass) {
            this.mActionClass = actionClass;
            return this;
        }

        /**
         * Replaces the whole Bundle rather than merging, so values in the previous Bundle are no
         * longer reachable from this config.
         */
        @Override
        public ShareConfig setBundle(Bundle bundle) {
            this.mBundle = bundle;
            return this;
        }

        @Override
        public String getTitle() {
            return this.mTitle;
        }

        @Override
        public int getRequestCode() {
            return this.mRequestCode;
        }

        @Override
        public Class<? extends ShareAction> getActionClass() {
            return this.mActionClass;
        }

        @Override
        public Bundle getBundle() {
            // Returns the held instance itself; ShareManager passes this same Bundle to every
            // ShareAction call.
            return this.mBundle;
        }
    }

    /**
     * Extends Serializable so an implementation can be stored with putExtra or putSerializable.
     */
    public interface IShareConfig extends Serializable {

        String getTitle();

        int getRequestCode();

        IShareConfig setBundle(Bundle bundle);

        Bundle getBundle();

        /**
         * Declared as Class<?>; ShareConfig narrows the return type to Class<? extends
         * ShareAction>.
         */
        Class<?> getActionClass();
    }

    public enum ShareType {
        Phone, Email, WeChat, QQ;
    }

    /**
     * Supplies content and rules for each channel. ShareManager goes on with a share only when the
     * BuildShareContentCallback fires, so an implementation that never calls it stops that share.
     * isShareEnabled is asked once per type, in the ShareManager constructor.
     */
    public interface ShareAction {
        void buildShareContent(Context context, Bundle bundle, ShareType shareType,
                               BuildShareContentCallback callback);

        boolean isShareEnabled(ShareType shareType);

        void onShareCompleted(Context context, Bundle bundle, ShareType shareType);
    }

    /**
     * When the action implements this, the Phone button calls shareByPhone instead of opening the
     * SMS screen; ShareManager passes null as the phone argument.
     */
    public interface ShareByPhoneCustomAction extends ShareAction {
        void shareByPhone(Context context, Bundle bundle, String phone, ShareCallback callback);
    }

    /**
     * Needed for the Email button: shareByEmail receives the address typed into the dialog.
     */
    public interface ShareByEmailCustomAction extends ShareAction {
        void shareByEmail(Context context, Bundle bundle, String email, ShareCallback callback);
    }

    public interface ShareCallback {
        void onShareCompleted(boolean success);
    }

    public interface BuildShareContentCallback {
        void onBuiltShareContent(String content);
    }

    /**
     * Built once per share view. Any button whose type the action disables must exist in that
     * view, otherwise findViewById returns null and hiding it throws.
     */
    public static class ShareManager {

        private ShareAction mShareAction;
        private View mShareView;
        private Activity mActivity;
        private IShareConfig mShareConfig;

        public ShareManager(Activity activity, View shareView, IShareConfig shareConfig, ShareAction shareAction) {
            this.mActivity = activity;
            this.mShareView = shareView;
            this.mShareConfig = shareConfig;
            this.mShareAction = shareAction;
            // Binds the @OnClick methods below to views inside mShareView.
            ViewUtils.inject(this, this.mShareView);
            checkShareEnable(ShareType.Phone, null, R.id.share_phone);
            checkShareEnable(ShareType.Email, null, R.id.share_email);
            checkShareEnable(ShareType.WeChat, "tencent.mm", R.id.share_wechat);
            checkShareEnable(ShareType.QQ, "tencent.mobileqq", R.id.share_qq);
        }

        /**
         * Hides the button when the action reports the type disabled; otherwise its visibility
         * stays as laid out.
         */
        private void checkShareEnable(ShareType shareType, String packageName, int viewId) {
            if (!mShareAction.isShareEnabled(shareType)) {
                mShareView.findViewById(viewId).setVisibility(View.GONE);
            }
        }

        @OnClick(R.id.share_phone)
        private void shareByPhone(View v) {
            // Custom path: completion is reported only when the action's callback passes success
            // as true.
            if (this.mShareAction instanceof ShareByPhoneCustomAction) {
                ((ShareByPhoneCustomAction) this.mShareAction).shareByPhone(this.mActivity, mShareConfig.getBundle(),
                        null, new ShareCallback() {

                            @Override
                            public void onShareCompleted(boolean success) {
                                if (success)
                                    mShareAction.onShareCompleted(mActivity, mShareConfig.getBundle(), ShareType.Phone);
                            }
                        });
            } else {
                // Default path: once the content is built, it opens the SMS compose screen with
                // the content as the body. Completion is then reported at once, because the
                // outcome of that screen is not observed.
                mShareAction.buildShareContent(this.mActivity, this.mShareConfig.getBundle(), ShareType.Phone,
                        new BuildShareContentCallback() {

                            @Override
                            public void onBuiltShareContent(String content) {
                                Intent it = new Intent(android.content.Intent.ACTION_VIEW);
                                it.putExtra("sms_body", content);
                                it.setType("vnd.android-dir/mms-sms");
                                mActivity.startActivity(it);
                                mShareAction.onShareCompleted(mActivity, mShareConfig.getBundle(), ShareType.Phone);
                            }
                        });
            }
        }

        @OnClick(R.id.share_email)
        private void shareByEmail(View v) {
            // This handler needs a ShareByEmailCustomAction; with any other action the click
            // throws.
            if (!(this.mShareAction instanceof ShareByEmailCustomAction)) {
                throw new RuntimeException("Sharing by email not implemented");
            }

            new SimpleEditDialog(this.mActivity)
                    .setTitle("邀请加入")
                    .setHint("请输入要邀请的邮箱地址")
                    .setInputRequired("请输入邮箱地址")
                    .setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
                    .setListener(new SimpleEditDialog.OnDialogConfirmListener() {

                        @Override
                        public boolean onConfirm(String content) {
                            // An address that fails isEmail only shows a toast and returns false,
                            // and shareByEmail is not called.
                            if (!TelephoneUtil.isEmail(content)) {
                                TextUtil.makeShortToast(mActivity, "请输入正确的邮箱地址");
                                return false;
                            }

                            ((ShareByEmailCustomAction) mShareAction).shareByEmail(mActivity, mShareConfig.getBundle(), content, new ShareCallback() {

                                @Override
                                public void onShareCompleted(boolean success) {
                                    // Reported only on success, like the phone path.
                                    if (success)
                                        mShareAction.onShareCompleted(mActivity, mShareConfig.getBundle(), ShareType.Email);
                                }
                            });
                            // Returned as soon as the address is handed to shareByEmail, before
                            // its callback has fired.
                            return true;
                        }
                    }).showDialog();
        }

        @OnClick(R.id.share_wechat)
        private void shareByWechat(View v) {
            // A null or empty result means no matching activity is installed, so a toast is shown
            // and buildShareContent is not called.
            final String packageName = getPackageNameByType("tencent.mm");
            if (packageName == null || "".equals(packageName)) {
                TextUtil.makeShortToast(mActivity, "您未安装微信");
                return;
            }

            this.mShareAction.buildShareContent(this.mActivity, this.mShareConfig.getBundle(), ShareType.WeChat,
                    new BuildShareContentCallback() {
                        @Override
                        public void onBuiltShareContent(String content) {
                            openInviteToActivity(packageName, content, null);
                            mShareAction.onShareCompleted(mActivity, mShareConfig.getBundle(), ShareType.WeChat);
                        }
                    });
        }

        @OnClick(R.id.share_qq)
        private void shareByQQ(View v) {
            // Same flow as shareByWechat, matching a different substring.
            final String packageName = getPackageNameByType("tencent.mobileqq");
            if (packageName == null || "".equals(packageName)) {
                TextUtil.makeShortToast(mActivity, "您未安装手机QQ");
                return;
            }

            this.mShareAction.buildShareContent(mActivity, mShareConfig.getBundle(), ShareType.QQ,
                    new BuildShareContentCallback() {

                        @Override
                        public void onBuiltShareContent(String content) {
                            openInviteToActivity(packageName, content, null);
                            mShareAction.onShareCompleted(mActivity, mShareConfig.getBundle(), ShareType.QQ);
                        }
                    });
        }

        /**
         * Queries the activities that accept ACTION_SEND for image/jpeg and returns the package of
         * the first one whose package name or activity name, lowercased, contains type. It returns
         * null when none match. For example, type "x.y" matches a package "com.x.y". Only the
         * candidates are lowercased, so type must be given in lowercase.
         */
        public String getPackageNameByType(String type) {// 微信:tencent.mm QQ:tencent.mobileqq
            Intent mIntent = new Intent(Intent.ACTION_SEND);
            mIntent.setType("image/jpeg");
            List<ResolveInfo> resInfos = mActivity.getPackageManager()
                    .queryIntentActivities(mIntent, 0);
            if (!resInfos.isEmpty()) {
                for (ResolveInfo resInfo : resInfos) {
                    if (resInfo.activityInfo.packageName.toLowerCase().contains(type) ||
                            resInfo.activityInfo.name.toLowerCase().contains(type)) {
                        return resInfo.activityInfo.packageName;
                    }
                }
            }
            return null;
        }

        /**
         * setPackage limits the chooser to activities in that package. With an icon path the type
         * is image/jpeg and the file is attached as EXTRA_STREAM; without one, only the subject
         * and text are sent. The chooser title comes from the config.
         */
        private void openInviteToActivity(String applicationPackage, String inviteContent, String iconPath) {
            Intent mIntent = new Intent(Intent.ACTION_SEND);
            if (iconPath != null) {
                mIntent.setType("image/jpeg");
            } else {
                mIntent.setType("text/*");
            }
            mIntent.putExtra(Intent.EXTRA_SUBJECT, "保易");
            mIntent.putExtra(Intent.EXTRA_TEXT, inviteContent);
            if (iconPath != null) {
                mIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(iconPath)));
            }

            mIntent.setPackage(applicationPackage);
            this.mActivity.startActivity(Intent.createChooser(mIntent, this.mShareConfig.getTitle()));
        }

        /**
         * Returns the same view that the constructor injected and trimmed.
         */
        public View getShareView() {
            return this.mShareView;
        }
    }
}
