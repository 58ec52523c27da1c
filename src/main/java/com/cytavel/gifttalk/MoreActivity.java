/*
 * A settings screen that binds a fixed set of setting rows to click handlers, shows the cache
 * folder size, and on click toggles push, checks for updates, clears the cache, shares the app or
 * opens other screens. Background work goes through the Jackson spice manager, and each request's
 * listener updates views or shows a toast when it finishes. Two loading dialog helpers are posted
 * before the update check or cache clearing and dismissed by their listeners, or at once when the
 * screen pauses. The SSO handler created when sharing starts is kept in a field, so
 * onActivityResult can pass the authorization result back to it.
 */
package com.cytavel.gifttalk;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.cytavel.gifttalk.analytics.AnalyticsManager;
import com.cytavel.gifttalk.model.App;
import com.cytavel.gifttalk.model.container.ApiResponse;
import com.cytavel.gifttalk.net.Api;
import com.cytavel.gifttalk.share.Constants;
import com.cytavel.gifttalk.share.NewSharingPlatforms;
import com.cytavel.gifttalk.share.base.NewSharingPlatform;
import com.cytavel.gifttalk.share.integration.NewSharingAgent;
import com.cytavel.gifttalk.share.integration.NewSharingPlatformPicker;
import com.cytavel.gifttalk.update.ApplicationUpdateInformation;
import com.cytavel.gifttalk.update.ApplicationUpdateRequest;
import com.cytavel.gifttalk.update.ApplicationUpdateService;
import com.cytavel.gifttalk.util.Features;
import com.cytavel.gifttalk.util.GenderGenerationInfo;
import com.cytavel.gifttalk.util.IndeterminateLoadingDialogHelper;
import com.cytavel.gifttalk.util.OnlineParamsUtil;
import com.cytavel.gifttalk.util.SideEffects;
import com.cytavel.gifttalk.util.WeiboUtils;
import com.cytavel.gifttalk.view.AppItemView;
import com.cytavel.gifttalk.view.SettingActionView;
import com.octo.android.robospice.persistence.DurationInMillis;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.cydanix.foundation.io.FolderFreeRequest;
import com.cydanix.foundation.io.FolderSizeRequest;
import com.cydanix.foundation.util.Platforms;
import com.cydanix.foundation.util.Strings;

import java.net.URI;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Handles both plain clicks and long clicks, but long clicks are registered only on the update and
 * push rows.
 */
