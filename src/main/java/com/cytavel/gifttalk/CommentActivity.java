/*
 * Shows an article's comments and lets a signed-in user post a new comment or reply to an existing
 * one. The activity only reads the article from its intent extras and hosts a fragment that does
 * the rest. The fragment loads the list through a swipe-refreshable, paginated adapter and
 * switches between content and error panels. It also uses the edit box's text watcher to track a
 * reply: tapping a comment inserts a reply prefix and remembers the target, and editing inside
 * that prefix drops both. Sending disables the edit box until the post listener re-enables it, and
 * a successful post refreshes the list.
 */
package com.cytavel.gifttalk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Toast;

import com.cytavel.gifttalk.adapter.CommentAdapter;
import com.cytavel.gifttalk.adapter.base.SpiceListAdapter;
import com.cytavel.gifttalk.fragment.base.SwipeRefreshListFragment;
import com.cytavel.gifttalk.model.Article;
import com.cytavel.gifttalk.model.Comment;
import com.cytavel.gifttalk.model.User;
import com.cytavel.gifttalk.model.container.Comments;
import com.cytavel.gifttalk.net.base.PaginationRequest;
import com.cytavel.gifttalk.net.content.CommentPostRequest;
import com.cytavel.gifttalk.util.ContainerHost;
import com.cytavel.gifttalk.util.GlobPre;
import com.cytavel.gifttalk.util.SoftKeyboardHelper;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.SpiceRequest;
import com.octo.android.robospice.request.listener.RequestListener;
import com.cydanix.foundation.util.AndroidBug5497WorkaroundSupportingTranslucentStatus;
import com.cytavel.gifttalk.analytics.AnalyticsManager;

public class CommentActivity extends BaseActivity {
    /**
     * onCreate reads the extras without a null check, so the activity needs the article extra that
     * this factory sets.
     */
    public static Intent createIntent(Context context, Article article) {
        Intent intent = new Intent(context, CommentActivity.class);
        intent.putExtra(EXTRAS_ARTICLE, article);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);

        Bundle extras = getIntent().getExtras();
        Article article = extras.getParcelable(EXTRAS_ARTICLE);

        // replace runs on every onCreate, including recreation, so a new fragment always takes the
        // place of any restored one.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, CommentFragment.newInstance(article)).commitAllowingStateLoss();

