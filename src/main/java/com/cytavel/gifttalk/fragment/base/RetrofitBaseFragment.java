/*
 * Base for fragments that call a Retrofit API. It builds service interfaces bound to the host
 * activity and assembles string query-parameter maps from the user's stored gender and generation
 * and from a page counter. PAGE resets to 0 on creation and again when the view is destroyed, so a
 * rebuilt view starts paging at offset 0. FragmentCallBack lets callbacks reach the activity
 * without holding it strongly.
 */
package com.cytavel.gifttalk.fragment.base;

import android.app.Activity;
import android.os.Bundle;

import com.cytavel.gifttalk.BaseActivity;
import com.cytavel.gifttalk.network.base.RetrofitInstance;
import com.cytavel.gifttalk.util.GenderGenerationInfo;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import retrofit.Callback;

public class RetrofitBaseFragment extends BaseFragment {

    public <T> T createApi(Class<T> clazz) {
        return RetrofitInstance.createApi(getActivity(), clazz);
    }

    public static final String GENDER_NAME = "gender";

    public static final String GENERATION_NAME = "generation";

    public static final String OFFSET_NAME = "offset";

    public static final String LIMIT_NAME = "limit";

    /**
     * Page size, used both as the limit parameter and as the step between offsets.
     */
    public final int LIMIT = 20;

    /**
     * Zero-based page index multiplied by LIMIT to form the offset; it is public and not final, so
     * other code can change it.
     */
    public int PAGE = 0;

    public static abstract class FragmentCallBack<T> implements Callback<T> {

        /**
         * Weak, so a pending callback does not keep the activity alive. getActivity returns null
         * once the activity has been collected, or if the fragment had no activity when the
         * callback was built.
         */
        private final WeakReference<Activity> weakReference;

        protected FragmentCallBack(RetrofitBaseFragment fragment) {
            this.weakReference = new WeakReference<Activity>(fragment.getActivity());
        }

        public Activity getActivity() {
            return weakReference.get();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PAGE = 0;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        PAGE = 0;
    }

    public Map<String, String> getParametersByIdentity() {
        Map<String, String> parameters = new HashMap<>();
        // Both values become strings by concatenation; the host activity must be a BaseActivity
        // for the cast.
        parameters.put(GENERATION_NAME, GenderGenerationInfo.getInstance((BaseActivity) getActivity()).getGeneration() + "");
        parameters.put(GENDER_NAME, GenderGenerationInfo.getInstance((BaseActivity) getActivity()).getGender() + "");
        return parameters;
    }

    public Map<String, String> getParameters() {
        Map<String, String> parameters = new HashMap<>();
        parameters.put(GENERATION_NAME, GenderGenerationInfo.getInstance((BaseActivity) getActivity()).getGeneration() + "");
        parameters.put(GENDER_NAME, GenderGenerationInfo.getInstance((BaseActivity) getActivity()).getGender() + "");
        // Example: PAGE 2 with LIMIT 20 gives offset "40" and limit "20".
        parameters.put(OFFSET_NAME, PAGE * LIMIT + "");
        parameters.put(LIMIT_NAME, LIMIT + "");
        return parameters;
    }

    /**
     * Same paging pair as getParameters, without the gender and generation entries.
     */
    public Map<String, String> getParametersByPaging() {
        Map<String, String> parameters = new HashMap<>();
        parameters.put(OFFSET_NAME, PAGE * LIMIT + "");
        parameters.put(LIMIT_NAME, LIMIT + "");
        return parameters;
    }
}
