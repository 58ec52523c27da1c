/*
 * Keeps a list adapter's source in step with a server list that is fetched in offset/length
 * windows. Each load call normalises the window, asks the factory for a request and a cache key,
 * wraps them in a handler, and queues the handler unless an equal one is already queued. `polling`
 * starts only the head of the queue. Each handler's success or failure removes it and starts the
 * next, so requests run one at a time in order. On success the handler's `apply` merges the result
 * into the source (the inclusive kind by default), and then the adapter is notified. Single-item
 * refresh requests are batched by a collector on a Handler timer and turned into page loads.
 */
package com.cytavel.gifttalk.adapter.base;

import android.os.Handler;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.util.Log;

import com.cytavel.gifttalk.net.base.PaginationRequest;
import com.cytavel.gifttalk.net.base.PaginationRequestFactory;
import com.cytavel.gifttalk.net.base.SpiceHub;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.SpiceRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * @param <T> SpiceRequest的返回类型
 * @param <E> 每页Content中Item的类型
 */
public abstract class PaginationAdapter<E extends Parcelable, T extends List<E>> extends SpiceListAdapter<E, T> {

  /**
   * Static and built with the no-argument constructor, so it binds to the looper of the thread
   * that first loads this class. All adapters share it.
   */
  private static Handler mRequestCollectorHandler = new Handler();

  public static final String TAG = PaginationAdapter.class.getSimpleName();

  public static final int OFFSET_HEAD = 0;
  public static final int OFFSET_TAIL = Integer.MAX_VALUE;

  /**
   * 分页请求对象创建工厂
   * @see PaginationRequestFactory
   */
  private PaginationRequestFactory<E, T> mRequestFactory;

  /**
   * 请求时Result入口
   */
  private final Class<T> mResultType;

  /**
   * FIFO queue in which only index 0 is ever executing. Duplicates are judged by
   * `SpiceListRequestHandler.equals`, which compares cache key and state.
   */
  private final List<SpiceListRequestHandler> mRequestQueue = new ArrayList<SpiceListRequestHandler>();

  /**
   * Serves as the default request length, the multiplier for page indexes, and the span limit and
   * delay base in the item-update collector.
   */
  private int mPageSize = DEFAULT_PAGE_SIZE;

  public static final int DEFAULT_PAGE_SIZE = 20;

  private ItemUpdateRequestCollector mRequestCollector = new ItemUpdateRequestCollector();

  /**
   * This constructor sets no factory, so `setRequestFactory` must be called before any load.
   * Otherwise `loadDataFromNetwork` dereferences null.
   */
  public PaginationAdapter(SpiceHub spiceHub, Class<E> dataType, Class<T> resultType, List<E> source) {
    super(spiceHub, dataType, source);
    mResultType = resultType;
  }

  public PaginationAdapter(SpiceHub spiceHub, Class<E> dataType, Class<T> resultType, PaginationRequestFactory<E, T> requestFactory, List<E> source) {
    this(spiceHub, dataType, resultType, source);
    setRequestFactory(requestFactory);
  }

  /**
   * 设置<b>请求对象</b>构造工厂
   */
  public void setRequestFactory(PaginationRequestFactory<E, T> requestFactory) {
    mRequestFactory = requestFactory;
  }

  /**
   * 获取<b>请求对象</b>构造工厂
   */
  public PaginationRequestFactory<E, T> getRequestFactory() {
    return mRequestFactory;
  }

  /**
   * 获取页面大小
   */
  public int getPageSize() {
    return mPageSize;
  }

  /**
   * 设置页面大小
   * @param pageSize 数据大小
   */
  public void setPageSize(int pageSize) {
    mPageSize = pageSize;
  }

  /**
   * 加载指定页码的数据
   * @param pageIndex 页码
   */
  public void loadPageFromNetwork(int pageIndex) {
    loadPageFromNetwork(pageIndex, 1);
  }

  /**
   * 加载指定页码的数据
   * @param pageIndex 页码
   * @param pageCount 连同前面的数据加载N页
   */
  public void loadPageFromNetwork(int pageIndex, int pageCount) {
    // Converts pages to items: with page size 20, `pageIndex` 2 and `pageCount` 3 give offset 40
    // and length 60.
    loadDataFromNetwork(getPageSize() * pageIndex, getPageSize() * pageCount);
  }

