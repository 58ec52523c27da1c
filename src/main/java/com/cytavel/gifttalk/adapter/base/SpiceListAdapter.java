/*
 * Base list adapter whose Parcelable items are loaded through a `SpiceHub`. It holds the hub, a
 * cache expiry that defaults to one hour, and an optional loading listener. A nested handler
 * carries one request with its cache key, expiry and caller state. It forwards success and failure
 * to the listener, and when no pending request exists it reads the cache or the network. Handlers
 * compare equal by cache key and state, which is how pagination queues spot duplicates.
 */
package com.cytavel.gifttalk.adapter.base;

import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.text.format.DateUtils;
import android.view.View;

import com.cytavel.gifttalk.net.base.SpiceHub;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.SpiceRequest;
import com.octo.android.robospice.request.listener.PendingRequestListener;
import com.cydanix.foundation.adapter.MultiParcelableListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 由Spice驱动数据获取的ListAdapter
 */
public abstract class SpiceListAdapter<E extends Parcelable, T extends List<E>> extends MultiParcelableListAdapter<E> implements SpiceHub.Gateway {

  public static final long DEFAULT_CONTENT_EXPIRATION = DateUtils.HOUR_IN_MILLIS;

  /**
   * 当前绑定的SpiceHub
   */
  private SpiceHub mSpiceHub;

  /**
   * 缓存失效时间
   */
  private long mCacheExpirationInMillis = DEFAULT_CONTENT_EXPIRATION;

  /**
   * SpiceListRequest数据加载监听器
   */
  private OnLoadingListener<T> mOnLoadingListener;

  public SpiceListAdapter(SpiceHub spiceHub, Class<E> dataType) {
    // Starts with a fresh empty `ArrayList` as its source.
    this(spiceHub, dataType, new ArrayList<E>());
  }

  public SpiceListAdapter(SpiceHub spiceHub, Class<E> dataType, List<E> source) {
    super(dataType, source);
    setSpiceHub(spiceHub);
  }

  @Override
  public SpiceHub getSpiceHub() {
    return mSpiceHub;
  }

  @Override
  public void setSpiceHub(SpiceHub spiceHub) {
    mSpiceHub = spiceHub;
  }

  @Override
  public void decorateView(View view) {
    // Item views that take a hub get this adapter's hub before the base decoration runs.
    if (view instanceof SpiceHub.Gateway) {
      ((SpiceHub.Gateway)view).setSpiceHub(this.getSpiceHub());
    }
    super.decorateView(view);
  }

  /**
   * 设置缓存时间
   */
  public void setCacheExpirationInMillis(long cacheExpiration) {
    mCacheExpirationInMillis = cacheExpiration;
  }

  /**
   * 获取缓存时间
   */
  public long getCacheExpirationInMillis() {
    return mCacheExpirationInMillis;
  }

  /**
   * 绑定数据获取的监听器
   */
  public void setOnLoadingListener(OnLoadingListener<T> onLoadingListener) {
    mOnLoadingListener = onLoadingListener;
  }

  /**
   * 获取数据获取的监听器
   */
  public OnLoadingListener<T> getOnLoadingListener() {
    return mOnLoadingListener;
  }

  /**
   * 触发加载异常事件
   */
  protected void fireLoadingException(Exception e, SpiceRequest<T> request, Object cacheKey, Object state) {
    // The listener is optional. With none set, load events are simply not reported.
    if (mOnLoadingListener != null) {
      mOnLoadingListener.onLoadingException(e, request, cacheKey, state);
    }
  }

  /**
   * 触发加载完成事件
   */
  protected void fireLoadingSuccess(T data, SpiceRequest<T> request, Object cacheKey, Object state) {
    if (mOnLoadingListener != null) {
      mOnLoadingListener.onLoadingCompleted(data, request, cacheKey, state);
    }
  }

  /**
   * 由Spice驱动发起的请求的监听器
   */
  public abstract class SpiceListRequestHandler implements PendingRequestListener<T> {

    /**
     * 加载指定数据对应的缓存Key
     */
    private final Object mCacheKey;

    /**
     * Opaque caller value that is handed back with each event and counted in equality.
     */
    private final Object mState;

    /**
     * 确认状态是否执行中
     */
    private boolean mIsExecuting = false;

    /**
     * 对应的缓存失效时间
     */
    private final long mCacheExpiration;

    /**
     * 加载指定数据对应的请求对象
     */
    private final SpiceRequest<T> mRequest;

    /**
     * 创建SpiceListRequestHandler
     * @param request 加载指定数据对应的请求对象
     * @param cacheKey 加载指定数据对应的缓存Key
     * @param cacheExpiration 加载指定数据对应的缓存时间
     */
    public SpiceListRequestHandler(@NonNull SpiceRequest<T> request, @NonNull Object cacheKey, long cacheExpiration, Object state) {
      mRequest = request;
      mCacheKey = cacheKey;
      mState = state;
      mCacheExpiration = cacheExpiration;
    }

    public SpiceRequest<T> getRequest() {
      return mRequest;
    }

    public Object getCacheKey() {
      return mCacheKey;
    }

    public Object getState() {
      return mState;
    }

    public long getCacheExpirationInMillis() {
      return mCacheExpiration;
    }

    public boolean isExecuting() {
      return mIsExecuting;
    }

    public void setExecuting(boolean executing) {
      mIsExecuting = executing;
    }

    @Override
    public void onRequestNotFound() {
      // Called by RoboSpice when `addListenerIfPending` finds no pending request with this key. It
      // serves the cached copy if it is younger than this handler's expiry, otherwise it loads
      // from the network, and it reports back to this same handler.
      SpiceListAdapter.this.getSpiceHub().getJacksonSpiceManager()
                           .getFromCacheAndLoadFromNetworkIfExpired(getRequest(), getCacheKey(), getCacheExpirationInMillis(), this);
    }

    @Override
    public void onRequestSuccess(T result) {
      SpiceListAdapter.this.fireLoadingSuccess(result, getRequest(), getCacheKey(), getState());
    }

    @Override
    public void onRequestFailure(SpiceException spiceException) {
      SpiceListAdapter.this.fireLoadingException(spiceException, getRequest(), getCacheKey(), getState());
    }

    @Override
    public boolean equals(Object o) {
      boolean res = false;
      // Handlers are equal if they are the same object, or if their cache keys are equal and their
      // states are both null or equal. Request and expiry are ignored.
      if (o instanceof SpiceListAdapter<?, ?>.SpiceListRequestHandler) {
        SpiceListAdapter<?, ?>.SpiceListRequestHandler that = (SpiceListAdapter<?, ?>.SpiceListRequestHandler) o;
        res = (this == o) ||
              (this.mCacheKey.equals(that.mCacheKey) && (this.mState == that.mState || (this.mState != null && this.mState.equals(that.mState))));
      }
      return res;
    }

    @Override
    public int hashCode() {
      // Hashes only the cache key. Equal handlers have equal keys, so this is consistent with
      // `equals`.
      return this.mCacheKey.hashCode();
    }
  }

  public interface OnLoadingListener<T> {

    /**
     * 加载异常事件
     */
    public void onLoadingException(Exception e, SpiceRequest<T> request, Object cacheKey, Object state);

    /**
     * 加载完成事件
     */
    public void onLoadingCompleted(T data, SpiceRequest<T> request, Object cacheKey, Object state);
  }
}
