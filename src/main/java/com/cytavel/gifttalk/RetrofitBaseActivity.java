/*
 * Base class for screens that call the backend through Retrofit. createApi builds service
 * interfaces bound to this activity, and ActivityCallBack lets callbacks reach the activity
 * without keeping it alive. The helpers build string parameter maps from the stored gender and
 * generation and from PAGE, which onCreate and onDestroy reset to 0.
 */
package com.cytavel.gifttalk;

import android.app.Activity;
import android.os.Bundle;

import com.cytavel.gifttalk.network.base.RetrofitInstance;
import com.cytavel.gifttalk.util.GenderGenerationInfo;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import retrofit.Callback;

public class RetrofitBaseActivity extends BaseActivity {

    public final int LIMIT = 20;

    /**
     * Zero-based page index; the paging helpers turn it into offset = PAGE * LIMIT.
     */
    public int PAGE = 0;

    public static final String GENDER_NAME = "gender";
    public static final String GENERATION_NAME = "generation";
    public static final String LIMIT_NAME = "limit";
    public static final String OFFSET_NAME = "offset";

    public <T> T createApi(Class<T> clazz) {
        return RetrofitInstance.createApi(this, clazz);
    }

    /**
     * Holds the activity only weakly, so a pending request does not keep a finished activity in
     * memory; getActivity returns null once the activity has been collected.
     */
    public abstract static class ActivityCallBack<T> implements Callback<T> {

        private final WeakReference<RetrofitBaseActivity> weakReference;

        protected ActivityCallBack(RetrofitBaseActivity retrofitBaseActivity) {
            weakReference = new WeakReference<RetrofitBaseActivity>(retrofitBaseActivity);
        }

        public Activity getActivity() {
            return weakReference.get();
        }

    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PAGE = 0;

    }

    @Override public void onDestroy() {
        super.onDestroy();

        PAGE = 0;

    }

    public Map<String, String> getParametersByIdentity() {
        Map<String, String> parameters = new HashMap<>();

        // Values are turned into strings by concatenating with "", because the map holds only
        // strings.
        parameters.put(GENERATION_NAME, "" + GenderGenerationInfo.getInstance(this).getGeneration());
        parameters.put(GENDER_NAME, "" + GenderGenerationInfo.getInstance(this).getGender());

        return parameters;
    }

    public Map<String, String> getParameters() {
        Map<String, String> parameters = new HashMap<>();

        parameters.put(GENERATION_NAME, "" + GenderGenerationInfo.getInstance(this).getGeneration());
        parameters.put(GENDER_NAME, "" + GenderGenerationInfo.getInstance(this).getGender());
        // For example, PAGE 2 gives offset 40 with limit 20.
        parameters.put(OFFSET_NAME, "" + PAGE * LIMIT);
        parameters.put(LIMIT_NAME, "" + LIMIT);

        return parameters;
    }

    /**
     * The same offset and limit pair as getParameters, without the gender and generation entries.
     */
    public Map<String, String> getParametersByPaging() {
        Map<String, String> parameters = new HashMap<>();
        parameters.put(OFFSET_NAME, "" + PAGE * LIMIT);
        parameters.put(LIMIT_NAME, "" + LIMIT);
        return parameters;
    }

}