        AndroidBug5497WorkaroundSupportingTranslucentStatus.assistActivity(this);
    }

    @Override
    public String getScreenName() {
        return "post_comment";
    }

    public static class CommentFragment extends SwipeRefreshListFragment<Comment, Comments> implements AdapterView.OnItemClickListener, View.OnClickListener, TextWatcher {
        /**
         * Read from storage in onViewCreated and used only as the analytics category after a
         * successful post; if it is null or empty, no event is sent.
         */
        private String CATEGORY;

        private Article mArticle;

        private EditText mCommentView;

        private ContainerHost mContainerHost;

        /**
         * Text placed at the start of the edit box while a reply is pending, and null otherwise;
         * getCommentText strips its trimmed length from the front of the input.
         */
        private String mReplyPrefix;

        /**
         * Set together with mReplyPrefix; when non-null, the post goes to this comment instead of
         * to the article.
         */
        private Comment mReplyToComment;

        public static CommentFragment newInstance(Article article) {
            CommentFragment fragment = new CommentFragment();
            Bundle args = new Bundle();
            args.putParcelable(ARG_ARTICLE, article);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            return inflater.inflate(R.layout.fragment_comment, container, false);
        }

        @Override
        public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);

            CATEGORY = GlobPre.getIns(getActivity()).loadObjectFromStorage("CATEGORY",String.class);

            mCommentView = (EditText) view.findViewById(R.id.edit_comment_content);
            view.findViewById(R.id.send_comment).setOnClickListener(this);
            getListView().setOnItemClickListener(this);
            getListView().setAdapter(getAdapter());
            // Clicks on the host's panels come back to onClick, where the container_error case
            // retries loading.
            mContainerHost = ContainerHost.take(view);
            mContainerHost.setEmptyView(getAdapter());
            mContainerHost.setOnClickListener(this);
        }

        @Override
        public SpiceListAdapter<Comment, Comments> createAdapter() {
            Bundle arguments = getArguments();
            // mArticle is assigned here as a side effect, so it stays null until the adapter has
            // been created.
            mArticle = arguments.getParcelable(ARG_ARTICLE);
            return new CommentAdapter(mArticle, getActivity(), getSpiceHub());
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The watcher is removed while the text is replaced. Otherwise setText, which starts
            // at index 0, inside any current prefix, would reach beforeTextChanged and wipe the
            // reply state. Both branches re-add it at the end.
            mCommentView.removeTextChangedListener(this);
            Comment comment = (Comment) getAdapter().getItem(position);
            // A removed comment cannot be a reply target; any earlier prefix and target stay as
            // they were.
            if (comment.isRemoved()) {
                Toast.makeText(getActivity(), R.string.error_comment_removed, Toast.LENGTH_SHORT).show();
            } else {
                mReplyPrefix = getString(R.string.text_reply_to, comment.getUser().getNickname(getResources()));
                mCommentView.setText(mReplyPrefix);
                // The cursor goes after the prefix so that typing adds to the body instead of
                // cutting into the prefix.
                mCommentView.setSelection(mReplyPrefix.length());
                mReplyToComment = comment;
                SoftKeyboardHelper.setFocusShowSoftInputAndHideIfLostFocus(mCommentView);
            }
            mCommentView.addTextChangedListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.send_comment:
                    // With no stored user, the send button opens the login screen instead of
                    // posting.
                    User user = loadObjectFromStorage("USER_STORE_KEY", User.class);
                    if (null != user) {
                        String comment = getCommentText();
                        // The length is checked after the prefix is stripped, so a reply with only
                        // the prefix typed counts as empty.
                        if (0 == comment.length()) {
                            Toast.makeText(getActivity(), R.string.error_empty_comment, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The disabled edit box marks a post in flight, so taps during a pending
                        // request send nothing; CommentRequestListener re-enables it either way.
                        if(mCommentView.isEnabled()){
                            mCommentView.setEnabled(false);
                            if (null != mReplyToComment) {
                                getSpiceHub().getJacksonSpiceManager().execute(new CommentPostRequest(mReplyToComment, comment), new CommentRequestListener());
                            } else {
                                getSpiceHub().getJacksonSpiceManager().execute(new CommentPostRequest(mArticle, comment), new CommentRequestListener());
                            }
                        }
                    } else {
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                    }
                    break;
                case R.id.container_error:
                    requestListRefresh();
                    break;
            }
        }

        private String getCommentText() {
            // The prefix is cut by position, not by matching text. For example, with a
            // 10-character trimmed prefix and the input "prefix...." plus " hi", substring(10)
            // gives " hi", which trims to "hi".
            return null == mReplyPrefix ? mCommentView.getText().toString().trim() : mCommentView.getText().toString().substring(mReplyPrefix.trim().length()).trim();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Any edit that begins inside the prefix (start less than its length) cancels the
            // reply. If the box still begins with the prefix, it is rewritten to hold only the
            // body. The watcher is removed here and is only re-added by onItemClick.
            if (null != mReplyPrefix) {
                if (start < mReplyPrefix.length()) {
                    mCommentView.removeTextChangedListener(this);
                    if (mCommentView.getText().toString().startsWith(mReplyPrefix.trim())) {
                        mCommentView.setText(getCommentText());
                    }
                    // This must come after getCommentText on the line above, which still needs the
                    // prefix to strip it.
                    mReplyPrefix = null;
                    mReplyToComment = null;
                }
            }
        }

        /**
         * Left empty because only beforeTextChanged is needed to spot edits to the prefix.
         */
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        public void onLoadingException(Exception e, SpiceRequest<Comments> spiceRequest, Object cacheKey, Object loaderState) {
            super.onLoadingException(e, spiceRequest, cacheKey, loaderState);
            // Assumes that list requests are PaginationRequest. An offset of 0 means the first
            // page failed, so the error panel replaces the list; a failed later page leaves the
            // loaded comments visible.
            PaginationRequest request = (PaginationRequest) spiceRequest;
            if (0 == request.getOffset()) {
                mContainerHost.setActive(R.id.container_error);
            }
        }

        @Override
        public void requestListRefresh() {
            super.requestListRefresh();
            // Each refresh, including a retry from the error panel, shows the content panel again.
            mContainerHost.setActive(R.id.container_content);
        }

        /**
         * Both outcomes re-enable the edit box that onClick disabled, which allows the next send.
         */
        private class CommentRequestListener implements RequestListener<Object> {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                mCommentView.setEnabled(true);
                mCommentView.requestFocusFromTouch();
                Toast.makeText(getActivity(), R.string.error_posting_comment, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onRequestSuccess(Object o) {
                mCommentView.setEnabled(true);
                // If a reply was pending and the watcher is attached, this change starts at index
                // 0, inside a non-empty prefix. beforeTextChanged then clears mReplyPrefix and
                // mReplyToComment, so the next post goes to the article.
                mCommentView.setText(null);
                Toast.makeText(getActivity(), R.string.toast_success_posting_comment, Toast.LENGTH_LONG).show();
                requestListRefresh();
                if (!TextUtils.isEmpty(CATEGORY)) {
                    getAnalyticsManager(
                            getActivity())
                            .putEvent(
                                    CATEGORY,
                                    "comment", "send", AnalyticsManager.DEFAULT);
                }
            }
        }
    }
}
