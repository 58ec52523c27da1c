/*
 * Lets the user pick a gender and one of five generation categories, showing the current choice as
 * a marker image and as the extra message on two setting rows. Three panels share the screen: the
 * identity panel slides out when one of its two rows opens the gender or generation picker, and
 * slides back when a choice is made or back is pressed. Each choice is saved at once by
 * saveIndentity, which writes a channel number to storage and re-inits GenderGenerationInfo;
 * identifyChanged then makes onDestroy send one broadcast. The flags bGenderShow and
 * bGenerationShow track which picker is open and decide what back does.
 */
package com.cytavel.gifttalk;

import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;

import com.cytavel.gifttalk.analytics.AnalyticsManager;
import com.cytavel.gifttalk.analytics.UmengAnalytics;
import com.cytavel.gifttalk.util.BroadcastUtils;
import com.cytavel.gifttalk.util.GenderGenerationInfo;
import com.cytavel.gifttalk.view.SettingActionView;

import java.util.ArrayList;
import java.util.List;

public class MyIdentityActiviy extends BaseActivity implements View.OnClickListener, BaseActivity.OnBackPressed {
    /**
     * True while the gender picker is shown: set in showGenderLayout, cleared in hideGenderLayout,
     * and read by showIdentityLayout and the back handler.
     */
    private boolean bGenderShow;
    private boolean bGenerationShow;
    /**
     * Current gender and generation, loaded from GenderGenerationInfo in onCreate and overwritten
     * by each pick; saveIndentity always writes both together.
     */
    private int mGender;
    private int mGeneration;
    /**
     * Storage key under which saveIndentity writes the derived channel number.
     */
    public static final String UserChannelKey = "UserChannel";
    /**
     * Set by every save so that onDestroy broadcasts once per visit, however many picks were made.
     */
    private boolean identifyChanged = false;
    /**
     * The five generation marker images, filled by initGenerationView; chooseGeneration hides all
     * but the chosen one. The final back press clears and nulls this list.
     */
    private List<View> mGenerationImages = new ArrayList<>();

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_my_identity);
        getYaActionBar().setTitle(R.string.my_identity);
        // The two rows open the pickers and the seven option layouts make a choice; all nine are
        // routed to onClick.
        findViewById(R.id.identity_gender).setOnClickListener(this);
        findViewById(R.id.identity_generation).setOnClickListener(this);
        findViewById(R.id.ll_boy).setOnClickListener(this);
        findViewById(R.id.ll_girl).setOnClickListener(this);
        findViewById(R.id.ll_senior_worker).setOnClickListener(this);
        findViewById(R.id.ll_primary_worker).setOnClickListener(this);
        findViewById(R.id.ll_college_student).setOnClickListener(this);
        findViewById(R.id.ll_senior_student).setOnClickListener(this);
        findViewById(R.id.ll_middle_student).setOnClickListener(this);
        // Back goes through onBackPressedListener so it can close an open picker before leaving
        // the screen.
        setOnBackPressedListener(this);
        GenderGenerationInfo genderGenerationInfo = GenderGenerationInfo
                .getInstance(this);
        mGender = genderGenerationInfo.getGender();
        mGeneration = genderGenerationInfo.getGeneration();
        // Only the female value takes this branch; male and any other stored value show the boy
        // marker.
        if (genderGenerationInfo.getGender() == GenderGenerationInfo.GENDER_FEMALE) {
            findViewById(R.id.iv_girl).setVisibility(View.VISIBLE);
            ((SettingActionView) findViewById(R.id.identity_gender)).setExtraMessage("\u5973\u751f");
        } else {
            findViewById(R.id.iv_boy).setVisibility(View.VISIBLE);
            ((SettingActionView) findViewById(R.id.identity_gender)).setExtraMessage("\u7537\u751f");
        }

        // Runs after mGeneration is loaded, because it picks the marker and label from that field.
        initGenerationView();
    }

    /**
     * Shows the marker and row label for the stored generation; a value matching none of the five
     * cases leaves every marker and the label untouched, since there is no default branch. It then
     * fills mGenerationImages, which chooseGeneration needs.
     */
    public void initGenerationView() {
        switch (mGeneration) {
            case GenderGenerationInfo.SENIOR_WORKER:
                ((SettingActionView) findViewById(R.id.identity_generation)).setExtraMessage(getString(R.string.old_view_senior_worker));
                findViewById(R.id.iv_senior_worker).setVisibility(View.VISIBLE);
                break;
            case GenderGenerationInfo.PRIMARY_WORKER:
                ((SettingActionView) findViewById(R.id.identity_generation)).setExtraMessage(getString(R.string.old_view_primary_worker));
                findViewById(R.id.iv_primary_worker).setVisibility(View.VISIBLE);
                break;
            case GenderGenerationInfo.COLLEGE_STUDENT:
                ((SettingActionView) findViewById(R.id.identity_generation)).setExtraMessage(getString(R.string.old_view_college_student));
                findViewById(R.id.iv_college_student).setVisibility(View.VISIBLE);
                break;
            case GenderGenerationInfo.SENIOR_STUDENT:
                ((SettingActionView) findViewById(R.id.identity_generation)).setExtraMessage(getString(R.string.old_view_senior_student));
                findViewById(R.id.iv_senior_student).setVisibility(View.VISIBLE);
                break;
            case GenderGenerationInfo.MIDDLE_STUDENT:
                ((SettingActionView) findViewById(R.id.identity_generation)).setExtraMessage(getString(R.string.old_view_middle_student));
                findViewById(R.id.iv_middle_student).setVisibility(View.VISIBLE);
                break;
        }
        mGenerationImages.add(findViewById(R.id.iv_senior_worker));
        mGenerationImages.add(findViewById(R.id.iv_primary_worker));
        mGenerationImages.add(findViewById(R.id.iv_college_student));
        mGenerationImages.add(findViewById(R.id.iv_senior_student));
        mGenerationImages.add(findViewById(R.id.iv_middle_student));
    }

    /**
     * Each option case follows one order: update the markers and the field, save, slide the
     * identity panel back, then set the row label. The field must change before saveIndentity,
     * which reads mGender and mGeneration rather than taking arguments.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.identity_gender:
                showGenderLayout();
                break;
            case R.id.identity_generation:
                showGenerationLayout();
                break;
            case R.id.ll_boy:
                // Must be set before saveIndentity, which stores this value.
                mGender = GenderGenerationInfo.GENDER_MALE;
                findViewById(R.id.iv_girl).setVisibility(View.INVISIBLE);
                findViewById(R.id.iv_boy).setVisibility(View.VISIBLE);
                saveIndentity();
                // Also closes the gender picker, since bGenderShow is still true here.
                showIdentityLayout();
                ((SettingActionView) findViewById(R.id.identity_gender)).setExtraMessage("\u7537\u751f");
                break;
            case R.id.ll_girl:
                mGender = GenderGenerationInfo.GENDER_FEMALE;
                findViewById(R.id.iv_girl).setVisibility(View.VISIBLE);
                findViewById(R.id.iv_boy).setVisibility(View.INVISIBLE);
                saveIndentity();
                showIdentityLayout();
                ((SettingActionView) findViewById(R.id.identity_gender)).setExtraMessage("\u5973\u751f");
                break;
            case R.id.ll_middle_student:
                // Only touches views, so it can run before mGeneration is updated.
                chooseGeneration(findViewById(R.id.iv_middle_student));
                mGeneration = GenderGenerationInfo.MIDDLE_STUDENT;
                saveIndentity();
                showIdentityLayout();
                ((SettingActionView) findViewById(R.id.identity_generation)).setExtraMessage(getString(R.string.old_view_middle_student));
                break;
            case R.id.ll_senior_student:
                chooseGeneration(findViewById(R.id.iv_senior_student));
                mGeneration = GenderGenerationInfo.SENIOR_STUDENT;
                saveIndentity();
                showIdentityLayout();
                ((SettingActionView) findViewById(R.id.identity_generation)).setExtraMessage(getString(R.string.old_view_senior_student));
                break;
            case R.id.ll_college_student:
                chooseGeneration(findViewById(R.id.iv_college_student));
                mGeneration = GenderGenerationInfo.COLLEGE_STUDENT;
                saveIndentity();
                showIdentityLayout();
                ((SettingActionView) findViewById(R.id.identity_generation)).setExtraMessage(getString(R.string.old_view_college_student));
                break;
            case R.id.ll_primary_worker:
                chooseGeneration(findViewById(R.id.iv_primary_worker));
                mGeneration = GenderGenerationInfo.PRIMARY_WORKER;
                saveIndentity();
                showIdentityLayout();
                ((SettingActionView) findViewById(R.id.identity_generation)).setExtraMessage(getString(R.string.old_view_primary_worker));
                break;
            case R.id.ll_senior_worker:
                chooseGeneration(findViewById(R.id.iv_senior_worker));
                mGeneration = GenderGenerationInfo.SENIOR_WORKER;
                saveIndentity();
                showIdentityLayout();
                ((SettingActionView) findViewById(R.id.identity_generation)).setExtraMessage(getString(R.string.old_view_senior_worker));
                break;
        }
    }

    /**
     * Copies the shared list so that removing the chosen view does not shrink mGenerationImages.
     * For example, choosing iv_college_student makes it visible and the other four invisible.
     */
    private void chooseGeneration(View view) {
        view.setVisibility(View.VISIBLE);
        List<View> otherList = new ArrayList<View>(mGenerationImages);
        otherList.remove(view);
        for (View v : otherList) {
            v.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * fillAfter keeps the panel at the animation's end position, because its visibility is never
     * changed; without it the panel would jump back into place.
     */
    private void hideIdentityLayout() {
        TranslateAnimation hideIdentityAnim = (TranslateAnimation)
                AnimationUtils.loadAnimation(this, R.anim.identity_layout_out);
        hideIdentityAnim.setFillAfter(true);
        findViewById(R.id.ll_identitiy).startAnimation(hideIdentityAnim);
    }

    /**
     * Restores the title, slides the identity panel in, and closes whichever picker is open. The
     * flags ensure each hide call, and its matching analytics page stop, runs only for a picker
     * that is actually shown.
     */
    private void showIdentityLayout() {
        getYaActionBar().setTitle(R.string.my_identity);
        TranslateAnimation showIdentityAnim = (TranslateAnimation)
                AnimationUtils.loadAnimation(this, R.anim.identity_layout_in);
        showIdentityAnim.setFillAfter(true);
        findViewById(R.id.ll_identitiy).startAnimation(showIdentityAnim);
        if (bGenderShow) {
            hideGenderLayout();
        }
        if (bGenerationShow) {
            hideGenerationLayout();
        }
    }

    /**
     * Logs the screen to both analytics services; the page start here pairs with the page stop in
     * hideGenderLayout.
     */
    private void showGenderLayout() {
        AnalyticsManager.getInstance(this).putScreenToGoogle("me_more_user_type_gender");
        AnalyticsManager.getInstance(this).putScreenToUmeng("me_more_user_type_gender", UmengAnalytics.PAGE_START);
        getYaActionBar().setTitle(R.string.select_gender);
        bGenderShow = true;
        TranslateAnimation showGenderAnim = (TranslateAnimation)
                AnimationUtils.loadAnimation(MyIdentityActiviy.this, R.anim.gender_layout_in);
        // The panel is made visible before its animation starts, and the generation panel is
        // hidden so only one picker shows.
        findViewById(R.id.ll_gender).setVisibility(View.VISIBLE);

        findViewById(R.id.ll_generation).setVisibility(View.GONE);
        findViewById(R.id.ll_gender).startAnimation(showGenderAnim);
        hideIdentityLayout();
    }

    private void hideGenderLayout() {
        AnalyticsManager.getInstance(this).putScreenToUmeng("me_more_user_type_gender", UmengAnalytics.PAGE_STOP);
        bGenderShow = false;
        TranslateAnimation hideGenderAnim = (TranslateAnimation)
                AnimationUtils.loadAnimation(MyIdentityActiviy.this, R.anim.gender_layout_out);
        // The panel is set GONE and then given the out animation.
        findViewById(R.id.ll_gender).setVisibility(View.GONE);
        findViewById(R.id.ll_gender).startAnimation(hideGenderAnim);
    }

    private void showGenerationLayout() {
        AnalyticsManager.getInstance(this).putScreenToGoogle("me_more_user_type_generation");
        AnalyticsManager.getInstance(this).putScreenToUmeng("me_more_user_type_generation", UmengAnalytics.PAGE_START);
        getYaActionBar().setTitle(R.string.select_generation);
        bGenerationShow = true;
        TranslateAnimation showGenerationAnim = (TranslateAnimation)
                AnimationUtils.loadAnimation(this, R.anim.gender_layout_in);
        findViewById(R.id.ll_generation).setVisibility(View.VISIBLE);
        findViewById(R.id.ll_gender).setVisibility(View.GONE);
        findViewById(R.id.ll_generation).startAnimation(showGenerationAnim);
        hideIdentityLayout();
    }

    private void hideGenerationLayout() {
        AnalyticsManager.getInstance(this).putScreenToUmeng("me_more_user_type_generation", UmengAnalytics.PAGE_STOP);
        bGenerationShow = false;
        TranslateAnimation hideGenerationAnim = (TranslateAnimation)
                AnimationUtils.loadAnimation(this, R.anim.gender_layout_out);
        findViewById(R.id.ll_generation).setVisibility(View.GONE);
        findViewById(R.id.ll_generation).startAnimation(hideGenerationAnim);
    }

    /**
     * While either picker is open, back returns to the identity panel instead of leaving.
     * Otherwise it drops the image list and performs the normal back action.
     */
    @Override
    public void onBackPressedListener() {
        if (bGenerationShow || bGenderShow) {
            showIdentityLayout();
        } else {
            mGenerationImages.clear();
            mGenerationImages = null;
            onBackPressed();
        }
    }

    /**
     * The stored channel number is mGeneration plus 100 for male and plus 103 for anything else;
     * for example, a generation value of 2 stores 102 or 105.
     */
    public void saveIndentity() {

        if (GenderGenerationInfo.GENDER_MALE == mGender) {
            saveObjectToStorage(UserChannelKey, mGeneration + 100);
        } else {
            saveObjectToStorage(UserChannelKey, mGeneration + 103);
        }
        identifyChanged = true;
        // Pushes the new pair into GenderGenerationInfo as well as storage.
        GenderGenerationInfo.init(this, mGender, mGeneration);
    }


    @Override
    protected void onDestroy() {
        if (identifyChanged) {
            // The flag is reset after sending, so the broadcast goes out at most once.
            BroadcastUtils.sendIndentifyChangedBroadcast(this);
            identifyChanged = false;
        }
        super.onDestroy();
    }

    @Override
    public String getScreenName() {
        return "me_more_user_type";
    }
}