  /**
   * 加载指定size和range的数据
   * @param offset 偏移量
   */
  public void loadDataFromNetwork(int offset) {
    // Uses one page as the length and null as the state.
    loadDataFromNetwork(offset, (Object)null);
  }

  /**
   * 加载指定size和range的数据
   * @param offset 偏移量
   * @param length 数据大小
   */
  public void loadDataFromNetwork(int offset, int length) {
    loadDataFromNetwork(offset, length, (Object)null);
  }

  /**
   * 加载指定size和range的数据
   * @param offset 偏移量
   * @param state 请求状态
   */
  public void loadDataFromNetwork(int offset, Object state) {
    loadDataFromNetwork(offset, getPageSize(), state);
  }

  /**
   * 加载指定size和range的数据
   * @param offset 偏移量
   * @param length 数据大小
   * @param state 请求状态
   */
  public void loadDataFromNetwork(int offset, int length, Object state) {
    // Falls back to the adapter-wide cache expiration.
    loadDataFromNetwork(offset, length, getCacheExpirationInMillis(), state);
  }

  /**
   * 加载指定size和range的数据
   * @param offset 偏移量
   * @param length 数据大小
   * @param cacheExpiration 缓存时间
   * @param state 请求状态
   */
  public void loadDataFromNetwork(int offset, int length, long cacheExpiration, Object state) {
    List<E> source = getSource();
    // A negative length means a window that ends at `offset`: offset 30 with length -20 becomes
    // offset 10 with length 20.
    if (length < 0) {
      offset += length;
      length = Math.abs(length);
    }
    // Offset 5 with length -20 would become -15, so it is raised to 0 and keeps length 20.
    if (offset < 0) {
      offset = 0;
    }
    // Caps the offset at the number of loaded items, so `OFFSET_TAIL` turns into "append after the
    // last item". With 35 items, offset 100 becomes 35.
    offset = offset > source.size() ? source.size() : offset;
    final PaginationRequestFactory<E, T> requestFactory = getRequestFactory();
    final PaginationRequest<E, T> request = requestFactory.createPaginationRequest(offset, length);
    final Object cacheKey = requestFactory.createCacheKey(request);
    final SpiceListRequestHandler requestListener = createPaginationRequestHandler(request, cacheKey, cacheExpiration, state);
    // An equal handler already queued (same cache key and state) makes this one be dropped.
    // Polling still runs either way.
    if (mRequestQueue.contains(requestListener) == false) {
      mRequestQueue.add(requestListener);
    }
    polling();
  }

  /**
   * 创建分页请求
   */
  public SpiceListRequestHandler createPaginationRequestHandler(@NonNull PaginationRequest<E, T> request, @NonNull Object cacheKey, long cacheExpiration, Object state) {
    // Override point for the merge strategy. The default merges without deleting.
    return new InclusivePaginationRequestHandler(request, cacheKey, cacheExpiration, state);
  }

  /**
   * 查询队列执行SpiceRequest
   */
  private void polling() {
    if (mRequestQueue.size() > 0) {
      final SpiceListRequestHandler requestHandler = mRequestQueue.get(0);
      // The executing flag stops the head from being registered twice while it is in flight.
      if (requestHandler.isExecuting() == false) {
        requestHandler.setExecuting(true);
        // Attaches to a pending request of this type and key if one exists. If none does, the
        // handler's `onRequestNotFound` fetches from cache or network.
        getSpiceHub().getJacksonSpiceManager().addListenerIfPending(mResultType, requestHandler.getCacheKey(), requestHandler);
      }
    }
  }

  /**
   * 执行下一个SpiceRequest
   */
  private void next(SpiceListRequestHandler requestHandler) {
    // Removes by equality, then starts whatever is now at the head.
    mRequestQueue.remove(requestHandler);
    polling();
  }

  /**
   * 针对Item的刷新请求，调整请求范围更新数据
   */
  public void requestItemUpdate(int itemPosition) {
    // Positions are batched instead of each triggering its own request.
    mRequestCollector.push(itemPosition);
  }

  /**
   * 针对Item的刷新请求，调整请求范围更新数据
   */
  private class ItemUpdateRequestCollector implements Runnable {

    /**
     * Sorted set of marked positions. `first()` and `last()` give the span a batched request must
     * cover.
     */
    private TreeSet<Integer> mMarked = new TreeSet<Integer>();

