/*
 * Runs the second step of registration. On creation it asks the server to send a verification code
 * to the number in the "phoneNumber" extra, and it starts a one-second countdown that controls
 * resending. Sending takes two chained requests: a token request, then a send request signed with
 * a hash of that token. Tapping next checks the typed code with the server; on success it opens
 * SetPasswordActivity and closes this screen and RegistActivity through the MyApplication
 * registry.
 */
package com.cytavel.gifttalk;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cytavel.gifttalk.bean.Account;
import com.cytavel.gifttalk.bean.ApiObject;
import com.cytavel.gifttalk.network.AccountRequest;
import com.cytavel.gifttalk.util.AccountUtils;
import com.cytavel.gifttalk.util.CommonLog;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class RegistAuthCodeActivity extends RetrofitBaseActivity implements View.OnClickListener, TextWatcher {

    public static final int VERIFY_CODE_SUCCESS = 200;

    /**
     * Static, so the remaining seconds are shared by every instance and outlive one screen; 60
     * means no countdown is running, which is what onClick checks before resending.
     */
    public static int RESET_TIME = 60;

    private String           mPhoneNumber;
    private EditText         mAuthCodeEditView;
    private Button           mNext;
    private TextView         mResetCode;
    private TextView         mTipText;
    private String           resetString;
    // not the view's queue, which stops when the screen is left: RegistActivity shows the countdown until it ends
    private final Handler    mCountDownHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist_auth_code);
        if (getApplication() != null) {
            ((MyApplication) getApplication()).addActivity(RegistAuthCodeActivity.class, this);
        }
        initView();
    }

    private void initView() {
        mTipText = (TextView) findViewById(R.id.tv_tip);
        mResetCode = (TextView) findViewById(R.id.tv_reset_code);
        mAuthCodeEditView = (EditText) findViewById(R.id.et_auth_code);
        mNext = (Button) findViewById(R.id.next);
        // The label's layout text is kept as a format pattern, because startCountDown overwrites
        // the label with a formatted value on every tick.
        resetString = mResetCode.getText().toString();

        mPhoneNumber = getIntent().getStringExtra("phoneNumber");

        if(!TextUtils.isEmpty(mPhoneNumber)){
            // The tip's layout text is likewise used as a pattern that receives the phone number.
            mTipText.setText(String.format(mTipText.getText().toString(), mPhoneNumber));
        }

        mResetCode.setOnClickListener(this);
        mNext.setOnClickListener(this);
        mAuthCodeEditView.addTextChangedListener(this);

        sendAuthCode();

        startCountDown();

    }

    /**
     * Each call removes one second and schedules itself again a second later. Starting from 60,
     * the label shows 59 down to 0, and the call after 0 restores 60 and the auth_code_get_text
     * label, so the whole run takes about 60 seconds.
     */
    private void startCountDown() {
        if (RESET_TIME > 0) {

            RESET_TIME--;
            mResetCode.setText(String.format(resetString, RESET_TIME));

            mCountDownHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startCountDown();
                }
            }, 1000);

        } else {
            RESET_TIME = 60;
            mResetCode.setText(R.string.auth_code_get_text);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_reset_code:
                // Resends only once the countdown has reset to 60, so taps while it is running do
                // nothing.
                if (RESET_TIME == 60) {
                    sendAuthCode();
                    startCountDown();
                }
                break;

            case R.id.next:

                // The button is never disabled, so an empty code is rejected here instead.
                if(TextUtils.isEmpty(mAuthCodeEditView.getText())){
                    return;
                }

                createApi(AccountRequest.class).verifyCodeRequest(mPhoneNumber,
                    mAuthCodeEditView.getText().toString(), new ActivityCallBack<ApiObject>(RegistAuthCodeActivity.this) {
                        @Override
                        public void success(ApiObject apiObject, Response response) {
                            Intent intent = new Intent(getActivity(), SetPasswordActivity.class);
                            // The phone number, the entered code and the incoming label extra (0
                            // if absent) are passed on to SetPasswordActivity.
                            intent.putExtra("phoneNumber", mPhoneNumber);
                            intent.putExtra("code", mAuthCodeEditView.getText().toString());
                            intent.putExtra("label", getIntent().getIntExtra("label", 0));
                            startActivity(intent);

                            // RegistActivity is finished as well, so neither registration screen
                            // stays behind SetPasswordActivity.
                            if(getApplication() != null){
                                ((MyApplication)getApplication()).finishActivity(RegistActivity.class);
                            }
                            finish();
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            // A failed check only shows a toast, and the typed code stays in the
                            // field for another try.
                            Toast.makeText(getActivity(), R.string.auth_code_error, Toast.LENGTH_LONG).show();
                        }
                    });
                break;

        }
    }


    private void sendAuthCode(){
        //1、获取secretToken；2、加密获取sign；
        createApi(AccountRequest.class).tokenRequest(mPhoneNumber, new ActivityCallBack<ApiObject<Account>>(RegistAuthCodeActivity.this) {
            @Override
            public void success(ApiObject<Account> accountApiObject, Response response) {
                // If the token response has no data, the send step is skipped and the user gets no
                // message.
                if (accountApiObject != null && accountApiObject.getData() != null) {
                    // The sign is AccountUtils.hmacsha1 applied to the returned token; the success
                    // and failure of this second request are both ignored.
                    createApi(AccountRequest.class).sendCodeRequest(mPhoneNumber,
                        AccountUtils.hmacsha1(accountApiObject
                            .getData()
                            .getToken()), new ActivityCallBack<ApiObject>(RegistAuthCodeActivity.this) {
                        @Override
                        public void success(ApiObject apiObject, Response response) {
                        }

                        @Override
                        public void failure(RetrofitError error) {
                        }
                    });
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // A token failure is only logged.
                CommonLog.e("tokenRequest ======= failure : " + error.getMessage());
            }
        });
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Only the background changes, active when text is present and dark when empty; clicks
        // stay enabled either way.
        if (!TextUtils.isEmpty(mAuthCodeEditView.getText())) {
            mNext.setBackgroundResource(R.drawable.login_botton_bg);
        } else {
            mNext.setBackgroundResource(R.drawable.login_botton_dark_bg);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if(getApplication() != null){
            ((MyApplication)getApplication()).removeActivity(RegistAuthCodeActivity.class, this);
        }

    }
}
