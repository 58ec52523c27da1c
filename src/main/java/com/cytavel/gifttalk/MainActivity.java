package com.cytavel.gifttalk;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TabWidget;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.cytavel.gifttalk.bean.ApiObject;
import com.cytavel.gifttalk.bean.Schedules;
import com.cytavel.gifttalk.fragment.ArticleCategoryFragment;
import com.cytavel.gifttalk.fragment.CategoryFragment;
import com.cytavel.gifttalk.fragment.ChosenFragment;
import com.cytavel.gifttalk.fragment.ProfileFragment;
import com.cytavel.gifttalk.fragment.SpecialFragment;
import com.cytavel.gifttalk.model.User;
import com.cytavel.gifttalk.net.user.NotificationCountRequest;
import com.cytavel.gifttalk.network.SchedulesRequest;
import com.cytavel.gifttalk.receiver.IdentifyChangedReceiver;
import com.cytavel.gifttalk.service.HeartbeatService;
import com.cytavel.gifttalk.util.CommonLog;
import com.cytavel.gifttalk.util.GenderGenerationInfo;
import com.cytavel.gifttalk.util.LazyRunnable;
import com.cytavel.gifttalk.util.OnlineParamsUtil;
import com.cytavel.gifttalk.view.ChannelEditView;
import com.cytavel.gifttalk.view.TabItemView;
import com.octo.android.robospice.persistence.DurationInMillis;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.cydanix.foundation.ToleratFragmentTabHost;
import com.umeng.analytics.MobclickAgent;

