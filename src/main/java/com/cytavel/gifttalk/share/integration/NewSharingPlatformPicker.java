/*
 * Shows a bottom popup over the activity's root view listing share targets, and reports the user's
 * choice to an OnSharingPlatformSelectedListener as a NewSharingPlatforms constant. onPrepareView
 * binds each action button to this popup's click handler. A tap first consults the listener
 * through beforePlatformSelected(); a selection closes the popup without reporting a cancel, while
 * the cancel button or any other dismiss() call reports onCancel().
 */
package com.cytavel.gifttalk.share.integration;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cytavel.gifttalk.R;
import com.cytavel.gifttalk.popup.base.DimRootPopupWindow;
import com.cytavel.gifttalk.share.NewSharingPlatforms;
import com.cytavel.gifttalk.share.base.NewSharingPlatform;

public class NewSharingPlatformPicker extends DimRootPopupWindow implements View.OnClickListener {

    /**
     * The layout is inflated against the root view only for its layout parameters and is not
     * attached; the same root also serves as the popup's anchor.
     */
    public static NewSharingPlatformPicker create(Activity activity,
                                               @NonNull OnSharingPlatformSelectedListener listener) {
        View content = activity.findViewById(android.R.id.content);
        View root = content.getRootView();
        View dialogView = LayoutInflater.from(activity)
                .inflate(R.layout.dialog_share, (ViewGroup) root, false);

        NewSharingPlatformPicker dialog = new NewSharingPlatformPicker(root, dialogView);
        dialog.setListener(listener);
        return dialog;
    }

    private NewSharingPlatformPicker(View anchor, View contentView) {
        super(anchor, contentView);
    }

    @Override
    public void onPrepareView(View root) {
        super.onPrepareView(root);
        int[] actionIds = new int[]{
                R.id.action_share_wechat,
                R.id.action_share_wechat_timeline,
                R.id.action_share_sina_weibo,
                R.id.action_share_tencent_qzone,
                R.id.action_share_tencent_qq,
                R.id.action_share_clipboard,
                R.id.action_cancel
        };

        // Each id in the array must exist in dialog_share, since a null from findViewById would
        // fail on setOnClickListener.
        for (int id : actionIds) {
            View view = root.findViewById(id);
            view.setOnClickListener(this);
        }
        setDimRoot(0x80);
        setAnimationStyle(R.style.PullUpDownPopupAnimation);
    }

    private OnSharingPlatformSelectedListener mListener;

    public void setListener(OnSharingPlatformSelectedListener listener) {
        mListener = listener;
    }

    public void show() {
        showAtLocation(getRootView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.action_cancel) {
            dismiss();
            return;
        }
        // A true return from beforePlatformSelected() consumes the tap: nothing is reported and
        // the popup stays open.
        if (!mListener.beforePlatformSelected()) {
            switch (v.getId()) {
                case R.id.action_share_wechat_timeline:
                    mListener.onPlatformSelected(NewSharingPlatforms.WECHAT_TIMELINE);
                    break;
                case R.id.action_share_wechat:
                    mListener.onPlatformSelected(NewSharingPlatforms.WECHAT);
                    break;
                case R.id.action_share_sina_weibo:
                    mListener.onPlatformSelected(NewSharingPlatforms.WEIBO);
                    break;
                case R.id.action_share_tencent_qzone:
                    mListener.onPlatformSelected(NewSharingPlatforms.QZONE);
                    break;
                case R.id.action_share_tencent_qq:
                    mListener.onPlatformSelected(NewSharingPlatforms.QQ);
                    break;
                case R.id.action_share_clipboard:
                    mListener.onPlatformSelected(NewSharingPlatforms.CLIPBOARD);
                    break;
            }

            // Calls the parent's dismiss() directly so the overriding dismiss() and its onCancel()
            // are skipped after a real selection.
            super.dismiss();
        }
    }

    /**
     * Every dismissal routed through this override, including the cancel button, notifies the
     * listener, so the listener supplied to create() is required here.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        mListener.onCancel();
    }

    public interface OnSharingPlatformSelectedListener {
        boolean beforePlatformSelected();
        void onPlatformSelected(NewSharingPlatform platform);
        void onCancel();
    }
}
