/*
 * Runs the channel ("special") page: a tab strip bound to a ViewPager with one page per channel,
 * an expandable editor for choosing and ordering channels, and action-bar buttons for search,
 * scanner and a night-mode toggle. Channels come from local storage and from a server request. On
 * the first fetch the server list is filtered, sorted and saved; on later fetches it is merged
 * with the stored list; an identity-change broadcast forces a refresh that ignores the stored
 * list. mChannels outlives the view, so a recreated view reuses it without a new request. A
 * polling task shows or hides the night-mode button while the page is active.
 */
package com.cytavel.gifttalk.fragment;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cytavel.gifttalk.BaseActivity;
import com.cytavel.gifttalk.R;
import com.cytavel.gifttalk.SearchActivity;
import com.cytavel.gifttalk.ZebraActivity;
import com.cytavel.gifttalk.adapter.SpecialViewPagerAdapter;
import com.cytavel.gifttalk.analytics.AnalyticsManager;
import com.cytavel.gifttalk.bean.ApiObject;
import com.cytavel.gifttalk.bean.Channel;
import com.cytavel.gifttalk.bean.Channels;
import com.cytavel.gifttalk.fragment.base.RetrofitBaseFragment;
import com.cytavel.gifttalk.network.ChannelsRequest;
import com.cytavel.gifttalk.receiver.IdentifyChangedReceiver;
import com.cytavel.gifttalk.util.ChannelUtils;
import com.cytavel.gifttalk.util.CommonLog;
import com.cytavel.gifttalk.util.LazyRunnable;
import com.cytavel.gifttalk.util.SideEffects;
import com.cytavel.gifttalk.view.ChannelEditView;
import com.cytavel.gifttalk.view.PagerSlidingTabStrip;
import com.cytavel.gifttalk.view.dynamicgrid.DynamicGridView;

import java.util.Collections;
import java.util.Comparator;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 频道页：顶部频道切换条、频道列表以及频道编辑视图。
 */
