/*
 * Lets the user reorder and remove their own channels and pull in candidate channels, inside a
 * panel that folds and expands with animations. The own-channel grid and the embedded
 * CandidateChannelEditView are each other's delete listeners, so a channel removed from one is
 * added to the other, and changes are saved through saveLocalChannelData. A checkbox switches the
 * grid's edit mode. setStatus starts the animations, whose end callbacks set the final status and
 * visibility. initData must be called before any editing, since the adapters and mChannels are
 * created there.
 */
package com.cytavel.gifttalk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytavel.gifttalk.R;
import com.cytavel.gifttalk.adapter.LocalChannelAdapter;
import com.cytavel.gifttalk.bean.Channel;
import com.cytavel.gifttalk.bean.Channels;
import com.cytavel.gifttalk.util.GlobPre;
import com.cytavel.gifttalk.view.dynamicgrid.DynamicGridView;
import com.cytavel.gifttalk.view.dynamicgrid.NotifyDeleteGridView.OnItemDeletedListener;

import java.util.ArrayList;

public class ChannelEditView extends FrameLayout implements
                                                 OnItemDeletedListener<Channel>,
                                                 CompoundButton.OnCheckedChangeListener {

    public final static int STATUS_FOLD = 0;
    public final static int STATUS_EXPAND = 1;
    private ImageView mFoldIcon;
    private LinearLayout mChannelContent;
    private DynamicGridView mGridView;
    private CheckBox mOperateCB;
    private LocalChannelAdapter mLocalChannelAdapter;
    private CandidateChannelEditView mNetChannelEditView;
    private TextView mBodyTitle;
    private View mControlWrapper;
    private OnVisibilityChangedListener mOnVisibilityChangedListener;
    /**
     * Starts folded, matching the GONE set at the end of initView. It changes only when a fold or
     * expand animation ends.
     */
    private int mCurrentStatus = STATUS_FOLD;
    private DynamicGridView.OnEditModeChangeListener mOnEditModeChangeListener;
    private Channels mChannels;
    /**
     * Set by an adapter position change, a drag to a new position, or a channel coming in from the
     * candidates. It stays true until resetItemPostionChanged.
     */
    private boolean mItemPositionChanged;
    private AnimationSet mExpandAnimation;
    private AnimationSet mFoldAnimation;
    private AlphaAnimation mFadeoutAnimation;
    private AlphaAnimation mFadeinAnimation;
    /**
     * True from the start to the end of the header fade, that is, while a fold or expand runs.
     */
    private boolean mAnimationStatus = false;

    public boolean isAnimating() {
        return mAnimationStatus;
    }

    public ChannelEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(getContext(), R.layout.view_channel_editor, this);
        initView();
    }

    public ChannelEditView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView() {

        mChannelContent = (LinearLayout) findViewById(R.id.ll_content);
        mControlWrapper = findViewById(R.id.rl_header);
        initLocalView();

        mNetChannelEditView = (CandidateChannelEditView) findViewById(R.id.net_channel_edit_view);
        mNetChannelEditView.setOnItemDeletedListener(this);

        // Measures with both specs 0 (unspecified), so the header has a measured height before any
        // layout pass; the expand animation below needs it.
        measure(0, 0);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Example: a screen 1080 px wide and a 120 px header give 960, so the expand slide runs
        // from -1920 to -120.
        initExpandAnimation(metrics.widthPixels - mControlWrapper.getMeasuredHeight(), 300);

        // Goes through the override below, but no visibility listener can have been set yet during
        // construction.
        setVisibility(View.GONE);
    }

    public void initData(Channels data) {
        // Copies both lists, so the edits made in this view go to these copies and not to the
        // lists of the passed Channels.
        this.mChannels = new Channels(new ArrayList<Channel>(data.getChannels()),
                                      new ArrayList<Channel>(data.getCandidates()));
        initLocalData(mChannels, 4);
        mNetChannelEditView.setContent(mChannels, 4);
    }

    private void initLocalView() {
        mGridView = (DynamicGridView) findViewById(R.id.dynamic_grid);
        mBodyTitle = (TextView) findViewById(R.id.tv_body_title);
        mFoldIcon = (ImageView) findViewById(R.id.arrow_up);
        mOperateCB = (CheckBox) findViewById(R.id.cb_controller);
        mFoldIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setStatus(STATUS_FOLD);
            }
        });
        mOperateCB.setOnCheckedChangeListener(this);
    }

    /**
     * Steps back one level and returns whether it did anything. In edit mode it only leaves edit
     * mode; when visible it saves and folds; otherwise it returns false.
     */
    public boolean fold() {
        boolean isEventConsumed = true;
        if (mGridView.isEditMode()) {
            stopEditMode();
        } else if (getVisibility() == VISIBLE) {
            saveLocalChannelData();
            setStatus(STATUS_FOLD);
        } else {
            isEventConsumed = false;
        }
        return isEventConsumed;
    }

    public boolean isItemPositionChanged() {
        return mItemPositionChanged;
    }

    public void resetItemPostionChanged() {
        mItemPositionChanged = false;
    }

    private void initLocalData(Channels data, int columnCount) {
        mGridView.setNumColumns(columnCount);

        mLocalChannelAdapter = new LocalChannelAdapter(getContext(),
                                                       data.getChannels(),
                                                       columnCount);
        // Must follow the adapter creation above, since this delegates to mLocalChannelAdapter.
        // Own channels deleted in the grid go to the candidate view.
        setOnItemDeletedListener(mNetChannelEditView);
        mLocalChannelAdapter.setOnItemPositionChangedListener(new OnItemPositionChangedListener() {
            @Override
            public void onItemPositionChanged() {
                mItemPositionChanged = true;
            }
        });

        mGridView.setAdapter(mLocalChannelAdapter);
        mGridView.setOnEditStatusChangeListener(new DynamicGridView.OnEditStatusChangeListener() {
            @Override
            public void onStartEdit() {
                mOperateCB.setText(getResources().getString(R.string.done));
                mBodyTitle.setText(getResources().getString(R.string.drag_order));
                if (mOnEditModeChangeListener != null) {
                    mOnEditModeChangeListener.onEditModeChanged(true);
                }
            }

            @Override
            public void onStopEdit() {
                mOperateCB.setText(getResources().getString(R.string.oder_or_delete));
                mBodyTitle.setText(getResources().getString(R.string.switch_channel));
                if (mOnEditModeChangeListener != null) {
                    mOnEditModeChangeListener.onEditModeChanged(false);
                }
            }
        });
        mGridView.setOnDragListener(new DynamicGridView.OnDragListener() {
            @Override
            public void onDragStarted(int position) {

            }

            @Override
            public void onDragPositionsChanged(int oldPosition, int newPosition) {
                // Dropping an item on its own position does not count as a change.
                if (oldPosition != newPosition) {
                    mItemPositionChanged = true;
                }
            }
        });
        // Starts with the non-edit labels, the same ones that onStopEdit restores.
        mOperateCB.setText(getResources().getString(R.string.oder_or_delete));
        mBodyTitle.setText(getResources().getString(R.string.switch_channel));
    }


    public int getCurrentStatus() {
        return mCurrentStatus;
    }

    public void setStatus(int status) {
        // Only a change of status starts an animation. mCurrentStatus itself is updated when the
        // animation ends, not here.
        if (mCurrentStatus != status) {
            switch (status) {
            case STATUS_FOLD:
                // Leaving edit mode here also saves, so folding during editing keeps the new
                // order.
                if (mGridView.isEditMode()) {
                    stopEditMode();
                    saveLocalChannelData();
                }
                // The content height is only used on the first fold, since initFoldAniamtion
                // builds the set once and reuses it.
                doFoldAnimation(mChannelContent.getMeasuredHeight(), 300);
                break;
            case STATUS_EXPAND:
                // initExpandAnimation already ran in initView, so the height passed here does not
                // change the expand slide.
                doExpandAnimation(mChannelContent.getMeasuredHeight(), 300);
                break;
            }
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // Each visibility change, including the ones at the end of an animation, reports the
        // current item-position flag to the listener.
        super.setVisibility(visibility);
        if (mOnVisibilityChangedListener != null) {
            mOnVisibilityChangedListener.onVisibilityChanged(visibility, mItemPositionChanged);
        }
    }

    private void initFoldAniamtion(float transformY, int duration) {
        if (mFoldAnimation == null) {
            // Slides from minus the header height to minus the content height. With a 600 px
            // content and a 120 px header, that is from -120 to -600.
            TranslateAnimation translateAnimation = new TranslateAnimation(0,
                                                                           0,
                                                                           -mControlWrapper.getHeight(),
                                                                           -transformY);
            translateAnimation.setDuration(duration);
            translateAnimation.setInterpolator(new DecelerateInterpolator());
            // The header fades to 20% opacity. Its end listener, not the slide, decides when the
            // view becomes GONE and the status becomes FOLD.
            mFadeoutAnimation = new AlphaAnimation(1f, 0.2f);
            mFadeoutAnimation.setDuration(duration);
            mFadeoutAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    mAnimationStatus = true;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The status, the animating flag and GONE are only set here, once the fade has
                    // finished.
                    mCurrentStatus = STATUS_FOLD;
                    mAnimationStatus = false;
                    setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            mFoldAnimation = new AnimationSet(true);
            mFoldAnimation.addAnimation(translateAnimation);
        }
    }

    private void initExpandAnimation(float transformY, int duration) {
        if (mExpandAnimation == null) {
            mExpandAnimation = new AnimationSet(true);
            // Starts at twice the offset above and stops at minus the header height, the same
            // place the fold slide starts from.
            TranslateAnimation translateAniamtion = new TranslateAnimation(0,
                                                                           0,
                                                                           -transformY * 2,
                                                                           -mControlWrapper.getMeasuredHeight());
            translateAniamtion.setDuration(duration);
            translateAniamtion.setInterpolator(new DecelerateInterpolator());
            mExpandAnimation.addAnimation(translateAniamtion);

            mFadeinAnimation = new AlphaAnimation(0.2f,1.0f);
            mFadeinAnimation.setDuration(duration);
            mFadeinAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    mAnimationStatus = true;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Calls the override, so the listener hears about VISIBLE only once the expand
                    // has finished.
                    setVisibility(View.VISIBLE);
                    mCurrentStatus = STATUS_EXPAND;
                    mAnimationStatus = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    public void doFoldAnimation(float transformY, int duration) {
        initFoldAniamtion(transformY, duration);
        mControlWrapper.startAnimation(mFadeoutAnimation);
        mChannelContent.startAnimation(mFoldAnimation);
    }

    private void doExpandAnimation(float transformY, int duration) {
        // Calling super skips the override, so the view shows for the animation without notifying
        // the visibility listener.
        super.setVisibility(View.VISIBLE);
        initExpandAnimation(transformY, duration);
        // Unchecking fires onCheckedChanged only if the box was checked; that call then leaves
        // edit mode and saves.
        mOperateCB.setChecked(false);
        mControlWrapper.startAnimation(mFadeinAnimation);
        mChannelContent.startAnimation(mExpandAnimation);
    }

    public void setOnVisibilityChangedListener(OnVisibilityChangedListener onVisibilityChangedListener) {
        this.mOnVisibilityChangedListener = onVisibilityChangedListener;
    }

    @Override
    public void onCheckedChanged(final CompoundButton compoundButton, final boolean isChecked) {
        if (isChecked) {
            // INVALID_POSITION starts edit mode without any item picked.
            mGridView.startEditMode(DynamicGridView.INVALID_POSITION);
        } else {
            mGridView.stopEditMode();
            saveLocalChannelData();
        }
        if (mLocalChannelAdapter != null) {
            // The null check covers a checkbox change before initData has created the adapter.
            mLocalChannelAdapter.setFlag(isChecked);
        }
    }

    @Override
    public void onItemDeleted(Channel item) {
        // A channel taken from the candidates counts as an order change and is saved at once.
        mItemPositionChanged = true;
        mLocalChannelAdapter.add(item);
        saveLocalChannelData();
    }

    public void saveLocalChannelData() {
        // Stores the whole Channels object, with both the own and the candidate lists, under the
        // key "channels".
        GlobPre.getIns(getContext()).saveObjectToStorage("channels", mChannels);
    }

    /**
     * stop the edit mode
     */
    public void stopEditMode() {
        // Neither saves nor touches the checkbox. setStatus saves after calling it; fold does not.
        mGridView.stopEditMode();
        if (mLocalChannelAdapter != null) {
            mLocalChannelAdapter.setFlag(false);
        }
    }

    private void setOnItemDeletedListener(OnItemDeletedListener<Channel> onItemDeletedListener) {
        mLocalChannelAdapter.setOnItemDeletedListener(onItemDeletedListener);
    }

    public void setOnEditModeChanegedListener(DynamicGridView.OnEditModeChangeListener onEditModeChanegedListener) {
        this.mOnEditModeChangeListener = onEditModeChanegedListener;
    }

    public static interface OnItemPositionChangedListener {
        public void onItemPositionChanged();
    }

    public static interface OnVisibilityChangedListener {
        /**
         * hasItemPositionChanged carries mItemPositionChanged as it is at the moment of the
         * change.
         */
        public void onVisibilityChanged(int visibility, boolean hasItemPositionChanged);
    }
}
