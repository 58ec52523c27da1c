/*
 * Lets a user set a password after phone verification, either to finish signing up or to reset a
 * forgotten password, chosen by the integer "label" extra. The phone number and verification code
 * arrive in the launching intent and are sent together with the typed password. On a successful
 * response the Set-Cookie header value and the returned user are saved, the login screen is
 * finished through the application's activity registry, and this screen closes. The activity adds
 * itself to that registry in onCreate and removes itself in onDestroy.
 */
package com.cytavel.gifttalk;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.cytavel.gifttalk.bean.ApiObject;
import com.cytavel.gifttalk.model.User;
import com.cytavel.gifttalk.network.AccountRequest;
import com.cytavel.gifttalk.util.CommonLog;

import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Header;
import retrofit.client.Response;

public class SetPasswordActivity extends RetrofitBaseActivity implements View.OnClickListener {
    private EditText mSetPwdEditView;
    private CheckBox mShowPwd;
    private Button mComplete;

    private String phone;
    private String code;
    /**
     * 0 means signup and is also the default when the extra is absent; any other value means
     * reset. It picks both the action bar title and which request onClick sends.
     */
    private int label;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist_set_pwd);
        // Registers this instance with the application under its class; onDestroy removes it
        // again.
        if (getApplication() != null) {
            ((MyApplication) getApplication()).addActivity(SetPasswordActivity.class, this);
        }
        phone = getIntent().getStringExtra("phoneNumber");
        code = getIntent().getStringExtra("code");
        label = getIntent().getIntExtra("label", 0);
        if (label == 0) {
            getYaActionBar().setTitle(R.string.set_pwd_text);
        } else {
            getYaActionBar().setTitle(R.string.reset_pwd_text);
        }
        mComplete = (Button) findViewById(R.id.complete);
        mComplete.setOnClickListener(this);
        mSetPwdEditView = (EditText) findViewById(R.id.et_pwd);
        // Only afterTextChanged does any work: the button turns dark while the field is empty and
        // normal otherwise. The button stays clickable either way, so onClick repeats the empty
        // check itself.
        mSetPwdEditView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(mSetPwdEditView.getText().toString())) {
                    mComplete.setBackgroundResource(R.drawable.login_botton_dark_bg);
                } else {
                    mComplete.setBackgroundResource(R.drawable.login_botton_bg);
                }
            }
        });

        mShowPwd = (CheckBox) findViewById(R.id.show_pwd);
        mShowPwd.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking sets only the visible-password variation so the text shows plainly;
                // unchecking restores the text class plus the password variation so the characters
                // are masked again.
                if (isChecked) {
                    mSetPwdEditView.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    mSetPwdEditView.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD|InputType.TYPE_CLASS_TEXT);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // An empty field does nothing. The length check counts the trimmed text but the untrimmed
        // text is sent, so "  abc  " is rejected (3 characters) while "abcdef " passes (6) and
        // goes out with its trailing space.
        if (v.getId() == R.id.complete) {
            if (!TextUtils.isEmpty(mSetPwdEditView.getText())) {
                if (mSetPwdEditView.getText().toString().trim().length() < 6) {
                    Toast.makeText(SetPasswordActivity.this, R.string.set_pwd_error, Toast.LENGTH_LONG).show();
                } else {
                    if (label == 0) {
                        // Signup posts phone, password and verification code in one request, and
                        // the response carries the new user.
                        createApi(AccountRequest.class).signupRequest(phone, mSetPwdEditView.getText().toString(), code,
                            new ActivityCallBack<ApiObject<User>>(this) {
                                @Override
                                public void success(ApiObject userApiObject, Response response) {
                                    Toast.makeText(getActivity(), R.string.regist_success, Toast.LENGTH_LONG).show();
                                    List<Header> headers = response.getHeaders();
                                    // Each header named exactly "Set-Cookie" (case-sensitive)
                                    // overwrites the same storage key, so when there are several
                                    // only the last value is kept.
                                    for (Header header : headers) {
                                        if (header.getName().equals("Set-Cookie")) {
                                            getStorage().saveObjectToStorage("_http_cookie", header.getValue());
                                        }
                                    }
                                    saveObjectToStorage("USER_STORE_KEY", userApiObject.getData());
                                    // Asks the application to finish the registered LoginActivity
                                    // before this screen finishes too.
                                    if (getApplication() != null) {
                                        ((MyApplication) getApplication()).finishActivity(LoginActivity.class);
                                    }
                                    SetPasswordActivity.this.finish();
                                }

                                @Override
                                public void failure(RetrofitError error) {
                                    // A failure is only logged: no message is shown and the user
                                    // stays on this screen.
                                    CommonLog.e("signupRequest ======= failure : " + error.getMessage());
                                }
                            }
                        );
                    } else {
                        // Reset takes two calls: the reset request and then, only on its success,
                        // a sign-in with the same phone and password to get the session cookie and
                        // the user.
                        createApi(AccountRequest.class).resetPwdRequest(phone, mSetPwdEditView.getText().toString(), code,
                            new ActivityCallBack<ApiObject>(this) {
                                @Override
                                public void success(ApiObject apiObject, Response response) {
                                    // The password is read from the field again when the reset
                                    // response arrives, not captured at click time.
                                    createApi(AccountRequest.class).signinRequest(phone, mSetPwdEditView.getText().toString(),
                                        new ActivityCallBack<ApiObject<User>>(SetPasswordActivity.this) {
                                            @Override
                                            public void success(ApiObject<User> userApiObject, Response response) {
                                                Toast.makeText(getActivity(), R.string.reset_pwd_success, Toast.LENGTH_LONG).show();
                                                List<Header> headers = response.getHeaders();
                                                for (Header header : headers) {
                                                    if (header.getName().equals("Set-Cookie")) {
                                                        getStorage().saveObjectToStorage("_http_cookie", header.getValue());
                                                    }
                                                }
                                                saveObjectToStorage("USER_STORE_KEY", userApiObject.getData());
                                                ((Activity) ((MyApplication) getApplication()).getActivityMap().get(LoginActivity.class)).finish();
                                                SetPasswordActivity.this.finish();
                                            }

                                            @Override
                                            public void failure(RetrofitError error) {
                                                // This failure is only logged, although the reset
                                                // request before it has already succeeded.
                                                CommonLog.e("signinRequest ======== failure : " + error.getMessage());
                                            }
                                        }
                                    );
                                }

                                @Override
                                public void failure(RetrofitError error) {
                                    CommonLog.e("signupRequest ======= failure : " + error.getMessage());
                                }
                            }
                        );
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters to match the addActivity call in onCreate.
        if (getApplication() != null) {
            ((MyApplication) getApplication()).removeActivity(SetPasswordActivity.class, this);
        }
    }

}