public class SpecialFragment extends RetrofitBaseFragment
    implements View.OnClickListener, IdentifyChangedReceiver.OnIdentifyChangedListener {
  public static final String TAG = SpecialFragment.class.getSimpleName();

  private View rootView;
  private PagerSlidingTabStrip mTabStrip; //tab条
  private ViewPager mViewPager; //翻页
  /**
   * Kept across view destruction; onViewCreated reuses it when it is not empty, and onDestroyView
   * may reload it from storage.
   */
  private Channels mChannels; //发现channel集合
  private ChannelEditView mChannelEditView; //添加页面
  private ImageView mChannelIndex; //添加标识
  private SpecialViewPagerAdapter mViewPagerAdapter;
  private View mNightModeSwitch;
  private IdentifyChangedReceiver mIdentifyChangedReceiver;

  /**
   * 每 NIGHT_MODE_SWITCH_DISPLAY_INTERVAL 时间段轮询一次，
   * 日间模式下到了夜间时段显示夜间模式切换按钮，否则隐藏
   */
  private static final int NIGHT_MODE_SWITCH_DISPLAY_INTERVAL = 1 * 60 * 1000;
  /**
   * Polls every NIGHT_MODE_SWITCH_DISPLAY_INTERVAL, that is 1 * 60 * 1000 = 60000 ms, one minute.
   * It is started from onPopulateRightAreaItems and stopped in onPause.
   */
  private LazyRunnable mNightModeSwitchPolling = new LazyRunnable(NIGHT_MODE_SWITCH_DISPLAY_INTERVAL) {
    @Override public void run() {
      if (mNightModeSwitch != null) {
        // The button shows only while the activity is in day mode and SideEffects reports the
        // switch as enabled; in every other case it is removed with GONE.
        if (!((BaseActivity)getActivity()).isNightMode() && SideEffects.connect(getActivity()).checkIfNightModeSwitchEnabled()) {
          mNightModeSwitch.setVisibility(View.VISIBLE);
        } else {
          mNightModeSwitch.setVisibility(View.GONE);
        }
      }

      // Re-posts itself so the check repeats until cancelImmediate is called.
      post();
    }
  };

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Registered here and unregistered in onDestroy, so the receiver lives as long as the fragment
    // instance, not the view.
    mIdentifyChangedReceiver = new IdentifyChangedReceiver(this);
    IntentFilter intentFilter = new IntentFilter("com.cytavel.gifttalk.intent.identity_changed");
    getActivity().registerReceiver(mIdentifyChangedReceiver, intentFilter);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_special, null);
  }

  @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    getYaActionBar().setTitle(R.string.app_name);

    // 最上面的类别切换条
    mTabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.tabs);
    // 这个是具体每个类别所对应的 Fragment 列表
    mViewPager = (ViewPager) view.findViewById(R.id.pager);
    mViewPager.setOffscreenPageLimit(0);
    mTabStrip.setIndicatorColor(getResources().getColor(R.color.tab_strip_indicator));

    mChannelEditView = (ChannelEditView) view.findViewById(R.id.channel_editor);
    mChannelIndex = (ImageView) view.findViewById(R.id.iv_arrow_index);
    mChannelIndex.setOnClickListener(this);
    // When the editor closes after items were reordered, the saved order is reloaded and the pager
    // rebuilt; resetting the flag stops a later close without changes from rebuilding again.
    mChannelEditView.setOnVisibilityChangedListener(new ChannelEditView.OnVisibilityChangedListener() {
      @Override
      public void onVisibilityChanged(int visibility, boolean itemPositionChanged) {
        if (View.GONE == visibility && itemPositionChanged) {
          mChannels = ChannelUtils.getLocalChannelFromStream(getActivity());    //获取本地channel
          setAdapter();
          mChannelEditView.resetItemPostionChanged();
        }
      }
    });
    // Leaving edit mode only refreshes mChannels from storage; the pager is rebuilt later, when
    // the editor closes.
    mChannelEditView.setOnEditModeChanegedListener(new DynamicGridView.OnEditModeChangeListener() {
      @Override
      public void onEditModeChanged(boolean inEditMode) {
        if (!inEditMode) {
          mChannels = ChannelUtils.getLocalChannelFromStream(getActivity());    //获取本地channel
        }
      }
    });

    // A recreated view with channels still in memory binds them at once. Otherwise any stored
    // channels fill the editor, and a non-refresh request fetches the server list.
    if (isChannelsNotEmpty(mChannels)) {
      setAdapter();
      initChannelData(mChannels);
      mChannelIndex.setClickable(true);
    } else {
      Channels channels = ChannelUtils.getLocalChannelFromStream(getActivity());
      if (channels != null) {
        initChannelData(channels);
      }

      requestDefaultChannels(false);
    }
  }

  /**
   * A null Channels object, a null channel list or an empty list all count as empty.
   */
  private boolean isChannelsNotEmpty(Channels channels) {
    return channels != null && channels.getChannels() != null && channels.getChannels().size() != 0;
  }

  /**
   * 请求频道的api
   */
  private void requestDefaultChannels(boolean refresh) {
    if (refresh) {
      createApi(ChannelsRequest.class).requestDefaultChannels(getParametersByIdentity(), new RefreshChannelsCallback(this));
    } else {
      createApi(ChannelsRequest.class).requestDefaultChannels(getParametersByIdentity(), new RequestChannelsCallback(this));
    }
  }

  /**
   * 处理请求数据的回调
   *
   */
  class RequestChannelsCallback extends FragmentCallBack<ApiObject<Channels>> {

    protected RequestChannelsCallback(RetrofitBaseFragment fragment) {
      super(fragment);
    }

    @Override
    public void success(ApiObject<Channels> channelsApiObject, Response response) {
      Channels localChannles = ChannelUtils.getLocalChannelFromStream(getActivity());
      Channels netChannels = channelsApiObject.getData();
      // The first server channel is also inserted at the front of the candidate list before
      // filtering.
      Channel channel = netChannels.getChannels().get(0);
      netChannels.getCandidates().add(0, channel);
      if (localChannles == null) {
        mChannels = ChannelUtils.filtNetChannels(channelsApiObject.getData());
        // Puts non-editable channels before editable ones. Collections.sort is stable, so each
        // group keeps its order, e.g. [A editable, B fixed, C editable] becomes [B, A, C].
        Collections.sort(mChannels.getChannels(), new Comparator<Channel>() {
          @Override
          public int compare(Channel lhs, Channel rhs) {
            return lhs.isEditable() == rhs.isEditable() ? 0 : lhs.isEditable() ? 1 : -1;
          }
        });
        //第一次获取数据时
        ChannelUtils.saveLocalChannelToStream(getActivity(), mChannels);
      } else {

        // With a stored list present, the server data is merged into it by
        // ChannelUtils.filtLocalChannels rather than replacing it.
        mChannels = ChannelUtils.filtLocalChannels(getActivity(), localChannles, channelsApiObject.getData());
      }
      // Saves in both branches, so storage always holds the list the pager is about to show.
      ChannelUtils.saveLocalChannelToStream(getActivity(), mChannels);

      setAdapter();
      mChannelIndex.setClickable(true);
      initChannelData(mChannels);
    }

    @Override
    public void failure(RetrofitError error) {
      CommonLog.e("channelRequest ============== failure   call : " + error.getMessage());
    }
  }

  class RefreshChannelsCallback extends FragmentCallBack<ApiObject<Channels>> {

    protected RefreshChannelsCallback(RetrofitBaseFragment fragment) {
      super(fragment);
    }

    @Override
    public void success(ApiObject<Channels> channelsApiObject, Response response) {
      Channels netChannels = channelsApiObject.getData();
      Channel channel = netChannels.getChannels().get(0);
      netChannels.getCandidates().add(0, channel);
      // A refresh rebuilds from server data alone, with the same first-channel insertion and
      // editable-last sort as a first fetch.
      mChannels = ChannelUtils.filtNetChannels(channelsApiObject.getData());
      Collections.sort(mChannels.getChannels(), new Comparator<Channel>() {
        @Override
        public int compare(Channel lhs, Channel rhs) {
          return lhs.isEditable() == rhs.isEditable() ? 0 : lhs.isEditable() ? 1 : -1;
        }
      });
      ChannelUtils.saveLocalChannelToStream(getActivity(), mChannels);

      setAdapter();
      mChannelIndex.setClickable(true);
      initChannelData(mChannels);
    }

    @Override
    public void failure(RetrofitError error) {
      CommonLog.e("channelRequest ============== failure   call : " + error.getMessage());
    }
  }

  @Override public void onIdentifyChanged() {
    // An identity-change broadcast triggers a full refresh that drops the stored channel order.
    requestDefaultChannels(true);
  }

  /**
   * 设置viewpager的adapter
   */
  public void setAdapter() {
    // With no channels the current adapter is left in place. A new adapter is attached to the
    // pager and tab strip only while the activity is alive and not finishing.
    if (isChannelsNotEmpty(mChannels)) {
      mViewPagerAdapter = new SpecialViewPagerAdapter(getChildFragmentManager(), mChannels.getChannels());
      if (getActivity() != null && !getActivity().isFinishing()) {
        mViewPager.setAdapter(mViewPagerAdapter);
        mTabStrip.setViewPager(mViewPager);
      }
    }
  }

  /**
   * 点击添加频道时状态切换
   */
  private void showChannelEditView() {
    mChannelEditView.setStatus(ChannelEditView.STATUS_EXPAND);
  }

  /**
   * 初始化编辑、选项数据
   */
  private void initChannelData(Channels channels) {
    mChannelEditView.initData(channels);
  }

  @Override public void onPopulateLeftAreaItems(LinearLayout root) {
    // 导航条左边不放按钮
  }

  @Override
  public void onPopulateRightAreaItems(LinearLayout root) {
    super.onPopulateRightAreaItems(root);

    // 到 res/layout 下面找到 menu_home.xml
    // 这个 xml 里面写的，就是导航条在 SpecialFragment 页面上右边的按钮对应的布局
    getLayoutInflater(null).inflate(R.layout.menu_home, root);
    root.findViewById(R.id.action_search).setOnClickListener(this);
    root.findViewById(R.id.action_open_scanner).setOnClickListener(this);
    mNightModeSwitch = root.findViewById(R.id.action_night_switch);
    mNightModeSwitch.setOnClickListener(this);
    // 启动“切换夜间模式”按键的轮询
    mNightModeSwitchPolling.run();
  }

  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.action_search: {
        startActivity(SearchActivity.createIntent(getActivity()));
        break;
      }
      case R.id.iv_arrow_index: {
        showChannelEditView();
        break;
      }
      case R.id.action_night_switch: {
        // Flips the activity's night mode, records which way it went, then recreates the activity
        // so the new mode takes effect.
        boolean nightMode = !((BaseActivity)getActivity()).isNightMode();
        ((BaseActivity)getActivity()).setNightMode(nightMode);

        AnalyticsManager.getInstance(getActivity())
            .putEvent("night_mode", nightMode
                ? "night_mode_on"
                : "night_mode_off", AnalyticsManager.DEFAULT);

        getActivity().recreate();
        break;
      }
      case R.id.action_open_scanner: {
        startActivity(new Intent(getActivity(), ZebraActivity.class));
        break;
      }
    }
  }

  @Override public void onPause() {
    super.onPause();
    // Stops the polling; it restarts the next time the action-bar items are populated.
    mNightModeSwitchPolling.cancelImmediate();
  }

  @Override public String getScreenName() {
    // 发现页面的 post_selection
    return "post_selection";
  }

  @Override public void onDestroy() {
    super.onDestroy();
    // Pairs with the registration in onCreate; the field is cleared afterwards.
    getActivity().unregisterReceiver(mIdentifyChangedReceiver);
    mIdentifyChangedReceiver = null;
  }

  @Override public void onDestroyView() {
    // If the editor is open when the view goes away, it is folded and mChannels reloaded from
    // storage, so the next onViewCreated shows the stored channels.
    if (mChannelEditView.getVisibility() == View.VISIBLE) {
      mChannelEditView.setStatus(ChannelEditView.STATUS_FOLD);
      mChannels = ChannelUtils.getLocalChannelFromStream(getActivity());
    }

    super.onDestroyView();
  }
}
