/*
 * Runs the sign-in screen, which offers two routes. Phone and password go through a Retrofit
 * `AccountRequest`. Weibo SSO, WeChat and QQ are third-party routes, and each produces an
 * `Account` that is then exchanged for a `User` through `UserSignInRequest` on the Jackson spice
 * manager. Every successful path stores the user under "USER_STORE_KEY", opens the optional jump
 * URI and finishes the activity. One lazily built progress dialog is shared by the third-party
 * flows, and cancelling it aborts their pending requests. `mEventAction` is set at click time and
 * read on success for analytics, and Weibo SSO depends on `onActivityResult` forwarding results to
 * `mSsoHandler`.
 */
package com.cytavel.gifttalk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;

import com.cytavel.gifttalk.analytics.Analytics;
import com.cytavel.gifttalk.analytics.AnalyticsManager;
import com.cytavel.gifttalk.bean.ApiObject;
import com.cytavel.gifttalk.model.User;
import com.cytavel.gifttalk.model.Account;
import com.cytavel.gifttalk.net.user.UserSignInRequest;
import com.cytavel.gifttalk.network.AccountRequest;
import com.cytavel.gifttalk.share.OpenIDAuthenticationRequest;
import com.cytavel.gifttalk.share.OpenIDPlatforms;
import com.cytavel.gifttalk.share.base.CancelledByUserException;
import com.cytavel.gifttalk.util.AccountUtils;
import com.cytavel.gifttalk.util.CommonLog;
import com.cytavel.gifttalk.util.GlobPre;
import com.cytavel.gifttalk.util.MobileClientInfo;
import com.cytavel.gifttalk.util.Router;
import com.cytavel.gifttalk.util.WeiboUtils;
import com.octo.android.robospice.exception.RequestCancelledException;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.PendingRequestListener;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

import java.util.HashMap;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Header;
import retrofit.client.Response;

/**
 * Acts as its own click listener for the login, forgot-password, social and register buttons, and
 * as the text watcher for both input fields.
 */
