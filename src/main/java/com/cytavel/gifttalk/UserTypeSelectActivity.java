/*
 * Runs a two-step choice, gender then age group, then saves a user channel and opens MainActivity
 * with it. A gender button sets mBoy and switches to the age step. Each age button sets mOlds to a
 * value from 0 to 4 and calls createMainActivity, which works out the channel and gender code.
 * onResume shows the gender step only on the first display, and both Back and the age step's back
 * button return to the gender step. onClick logs mEventAction after every choice except going
 * back.
 */
package com.cytavel.gifttalk;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.cytavel.gifttalk.analytics.AnalyticsManager;
import com.cytavel.gifttalk.analytics.UmengAnalytics;
import com.cytavel.gifttalk.util.GenderGenerationInfo;

public class UserTypeSelectActivity extends BaseActivity implements View.OnClickListener {

    /**
     * UpdateNotesActivity reads this same key from its intent. Here it is used both as the storage
     * key and as the intent extra.
     */
    public static final String UserChannelKey = "UserChannel";

    private View mSelectOldView;
    private View mSelectSexView;

    /**
     * Boxed and unset until a gender button is tapped; the age buttons sit in the age step, which
     * is shown only after that tap.
     */
    private Boolean mBoy;
    private int mOlds;

    private String mEventAction;

    private void createMainActivity() {
        int channel;
        int gender;

        // Boys get 100 plus mOlds and gender code 1; girls get 103 plus mOlds and gender code 2.
        // For example, college (mOlds 2) gives 102 for a boy and 105 for a girl.
        if (mBoy) {
            channel = mOlds + 100;
            gender = 1;
        } else {
            channel = mOlds + 103;
            gender = 2;
        }

        GenderGenerationInfo.init(UserTypeSelectActivity.this, gender, mOlds);
        saveObjectToStorage(UserChannelKey, channel);

        Intent intent = new Intent(UserTypeSelectActivity.this, MainActivity.class);
        intent.putExtra(UserChannelKey, channel);
        startActivity(intent);
        // Finishing removes the selection screen, so Back from MainActivity does not return here.
        finish();
    }

    private void showSexView() {
        AnalyticsManager.getInstance(UserTypeSelectActivity.this).putScreenToGoogle("user_type_gender");
        // The screen is reported once to one tracker and as a start and stop pair to the other,
        // around the view switch.
        AnalyticsManager.getInstance(UserTypeSelectActivity.this).putScreenToUmeng("user_type_gender", UmengAnalytics.PAGE_START);

        mSelectSexView.setVisibility(View.VISIBLE);
        mSelectOldView.setVisibility(View.GONE);

        AnalyticsManager.getInstance(UserTypeSelectActivity.this).putScreenToUmeng("user_type_gender", UmengAnalytics.PAGE_STOP);
    }

    private void showOldView() {
        AnalyticsManager.getInstance(UserTypeSelectActivity.this).putScreenToGoogle("user_type_generation");
        AnalyticsManager.getInstance(UserTypeSelectActivity.this).putScreenToUmeng("user_type_generation", UmengAnalytics.PAGE_START);

        mSelectSexView.setVisibility(View.GONE);
        mSelectOldView.setVisibility(View.VISIBLE);

        AnalyticsManager.getInstance(UserTypeSelectActivity.this).putScreenToUmeng("user_type_generation", UmengAnalytics.PAGE_STOP);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_user_select_type);

        mSelectOldView = findViewById(R.id.old_choice);
        // Both steps start INVISIBLE rather than GONE; onResume uses this shared state to
        // recognise the first display.
        mSelectOldView.setVisibility(View.INVISIBLE);

        mSelectSexView = findViewById(R.id.sex_choice);
        mSelectSexView.setVisibility(View.INVISIBLE);

        int[] viewIds = {R.id.sex_boy_btn, R.id.sex_girl_btn, R.id.old_back_button,
        R.id.old_view_junior_button, R.id.old_view_senior_button, R.id.old_view_college_button,
        R.id.old_view_primary_worker_button, R.id.old_view_senior_worker_button};

        for (int viewId : viewIds) {
            View v = findViewById(viewId);
            v.setOnClickListener(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // True only before any step has been shown, because showSexView and showOldView always
        // leave one view GONE; later resumes keep whichever step is current.
        if (mSelectSexView.getVisibility() == mSelectOldView.getVisibility() && mSelectSexView.getVisibility() == View.INVISIBLE) {
            showSexView();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sex_boy_btn : {
                mBoy = true;
                mEventAction = "gender_male";
                showOldView();
            }
            break;
            case R.id.sex_girl_btn : {
                mBoy = false;
                mEventAction = "gender_female";
                showOldView();
            }
            break;
            // The age buttons map to mOlds from 0 for this one up to 4 for the junior button. The
            // value feeds both the channel and GenderGenerationInfo.
            case R.id.old_view_senior_worker_button : {
                mOlds = 0;
                mEventAction = mBoy ? "male_competent_OL" : "female_competent_ol";
                createMainActivity();
            }
            break;
            case R.id.old_view_primary_worker_button : {
                mOlds = 1;
                mEventAction = mBoy ? "male_young_professtion" : "female_young_professtion";
                createMainActivity();
            }
            break;
            case R.id.old_view_college_button : {
                mOlds = 2;
                mEventAction = mBoy ? "male_college" : "female_college";
                createMainActivity();
            }
            break;
            case R.id.old_view_senior_button : {
                mOlds = 3;
                mEventAction = mBoy ? "male_high_school" : "female_high_school";
                createMainActivity();
            }
            break;
            case R.id.old_view_junior_button : {
                mOlds = 4;
                mEventAction = mBoy ? "male_middle_school" : "female_middle_school";
                createMainActivity();
            }
            break;
            case R.id.old_back_button : {
                showSexView();
                // Returns before the event is logged, so going back records nothing.
                return;
            }
        }

        AnalyticsManager.getInstance(UserTypeSelectActivity.this).putEvent("user_type", mEventAction, AnalyticsManager.DEFAULT);
    }

    @Override
    public void onBackPressed() {
        // Back on the age step goes to the gender step; from the gender step it leaves as usual.
        if (mSelectOldView.getVisibility() == View.VISIBLE) {
            showSexView();
        } else {
            super.onBackPressed();
        }
    }
}
