/*
 * Collects a feedback message and a contact entry and posts them as a form to the feedbacks
 * endpoint. The device model, OS release, screen resolution and app version are sent with them. A
 * send item in the header bar runs validation and starts the request. The activity is its own
 * request listener, so its callbacks close the loading dialog and then either finish or show an
 * error. Analytics events record opening, sending and backing out of the screen.
 */
package com.cytavel.gifttalk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.cytavel.gifttalk.analytics.AnalyticsManager;
import com.cytavel.gifttalk.model.container.ApiResponse;
import com.cytavel.gifttalk.net.Api;
import com.cytavel.gifttalk.net.base.ActionRequest;
import com.cytavel.gifttalk.net.base.FormBodyBuilder;
import com.cytavel.gifttalk.util.IndeterminateLoadingDialogHelper;
import com.cytavel.gifttalk.util.SoftKeyboardHelper;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.cydanix.foundation.util.AndroidBug5497WorkaroundSupportingTranslucentStatus;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener, RequestListener<Object> {

    private EditText mContentView;
    private EditText mContactView;

    /**
     * Built in the constructor with the activity as context. It cannot be cancelled by the user,
     * so it stays up until a request callback or onPause closes it.
     */
    private IndeterminateLoadingDialogHelper mProgressDialogHelper;

    public FeedbackActivity(){
        mProgressDialogHelper  = new IndeterminateLoadingDialogHelper(this, R.string.dialog_note_delivering_feedback, 200L, 500L) {
            @Override
            protected boolean isCancelable(){
                return false;
            }
        };
    }

    @Override
    public void onPopulateRightAreaItems(LinearLayout root){
        super.onPopulateRightAreaItems(root);

        // With a non-null root, inflate attaches the layout and returns root itself, so the click
        // listener is set on the whole right-hand area.
        View send = LayoutInflater.from(this).inflate(R.layout.menu_send, root);
        send.setOnClickListener(this);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        mContentView = (EditText) findViewById(R.id.feedback_content);
        mContactView = (EditText) findViewById(R.id.feedback_contact);

        AnalyticsManager.getInstance(this).putEvent("other","other_feedback",AnalyticsManager.DEFAULT);
        AndroidBug5497WorkaroundSupportingTranslucentStatus.assistActivity(this);
    }

    /**
     * Returns an empty string if the package lookup fails, so the form still gets a version field.
     */
    public static String getAppVersion(Context context) {
        String versionName = "";
        try {
// ---get the package info---
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);

            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public static String getResolution(Context context) {
        float width = context.getResources().getDisplayMetrics().widthPixels;// 手机屏幕的宽度
        float height = context.getResources().getDisplayMetrics().heightPixels;// 手机屏幕的高度
        // The pixel counts are truncated to ints and joined as width x height, for example 1080
        // and 1920 give "1080x1920".
        return (String.valueOf((int) width) + 'x' + String.valueOf((int) height));
    }

    @Override
    public void onClick(View v) {
        if (0 < mContentView.getText().length()) {
            if (0 < mContactView.getText().length()) {
                final String content = mContentView.getText().toString();
                final String contact = mContactView.getText().toString().trim();
                getJacksonSpiceManager().execute(new ActionRequest<Object>() {
                    @Override
                    public Object loadDataFromNetwork() throws Exception {
                        FormBodyBuilder builder = form()
                                .append("device", Build.MODEL)
                                .append("content", content)
                                .append("os", Build.VERSION.RELEASE)
                                .append("resolution", getResolution(FeedbackActivity.this))
                                .append("version", getAppVersion(FeedbackActivity.this));
                        if (0 < contact.length()) {
                            builder.append("contact", contact);
                        }
                        getRestTemplate().postForObject(Api.v1().path("feedbacks").buildURI(), builder.buildEntity(), ApiResponse.class);
                        return null;
                    }
                }, FeedbackActivity.this);
                AnalyticsManager.getInstance(FeedbackActivity.this).putEvent("other","other_feedback_send",AnalyticsManager.DEFAULT);
                // The dialog is posted after the request is queued, and it is closed in both
                // listener callbacks.
                mProgressDialogHelper.post();
            } else {
                Toast.makeText(this, getString(R.string.error_empty_feedback_contact_rejected), Toast.LENGTH_SHORT).show();
                SoftKeyboardHelper.setFocusShowSoftInputAndHideIfLostFocus(mContactView);
            }
        } else {
            Toast.makeText(this, getString(R.string.error_empty_feedback_content_rejected), Toast.LENGTH_SHORT).show();
            SoftKeyboardHelper.setFocusShowSoftInputAndHideIfLostFocus(mContentView);
        }
    }

    @Override
    public void onRequestFailure(SpiceException spiceException) {
        mProgressDialogHelper.cancel();
        Toast.makeText(this, getString(R.string.error_general_network_failure), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRequestSuccess(Object o) {
        mProgressDialogHelper.cancel();
        Toast.makeText(this, getString(R.string.toast_feedback_success), Toast.LENGTH_SHORT).show();
        // Only a successful send closes the screen; on failure the typed text stays for another
        // try.
        finish();
    }

    @Override
    protected void onPause(){
        super.onPause();
        // Closes the dialog at once, since the screen is leaving the foreground.
        mProgressDialogHelper.cancelImmediate();
    }

    @Override
    public void onBackPressed(){
        super.onBackPressed();
        // Logged after super.onBackPressed, so each back press on this screen records a cancel
        // event.
        AnalyticsManager.getInstance(this).putEvent("other","other_feedback_cancel",AnalyticsManager.DEFAULT);
    }

    @Override
    public String getScreenName() {
        return "me_more_feedback";
    }
}