public class MoreActivity extends BaseActivity implements View.OnClickListener,
        View.OnLongClickListener {

    /**
     * Created once per activity and reused for every share started from the share row.
     */
    private NewSharingAgent mSharingAgent = NewSharingAgent.create();

    /**
     * The dialog cannot be dismissed by the user, so it stays up until the clear-cache listener or
     * onPause closes it.
     */
    private IndeterminateLoadingDialogHelper mCacheClearingProgressDialogHelper =
            new IndeterminateLoadingDialogHelper(this, R.string.dialog_note_clearing_cache, 100, 500) {
                @Override
                protected boolean isCancelable() {
                    return false;
                }
            };

    /**
     * Cancelling this dialog also cancels the pending update request. The class and the "update"
     * key must match the ones used when the request is executed in onClick, or the cancel would
     * miss it.
     */
    private IndeterminateLoadingDialogHelper mCheckForUpdateProgressDialogHelper =
            new IndeterminateLoadingDialogHelper(this, R.string.dialog_note_checking_update, 100, 500) {
                @Override
                public void onCancel(DialogInterface dialog) {
                    super.onCancel(dialog);
                    getJacksonSpiceManager().cancel(ApplicationUpdateInformation.class, "update");
                }
            };

    /**
     * Shared by the cached read and the fresh size computation in getCacheFolderSize, so it may
     * fire twice per refresh. A failure or a null result leaves the row's extra message as it was.
     */
    private RequestListener<Long> mFolderSizeRequestListener = new RequestListener<Long>() {

        @Override
        public void onRequestFailure(SpiceException e) { }

        @Override
        public void onRequestSuccess(Long result) {
            if (result != null) {
                ((SettingActionView) findViewById(R.id.setting_clear_cache))
                        .setExtraMessage(Strings.formatReadableByteCount(result, true));
            }
        }

    };

    /**
     * Null until the share row is first clicked and the Weibo check passes; onActivityResult
     * checks for that.
     */
    private SsoHandler mSsoHandler;
    /**
     * Filled only by setIdentityMessage.
     */
    private String gender;
    private String generation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more);
        // Runs after setContentView because its listener looks up the clear-cache row in this
        // layout.
        getCacheFolderSize();

        // 设置按钮事件监听
        for (int id : new int[]{R.id.setting_share_app, R.id.setting_feedback,
                R.id.setting_contribute ,R.id.setting_push_switcher,
                R.id.setting_night_mode, R.id.setting_check_update, R.id.setting_clear_cache,
                R.id.setting_about, R.id.setting_recommends, R.id.setting_identity}) {
            // Each id must exist in activity_more, otherwise findViewById returns null and this
            // call throws.
            findViewById(id).setOnClickListener(this);
        }
        findViewById(R.id.setting_check_update).setOnLongClickListener(this);
        findViewById(R.id.setting_push_switcher).setOnLongClickListener(this);
        // 根据在线参数 ShowApps 决定是否显示应用推荐
        if (TextUtils.isEmpty(OnlineParamsUtil.get(this.getFilesDir().getPath(), "ShowApps"))
                || "false".equals(OnlineParamsUtil.get(this.getFilesDir().getPath(), "ShowApps"))) {
            findViewById(R.id.ll_recommends).setVisibility(View.GONE);
        }
        // 初始化推送开关状态
        findViewById(R.id.setting_push_switcher).setSelected(!JPushInterface.isPushStopped(getApplicationContext()));
        // 初始化夜间模式开关状态
        findViewById(R.id.setting_night_mode).setSelected(SideEffects.connect(this).checkIfNightModeSwitchEnableState());
        // 主题模式--未开放
        findViewById(R.id.setting_night_mode).setVisibility(View.GONE);
        // 设置推荐
        findViewById(R.id.setting_recommends).setVisibility(Features.isAppRecommendEnabled(this) ? View.VISIBLE : View.GONE);
        // Without the feature, no recommendation request is sent at all.
        if (Features.isAppRecommendEnabled(this)) {
            setupAppRecommend();
        }
        findViewById(R.id.ll_about).setVisibility(View.GONE);
    }

    /**
     * 更新身份文案（性别+年代）
     */
    public void setIdentityMessage() {
        // Any gender value other than female, including an unset one, is shown as male. The label
        // is the two parts joined by "+".
        GenderGenerationInfo genderGenerationInfo = GenderGenerationInfo.getInstance(this);
        int userGender = genderGenerationInfo.getGender();
        if (userGender == GenderGenerationInfo.GENDER_FEMALE) {
            gender = "女生";
        } else {
            gender = "男生";
        }
        generation = GenderGenerationInfo.getGenerationString(genderGenerationInfo.getGeneration());
        ((SettingActionView) findViewById(R.id.setting_identity)).setExtraMessage(gender + "+" + generation);
    }

    /**
     * With the special list enabled, the channel name is added as one more path segment after
     * apps/android; otherwise the plain apps/android list is requested. The URI is final so the
     * anonymous request below can capture it.
     */
    private void setupAppRecommend() {
        final URI uri;
        if (Features.isSpecialAppRecommendListEnabled(getApplicationContext())) {
            uri = Api.v1().path("apps", "android").path(Features.getChannelName(this)).buildURI();
        } else {
            uri = Api.v1().path("apps", "android").buildURI();
        }
        // The response is cached under "recommend" for one day. A cached copy younger than that is
        // served; an older one triggers a network load.
        getJacksonSpiceManager().getFromCacheAndLoadFromNetworkIfExpired(new SpringAndroidSpiceRequest<ApiResponse>(ApiResponse.class) {
            @Override
            public ApiResponse loadDataFromNetwork() throws Exception {
                return getRestTemplate().getForObject(uri, ApiResponse.class);
            }
        },
                "recommend",
                DateUtils.DAY_IN_MILLIS,
                new RequestListener<ApiResponse>() {
                    @Override
                    public void onRequestFailure(SpiceException e) { }

                    @Override
                    @SuppressWarnings("unchecked")
                    public void onRequestSuccess(ApiResponse response) {
                        // The payload is expected to be a map holding an "android_apps" list of
                        // string maps. If either level is missing, nothing is shown.
                        Map<String,Object> data = (Map<String, Object>) response.data;
                        if (data == null) {
                            return;
                        }
                        List<LinkedHashMap> androidApps = (List<LinkedHashMap>) data.get("android_apps");
                        if (androidApps == null) {
                            return;
                        }
                        int[] itemViewIdArray = {
                            R.id.app_recommend_item_1, R.id.app_recommend_item_2,
                            R.id.app_recommend_item_3, R.id.app_recommend_item_4
                        };
                        // Exactly four slots exist. With fewer than four apps the list is never
                        // made visible; with more, only the first four are used.
                        if (androidApps.size() < itemViewIdArray.length) {
                            return;
                        }
                        findViewById(R.id.app_recommend_list).setVisibility(View.VISIBLE);
                        // Index i pairs each slot with the same position in the list and is passed
                        // to setContent as that item's position.
                        for (int i = 0; i != itemViewIdArray.length; i++) {
                            AppItemView view = (AppItemView) findViewById(itemViewIdArray[i]);
                            view.setSpiceHub(getSpiceHub());
                            LinkedHashMap<String, String> dict = androidApps.get(i);
                            view.setContent(i, dict);
                            view.hideDownloadButton();
                            // Each item's click target is the entry's download_url, parsed into a
                            // view intent when the listener is built.
                            view.setOnClickListener(new MoreActivity.ClickToOpenUri(dict.get("download_url")));
                        }
                    }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Refreshing here, not in onCreate, means the label is updated when the user returns from
        // the identity screen.
        setIdentityMessage();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes any visible loading dialog at once so none is left on a paused screen. Request
        // listeners may still call cancel on them later.
        mCacheClearingProgressDialogHelper.cancelImmediate();
        mCheckForUpdateProgressDialogHelper.cancelImmediate();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.setting_share_app:
                // The SSO handler is created only when the Weibo platform's id is "weibo". The
                // same handler is then passed to every share adapter.
                if ("weibo".equals(NewSharingPlatforms.WEIBO.getPlatformId())) {
                    mSsoHandler = WeiboUtils.getSsoHandler(this);
                }
                NewSharingPlatformPicker.create(this, new NewSharingPlatformPicker.OnSharingPlatformSelectedListener() {
                    @Override
                    public boolean beforePlatformSelected() {
                        return false;
                    }
                    @Override
                    public void onPlatformSelected(NewSharingPlatform platform) {
                        mSharingAgent.on(App.INSTANCE).to(mSharingAgent.new ShareAdapter(platform, mSsoHandler) {
                            @Override
                            public void onShareFailure(String platformId, Throwable throwable) {

                            }

                            @Override
                            public void onShareComplete(String platformId) {
                                // A share event is logged only when the platform id maps to a
                                // non-empty name. Failed shares log nothing.
                                String platfromName = Constants.parsePlatformName(platformId);
                                if (!TextUtils.isEmpty(platfromName)) {
                                    AnalyticsManager.getInstance(MoreActivity.this)
                                            .putEvent("other", "other_share", platfromName, AnalyticsManager.DEFAULT);
                                }
                            }
                        }).share(MoreActivity.this);
                    }
                    @Override
                    public void onCancel() {
                        AnalyticsManager.getInstance(MoreActivity.this)
                                .putEvent("other", "other_share", "cancel", AnalyticsManager.DEFAULT);
                    }
                }).show();
                break;

            case R.id.setting_feedback:
                startActivity(new Intent(this, FeedbackActivity.class));
                break;

            case R.id.setting_contribute:
                startActivity(BrowserActivity.createIntent(
                        this, getString(R.string.url_contribute), getString(R.string.page_title_contribute), false));
                break;

            case R.id.setting_identity:
                startActivity(new Intent(this, MyIdentityActiviy.class));
                break;

            case R.id.setting_push_switcher:
                // Selection is flipped first, and the new state decides whether push resumes or
                // stops. An analytics event is recorded for each direction.
                view.setSelected(!view.isSelected());
                if (view.isSelected()) {
                    JPushInterface.resumePush(getApplicationContext());
                    AnalyticsManager.getInstance(this).putEvent("other", "other_push_on", AnalyticsManager.DEFAULT);
                } else {
                    JPushInterface.stopPush(getApplicationContext());
                    AnalyticsManager.getInstance(this).putEvent("other", "other_push_off", AnalyticsManager.DEFAULT);
                }
                break;

            case R.id.setting_night_mode:
                view.setSelected(!view.isSelected());
                // The new switch state is saved. Switching off also turns night mode off at once,
                // but switching on does not turn it on here.
                SideEffects.connect(this).setNightModeSwitchEnableState(view.isSelected());
                if (!view.isSelected()) {
                    setNightMode(false);
                }
                break;

            case R.id.setting_check_update:
                // While the download service is running, no new check starts. Otherwise the dialog
                // is posted before the request. ALWAYS_EXPIRED makes the check always go to the
                // network instead of the cache.
                if (Platforms.isServiceRunning(this, ApplicationUpdateService.class)) {
                    Toast.makeText(this, R.string.toast_update_in_progress, Toast.LENGTH_SHORT).show();
                } else {
                    mCheckForUpdateProgressDialogHelper.post();
                    getJacksonSpiceManager().execute(new ApplicationUpdateRequest(), "update",
                            DurationInMillis.ALWAYS_EXPIRED, mApplicationUpdateRequestListener);
                }
                break;

            case R.id.setting_clear_cache:
                mCacheClearingProgressDialogHelper.post();
                // Both outcomes close the dialog. On success the size is computed again so the row
                // shows the emptied cache.
                getJacksonSpiceManager().execute(new FolderFreeRequest(getCacheDir()),
                        new RequestListener<Long>() {
                            @Override
                            public void onRequestFailure(SpiceException e) {
                                mCacheClearingProgressDialogHelper.cancel();
                                Toast.makeText(MoreActivity.this,
                                        R.string.error_clearing_cache, Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onRequestSuccess(Long result) {
                                mCacheClearingProgressDialogHelper.cancel();
                                Toast.makeText(MoreActivity.this,
                                        R.string.toast_success_clearing_cache, Toast.LENGTH_SHORT).show();
                                getCacheFolderSize();
                            }
                        });
                // Logged when the click happens, before the clearing finishes, whatever its
                // outcome.
                AnalyticsManager.getInstance(this).putEvent("other", "other_clear_cache", AnalyticsManager.DEFAULT);
                break;

            case R.id.setting_recommends:
                Intent intent = new Intent(MoreActivity.this,RecommendAppActivity.class);
                startActivity(intent);
                break;

            case R.id.setting_about:
                Intent aboutIntent = new Intent(MoreActivity.this,AboutActivity.class);
                startActivity(aboutIntent);
                break;
        }
    }

    @Override
    public boolean onLongClick(View view) {
        switch (view.getId()) {

            case R.id.setting_check_update:
                // The returned flag tells which server is now active: true shows the sandbox
                // toast, false the product toast.
                if (SideEffects.connect(getApplicationContext()).switchSandboxServer()) {
                    Toast.makeText(this, R.string.toast_sandbox_server_switched, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, R.string.toast_product_server_switched, Toast.LENGTH_SHORT).show();
                }
                return true;

            case R.id.setting_push_switcher:
                // Sets the push alias "develop" and shows the result code as a toast. The callback
                // posts to the UI thread so the toast is always shown from it.
                JPushInterface.setAlias(this, "develop", new TagAliasCallback() {
                    @Override
                    public void gotResult(final int i, String s, Set<String> strings) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(MoreActivity.this, "" + i, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });
                return true;

        }
        // Other rows do not consume the long press.
        return false;
    }

    /**
     * Two steps share one cache key. First the last stored size is returned whatever its age, so
     * the row fills in right away. Then the folder is measured again and the result stored under
     * the same key, so the listener may run twice.
     */
    private void getCacheFolderSize() {
        getJacksonSpiceManager().getFromCache(
                Long.class, "cache_folder_size", DurationInMillis.ALWAYS_RETURNED, mFolderSizeRequestListener
        );
        getJacksonSpiceManager().execute(
                new FolderSizeRequest(getCacheDir()),
                "cache_folder_size", DurationInMillis.ALWAYS_EXPIRED, mFolderSizeRequestListener
        );
    }

    private RequestListener<ApplicationUpdateInformation> mApplicationUpdateRequestListener =
            new RequestListener<ApplicationUpdateInformation>() {
        private Context getActivity() {
            return MoreActivity.this;
        }
        @Override
            public void onRequestFailure(SpiceException e) {
                mCheckForUpdateProgressDialogHelper.cancel();
                Toast.makeText(getActivity(), R.string.error_fetching_update_information, Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onRequestSuccess(ApplicationUpdateInformation info) {
                // The dialog is closed before the version check so it does not stay up if the code
                // below fails.
                mCheckForUpdateProgressDialogHelper.cancel();
                try {
                    // A finishing activity gets neither the prompt nor the toast.
                    if (!isFinishing()) {
                        PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
                        // Example: newest_version_code 12 against installed 11 shows the prompt.
                        // With 11 or lower the app counts as up to date, and the cached update
                        // file is deleted.
                        if (info.newest_version_code > pi.versionCode) {
                            alertForUpdate(info);
                        } else {
                            Toast.makeText(getActivity(), R.string.toast_version_up_to_date, Toast.LENGTH_SHORT).show();
                            ApplicationUpdateService.getCacheFile(getActivity()).delete();
                        }
                    }
                } catch (Exception e) {}
            }
        };

    /**
     * Nothing is shown if a download is already running. Only the positive button starts the
     * download, using the artifact name built from the update info and the update URL. The
     * negative button and cancelling both just close the dialog.
     */
    private void alertForUpdate(final ApplicationUpdateInformation info) {
        if (!Platforms.isServiceRunning(this, ApplicationUpdateService.class)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.title_update, Platforms.getApplicationName(getApplicationContext())));
            builder.setMessage(info.update_info);
            builder.setPositiveButton(R.string.choice_update, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            ApplicationUpdateService.startDownload(MoreActivity.this,
                                    ApplicationUpdateService.getArtifactName(getApplicationContext(), info), info.update_url);
                        }
                    }
            ).setNegativeButton(R.string.choice_abort, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) { }
                    }
            ).setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialogInterface) { }
                    }
            ).create().show();
        }
    }

    @Override
    public String getScreenName() {
        // The fixed name "me_more" identifies this screen.
        return "me_more";
    }


    /**
     * Opens one recommended app's download link. The view intent is built once, when the listener
     * is created, and reused for every click.
     */
    private class ClickToOpenUri implements View.OnClickListener {

        private Intent mIntent;

        ClickToOpenUri(String uriString) {
            mIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uriString));
        }

        @Override
        public void onClick(View view) {
            // The intent starts only if something on the device can handle it, and the download
            // event is logged only in that case. Otherwise the user sees an error toast.
            if (Platforms.checkIntent(getApplicationContext(), mIntent)) {
                AnalyticsManager.getInstance(MoreActivity.this)
                        .putEvent("other","other_apps_download",AnalyticsManager.DEFAULT);
                startActivity(mIntent);
            } else {
                Toast.makeText(MoreActivity.this, R.string.error_cannot_handle_url, Toast.LENGTH_SHORT).show();
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is forwarded only after a Weibo share has created the handler; before that it
        // is dropped.
        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

}
