/*
 * Shows one comment row for a MultiAdapter: the author's avatar, nickname, relative creation time
 * and text, or a removed notice instead. setContent switches between two containers, so the same
 * recycled row can show either kind. The SpiceHub is only held for callers through the Gateway
 * methods; nothing here uses it.
 */
package com.cytavel.gifttalk.view;

import android.content.Context;
import android.text.SpannableString;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytavel.gifttalk.R;
import com.cytavel.gifttalk.model.Comment;
import com.cytavel.gifttalk.net.base.SpiceHub;
import com.squareup.picasso.Picasso;
import com.cydanix.foundation.adapter.MultiAdapter;

public class CommentItemView extends FrameLayout
    implements SpiceHub.Gateway, MultiAdapter.ContentBinder<Comment> {

    public final static String TAG = CommentItemView.class.getSimpleName();
    private ImageView mAvatarView;
    private TextView mNicknameView;
    private TextView mContentView;
    private TextView mCreationTimeView;
    private SpiceHub mSpiceHub;

    @Override
    public SpiceHub getSpiceHub() {
        return mSpiceHub;
    }

    @Override
    public void setSpiceHub(final SpiceHub spiceHub) {
        mSpiceHub = spiceHub;
    }

    public CommentItemView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommentItemView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        inflate(getContext(), R.layout.list_item_comment_view, this);
        mAvatarView = (ImageView) findViewById(R.id.avatar);
        mNicknameView = (TextView) findViewById(R.id.nickname);
        mContentView = (TextView) findViewById(R.id.content);
        mCreationTimeView = (TextView) findViewById(R.id.created_at);
    }

    @Override
    public void setContent(final int position, final Comment data) {
        // Each branch sets both containers, so a recycled row left in the other state is fully
        // reset.
        if (!data.isRemoved()) {
            findViewById(R.id.container_content).setVisibility(View.VISIBLE);
            findViewById(R.id.container_removed).setVisibility(View.GONE);
            mNicknameView.setText(data.getUser().getNickname(getResources()));
            // Times are rounded to minutes. Within a week they read as relative, and older ones as
            // a date and time; flags 0 add no format options.
            mCreationTimeView.setText(DateUtils.getRelativeDateTimeString(getContext(),
                                                                          data.getCreatedAt().getTime(),
                                                                          DateUtils.MINUTE_IN_MILLIS,
                                                                          DateUtils.WEEK_IN_MILLIS,
                                                                          0));
            // Picasso loads the avatar asynchronously, so the image can arrive after setContent
            // returns.
            Picasso.with(getContext()).load(data.getUser().getAvatarURL()).into(mAvatarView);
            if (data.getReplyToComment() != null) {
                // The reply prefix comes from a string resource filled with the replied-to user's
                // nickname, and the comment text follows it.
                String prefix = getResources().getString(R.string.text_reply_to, data.getReplyToUser().getNickname(getResources()));
                // The SpannableString carries no spans here, so the text is shown unstyled.
                SpannableString content = new SpannableString(prefix + data.getContent());
                mContentView.setText(content);
            } else {
                mContentView.setText(data.getContent());
            }

        } else {
            findViewById(R.id.container_removed).setVisibility(View.VISIBLE);
            findViewById(R.id.container_content).setVisibility(View.GONE);
        }
    }
}
