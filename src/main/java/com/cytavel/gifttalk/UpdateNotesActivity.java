/*
 * Shows the update notes. The finish button starts the next screen and closes this one:
 * MainActivity when the launching intent carried a nonzero UserChannel, UserTypeSelectActivity
 * otherwise. The share option only toggles its own selected state here.
 */
package com.cytavel.gifttalk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.cytavel.gifttalk.share.OpenPlatformService;

/**
 * 用于显示新版本更新内容，并跳转到主界面
 */
public class UpdateNotesActivity extends BaseActivity implements View.OnClickListener {
    private View mShareOptionView;

    static public Intent createIntent(Context context, int channel) {
        Intent intent = new Intent(context, UpdateNotesActivity.class);
        intent.putExtra("UserChannel", channel);

        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // OpenPlatformService is set up with the application context before the layout is
        // inflated.
        OpenPlatformService.initialize(getApplicationContext());

        setContentView(R.layout.activity_update_notes);
        mShareOptionView = findViewById(R.id.option_share_app_update);
        mShareOptionView.setOnClickListener(this);

        findViewById(R.id.action_finish).setOnClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_finish: {
                startNextActivity();
                // Finishing after the start keeps this screen off the back stack.
                finish();
                break;
            }
            case R.id.option_share_app_update: {
                mShareOptionView.setSelected(!mShareOptionView.isSelected());
                break;
            }
        }
    }

    private void startNextActivity() {
        Intent intent = getIntent();
        // 0 is the default when the extra is missing, so createIntent(context, 0) and an intent
        // without the extra both lead to user type selection. A value such as 102 is passed on to
        // MainActivity unchanged.
        int userChannel = intent.getIntExtra("UserChannel", 0);

        if (userChannel != 0) {
            intent = new Intent(this, MainActivity.class);
            intent.putExtra("UserChannel", userChannel);

            startActivity(intent);
        } else {
            startActivity(new Intent(this, UserTypeSelectActivity.class));
        }
    }
}
