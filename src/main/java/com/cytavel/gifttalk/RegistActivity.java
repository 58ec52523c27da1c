/*
 * Handles the phone-number step for registration (label 0) or password reset (any other label), as
 * the title shows. Tapping the button checks the number's format, then asks the server whether it
 * exists. Registering an existing number offers a return to login with the number as the result. A
 * new number when registering, or an existing number when resetting, opens RegistAuthCodeActivity.
 * Resetting an unknown number offers registration instead. A countdown on the button follows the
 * static RegistAuthCodeActivity.RESET_TIME, which this class only reads; while it runs,
 * bStartCountDown blocks taps.
 */
package com.cytavel.gifttalk;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.cytavel.gifttalk.bean.Account;
import com.cytavel.gifttalk.bean.ApiObject;
import com.cytavel.gifttalk.network.AccountRequest;
import com.cytavel.gifttalk.util.AccountUtils;
import com.cytavel.gifttalk.util.CommonLog;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class RegistActivity extends RetrofitBaseActivity implements View.OnClickListener, TextWatcher{
    private Button mGetCodeBtn;
    private EditText mPhoneEdit;
    private String resetString;
    private int label;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist);
        if (getApplication() != null) {
            ((MyApplication)getApplication()).addActivity(RegistActivity.class, this);
        }

        // A missing extra defaults to 0, meaning registration.
        label = getIntent().getIntExtra("label", 0);

        if (label ==0) {
            //定义标题
            getYaActionBar().setTitle(R.string.regist_text);
        } else {
            getYaActionBar().setTitle(R.string.login_forget_password);
        }
        //获取注册界面布局对象
        mPhoneEdit = (EditText) findViewById(R.id.et_phone_number);
        mGetCodeBtn = (Button)findViewById(R.id.regist);

        // The button's starting text, reused as the suffix of the countdown label.
        resetString = mGetCodeBtn.getText().toString();
        //设置点击事件
        mGetCodeBtn.setOnClickListener(this);
        //设置输入框监听
        mPhoneEdit.addTextChangedListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // A RESET_TIME below 60 is treated as a countdown already under way, so returning to this
        // screen resumes showing it.
        if (RegistAuthCodeActivity.RESET_TIME < 60)
        {
            bStartCountDown = true;
            mGetCodeBtn.setBackgroundResource(R.drawable.login_botton_dark_bg);
            startCountDown();
        }
    }

    /**
     * True while the countdown is shown; it blocks onClick and keeps the button dark in
     * afterTextChanged.
     */
    private boolean bStartCountDown;

    /**
     * 开始倒计时
     */
    private void startCountDown(){
        // Doesn't count down itself: it re-reads RESET_TIME every second and relabels the button.
        // With RESET_TIME at 45 and a button text of "Send", it shows "(45) Send", and it polls
        // until the value is 0.
        if ( RegistAuthCodeActivity.RESET_TIME > 0){
            mGetCodeBtn.setText("(" + RegistAuthCodeActivity.RESET_TIME + ") " + resetString);
            mGetCodeBtn.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startCountDown();
                }
            },1000);
        }
        // At 0 the label becomes regist_get_code, not resetString, and the button is enabled
        // again.
        if (RegistAuthCodeActivity.RESET_TIME == 0){
            mGetCodeBtn.setText(R.string.regist_get_code);
            mGetCodeBtn.setBackgroundResource(R.drawable.login_botton_bg);
            bStartCountDown = false;
        }
    }

    /**
     * 点击事件
     * @param v 被点击的控件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.regist:
                //倒计时中不执行动作
                if (bStartCountDown)
                    return;
                //获取手机号码
                String telephoneNum =mPhoneEdit.getText().toString();
                // An empty number is ignored without a message.
                if (!TextUtils.isEmpty(telephoneNum))
                {
                    //判断手机格式
                    if(AccountUtils.isMobileNum(telephoneNum))
                    {
                        createApi(AccountRequest.class).checkMobileRequest(telephoneNum, new ActivityCallBack<ApiObject<Account>>(this) {
                            @Override
                            public void success(ApiObject<Account> accountApiObject, Response response) {
                                // Only the response object is null-checked; its getData() result
                                // is used directly.
                                if (accountApiObject != null) {
                                    if (accountApiObject.getData().isExist()) {
                                        if (label == 0) {
                                            showLoginDialog();
                                        } else {
                                            startVerifyCodeActivity(label);
                                        }
                                    } else {
                                        if (label == 0)
                                            startVerifyCodeActivity(label);
                                        else
                                            showRegistDialog();
                                    }
                                }
                            }

                            @Override
                            public void failure(RetrofitError retrofitError) {
                                // A failed check is only logged, with no message to the user.
                                CommonLog.e("checkMobileRequest  ====== failure : " + retrofitError.getMessage());
                            }
                        });

                    }else {
                        Toast.makeText(this, R.string.phone_error, Toast.LENGTH_LONG).show();
                    }
                }
                break;
            default:
                break;
        }
    }

    /***
     * for start verify code activity
     */
    private void startVerifyCodeActivity(int label)
    {
        Intent intent = new Intent(RegistActivity.this,RegistAuthCodeActivity.class);
        intent.putExtra("phoneNumber",mPhoneEdit.getText().toString());
        intent.putExtra("label",label);
        startActivity(intent);
        // Starts the label loop right after launching the code screen, which is expected to drive
        // RESET_TIME.
        mGetCodeBtn.setBackgroundResource(R.drawable.login_botton_dark_bg);
        //开始倒计时动画
        bStartCountDown = true;
        startCountDown();
    }

    private void showRegistDialog(){
        new AlertDialog.Builder(this)
                .setTitle(R.string.phone_number_registered_dialog_title)
                .setMessage(R.string.phone_number_unregistered_dialog_message)
                .setPositiveButton(R.string.phone_number_unregistered_dialog_goregist, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // finish() only schedules closing, so the next call still starts the code
                        // screen from this activity, always in registration mode (0).
                        finish();
                        startVerifyCodeActivity(0);
                    }
                })
                .setNegativeButton(R.string.phone_number_registered_dialog_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                })
                .create().show();
    }

    private void showLoginDialog(){
        new AlertDialog.Builder(this)
                .setTitle(R.string.phone_number_registered_dialog_title)
                .setMessage(R.string.phone_number_registered_dialog_message)
                .setPositiveButton(R.string.phone_number_registered_dialog_gologin, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Intent intent = new Intent();
                        intent.putExtra("phoneNumber",mPhoneEdit.getText().toString());
                        // Hands the entered number back to the caller under
                        // LoginActivity.PHONE_REGISTERED_RESULTS_CODE.
                        setResult(LoginActivity.PHONE_REGISTERED_RESULTS_CODE,intent);
                        finish();
                    }
                })
                .setNegativeButton(R.string.phone_number_registered_dialog_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                })
                .create().show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (getApplication() != null) {
            ((MyApplication)getApplication()).removeActivity(RegistActivity.class, this);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // The button looks active only when a number is entered and no countdown is running.
        if (!TextUtils.isEmpty(mPhoneEdit.getText()) && !bStartCountDown){
            mGetCodeBtn.setBackgroundResource(R.drawable.login_botton_bg);
        }else {
            mGetCodeBtn.setBackgroundResource(R.drawable.login_botton_dark_bg);
        }
    }
}
