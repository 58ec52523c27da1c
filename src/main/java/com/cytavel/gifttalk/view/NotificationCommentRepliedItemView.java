/*
 * Binds one list row that shows a "replied to your comment" notification: the replier's avatar and
 * nickname, the comment text, a relative time and a cover image of the article or product the
 * comment belongs to. setContent stores the target's id and type in mEntityId and mEntityType. It
 * then starts an asynchronous RoboSpice request, and the listener applies the result only when the
 * id still matches. A tap on the cover reads the same two fields to open the matching article or
 * product screen. A SpiceHub must be set through setSpiceHub before rows with an article or
 * product target are bound.
 */
package com.cytavel.gifttalk.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.format.DateUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytavel.gifttalk.ArticleActivity;
import com.cytavel.gifttalk.ProductActivity;
import com.cytavel.gifttalk.R;
import com.cytavel.gifttalk.model.Article;
import com.cytavel.gifttalk.model.Comment;
import com.cytavel.gifttalk.model.Notification;
import com.cytavel.gifttalk.model.ProductDetail;
import com.cytavel.gifttalk.model.User;
import com.cytavel.gifttalk.net.base.SpiceHub;
import com.cytavel.gifttalk.net.content.ArticleRequest;
import com.cytavel.gifttalk.net.content.ProductRequest;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.squareup.picasso.Picasso;
import com.cydanix.foundation.adapter.MultiAdapter;

public class NotificationCommentRepliedItemView
        extends FrameLayout
        implements SpiceHub.Gateway, MultiAdapter.ContentBinder<Notification<Comment>>, View.OnClickListener {

    public static final String TAG = NotificationCommentRepliedItemView.class.getSimpleName();
    /**
     * Id of the currently bound target. The listeners compare against it to drop responses meant
     * for an earlier binding of this recycled row.
     */
    private String mEntityId;
    /**
     * Type of the currently bound target, read by onClick to pick the screen to open.
     */
    private Comment.EntityType mEntityType;
    private ImageView mAvatarView;
    private TextView mNicknameView;
    private TextView mContentView;
    private TextView mCreationTimeView;
    private ImageView mPostCover;
    private SpiceHub mSpiceHub;

    @Override
    public SpiceHub getSpiceHub() {
        return mSpiceHub;
    }

    @Override
    public void setSpiceHub(SpiceHub spicHub) {
        this.mSpiceHub = spicHub;
    }

    /**
     * Only inflation from XML is supported; there is no code-only constructor.
     */
    public NotificationCommentRepliedItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NotificationCommentRepliedItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflate(getContext(), R.layout.list_item_notification_comment_replied_view, this);
        mAvatarView = (ImageView) findViewById(R.id.avatar);
        mNicknameView = (TextView) findViewById(R.id.nickname);
        mContentView = (TextView) findViewById(R.id.content);
        mCreationTimeView = (TextView) findViewById(R.id.created_at);
        mPostCover = (ImageView) findViewById(R.id.post_cover);
        mPostCover.setOnClickListener(this);
    }

    @Override
    public void setContent(int position, Notification<Comment> data) {
        // Removed notifications keep their slot, but the inflated layout (child 0) is hidden.
        if (data.isRemoved()) {
            getChildAt(0).setVisibility(View.GONE);
        } else {
            getChildAt(0).setVisibility(View.VISIBLE);
            User initiator = data.getNotificationInitiator();
            Picasso.with(getContext()).load(initiator.getAvatarURL()).into(mAvatarView);
            // Nickname followed by the fixed "replied" text. The span below greys everything after
            // the nickname. For a 3-character nickname, characters from index 3 to the end turn
            // grey and the name keeps its default colour.
            SpannableString content = new SpannableString(initiator.getNickname(getResources()) +
                    getResources().getString(R.string.text_notification_replied));
            content.setSpan(
                    new ForegroundColorSpan(Color.GRAY),
                    initiator.getNickname(getResources()).length(),
                    content.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );
            mNicknameView.setText(content);
            // With no creation time, the time view keeps whatever text it had before. Otherwise it
            // shows minute resolution, switches to an absolute date past one week, and uses no
            // extra flags.
            if (data.getCreatedAt() != null) {
                mCreationTimeView.setText(DateUtils.getRelativeDateTimeString(
                        getContext(),
                        data.getCreatedAt().getTime(),
                        DateUtils.MINUTE_IN_MILLIS,
                        DateUtils.WEEK_IN_MILLIS,
                        0
                ));
            }
            mContentView.setText(data.getTarget().getContent());
            mEntityId = data.getTarget().getEntityId();
            // Cancels any image load still pending from the previous row bound to this view and
            // blanks the cover. The old cover cannot flash in while the new request runs.
            Picasso.with(getContext()).cancelRequest(mPostCover);
            mPostCover.setImageDrawable(null);
            // Assigns mEntityType as part of the switch. A type other than ARTICLE or PRODUCT
            // starts no request and leaves the cover empty.
            switch (mEntityType = data.getTarget().getEntityType()) {
                case ARTICLE:
                    // Served from the cache key built from the id when possible, otherwise from
                    // the network. The result arrives in mArticleListener.
                    getSpiceHub().
                            getJacksonSpiceManager().
                            getFromCacheAndLoadFromNetworkIfExpired(
                                    new ArticleRequest(mEntityId),
                                    ArticleRequest.createCacheKey(mEntityId),
                                    0L,
                                    mArticleListener
                            );
                    break;
                case PRODUCT:
                    getSpiceHub().
                            getJacksonSpiceManager().
                            getFromCacheAndLoadFromNetworkIfExpired(
                                    new ProductRequest(mEntityId),
                                    ProductRequest.createCacheKey(mEntityId),
                                    0L,
                                    mProductListener
                            );
                    break;
            }
        }
    }

    /**
     * A failure leaves the cover blank. On success, the id check keeps a late response from an
     * earlier bound article from filling this row.
     */
    private RequestListener<Article> mArticleListener = new RequestListener<Article>() {
        @Override
        public void onRequestFailure(SpiceException spiceException) {

        }

        @Override
        public void onRequestSuccess(Article result) {
            if (result != null && mEntityId.equals(result.getId())) {
                Picasso.with(getContext()).load(result.getImageUri()).into(mPostCover);
            }
        }
    };

    /**
     * Same role as mArticleListener, but for product targets.
     */
    private RequestListener<ProductDetail> mProductListener = new RequestListener<ProductDetail>() {
        @Override
        public void onRequestFailure(SpiceException spiceException) {

        }

        @Override
        public void onRequestSuccess(ProductDetail result) {
            if (result != null && mEntityId.equals(result.getId())) {
                Picasso.with(getContext()).load(result.getImageUri()).into(mPostCover);
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.post_cover:
                // Uses the type and id captured by the last setContent, so a tap always opens the
                // currently shown target.
                switch (mEntityType) {
                    case ARTICLE:
                        getContext().startActivity(ArticleActivity.createIntent(getContext(), mEntityId));
                        break;
                    case PRODUCT:
                        getContext().startActivity(ProductActivity.createIntent(getContext(), mEntityId));
                        break;
                }
                break;
        }
    }

}
