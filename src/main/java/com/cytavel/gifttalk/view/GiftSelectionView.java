/*
 * Renders a bar of four tappable filter channels, each made of a label and an arrow image, and
 * reports taps to one listener as a channel index from 0 to 3. Index 0 maps to mTarget, 1 to
 * mOccasion, 2 to mPersonality and 3 to mPrice, both in getTvByIndex and in onClick. Each label
 * holds its arrow view in its tag, so setData, onShowDropChannels and onShrinkDropChannels can
 * flip the arrow's selected state from the label alone. The host calls setData to fill the labels
 * and calls the show and shrink methods to mark which drop-down is open.
 */
package com.cytavel.gifttalk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cytavel.gifttalk.BaseActivity;
import com.cytavel.gifttalk.R;
import com.cytavel.gifttalk.bean.search.SearchChannels;

import java.util.List;

public class GiftSelectionView extends FrameLayout implements View.OnClickListener {

    /**
     * Root returned by inflate; because this view is passed as the parent, it is this view itself,
     * and lookups go through it.
     */
    private View mView;
    private TextView mOccasion;
    private TextView mTarget;
    private TextView mPersonality;
    private TextView mPrice;
    private OnItemClickListener onItemClickListener;

    public GiftSelectionView(Context context) {
    	this(context, null);
    }
    
    public GiftSelectionView(Context context, AttributeSet attrs) {
    	this(context, attrs, 0);
    }

    public GiftSelectionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs ,defStyle);
        mView = inflate(context,R.layout.gift_selection_view,this);
        init();
    }
    
    /**
     * Wires the four wrappers to onClick and stores each arrow in its label's tag. Every later tag
     * cast depends on this step running first.
     */
    private void init() {
        mView.findViewById(R.id.rl_channel_wrapper_0).setOnClickListener(this);
        mView.findViewById(R.id.rl_channel_wrapper_1).setOnClickListener(this);
        mView.findViewById(R.id.rl_channel_wrapper_2).setOnClickListener(this);
        mView.findViewById(R.id.rl_channel_wrapper_3).setOnClickListener(this);
        mTarget = (TextView) mView.findViewById(R.id.tv_channel_0);
        mOccasion = (TextView) mView.findViewById(R.id.tv_channel_1);
        mPersonality = (TextView) mView.findViewById(R.id.tv_channel_2);
        mPrice = (TextView) mView.findViewById(R.id.tv_channel_3);
        mTarget.setTag(mView.findViewById(R.id.iv_arrow_0));
        mOccasion.setTag(mView.findViewById(R.id.iv_arrow_1));
        mPersonality.setTag(mView.findViewById(R.id.iv_arrow_2));
        mPrice.setTag(mView.findViewById(R.id.iv_arrow_3));
        // Requires the view to be created with a BaseActivity context; any other context makes
        // this cast throw.
        boolean isNightMode = ((BaseActivity) getContext()).isNightMode();
        if(isNightMode){
            mTarget.setTextColor(getResources().getColorStateList(R.color.search_channel_night_mode_text_color));
            mOccasion.setTextColor(getResources().getColorStateList(R.color.search_channel_night_mode_text_color));
            mPersonality.setTextColor(getResources().getColorStateList(R.color.search_channel_night_mode_text_color));
            mPrice.setTextColor(getResources().getColorStateList(R.color.search_channel_night_mode_text_color));
        }else{
            mOccasion.setTextColor(getResources().getColorStateList(R.color.search_channel_text_color));
            mTarget.setTextColor(getResources().getColorStateList(R.color.search_channel_text_color));
            mPersonality.setTextColor(getResources().getColorStateList(R.color.search_channel_text_color));
            mPrice.setTextColor(getResources().getColorStateList(R.color.search_channel_text_color));
        }
    }
    
    /**
     * Only the first four entries are shown, because getTvByIndex returns null for index 4 and up.
     * An empty list changes nothing. Each label that is filled also gets its arrow reset to
     * unselected, which closes any open-looking channel.
     */
    public void setData(List<SearchChannels> searchChannels) {
        for (int i = 0; i< searchChannels.size(); i++) {
            String name = searchChannels.get(i).getName();
            TextView selectView = getTvByIndex(i);
            if (selectView != null) {
                selectView.setText(name);
                ((View) selectView.getTag()).setSelected(false);
            }
        }
    }

	/**
	 * Returns the label so the caller can style it further. For an index outside 0 to 3 it returns
	 * null and sets nothing.
	 */
	public TextView setContent(int index, String content) {
        TextView tv = getTvByIndex(index);
        if (tv != null) {
            tv.setText(content);
        }
		return tv;
	}

	/**
	 * Marks the arrow of the given channel as selected. The arrow drawable's state list presumably
	 * shows the open look; out-of-range indexes are ignored.
	 */
	public void onShowDropChannels(int index){
        TextView tv = getTvByIndex(index);
        if (tv != null) {
            ((View) tv.getTag()).setSelected(true);
        }
	}
	
	public void onShrinkDropChannels(int index){
        TextView tv = getTvByIndex(index);
        if (tv != null) {
            ((View) tv.getTag()).setSelected(false);
        }
	}

    /**
     * Out-of-range indexes fall to default and yield null. Callers check for null instead of
     * catching an exception.
     */
    private TextView getTvByIndex(int index) {
        TextView tv = null;
        switch (index) {
        case 0:
            tv = mTarget;
            break;
        case 1:
            tv = mOccasion;
            break;
        case 2:
            tv = mPersonality;
            break;
        case 3:
            tv = mPrice;
            break;
        default:
            break;
        }
        return tv;
    }
    
    @Override
    public void onClick(View v) {
        // -1 stays for any view id other than the four wrappers, and then no callback fires.
        int index = -1;
        switch (v.getId()) {
        case R.id.rl_channel_wrapper_0:
            index = 0;
            break;
        case R.id.rl_channel_wrapper_1:
            index = 1;
            break;
        case R.id.rl_channel_wrapper_2:
            index = 2;
            break;
        case R.id.rl_channel_wrapper_3:
            index = 3;
            break;
        default:
            break;
        }
        // Taps are dropped silently until a listener is set.
        if (index != -1 && onItemClickListener != null) {
            onItemClickListener.onItemClick(index);
        }
    }
    
    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        public void onItemClick(int position);
    }
    
}