public class LoginActivity extends RetrofitBaseActivity implements
		View.OnClickListener, TextWatcher {
	private EditText mPhoneNumEdit;
	private EditText mPwdEdit;
	private TextView mForgetPwd;
	private Button mLoginBtn;
	private ImageView mWeiboBtn;
	private ImageView mWechatBtn;
	private ImageView mQQBtn;
	private SsoHandler mSsoHandler;
	/**
	 * Holds the analytics action of the third-party route last clicked; only
	 * `SignInRequestListener.onRequestSuccess` reads it, so phone login never reports it.
	 */
	private String mEventAction;
	/**
	 * Built on first use by `showDialog` and reused afterwards; `dismissDialog` tolerates it being
	 * null.
	 */
	private ProgressDialog mDialog;
	public static final String TAG = LoginActivity.class.getSimpleName();

	/**
	 * Sent as the "label" extra to `RegistActivity`, so one screen serves both registering
	 * (`REGIST`) and password recovery (`FINDPWD`).
	 */
	public final static int REGIST = 0;
	public final static int FINDPWD = 1;
	/**
	 * Intent extra key for a `Uri` that `Router` opens after a successful sign-in; when it is
	 * absent the screen simply finishes.
	 */
	public static final String JUMP_URI = "jump_uri";
	private Uri mJumpUri;

	/**
	 * Used both as the request code for `RegistActivity` and as the result code `onActivityResult`
	 * checks before copying back a phone number.
	 */
	public final static int PHONE_REGISTERED_RESULTS_CODE = 100;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		if (getApplication() != null) {
			((MyApplication) getApplication()).addActivity(LoginActivity.class,
					this);
		}
		getYaActionBar().setTitle(R.string.login_text);
		initView();
		// Read after `initView` and before any click can start a sign-in, so every success
		// callback sees the final value.
		mJumpUri = getIntent().getParcelableExtra(JUMP_URI);
		AnalyticsManager.getInstance(this).putEvent("user", "user_sign_in", AnalyticsManager.DEFAULT);
	}

	private void initView() {
		mPhoneNumEdit = (EditText) findViewById(R.id.et_phone_number);
		mPwdEdit = (EditText) findViewById(R.id.et_password);
		// Both fields share this watcher, so `afterTextChanged` re-evaluates the button style
		// after edits to either field.
		mPhoneNumEdit.addTextChangedListener(this);
		mPwdEdit.addTextChangedListener(this);
		mLoginBtn = (Button) findViewById(R.id.login);
		mForgetPwd = (TextView) findViewById(R.id.tv_forget_pwd);
		mWeiboBtn = (ImageView) findViewById(R.id.signin_weibo);
		mWechatBtn = (ImageView) findViewById(R.id.signin_wechat);
		mQQBtn = (ImageView) findViewById(R.id.signin_qq);
		mLoginBtn.setOnClickListener(this);
		mWeiboBtn.setOnClickListener(this);
		mWechatBtn.setOnClickListener(this);
		mQQBtn.setOnClickListener(this);
		mForgetPwd.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		OpenIDPlatforms loginPlatform;
		switch (v.getId()) {
		case R.id.login:
			// If either field is empty, the click falls through to the `break` silently, with no
			// toast.
			if (!TextUtils.isEmpty(mPhoneNumEdit.getText())
					&& !TextUtils.isEmpty(mPwdEdit.getText())) {
				String phone = mPhoneNumEdit.getText().toString().trim();
				String pwd = mPwdEdit.getText().toString().trim();
				if (!AccountUtils.isMobileNum(phone)) {
					Toast.makeText(this, R.string.phone_error, Toast.LENGTH_SHORT)
					.show();
					break;
				}
				// The length is checked after trimming, so "  abc12  " becomes "abc12", whose
				// length of 5 is below 6, and it is rejected.
				if (pwd.length() < 6 ) {
					Toast.makeText(this, R.string.set_pwd_error,
							Toast.LENGTH_SHORT).show();
					break;
				}
				// `ActivityCallBack` receives the Retrofit result; `success` needs the raw
				// `Response` to read the cookie headers.
				createApi(AccountRequest.class).signinRequest(phone, pwd,
						new ActivityCallBack<ApiObject<User>>(this) {

							@Override
							public void success(ApiObject<User> userApiObject,
									Response response) {
								// Each Set-Cookie header overwrites the same "_http_cookie" key,
								// so when several are sent only the last value is kept.
								List<Header> headers = response.getHeaders();
								for (Header header : headers) {
									if (header.getName().equals("Set-Cookie")) {
										LoginActivity.this.getStorage().saveObjectToStorage(
												"_http_cookie",
												header.getValue());
									}
								}
								Toast.makeText(getActivity(),
										R.string.login_success,
										Toast.LENGTH_SHORT).show();
								// Saves the user under the same key that `onDestroy` checks, so a
								// successful login suppresses the sign-in-cancel event.
								LoginActivity.this.saveObjectToStorage(
										"USER_STORE_KEY",
										userApiObject.getData());
								if (mJumpUri != null) {
									Router.launchActivity(getActivity(), mJumpUri);
								}
								LoginActivity.this.finish();
							}

							@Override
							public void failure(RetrofitError error) {
								CommonLog.e("signinRequest ======== failure : "
										+ error.getMessage());
								// A non-null body is cast to `ApiObject`; the server message
								// "authentication_failed" maps to a localized toast, and any other
								// message is shown as is.
								if(error.getBody() != null) {
									if(!TextUtils.isEmpty(((ApiObject) error.getBody()).getMessage()) && "authentication_failed"
									.equals(((ApiObject) error.getBody()).getMessage())) {
										Toast.makeText(getActivity(),
												R.string.login_authentication_failed,
												Toast.LENGTH_SHORT).show();
									} else {
										Toast.makeText(getActivity(),
											 ((ApiObject) error.getBody()).getMessage(),
												Toast.LENGTH_SHORT).show();
									}
								} else {
									Toast.makeText(getActivity(),
											R.string.login_error,
											Toast.LENGTH_SHORT).show();
								}
								
							}
						});

			}

			break;
		case R.id.tv_forget_pwd:
			// 找回密码
			Intent findPwdIntent = new Intent(this, RegistActivity.class);
			// `FINDPWD` tells `RegistActivity` to run its password-recovery mode.
			findPwdIntent.putExtra("label", FINDPWD);
			startActivityForResult(findPwdIntent, PHONE_REGISTERED_RESULTS_CODE);
			break;

		case R.id.signin_weibo:
			// Only the Weibo route shows the dialog at click time; the WeChat and QQ routes show
			// it later, in `onRequestNotFound`.
			showDialog();
			requestWeiboLogin(getActivity());
			mEventAction = "user_sign_in_weibo";
			break;
		case R.id.signin_wechat:
			// WeChat sign-in starts only when the "com.tencent.mm" package is reported as
			// installed; otherwise a toast explains why.
			if (MobileClientInfo.isAvilible(this, "com.tencent.mm")) {
				loginPlatform = OpenIDPlatforms.WECHAT;
				mEventAction = "user_sign_in_wechat";
				login(loginPlatform);
			} else {
				Toast.makeText(this,
						getString(R.string.error_share_wechat_not_installed),
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.signin_qq:
			loginPlatform = OpenIDPlatforms.QQ;
			mEventAction = "user_sign_in_tencent";
			login(loginPlatform);
			break;
		case R.id.action_open_regist:
			Intent registIntent = new Intent(this, RegistActivity.class);
			registIntent.putExtra("label", REGIST);
			startActivityForResult(registIntent, PHONE_REGISTERED_RESULTS_CODE);
			break;

		}
	}

	/**
	 * Runs the platform's `authenticate` step, then turns the returned profile into an `Account`
	 * and hands it to `SignInRequestListener`.
	 */
	private void login(final OpenIDPlatforms loginPlatform) {
		loginPlatform.authenticate(this, new PlatformActionListener() {
			@Override
			public void onCancel(Platform platform, int action) {
				dismissDialog();
				CommonLog.e("取消登录");
				Toast.makeText(getActivity(), "登录取消", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onComplete(Platform platform, int action,
					HashMap<String, Object> platformInfo) {
				Account account = loginPlatform.parseAccount(platform,
						platformInfo);
				// Robospice attaches the listener to a pending request with the same class and
				// cache key; when none exists it calls `onRequestNotFound`, which starts the
				// request. The key is built from the platform and account id, so repeated clicks
				// for one account join a single request.
				getJacksonSpiceManager().addListenerIfPending(
						com.cytavel.gifttalk.model.User.class,
						UserSignInRequest.getCacheKey(account.getPlatform(),
								account.getId()),
						new SignInRequestListener(account));
			}

			@Override
			public void onError(Platform platform, int action, Throwable throwable) {
				CommonLog.e("shareSdk 登录失败：：" + throwable.getMessage());
				dismissDialog();
				// Checks the cause rather than the throwable itself, because the wrapped exception
				// identifies a missing WeChat client or a user cancel.
				if (throwable.getCause() instanceof WechatClientNotExistException) {
					Toast.makeText(
							LoginActivity.this,
							LoginActivity.this
									.getString(R.string.error_share_wechat_not_installed),
							Toast.LENGTH_SHORT).show();
				} else if (throwable instanceof RequestCancelledException
						|| throwable.getCause() instanceof CancelledByUserException) {
					Toast.makeText(getActivity(),
							R.string.toast_authentication_cancelled,
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getActivity(),
							R.string.error_general_network_failure,
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Stores the handler in a field because the SSO result arrives through `onActivityResult`,
	 * which must pass it to `authorizeCallBack`.
	 */
	private void requestWeiboLogin(final Activity activity) {
		mSsoHandler = WeiboUtils.getSsoHandler(activity);
		WeiboUtils.requestWeiboToken(mSsoHandler, new WeiboAuthListener() {
			@Override
			public void onComplete(Bundle bundle) {
				Oauth2AccessToken mAccessToken = Oauth2AccessToken
						.parseAccessToken(bundle);
				// Only a valid session token is saved under "weibo" and used to fetch the profile;
				// otherwise the "code" value from the bundle is logged.
				if (mAccessToken.isSessionValid()) {
					GlobPre.getIns(activity).saveObjectToStorage(
							"weibo", mAccessToken.getToken());
					requestWeiboUserInfo(activity, mAccessToken);
				} else {
					dismissDialog();
					String code = bundle.getString("code", "");
					CommonLog.e("微博登陆失败：：" + code);
					Toast.makeText(activity, "登录失败", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onWeiboException(WeiboException e) {
				dismissDialog();
				Toast.makeText(activity, "登录失败", Toast.LENGTH_SHORT).show();
				CommonLog.e("微博登陆异常：" + e.getMessage());

			}

			@Override
			public void onCancel() {
				dismissDialog();
				Toast.makeText(activity, "登录取消", Toast.LENGTH_SHORT).show();
				CommonLog.e("取消微博登陆");

			}
		});
	}

	/**
	 * Fetches the Weibo profile with the token, fills an `Account` from the token and profile, and
	 * continues through the same pending-request path as the other platforms.
	 */
	private void requestWeiboUserInfo(final Context context,
			final Oauth2AccessToken mAccessToken) {
		WeiboUtils.requestWeiboUserInfo(context, mAccessToken,
				new RequestListener() {
					@Override
					public void onComplete(final String response) {
						if (!TextUtils.isEmpty(response)) {
							CommonLog.e("获取微博用户基本信息成功，：：" + response);
							// 调用 User#parse 将JSON串解析成User对象
							weibo.models.User user = weibo.models.User.parse(response);
							Account account = new Account();
							account.setAccessToken(mAccessToken.getToken());
							// The account id comes from the token's uid, and the cache key below
							// uses the same uid, so the key matches `account.getId()`.
							account.setId(mAccessToken.getUid());
							account.setAvatarURL(user.avatar_hd);
							account.setNickname(user.name);
							account.setPlatform("weibo");
							getJacksonSpiceManager().addListenerIfPending(
									com.cytavel.gifttalk.model.User.class,
									UserSignInRequest.getCacheKey(
											account.getPlatform(),
											mAccessToken.getUid()),
									new SignInRequestListener(account));

						} else {
							CommonLog.e("获取微博用户基本信息成功，：：但是数据为null");
							dismissDialog();
							Toast.makeText(getActivity(), "登录失败，微博账号异常",
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onWeiboException(WeiboException e) {
						CommonLog.e("获取微博用户信息失败" + e.getMessage());
						dismissDialog();
						Toast.makeText(getActivity(), "登录失败，微博账号异常",
								Toast.LENGTH_SHORT).show();
					}
				});

	}

	/**
	 * Completes every third-party sign-in; a single instance serves as the pending-request
	 * listener and, after `onRequestNotFound`, as the listener of the new request.
	 */
	private class SignInRequestListener implements
			PendingRequestListener<com.cytavel.gifttalk.model.User> {
		private final Account mAccount;

		private SignInRequestListener(Account account) {
			mAccount = account;
		}

		@Override
		public void onRequestNotFound() {
			showDialog();
			getJacksonSpiceManager().execute(new UserSignInRequest(mAccount),
					this);
		}

		@Override
		public void onRequestFailure(SpiceException spiceException) {
			CommonLog.e("login", spiceException.getMessage());
			dismissDialog();
			Toast.makeText(getActivity(),
					R.string.error_general_network_failure, Toast.LENGTH_SHORT)
					.show();
		}

		@Override
		public void onRequestSuccess(com.cytavel.gifttalk.model.User user) {
			dismissDialog();
			saveObjectToStorage("USER_STORE_KEY", user);
			AnalyticsManager.getInstance(getActivity()).putEvent("user",
					mEventAction, AnalyticsManager.DEFAULT);
			// Clears the Jackson spice manager's cache, so no response cached before this sign-in
			// is served after it.
			getJacksonSpiceManager().removeAllDataFromCache();
			if (mJumpUri != null) {
				Router.launchActivity(getActivity(), mJumpUri);
			}
			finish();
		}
	}

	private Activity getActivity() {
		return this;
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (!TextUtils.isEmpty(mPwdEdit.getText())
				&& !TextUtils.isEmpty(mPhoneNumEdit.getText())) {
			mLoginBtn.setBackgroundResource(R.drawable.login_botton_bg);
		} else {
			mLoginBtn.setBackgroundResource(R.drawable.login_botton_dark_bg);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	/**
	 * Creates the dialog once, with a cancel handler, and shows it only if it is not already
	 * showing, so nested calls do not stack dialogs.
	 */
	private void showDialog() {
		if (mDialog == null) {
			mDialog = new ProgressDialog(getActivity(),
					AlertDialog.THEME_HOLO_DARK);
			mDialog.setProgress(0);
			mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialogInterface) {
					// Cancelling the dialog stops requests on both spice managers and any
					// in-flight OpenID authentication; `obtain` may return null when none is
					// running.
					getOpenPlatformSpiceManager().cancelAllRequests();
					getJacksonSpiceManager().cancelAllRequests();
					OpenIDAuthenticationRequest request = OpenIDAuthenticationRequest
							.obtain();
					if (request != null) {
						request.cancel();
					}
				}
			});
			mDialog.setMessage(getString(R.string.dialog_note_signing_in));
		}
		if (!mDialog.isShowing()) {
			mDialog.show();
		}
	}

	private void dismissDialog() {
		// Guards against both a never-created dialog and one that is already closed.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	@Override
	public void onDestroy() {
		// Logs the sign-in-cancel event whenever no user is stored as the screen is destroyed;
		// this runs before `super.onDestroy`.
		if (loadObjectFromStorage("USER_STORE_KEY", com.cytavel.gifttalk.model.User.class) == null) {
			AnalyticsManager.getInstance(this).putEvent("user",
					Analytics.EVENT_ACTION_USER_SIGN_IN_CANCEL, AnalyticsManager.DEFAULT);
		}
		super.onDestroy();
		// Unregisters from `MyApplication`, pairing with the `addActivity` call in `onCreate`.
		if (getApplication() != null) {
			((MyApplication) getApplication()).removeActivity(
					LoginActivity.class, this);
		}
	}

	@Override
	public String getScreenName() {
		return "me_sign_in";
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// SSO 授权回调
		// 重要：发起 SSO 登陆的 Activity 必须重写 onActivityResults
		if (mSsoHandler != null) {
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
		// Checks the result code, not the request code, so any child that returns 100 fills the
		// phone field with its "phoneNumber" extra.
		if (resultCode == PHONE_REGISTERED_RESULTS_CODE) {
			mPhoneNumEdit.setText(data.getStringExtra("phoneNumber"));
		}
	}

	@Override
	public void onPopulateRightAreaItems(LinearLayout menuHolder) {
		// Adds the register action to the action bar's right area; its click reaches the
		// `action_open_regist` case in `onClick`.
		super.onPopulateRightAreaItems(menuHolder);
		getLayoutInflater().inflate(R.layout.menu_login, menuHolder);
		menuHolder.findViewById(R.id.action_open_regist).setOnClickListener(
				this);
	}
}
