/*
 * Shows a non-focusable hint bubble that closes itself; create supplies the message text and
 * background as resource ids. The content is measured once without limits, and the window takes
 * that size. Each show schedules a dismissal on the content view, and supportAutoDismiss returns
 * false.
 */
package com.cytavel.gifttalk.popup;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cytavel.gifttalk.R;
import com.cytavel.gifttalk.popup.base.PopupWindow;

public class InteractiveGuidePopup extends PopupWindow {
    public static InteractiveGuidePopup create(Context context,
                                               int messageBackgroundResId, int messageTextResId) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_interactive_guide, null);
        return new InteractiveGuidePopup(view, messageBackgroundResId, messageTextResId);
    }

    private InteractiveGuidePopup(View contentView,
                                  int messageBackgroundResId, int messageTextResId) {
        super(contentView);

        TextView message = (TextView) contentView.findViewById(R.id.message);
        message.setBackgroundResource(messageBackgroundResId);
        message.setText(contentView.getContext().getText(messageTextResId));

        // Left non-focusable, so the bubble does not take input focus from the screen below.
        setFocusable(false);
        contentView.measure(
                View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        );
        // The size is fixed from the measured message layout, computed before any show.
        setWidth(contentView.getMeasuredWidth());
        setHeight(contentView.getMeasuredHeight());
        contentView.requestLayout();

        setAnimationStyle(R.style.PopInFadeOutPopupAnimation);
    }

    @Override
    public boolean supportAutoDismiss() {
        return false;
    }

    @Override
    public void showAtLocation(@NonNull View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);

        // Force dismiss after 5 seconds.
        getContentView().postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, 5000);
    }
}
