/*
 * Shows one item from another category in the channel screen's adapter: a cover image, a title, a
 * like counter, and top padding that appears only on the first position. An instance built in code
 * inflates its layout in the one-argument constructor; one inflated from XML does so in
 * onFinishInflate. Both paths then bind child views in initView. setContentData binds a
 * ChannelItem at a position. A click on the counter toggles the like locally before sending an add
 * or delete request. A successful reply records an analytics event and may show a one-time guide
 * popup.
 */
package com.cytavel.gifttalk.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytavel.gifttalk.BaseActivity;
import com.cytavel.gifttalk.LoginActivity;
import com.cytavel.gifttalk.R;
import com.cytavel.gifttalk.analytics.AnalyticsManager;
import com.cytavel.gifttalk.bean.ApiObject;
import com.cytavel.gifttalk.bean.ChannelItem;
import com.cytavel.gifttalk.model.User;
import com.cytavel.gifttalk.network.FavouriteArticleRequest;
import com.cytavel.gifttalk.network.base.RetrofitInstance;
import com.cytavel.gifttalk.popup.InteractiveGuidePopup;
import com.cytavel.gifttalk.util.CommonLog;
import com.cytavel.gifttalk.util.GlobPre;
import com.cytavel.gifttalk.util.SideEffects;
import com.makeramen.RoundedImageView;
import com.squareup.picasso.Picasso;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 描述：通道界面其它分类数据，适配器数据项
 */
public class ArticleOtherItemView extends RelativeLayout implements View.OnClickListener {

    /**
     * Read from GlobPre on each like click and kept as a field so the request callbacks, which run
     * after onClick has returned, can still read it; a null or empty value skips the analytics
     * event.
     */
    private String CATEGORY;

    private RoundedImageView roundedImageView;//封面图片的view
    private ArticleItemFavouriteCounterView favouriteCounterView;//喜欢view
    private TextView title;//文章标题
    /**
     * Item last bound by setContentData; onClick changes its like flag and count in place.
     */
    private ChannelItem channelItem;

    private View mark_new;//未读标志
    private View headPaddingView;//第一项顶部的补白view

    public ArticleOtherItemView(Context context) {
        super(context);
        // onFinishInflate runs only for views inflated from XML, so a view built in code must
        // inflate and bind its children here.
        inflate(getContext(), R.layout.child_other_item_view, this);
        initView();
    }

