/*
 * Paginated feed for one channel that mixes Article rows and Topic rows, each with its own layout.
 * Pages come from FeedListRequest, built with the stored channel id, and that id is also part of
 * the cache key. Every decorated row view that implements StorageGateway.Holder receives the
 * adapter's StorageGateway.
 */
package com.cytavel.gifttalk.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.cytavel.gifttalk.R;
import com.cytavel.gifttalk.adapter.base.PaginationAdapter;
import com.cytavel.gifttalk.model.Article;
import com.cytavel.gifttalk.model.Feed;
import com.cytavel.gifttalk.model.Topic;
import com.cytavel.gifttalk.model.container.Feeds;
import com.cytavel.gifttalk.net.base.PaginationRequest;
import com.cytavel.gifttalk.net.base.PaginationRequestFactory;
import com.cytavel.gifttalk.net.base.SpiceHub;
import com.cytavel.gifttalk.net.content.FeedListRequest;
import com.cydanix.foundation.StorageGateway;
import com.cydanix.foundation.adapter.MultiAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class FeedAdapter extends PaginationAdapter<Feed, Feeds>
        implements PaginationRequestFactory<Feed, Feeds> {

    private StorageGateway mStorageGateway;
    private int mChannel;

    public FeedAdapter(Context context, SpiceHub spiceHub, StorageGateway storageGateway,int ChannelID) {
        this(context, spiceHub, storageGateway, new ArrayList<Feed>());
        // Assigned after the delegating constructor returns; the list-taking constructor alone
        // leaves mChannel at 0.
        mChannel = ChannelID;
    }

    public FeedAdapter(Context context, SpiceHub spiceHub, StorageGateway storageGateway,
                       List<Feed> src) {
        super(spiceHub, Feed.class, Feeds.class, src);
        mStorageGateway = storageGateway;
        setRequestFactory(this);
        // Rows are picked by the runtime class of each Feed, so only Article and Topic entries
        // have a layout here.
        associate(Article.class, new MultiAdapter.ResourceViewFactory<>(context, R.layout.list_item_article));
        associate(Topic.class, new MultiAdapter.ResourceViewFactory<>(context, R.layout.list_item_topic));
    }

    @Override
    @NonNull
    public PaginationRequest<Feed, Feeds> createPaginationRequest(int offset, int length) {
        return new FeedListRequest(offset, length,mChannel);
    }

    @Override
    @NonNull
    public Object createCacheKey(PaginationRequest<Feed, Feeds> request) {
        // The channel id is appended to the format string before formatting, so offset 10, length
        // 10 and channel 7 give "feed@10+107".
        return String.format(Locale.ENGLISH, "feed@%d+%d"+mChannel, request.getOffset(), request.getLength());
    }

    @Override
    public void decorateView(View v) {
        // Base decoration runs first, and the gateway is attached on top of it.
        super.decorateView(v);
        // Views that do not implement Holder are left as the base class decorated them.
        if (v instanceof StorageGateway.Holder) {
            StorageGateway.Holder
                    .class.cast(v).setStorage(mStorageGateway);
        }
    }



}
