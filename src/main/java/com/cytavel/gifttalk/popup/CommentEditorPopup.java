/*
 * A bottom popup with a text field for commenting on an article, a product or a comment; it posts
 * through a Spice request and reports sent or cancelled to a listener. The static create methods
 * inflate the layout under the activity's root view and then set activity, target and listener.
 * When the target is a comment, the field starts with a reply prefix, and an edit inside that
 * prefix dismisses the popup. Send checks for a stored user, strips the prefix and disables the
 * field while the request runs; either callback enables it again.
 */
package com.cytavel.gifttalk.popup;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.cytavel.gifttalk.BaseActivity;
import com.cytavel.gifttalk.LoginActivity;
import com.cytavel.gifttalk.R;
import com.cytavel.gifttalk.model.Article;
import com.cytavel.gifttalk.model.Comment;
import com.cytavel.gifttalk.model.Product;
import com.cytavel.gifttalk.model.User;
import com.cytavel.gifttalk.model.semantic.Entity;
import com.cytavel.gifttalk.net.content.CommentPostRequest;
import com.cytavel.gifttalk.popup.base.DimRootPopupWindow;
import com.cytavel.gifttalk.util.SoftKeyboardHelper;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

public class CommentEditorPopup extends DimRootPopupWindow
		implements View.OnClickListener, RequestListener<Object>, TextWatcher {

	private BaseActivity mActivity;
	private Entity mEntity;
	private EditText mEditorView;
	private OnCommentEventListener mCommentEventListener;
	private String mReplyPrefix;
	private Comment mReplyToComment;

    /**
     * The public overloads limit targets to Comment, Article and Product; all of them go to the
     * private Entity version.
     */
    public static CommentEditorPopup create(BaseActivity activity, @NonNull Comment comment, OnCommentEventListener commentEventListener) {
        return create(activity, (Entity) comment, commentEventListener);
    }

    public static CommentEditorPopup create(BaseActivity activity, @NonNull Article article, OnCommentEventListener commentEventListener) {
        return create(activity, (Entity) article, commentEventListener);
    }

    public static CommentEditorPopup create(BaseActivity activity, @NonNull Product product, OnCommentEventListener commentEventListener) {
        return create(activity, (Entity) product, commentEventListener);
    }

	private static CommentEditorPopup create(BaseActivity activity, @NonNull Entity entity, OnCommentEventListener commentEventListener) {
		// The window's root view serves as the parent for layout params and as the anchor passed
		// to showAtLocation.
		View root = activity.findViewById(android.R.id.content).getRootView();
		View view = LayoutInflater.from(activity)
				.inflate(R.layout.dialog_comment_editor, (ViewGroup) root, false);
		CommentEditorPopup popup = new CommentEditorPopup(root, view);
		popup.setActivity(activity);
		// setEntity uses mEditorView, which onPrepareView assigns, so the view must be prepared
		// before this call.
		popup.setEntity(entity);
		popup.setCommentEventListener(commentEventListener);
		return popup;
	}

	private CommentEditorPopup(View root, View view) {
		super(root, view);
	}

	@Override
	public void onPrepareView(View view) {
		super.onPrepareView(view);
		mEditorView = (EditText) view.findViewById(R.id.edit_comment_content);
		mEditorView.addTextChangedListener(this);
		view.findViewById(R.id.send_comment).setOnClickListener(this);
		setDimRoot(128);
	}

	public void show() {
		showAtLocation(getRootView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		// Focus and the soft keyboard are requested 100 ms after the popup is shown, not at once.
		getRootView().postDelayed(new Runnable() {
			@Override
			public void run() {
				SoftKeyboardHelper.setFocusShowSoftInputAndHideIfLostFocus(mEditorView);
			}
		}, 100);
	}

	/**
	 * Strips the trimmed prefix by length. Example: with prefix "Reply to X: " and text "Reply to
	 * X: thanks ", the first 11 characters "Reply to X:" are dropped, leaving " thanks ", which
	 * trims to "thanks". This relies on the text still starting with the prefix.
	 */
	private String getCommentText() {
		return mReplyPrefix == null
				? mEditorView.getText().toString().trim()
				: mEditorView.getText().toString().substring(mReplyPrefix.trim().length()).trim();
	}

	@Override
	public void onRequestFailure(SpiceException spiceException) {
		// The typed text is kept, so the user can send again after the error.
		mEditorView.setEnabled(true);
		mEditorView.requestFocusFromTouch();
		SoftKeyboardHelper.showAndHideIfLostFocus(mEditorView);
		Toast.makeText(getActivity(), R.string.error_posting_comment, Toast.LENGTH_LONG).show();
	}

	@Override
	public void onRequestSuccess(Object o) {
		mEditorView.setEnabled(true);
		mEditorView.removeTextChangedListener(this); // a cleared reply prefix is no cancel
		// Clears the field before hiding, so a later show starts empty.
		mEditorView.setText(null);
		Toast.makeText(getActivity(), R.string.toast_success_posting_comment, Toast.LENGTH_LONG).show();
		if (mCommentEventListener != null) {
			mCommentEventListener.onCommentSent();
		}
		hide();
	}

	@Override
	public void onClick(View v) {
		// With no user stored under "USER_STORE_KEY", the login screen opens and nothing is
		// posted.
		User user = mActivity.loadObjectFromStorage("USER_STORE_KEY", User.class);
		if(user != null) {
			final String commentText = getCommentText();
			if (commentText.length() == 0) {
				Toast.makeText(getActivity(), R.string.error_empty_comment, Toast.LENGTH_SHORT).show();
			} else if (mEditorView.isEnabled()) {
				mEditorView.setEnabled(false);
				// A reply builds the request from the replied-to comment; otherwise it uses the
				// target entity.
				if (mReplyToComment != null) {
					mActivity.getSpiceHub().getJacksonSpiceManager().execute(
							new CommentPostRequest(mReplyToComment, commentText), this);
				} else {
					mActivity.getSpiceHub().getJacksonSpiceManager().execute(
							new CommentPostRequest(mEntity, commentText), this);
				}
			}
		} else{
			mActivity.startActivity(new Intent(getActivity(),LoginActivity.class));
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		// start below the prefix length means the edit begins inside the prefix region.
		if (mReplyPrefix != null && start < mReplyPrefix.length()) {
			if (mEntity instanceof Comment) {
				dismiss();
			} else {
				mEditorView.removeTextChangedListener(this); // Avoid recursive
				if (mEditorView.getText().toString().startsWith(mReplyPrefix.trim())) {
					mEditorView.setText(getCommentText());
				}
				mReplyPrefix = null;
				mReplyToComment = null;
			}
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public boolean supportInputMethod() {
		return true;
	}

	@Override
	public void dismiss() {
		// Reports a cancel; hide() closes without this callback and is used after a successful
		// send.
		if (mCommentEventListener != null) {
			mCommentEventListener.onCommentCancel();
		}
		hide();
	}

	private void hide() {
		super.dismiss();
	}

	private BaseActivity getActivity() {
		return mActivity;
	}

	private void setActivity(BaseActivity activity) {
		mActivity = activity;
	}

	private Entity getEntity() {
		return mEntity;
	}

	private void setEntity(Entity entity) {
		this.mEntity = entity;
		// Detached while the prefix is inserted, because that setText would otherwise reach
		// beforeTextChanged with start 0 inside the prefix and dismiss the popup.
		mEditorView.removeTextChangedListener(this);
		if (mEntity instanceof Comment) {
			Comment comment = (Comment) mEntity;
			mReplyPrefix = getString(R.string.text_reply_to, comment.getUser().getNickname(getResources()));
			mEditorView.setText(mReplyPrefix);
			// Puts the cursor after the prefix so typing continues behind it.
			mEditorView.setSelection(mReplyPrefix.length());
			mReplyToComment = comment;
		}
		mEditorView.addTextChangedListener(this);
	}

	private OnCommentEventListener getCommentEventListener() {
		return mCommentEventListener;
	}

	private void setCommentEventListener(OnCommentEventListener commentEventListener) {
		this.mCommentEventListener = commentEventListener;
	}

	public interface OnCommentEventListener {
		void onCommentSent();
		void onCommentCancel();
	}
}