    public void push(int position) {
      if (position < 0) return;
      // The smaller of a quarter page (20 gives 5) and the nearest distance to a queued offset
      // becomes `jump`, which shortens the timer delay.
      int jump = PaginationAdapter.this.getPageSize() / 4;

      for (SpiceListRequestHandler requestHandler : mRequestQueue) {
        PaginationRequest<E, T> request = (PaginationRequest<E, T>) requestHandler.getRequest();
        int offset = request.getOffset();
        int length = request.getLength();
        // A position strictly inside a queued window is dropped, since that request will refresh
        // it.
        if (position > offset && position < offset + length) return;
        jump = Math.min(Math.abs(position - offset), jump);
      }
      mRequestCollectorHandler.removeCallbacks(this);
      _push(position);
      // Each push restarts the timer. With page 20 and `jump` 5 the delay is (20 - 5) * 100 = 1500
      // ms; with `jump` 0 it is 2000 ms.
      mRequestCollectorHandler.postDelayed(this, Math.max(PaginationAdapter.this.getPageSize() - jump, 0) * 100);
    }
    public void _push(int position) {
      if (mMarked.size() == 0) {
        mMarked.add(position);
      } else {
        // The old lowest mark is saved first, because the new position may become the new first.
        int lastFirst = mMarked.first();
        mMarked.add(position);
        // When the span would exceed a page, the marks seen so far are flushed as one load. For
        // example, page 20 with marks {10, 15} and a push of 35 gives span 25, so it loads from 10
        // and keeps only {35}.
        if (Math.abs(mMarked.first() - mMarked.last()) > PaginationAdapter.this.getPageSize()) {
          mMarked.remove(position);// 删除刚添加的元素
          PaginationAdapter.this.loadDataFromNetwork(lastFirst);// 且以删除元素前面的一个为起始位置进行网络请求
          mMarked.clear();// 删除队列所有元素
          mMarked.add(position);// 将刚删除的元素重新添加到队列中，作为更新请求起始位置保留
          Log.d(TAG, "ItemUpdateRequest(" + lastFirst + "+" + PaginationAdapter.this.getPageSize() + ") issued on Queue Full.");
        }
      }
    }
    @Override
    public void run() {
      // Timer fired. Any still-pending post is removed before loading.
      mRequestCollectorHandler.removeCallbacks(this);
      int first = mMarked.first();
      int last = mMarked.last();
      int length = PaginationAdapter.this.getPageSize();
      // mMarked中统计的position仍然有可能位于已经请求的更新范围中（一般情况下会发生），此处进行排除
      for (SpiceListRequestHandler requestHandler : mRequestQueue) {
        PaginationRequest<E, T> request = (PaginationRequest<E, T>) requestHandler.getRequest();
        // If a queued request starts after the marks and the marks span less than a page, the
        // window is moved back to end at `last`. With page 20, marks {30, 35} and a queued offset
        // 40, `first` becomes 35 - 20 = 15.
        if (first < request.getOffset() && last - first < length) {
          first = last - length;
        }
      }
      // Marks {3, 5} in that case would give -15, so `first` is clamped to 0.
      first = Math.max(first, 0);
      PaginationAdapter.this.loadDataFromNetwork(first);
      mMarked.clear();
      Log.d(TAG, "ItemUpdateRequest(" + first + "+" + PaginationAdapter.this.getPageSize() + ") issued on Timed out.");
    }
  }

  /**
   * Item操作后发送请求，服务器结果原样返回SpiceListAdapter
   */
  public class ExclusivePaginationRequestHandler extends PaginationRequestHandler {

    public ExclusivePaginationRequestHandler(@NonNull SpiceRequest<T> request, @NonNull Object cacheKey, long cacheExpiration, Object state) {
      super(request, cacheKey, cacheExpiration, state);
    }

