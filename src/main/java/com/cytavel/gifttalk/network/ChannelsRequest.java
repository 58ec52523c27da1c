package com.cytavel.gifttalk.network;

import com.cytavel.gifttalk.bean.ApiObject;
import com.cytavel.gifttalk.bean.ChannelItems;
import com.cytavel.gifttalk.bean.Channels;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.QueryMap;

/**
 * 首页相关
 */
public interface ChannelsRequest {

    /**
     * 获取默认频道
     * @param options 查询参数
     * @param cb Callback ApiObject<Channels>
     */
    @GET("/channels/preset")
    void requestDefaultChannels(@QueryMap Map<String,String> options, Callback<ApiObject<Channels>> cb);

    /**
     * 频道集合
     * @param cb ApiObject<Channels>
     */
    @Deprecated
    @GET("/channels")
    void requestChannels(Callback<ApiObject<Channels>> cb);

    /**
     * 频道item
     * @param cid 频道id
     * @param options 查询参数
     * @param cb  ApiObject<ChannelItems>
     */
    @GET("/channels/{channelId}/items")
    void requestChannelsItems(@Path("channelId") String cid, @QueryMap Map<String,String> options, Callback<ApiObject<ChannelItems>> cb);
}
