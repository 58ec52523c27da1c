/*
 * Shows the user's profile page: a header with avatar and nickname, an unread-notification badge,
 * and a pager with two favourites tabs for products and articles. onResume draws the user cached
 * in local storage right away, then requests fresh user info, which overwrites the cache and
 * redraws the header. mUserModel being null stands for "signed out", and the click handlers use it
 * to decide between opening a page and opening LoginActivity. Signing out sends a server request;
 * whatever the result, it wipes stored credentials and caches, resets the header, empties both tab
 * lists and logs out of the Alibaba login service.
 */
package com.cytavel.gifttalk.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.login.LoginService;
import com.alibaba.sdk.android.login.callback.LogoutCallback;
import com.alibaba.sdk.android.trade.ItemService;
import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TradeResult;
import com.cytavel.gifttalk.LoginActivity;
import com.cytavel.gifttalk.MainActivity;
import com.cytavel.gifttalk.MoreActivity;
import com.cytavel.gifttalk.NotificationActivity;
import com.cytavel.gifttalk.R;
import com.cytavel.gifttalk.UserActivity;
import com.cytavel.gifttalk.adapter.base.PaginationAdapter;
import com.cytavel.gifttalk.analytics.AnalyticsManager;
import com.cytavel.gifttalk.bean.ApiObject;
import com.cytavel.gifttalk.fragment.base.FragmentPagerFragment;
import com.cytavel.gifttalk.fragment.base.PagerTabbedScrollableComplexFragment;
import com.cytavel.gifttalk.fragment.base.ScrollablePaginationListFragment;
import com.cytavel.gifttalk.model.Article;
import com.cytavel.gifttalk.model.ProductCollection;
import com.cytavel.gifttalk.model.User;
import com.cytavel.gifttalk.model.container.Articles;
import com.cytavel.gifttalk.model.container.ProductCollections;
import com.cytavel.gifttalk.net.user.UserSignOutRequest;
import com.cytavel.gifttalk.network.UserInfoRequest;
import com.cytavel.gifttalk.share.OpenPlatformService;
import com.cytavel.gifttalk.util.Router;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.squareup.picasso.Picasso;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ProfileFragment extends PagerTabbedScrollableComplexFragment
    implements View.OnClickListener {
  public static final String TAG = ProfileFragment.class.getSimpleName();

  /**
   * Tab positions shared by createItem, indexOf and the sign-out cleanup, so all three must agree;
   * COUNT_TAB_FAVOURITE is the number of tabs the adapter reports.
   */
  private static final int TAB_FAVOURITE_PRODUCT = 0;
  private static final int TAB_FAVOURITE_ARTICLE = 1;
  private static final int COUNT_TAB_FAVOURITE = 2;

  private ImageView mAvatarView;
  private TextView mNicknameView;
  private TextView mMessageCountView;
  private User mUserModel;

  private LoginService mLoginService;
  private ItemService mItemService;

  @Override protected FragmentPagerFragment.FragmentPagerAdapter createPagerAdapter() {
    return new FragmentPagerFragment.FragmentPagerAdapter(getChildFragmentManager()) {
      // Maps position 0 to the product-collection list and position 1 to the favourite-article
      // list; any other position returns null.
      @Override public Fragment createItem(int position) {
        ScrollablePaginationListFragment fragment = null;

        switch (position) {
          case TAB_FAVOURITE_PRODUCT:
            fragment = new ProductCollectionListFragment();
            break;

          case TAB_FAVOURITE_ARTICLE:
            fragment = new FavouriteArticleListFragment();
            break;

          default:
            break;
        }

        return fragment;
      }

      // Inverse of createItem: it recovers a tab position from the fragment's class, and any other
      // fragment type gets NO_INDEX.
      @Override public int indexOf(Fragment fragment) {
        if (fragment instanceof FavouriteArticleListFragment) {
          return TAB_FAVOURITE_ARTICLE;
        } else if (fragment instanceof ProductCollectionListFragment) {
          return TAB_FAVOURITE_PRODUCT;
        } else {
          return NO_INDEX;
        }
      }

      @Override public int getCount() {
        return COUNT_TAB_FAVOURITE;
      }
    };
  }

  @Nullable @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_profile, container, false);
  }

  @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Both services are looked up each time the view is created and may be null, which showPage
    // and logoutAlibaba check before use.
    mLoginService = AlibabaSDK.getService(LoginService.class);
    mItemService = AlibabaSDK.getService(ItemService.class);

    getYaActionBar().setTitle(R.string.page_title_profile);

    view.findViewById(R.id.profile).setOnClickListener(this);
    view.findViewById(R.id.notification).setOnClickListener(this);

    // The order entry is hidden and, unlike the profile and notification rows, gets no click
    // listener here.
    view.findViewById(R.id.my_order).setVisibility(View.GONE);

    mAvatarView = (ImageView) view.findViewById(R.id.avatar);
    mNicknameView = (TextView) view.findViewById(R.id.nickname);
    Picasso.with(getActivity()).load(R.drawable.bg_profile).into((ImageView) view.findViewById(R.id.iv_bg));
    mMessageCountView = (TextView) view.findViewById(R.id.notification_count);
  }

  /**
   * A count of 0 hides the badge with INVISIBLE, so it keeps its layout space; any other value,
   * negative included, is shown as text, e.g. 5 shows "5". Before onViewCreated has run the badge
   * view is null and the call does nothing.
   */
  public void setUnreadMessageCounter(int count) {
    if (mMessageCountView != null) {
      if (count == 0) {
        mMessageCountView.setVisibility(View.INVISIBLE);
      } else {
        mMessageCountView.setVisibility(View.VISIBLE);
        mMessageCountView.setText(String.valueOf(count));
      }
    }
  }

  /**
   * On success the fresh user replaces the cached one under the same key onResume reads, then the
   * header is redrawn; on failure the cached user stays on screen.
   */
  private void getUserInfo(){
    createApi(UserInfoRequest.class).getUserInfo(new Callback<ApiObject<User>>() {
      @Override public void success(ApiObject<User> userApiObject, Response response) {
        // The response can arrive after the fragment has left its activity; drawing then would
        // need a context that no longer exists.
        if (getActivity() == null) {
          return;
        }
        User userModel = userApiObject.getData();
        saveObjectToStorage("USER_STORE_KEY", userModel);
        mUserModel = userModel;
        setUserInfo();
      }

      @Override public void failure(RetrofitError error) {

      }
    });
  }

  /**
   * A null model draws the signed-out look: the default avatar drawable and the invalid-nickname
   * string.
   */
  private void setUserInfo() {
    if (mUserModel != null) {
      Picasso.with(getActivity()).load(mUserModel.getAvatarURL()).into(mAvatarView);
      mNicknameView.setText(mUserModel.getNickname(getResources()));
    } else {
      Picasso.with(getActivity()).load(R.drawable.ig_profile_photo_default).into(mAvatarView);
      mNicknameView.setText(getString(R.string.text_nickname_invalid));
    }
  }

  @Override public void onResume() {
    super.onResume();

    // The cached user is drawn first so the header appears at once, and the network request that
    // follows in this method refreshes it.
    mUserModel = loadObjectFromStorage("USER_STORE_KEY", User.class);
    setUserInfo();
    // The badge count comes only from a MainActivity host; under any other activity it keeps its
    // current state.
    if (getActivity() instanceof MainActivity) {
      setUnreadMessageCounter(((MainActivity) getActivity()).getUnreadMessageCount());
    }
    getUserInfo();
  }

  @Override public void onPopulateRightAreaItems(LinearLayout root) {
    super.onPopulateRightAreaItems(root);

    // 到 res/layout 下面找到 menu_profile.xml
    // 设定这个 Fragment 对应的 TopBar 右边按钮
    getLayoutInflater(null).inflate(R.layout.menu_profile, root);
    root.findViewById(R.id.tv_menu_right).setOnClickListener(this);
  }

  @Override public void onClick(View v) {
    switch (v.getId()){
      // A signed-in user gets the options dialog; otherwise the tap opens login. The notification
      // branch below follows the same rule.
      case R.id.profile: {
        if (mUserModel != null) {
          showDialog();
        } else {
          startActivity(new Intent(getActivity(), LoginActivity.class));
        }
        break;
      }
      case R.id.my_order: {
        showPage(null);
        break;
      }
      case R.id.notification: {
        Intent intent;
        if (mUserModel == null) {
          intent = new Intent(getActivity(), LoginActivity.class);
        } else {
          intent = new Intent(getActivity(), NotificationActivity.class);
        }
        startActivity(intent);
        break;
      }
      case R.id.tv_menu_right: {
        Intent intent = new Intent(getActivity(), MoreActivity.class);
        startActivity(intent);
        break;
      }
    }
  }

  /**
   * Opens the order list through the ItemService when it is available, and otherwise falls back to
   * Router with an equivalent page address.
   */
  public void showPage(View view) {
    if (mItemService != null) {
      mItemService.showPage(getActivity(), new TradeProcessCallback() {
        @Override
        public void onPaySuccess(TradeResult tradeResult) {
        }

        @Override
        public void onFailure(int code, String msg) {
        }

      }, null, "http://h5.m.taobao.com/awp/mtb/mtb.htm?#!/awp/mtb/olist.htm?sta=4 ");
    } else {
      Router.launchActivity(getActivity(), "http://m.taobao.com/awp/mtb/mtb.htm?#!/awp/mtb/olist.htm?sta=4");
    }
  }

  private void showDialog() {
    String[] dialogs = {"查看资料", "退出登录"};

    new AlertDialog.Builder(getActivity())
        .setItems(dialogs, new DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialog, int which) {
            // Item 0 opens the user details screen; item 1 runs the sign-out request, whose
            // outcome is handled by UserLogoutListener.
            switch (which) {
              case 0: {
                Intent intent = new Intent(getActivity(), UserActivity.class);
                startActivity(intent);
                break;
              }
              case 1:
              case 2: {
                getSpiceHub().getJacksonSpiceManager().execute(new UserSignOutRequest(),
                    new UserLogoutListener());
                break;
              }
            }
          }
        })
        .show();
  }

  public void logoutAlibaba(View view) {
    if (mLoginService != null) {
      mLoginService.logout(getActivity(), new LogoutCallback() {
        @Override
        public void onSuccess() {
        }

        @Override
        public void onFailure(int code, String msg) {
        }
      });
    }
  }

  /**
   * Failure is forwarded to onRequestSuccess, so local sign-out happens whether or not the server
   * request succeeded.
   */
  private class UserLogoutListener implements RequestListener<Object> {
    @Override
    public void onRequestFailure(SpiceException spiceException) {
      onRequestSuccess(null);
    }

    @Override public void onRequestSuccess(Object object) {
      // Clears the stored user and the "weibo" entry, then removes open-platform accounts and the
      // Jackson spice cache, so no signed-in data survives.
      saveObjectToStorage("USER_STORE_KEY", null);
      saveObjectToStorage("weibo", null);
      OpenPlatformService.removeAllAccounts(getActivity());

      getSpiceHub().getJacksonSpiceManager().removeAllDataFromCache();

      mAvatarView.setImageResource(R.drawable.ig_profile_photo_default);
      mNicknameView.setText(getString(R.string.text_nickname_invalid));

      // Reloads from storage instead of assigning null, so mUserModel matches whatever the
      // now-cleared key returns.
      mUserModel = loadObjectFromStorage("USER_STORE_KEY", User.class);

      AnalyticsManager.getInstance(getActivity()).putEvent("user", "user_sign_out", AnalyticsManager.DEFAULT);

      // A tab fragment may not have been created yet, hence the null checks; clearing each
      // adapter's source list and notifying empties that tab on screen.
      FavouriteArticleListFragment articleFragment =
          (FavouriteArticleListFragment)getPagerAdapter().getFragmentAt(TAB_FAVOURITE_ARTICLE);
      if (articleFragment != null) {
        PaginationAdapter<Article, Articles> paginationAdapter =
            articleFragment.getPaginationAdapter();
        paginationAdapter.getSource().clear();
        paginationAdapter.notifyDataSetChanged();
      }

      ProductCollectionListFragment productFragment =
          (ProductCollectionListFragment)getPagerAdapter().getFragmentAt(TAB_FAVOURITE_PRODUCT);
      if (productFragment != null) {
        PaginationAdapter<ProductCollection, ProductCollections> paginationAdapter =
            productFragment.getPaginationAdapter();
        paginationAdapter.getSource().clear();
        paginationAdapter.notifyDataSetChanged();
      }

      // The Alibaba logout runs last, after all local state is reset; logoutAlibaba skips it when
      // the service is null.
      logoutAlibaba(null);
    }
  }
}