    /**
     * Treats the server data as authoritative from `offset` on. Equal items are replaced, target
     * items that do not match are removed, and extra data is appended. For example, target [A, B,
     * C], offset 0 and data [A, C] drop B and give [A, C].
     */
    @Override
    public void apply(List<E> target, @NonNull List<E> data) {
      final PaginationRequest<E, T> request = (PaginationRequest<E, T>) getRequest();
      final int offset = request.getOffset();
      // An offset past the end cannot be lined up with the target, so nothing changes.
      if (offset > target.size()) return;
      int tIndx = 0;
      int dIndx = 0;
      // 对操作Item之前的数据进行遍历，删除其中不一致项
      for (; tIndx != offset && tIndx < target.size(); tIndx ++) {
        if (dIndx < data.size()) {
          E item = data.get(dIndx);
          if (item.equals(target.get(tIndx))) {
            target.set(tIndx, item);
            ++ dIndx;
            continue;
          }
          if (dIndx > 0) {
            target.remove(tIndx);
            -- tIndx;
          }
        }
      }
      // Earlier deletions may have shortened the target below `offset`.
      int pos = Math.min(offset, target.size());
      for (; dIndx < data.size(); ++ dIndx) {
        E item = data.get(dIndx);
        if (pos == target.size()) {
          target.add(pos ++, item);
        } else {
          if (item.equals(target.get(pos))) {
            target.set(pos ++, item);
          } else {
            // 移除已删除项
            target.remove(pos);
            // The same data item is retried against the item that shifted into `pos`.
            -- dIndx;
          }
        }
      }
      // A page shorter than the page size is taken as the end of the list, so everything after the
      // merged items is removed.
      if (data.size() < getPageSize()) {
        for (int residual = target.size() - pos; residual > 0; -- residual) {
          target.remove(pos);
        }
      }
    }
  }

  /**
   * 刷新列表，服务器结果覆盖到SpiceListAdapter
   */
  protected class InclusivePaginationRequestHandler extends PaginationRequestHandler {

    public InclusivePaginationRequestHandler(@NonNull SpiceRequest<T> request, @NonNull Object cacheKey, long cacheExpiration, Object state) {
      super(request, cacheKey, cacheExpiration, state);
    }

    @Override
    public void apply(List<E> target, @NonNull List<E> data) {
      // Merges without deleting anything: each data item either replaces an equal target item or
      // is inserted. For example, target [A, B, C], offset 1 and data [B, X] give [A, B, X, C].
      final PaginationRequest<E, T> request = (PaginationRequest<E, T>) getRequest();
      final int offset = request.getOffset();
      // An offset past the end, or an empty result, leaves the target untouched.
      if (offset > target.size() || data.size() == 0) {
        return;
      }
      int tIndx, dIndx;
      // Before `offset`, a run of target items equal to the head of the data is refreshed in place
      // and those data items are skipped. Any mismatch restarts matching from data index 0.
      for (dIndx = tIndx = 0; tIndx != offset && tIndx < target.size(); ++ tIndx) {
        if (dIndx >= data.size()) break;
        final E item = data.get(dIndx);
        if (item.equals(target.get(tIndx))) {
          target.set(tIndx, item);
          ++ dIndx;
        } else {
          dIndx = 0;
        }
      }
      int pos = offset;
      while (dIndx < data.size()) {
        E item = data.get(dIndx++);
        // Inserting before a non-equal item keeps later target items and shifts them right.
        if (pos == target.size() || item.equals(target.get(pos)) == false) {
          target.add(pos++, item);
        } else {
          target.set(pos++, item);
        }
      }
    }
  }

  /**
   * 注册到PaginationRequest上的回调
   */
  protected abstract class PaginationRequestHandler extends SpiceListRequestHandler {

    /**
     * 创建PaginationRequestHandler
     * @param request 请求对象
     * @param cacheKey 缓存Key
     * @param cacheExpiration 缓存时间
     * @param state 请求状态
     * @see #getState()
     */
    public PaginationRequestHandler(@NonNull SpiceRequest<T> request, @NonNull Object cacheKey, long cacheExpiration, Object state) {
      super(request, cacheKey, cacheExpiration, state);
    }

    @Override
    public void onRequestFailure(SpiceException spiceException) {
      // Reports the failure to the loading listener, then lets the next queued request run, so one
      // failure does not stall the queue.
      super.onRequestFailure(spiceException);
      PaginationAdapter.this.next(this);
    }

    @Override
    public void onRequestSuccess(T result) {
      // The listener is told before the merge, so it sees the source as it was before this result.
      super.onRequestSuccess(result);
      if (result != null) {
        apply(PaginationAdapter.this.getSource(), result);
        PaginationAdapter.this.notifyDataSetChanged();
      }
      // Advances the queue whether or not the result was null.
      PaginationAdapter.this.next(this);
    }

    /**
     * 将网络获取的数据应用在适配器上
     * @param target 目标
     * @param data 获取的数据
     */
    protected abstract void apply(List<E> target, @NonNull List<E> data);
  }
}