    /**
     * These two constructors add no children; for them the layout arrives through onFinishInflate.
     */
    public ArticleOtherItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ArticleOtherItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Adds the children of an XML-inflated instance; initView must follow so its lookups find
        // them.
        inflate(getContext(), R.layout.child_other_item_view, this);
        initView();
    }

    private void initView() {
        roundedImageView = (RoundedImageView) findViewById(R.id.cover);
        favouriteCounterView = (ArticleItemFavouriteCounterView) findViewById(R.id.favourite);
        title = (TextView) findViewById(R.id.title);

        mark_new = findViewById(R.id.mark_new);
        headPaddingView = findViewById(R.id.head_padding_view);
        // Only the counter gets this listener, so onClick only ever handles R.id.favourite.
        favouriteCounterView.setOnClickListener(this);
    }

    /**
     * position is the adapter index; must run after the layout is inflated.
     */
    public void setContentData(ChannelItem channelItem, int position) {


        this.channelItem = channelItem;
        // Both branches are needed because a reused item view keeps its last visibility; without
        // GONE, a view first bound at position 0 and reused at position 5 would keep the padding.
        if (position == 0) {
            headPaddingView.setVisibility(View.VISIBLE);
        } else {
            headPaddingView.setVisibility(View.GONE);
        }
        favouriteCounterView.setCount(channelItem.getLikes_count());
        // The counter's selected state is what onClick inverts to get the new like flag, so it has
        // to match the item here.
        favouriteCounterView.setSelected(channelItem.isLiked());

        title.setText(channelItem.getTitle());

        Picasso.with(getContext()).load(channelItem.getCover_image_url()).into(roundedImageView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.favourite://点击了喜欢功能

                // The cast needs this view's Context to be a BaseActivity; a null user means
                // nobody is signed in, and the click then only opens the login screen.
                User user = ((BaseActivity) getContext()).getStorageUpstream().loadObjectFromStorage("USER_STORE_KEY", User.class);

                //从本地读取上个界面传过来的分类信息
                CATEGORY = GlobPre.getIns(getContext()).loadObjectFromStorage("CATEGORY", String.class);

                if (user != null) {

                    //取反喜欢标志位
                    channelItem.setLiked(!favouriteCounterView.isSelected());

                    // Example: count 10 and counter not selected gives liked true and count 11; a
                    // second click gives liked false and count 10 again, all before the server
                    // replies.
                    channelItem.setLikes_count(channelItem.getLikes_count() + (channelItem.isLiked() ? 1 : -1));

                    //通知ui
                    favouriteCounterView.setCount(channelItem.getLikes_count());
                    favouriteCounterView.setSelected(channelItem.isLiked());

                    //回调给服务器标志位置为true
                    if (channelItem.isLiked()) {
                        ((CounterView) v).playLikeAnimation();//喜欢动画效果

                        // The add request's Callback runs later, so the item may have been toggled
                        // again by the time success or failure is called.
                        RetrofitInstance.createApi(getContext(), FavouriteArticleRequest.class)
                                .addFavourite(channelItem.getId(), new Callback<ApiObject>() {
                                            @Override
                                            public void success(ApiObject apiObject, Response response) {

                                                View tab = getRootView().findViewById(android.R.id.tabhost);
                                                // isLiked is checked again because of that delay;
                                                // the SideEffects call runs only when the item is
                                                // still liked and the tab host exists in this
                                                // window.
                                                if (channelItem.isLiked() && tab != null && SideEffects.connect(getContext()).setIfExplainProfilePageHavingFirstFavouriteItem()) {//用户第一次提交“喜欢”文章
                                                    // The popup is positioned against the tab host with
                                                    // the numeric arguments as given, the negated bottom
                                                    // padding dimension and the anchor offsets, with the
                                                    // x offset halved.
                                                    InteractiveGuidePopup.create(getContext(), R.drawable.bg_guide_pop_above_left, R.string.guide_view_favourite_item_on_profile_page)
                                                            .showRelativeTo(
                                                                    tab,
                                                                    0.8333333f, 1f, 0,
                                                                    -getResources().getDimensionPixelSize(R.dimen.fragment_content_padding_bottom),
                                                                    -1f, -1f,
                                                                    getResources().getDimensionPixelOffset(R.dimen.guide_background_anchor_x_offset) / 2,
                                                                    getResources().getDimensionPixelOffset(R.dimen.guide_background_anchor_y_offset));
                                                }

                                                // The action name reflects the like state at reply
                                                // time, not at click time.
                                                if (!TextUtils.isEmpty(CATEGORY))
                                                    AnalyticsManager.getInstance(getContext()).putEvent(CATEGORY, channelItem.isLiked() ? "favorite" : "unfavorite", "outside", AnalyticsManager.DEFAULT);
                                            }

                                            @Override
                                            public void failure(RetrofitError error) {
                                                // Failure only logs the message; the item and the
                                                // counter keep the toggled state.
                                                CommonLog.e("FavouriteArticleRequest ==================== failure : " + error.getMessage());
                                            }
                                        }
                                );


                    } else {//回调给服务器标志为false
                        // Sent when the toggle turned the like off; only its success records the
                        // analytics event, and no popup is shown.
                        RetrofitInstance.createApi(getContext(), FavouriteArticleRequest.class)
                                .deleteFavourite(channelItem.getId(), new Callback<ApiObject>() {
                                    @Override
                                    public void success(ApiObject apiObject, Response response) {
                                        if (!TextUtils.isEmpty(CATEGORY))
                                            AnalyticsManager.getInstance(getContext()).putEvent(CATEGORY, channelItem.isLiked() ? "favorite" : "unfavorite", "outside", AnalyticsManager.DEFAULT);
                                    }

                                    @Override
                                    public void failure(RetrofitError error) {
                                        CommonLog.e("FavouriteArticleRequest ==================== delete failure : " + error.getMessage());
                                    }
                                });

                    }

                } else {//否则就启动登录activity
                    // No item state changes on this path; the login screen is started from this
                    // view's Context.
                    getContext().startActivity(new Intent(getContext(), LoginActivity.class));
                }
                break;
        }
    }
}
