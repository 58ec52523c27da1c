/*
 * A full-size overlay that shows SearchChannel items in a grid. It slides its content panel down
 * when added to the parent and slides it back up before removing itself, and reports the tapped
 * item and the dismissal through its listener interfaces. Selection is single: a tap marks one
 * item selected and clears the flag on every other item in the shared list, then the adapter
 * redraws from that list. Callers construct it with the parent, call initData, then showSelf; the
 * pull-up icon and the channel wrapper area trigger removeSelf.
 */
package com.cytavel.gifttalk.popup;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytavel.gifttalk.BaseActivity;
import com.cytavel.gifttalk.R;
import com.cytavel.gifttalk.bean.search.SearchChannel;
import com.cytavel.gifttalk.util.FastDoubleClickUtil;

import java.util.ArrayList;
import java.util.List;

public class ChooseGiftPopup extends FrameLayout implements AdapterView.OnItemClickListener,View.OnClickListener{
    private GridView mGridView;
    private PopupAdapter mAdapter;
    /**
     * Starts empty so the adapter reports zero items before initData is called.
     */
    private List<SearchChannel> mItems = new ArrayList<>();
    /**
     * The container the popup adds itself to in showSelf and removes itself from when the
     * slide-out ends.
     */
    private ViewGroup mParent;
    private OnItemSelectListener mOnItemSelectListener;
    private OnDismissListener mOnDismissListener;
    private ImageView pullUpItem;
    /**
     * The panel that is translated; its measured height is the slide distance.
     */
    private View mChooseWrapper;

    public ChooseGiftPopup(Context context, ViewGroup vGroup) {
        super(context);
        // Fills the parent so the whole area lies under the popup and can take clicks.
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setLayoutParams(params);
        this.mParent = vGroup;
        init(context);
    }

    private void init(Context context) {
        // Inflates into this frame layout itself, so the ids looked up below are found inside the
        // popup.
        View inflate = View.inflate(context, R.layout.choose_gift_popup_view, this);
        mChooseWrapper = inflate.findViewById(R.id.ll_content);
        mGridView = (GridView) findViewById(R.id.gv_items);
        mAdapter = new PopupAdapter();
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(this);
        pullUpItem = (ImageView) findViewById(R.id.iv_pull_up_item);
        pullUpItem.setOnClickListener(this);
        findViewById(R.id.search_channel_wrapper).setOnClickListener(this);
    }

    public void initData(List<SearchChannel> items) {
        // The list is kept by reference, so selection flags are written into the caller's
        // SearchChannel objects.
        this.mItems = items;
        mAdapter.notifyDataSetChanged();
    }

    public void showSelf() {
        // UNSPECIFIED specs let the panel report its natural height before layout. Without this,
        // the height could be 0 and no slide would show. Example: a 400 px panel animates
        // translationY from -400 to 0 over 300 ms.
        measure(0,0);
        final ValueAnimator valueAnimator = ValueAnimator.ofFloat(-mChooseWrapper.getMeasuredHeight(), 0);
        valueAnimator.setTarget(mChooseWrapper);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mChooseWrapper.setTranslationY((float)valueAnimator.getAnimatedValue());
            }
        });
        // Added before the animation starts so the panel is in the hierarchy when the first frame
        // is applied.
        mParent.addView(this);
        valueAnimator.setDuration(300).start();
    }


    public void removeSelf() {
        // Reuses the height measured in showSelf and slides from 0 to minus that height.
        final ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, -mChooseWrapper.getMeasuredHeight());
        valueAnimator.setTarget(mChooseWrapper);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mChooseWrapper.setTranslationY((float) valueAnimator.getAnimatedValue());
            }
        });
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Removal and the dismiss callback wait for the animation end, so the popup stays
                // in the parent for the 300 ms of the slide.
                mParent.removeView(ChooseGiftPopup.this);
                if (mOnDismissListener!=null){
                    mOnDismissListener.onDismiss();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        valueAnimator.setDuration(300).start();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Example: tapping position 2 of 5 leaves only item 2 selected and items 0, 1, 3 and 4
        // cleared.
        for (int i = 0; i < mItems.size(); i++) {
            if (i == position){
                mItems.get(i).setSelect(true);
            } else {
                mItems.get(i).setSelect(false);
            }
        }
        mAdapter.notifyDataSetChanged();
        if (mOnItemSelectListener!=null){
            mOnItemSelectListener.onItemSelect(mItems.get(position));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_pull_up_item:
            case R.id.search_channel_wrapper:
                // removeSelf runs only when isFastDoubleClick returns false; both the icon and the
                // wrapper area close the popup.
                if (!FastDoubleClickUtil.isFastDoubleClick()){
                    removeSelf();
                }
                break;
        }
    }

    private class PopupAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mItems.size();
        }

        @Override
        public Object getItem(int position) {
            return mItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled views are reused as they are; the item layout's root is cast to TextView
            // below, so it has to be one.
            if (convertView==null){
                convertView = View.inflate(ChooseGiftPopup.this.getContext(), R.layout.choose_gift_popup_item, null);
            }
            // The popup's Context must be a BaseActivity, or this cast throws.
            boolean nightMode = ((BaseActivity)ChooseGiftPopup.this.getContext()).isNightMode();
            SearchChannel item = mItems.get(position);
            // A selected item looks the same in both modes; only unselected items switch
            // background and text color by night mode.
            if (item.isSelect()){
                convertView.setBackgroundResource(R.drawable.ic_channel_item_select_bg);
                ((TextView) convertView).setTextColor(getContext().getResources().getColor(R.color.channel_night_mode_color));
            } else {
                convertView.setBackgroundResource(nightMode?R.drawable.ic_channel_item_dark_bg:R.drawable.ic_channel_item_light_bg);
                ((TextView) convertView).setTextColor(nightMode?ChooseGiftPopup.this.getContext().getResources().getColor(R.color.channel_night_mode_color):ChooseGiftPopup.this.getContext().getResources().getColor(R.color.channel_cell_text));
            }
            ((TextView) convertView).setText(item.getName());
            return convertView;
        }
    }

    public OnItemSelectListener getOnItemSelectListener() {
        return mOnItemSelectListener;
    }

    public void setOnItemSelectListener(OnItemSelectListener onItemSelectListener) {
        this.mOnItemSelectListener = onItemSelectListener;
    }

    public OnDismissListener getOnDismissListener() {
        return mOnDismissListener;
    }

    public void setOnDismissListener(OnDismissListener onDismissListener) {
        this.mOnDismissListener = onDismissListener;
    }

    public interface OnDismissListener{
        void onDismiss();
    }
    public interface OnItemSelectListener{
        void onItemSelect(SearchChannel channel);
    }
}