import org.springframework.http.HttpStatus;
import org.springframework.web.client.HttpClientErrorException;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class MainActivity extends RetrofitBaseActivity implements IdentifyChangedReceiver.OnIdentifyChangedListener {
    private static final long BACK_INTERVAL_LIMIT_IN_MILLISECOND = 2000;

    private final String TAB_ONE = "tab_one_title";
    private final String TAB_TWO = "tab_two_title";
    private final String TAB_THREE = "tab_three_title";
    private final String TAB_FOUR = "tab_four_title";
    private final int PROFILE_TAB_INDEX = 3;

    private ToleratFragmentTabHost mTabHost;

    private IdentifyChangedReceiver mIdentifyChangedReceiver;

    private long mBackPressedAt;

    private LazyRunnable mNotificationPolling = new LazyRunnable(60000) {
        @Override
        public void run() {
            if (loadObjectFromStorage("USER_STORE_KEY", User.class) == null) {
                return;
            }
            getJacksonSpiceManager().execute(new NotificationCountRequest(), "nyan", DurationInMillis.ALWAYS_EXPIRED, new RequestListener<Integer>() {
                @Override
                public void onRequestFailure(SpiceException e) {
                    Throwable throwable = e.getCause();
                    if (throwable instanceof HttpClientErrorException
                            && ((HttpClientErrorException)throwable).getStatusCode() == HttpStatus.UNAUTHORIZED) {
                        Toast.makeText(MainActivity.this, R.string.error_session_expired, Toast.LENGTH_LONG).show();
                        saveObjectToStorage("USER_STORE_KEY", null);
                    }
                }

                @Override
                public void onRequestSuccess(Integer unReadCount){
                    View counterView = mTabHost.getTabWidget().getChildAt(PROFILE_TAB_INDEX);
                    counterView.setActivated(unReadCount > 0);
                    counterView.setSelected(!counterView.isSelected());
                    counterView.setSelected(!counterView.isSelected());

                    ProfileFragment profileFragment = (ProfileFragment) getSupportFragmentManager().findFragmentByTag(ProfileFragment.TAG);
                    if (profileFragment != null) profileFragment.setUnreadMessageCounter(unReadCount);

                    mUnreadMessageCount = unReadCount;
                    post();
                }
            });
        }
    };

    private int mUnreadMessageCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        JPushInterface.setDebugMode(false);
        JPushInterface.init(this);

        MobclickAgent.setDebugMode(false);
        MobclickAgent.setSessionContinueMillis(1000 * 60 * 5);

        setContentView(R.layout.activity_main);
        mTabHost = (ToleratFragmentTabHost)findViewById(android.R.id.tabhost);
        mTabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);

        mTabHost.addTab(mTabHost.newTabSpec(SpecialFragment.TAG)
                        .setIndicator(getTabItemView()
                                .setTitle(OnlineParamsUtil.get(getFilesDir().toString(), TAB_ONE), getResources().getString(R.string.tab_home))
                                .setIcon(R.drawable.ic_tab_feed)
                        ), SpecialFragment.class, null
        );

        mTabHost.addTab(mTabHost.newTabSpec(ChosenFragment.TAG)
                        .setIndicator(getTabItemView()
                                .setTitle(OnlineParamsUtil.get(getFilesDir().toString(), TAB_TWO), getResources().getString(R.string.tab_product))
                                .setIcon(R.drawable.ic_tab_select)
                        ), ChosenFragment.class, null
        );

        mTabHost.addTab(mTabHost.newTabSpec(ArticleCategoryFragment.TAG)
                        .setIndicator(getTabItemView()
                                .setTitle(OnlineParamsUtil.get(getFilesDir().toString(), TAB_THREE), getResources().getString(R.string.tab_explore))
                                .setIcon(R.drawable.ic_tab_explore)
                        ),CategoryFragment.class, null
        );

        mTabHost.addTab(mTabHost.newTabSpec(ProfileFragment.TAG)
                        .setIndicator(getTabItemView()
                                .setTitle(OnlineParamsUtil.get(getFilesDir().toString(), TAB_FOUR), getResources().getString(R.string.tab_profile))
                                .setIcon(
                                    GenderGenerationInfo.getInstance(this) == null ? R.drawable.ic_tab_profile :
                                            (GenderGenerationInfo.getInstance(this).bFemale() ? R.drawable.ic_tab_profile_female : R.drawable.ic_tab_profile)
                                )
                        ), ProfileFragment.class, null
        );

        // Remove mTabHost divider
        mTabHost.getTabWidget().setDividerDrawable(null);

        registIdentifyChangedReceiver();
    }

    private void registIdentifyChangedReceiver() {
        mIdentifyChangedReceiver = new IdentifyChangedReceiver(this);
        IntentFilter intentFilter = new IntentFilter("com.cytavel.gifttalk.intent.identity_changed");
        registerReceiver(mIdentifyChangedReceiver, intentFilter);
    }

    private TabItemView getTabItemView() {
        TabItemView tabItemView = new TabItemView(this);
        tabItemView.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
        return tabItemView;
    }

    @Override
    public void onPopulateLeftAreaItems(LinearLayout leftAreaLayout) {
    }

    public int getUnreadMessageCount() {
        return mUnreadMessageCount;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mNotificationPolling.run();

        createApi(SchedulesRequest.class).requestContentSchedules(getParametersByIdentity(), new OnSchedulesRequestCallback(this));
    }

    @Override
    protected void onPause() {
        super.onPause();
        mNotificationPolling.cancelImmediate();
    }

    private void resetTabWidget(int index, View v) {
        TabWidget tabWidget = mTabHost.getTabWidget();
        tabWidget.removeViewAt(index);
        tabWidget.addView(v);

        if (mTabHost.getCurrentTab() == PROFILE_TAB_INDEX) {
            mTabHost.getTabWidget().getChildTabViewAt(index).requestFocus();
            mTabHost.getTabWidget().getChildTabViewAt(index).setSelected(true);
        }
    }

    @Override
    public void onBackPressed() {
        if (mTabHost.getCurrentTab() == 0) {
            ChannelEditView channelEditView = (ChannelEditView)findViewById(R.id.channel_editor);
            if (channelEditView.isAnimating() || channelEditView.fold()) {
                return;
            }
        }
        else {
            long time = System.currentTimeMillis();

            if (time - mBackPressedAt > BACK_INTERVAL_LIMIT_IN_MILLISECOND) {
                Toast.makeText(this, R.string.toast_exit_on_next_back_action, Toast.LENGTH_SHORT).show();
                mBackPressedAt = time;
                return;
            }
        }

        super.onBackPressed();
    }

    @Override
    public void onIdentifyChanged() {
        resetTabWidget(PROFILE_TAB_INDEX,
                getTabItemView()
                .setTitle(OnlineParamsUtil.get(getFilesDir().toString(), TAB_FOUR), getResources().getString(R.string.tab_profile))
                .setIcon(GenderGenerationInfo.getInstance(this).bFemale() ? R.drawable.ic_tab_profile_female : R.drawable.ic_tab_profile));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mIdentifyChangedReceiver);
        mIdentifyChangedReceiver = null;
        stopService(new Intent(this, HeartbeatService.class));
    }

    class OnSchedulesRequestCallback extends ActivityCallBack<ApiObject<Schedules>> {
        protected OnSchedulesRequestCallback(RetrofitBaseActivity context) {
            super(context);
        }

        @Override
        public void success(ApiObject<Schedules> schedulesApiObject, Response response) {
            ((BaseActivity)getActivity()).getStorageUpstream().saveObjectToStorage("post_times", schedulesApiObject.getData().getSchedules().getPost());
            ((BaseActivity)getActivity()).getStorageUpstream().saveObjectToStorage("item_times", schedulesApiObject.getData().getSchedules().getItem());
        }

        @Override
        public void failure(RetrofitError error) {
            CommonLog.e("OnSchedulesRequestCallback ================ failure : " + error.getMessage());
        }
    }
}
