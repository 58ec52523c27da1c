/*
 * Grid adapter for a reorderable channel list. At construction, the leading run of non-editable
 * channels becomes locked positions. The flag switches the cells between two looks. When it is
 * true, locked channels get their locked background and text colour, and editable ones show a
 * delete icon. Tapping that icon removes the channel and then notifies the delete and position
 * listeners. Colours and backgrounds follow the night mode of the hosting BaseActivity.
 */
package com.cytavel.gifttalk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytavel.gifttalk.BaseActivity;
import com.cytavel.gifttalk.R;
import com.cytavel.gifttalk.bean.Channel;
import com.cytavel.gifttalk.view.ChannelEditView;
import com.cytavel.gifttalk.view.dynamicgrid.BaseDynamicGridAdapter;
import com.cytavel.gifttalk.view.dynamicgrid.NotifyDeleteGridView;

import java.util.List;

public class LocalChannelAdapter extends BaseDynamicGridAdapter<Channel> {

    private NotifyDeleteGridView.OnItemDeletedListener<Channel> onItemDeletedListener;

    /**
     * Same list instance handed to the base grid adapter.
     */
    private List<Channel> mItems;

    /**
     * When true, locked cells use their locked styling and editable cells show the delete icon;
     * when false, the delete icon is hidden on every cell.
     */
    private boolean flag = false;

    private ChannelEditView.OnItemPositionChangedListener onItemPositionChangedListener;


    public LocalChannelAdapter(Context context, List<Channel> mItems, int columnCount) {
        super(context, mItems, columnCount);
        this.mItems = mItems;
        lockItems(mItems);
    }

    /**
     * Locks positions from 0 up to the first editable channel and stops there; for [locked,
     * locked, editable, locked] only positions 0 and 1 are locked.
     */
    private void lockItems(List<Channel> mItems) {
        for (int i = 0; i < mItems.size(); i++) {
            Channel channel = mItems.get(i);
            if (channel.isEditable()) {
                break;
            } else {
                addLockPosition(i);
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated without a parent, so the cell's root layout params from item_grid are not
            // applied.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_grid, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.build(position, flag);
        return convertView;
    }

    public void setFlag(boolean flag) {
        // Refreshes only on an actual change, which avoids redrawing the grid when the same mode
        // is set again.
        if (this.flag != flag) {
            this.flag = flag;
            notifyDataSetChanged();
        }
    }

    public void setOnItemDeletedListener(NotifyDeleteGridView.OnItemDeletedListener<Channel> onItemDeletedListener) {
        this.onItemDeletedListener = onItemDeletedListener;
    }

    @Override
    public void add(Channel t) {
        super.add(t);
    }

    @Override
    public void remove(Channel item) {
        super.remove(item);
    }

    public void setOnItemPositionChangedListener(ChannelEditView.OnItemPositionChangedListener onItemPositionChangedListener) {
        this.onItemPositionChangedListener = onItemPositionChangedListener;
    }

    private class ViewHolder {
        private TextView titleText;
        private ImageView image;

        private ViewHolder(View view) {
            titleText = (TextView) view.findViewById(R.id.tv_cell_body);
            image = (ImageView) view.findViewById(R.id.iv_cell_delete);
        }

        void build(int position, boolean flag) {
            // Read by position at bind time, so the click handler below captures the channel
            // currently shown in this recycled cell.
            final Channel item = getItem(position);
            titleText.setText(item.getName());
            // The adapter's context must be a BaseActivity, or this cast throws
            // ClassCastException.
            boolean isNight = ((BaseActivity)getContext()).isNightMode();
            // Non-editable channels never show the delete icon; only their background and text
            // colour depend on flag and theme.
            if (!item.isEditable()) {
                if(isNight){
                    titleText.setBackgroundResource(flag ? R.drawable.ic_channel_item_dark_locked_bg : R.drawable.ic_channel_item_dark_bg);
                    titleText.setTextColor(flag ? getContext().getResources().getColor(R.color.dark_theme_action_item_label_text) : getContext().getResources().getColor(R.color.channel_night_mode_color)) ;
                }else{
                    titleText.setBackgroundResource(flag ? R.drawable.ic_channel_item_light_locked_bg : R.drawable.ic_channel_item_light_bg);
                    titleText.setTextColor(flag ? getContext().getResources().getColor(R.color.channel_cell_locked_text) : getContext().getResources().getColor(R.color.channel_cell_text)) ;
                }
                image.setVisibility(View.GONE);
            } else {
                int bgId = isNight?R.drawable.ic_channel_item_dark_bg:R.drawable.ic_channel_item_light_bg;
                titleText.setBackgroundResource(bgId);
                if(isNight){
                    titleText.setTextColor(getContext().getResources().getColor(R.color.channel_night_mode_color)) ;
                }else{
                    titleText.setTextColor(getContext().getResources().getColor(R.color.channel_cell_text)) ;
                }
                // Replaced on every bind, so a recycled cell never deletes the channel it showed
                // before.
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The item is removed before the listeners run, so both listeners see the
                        // list without it.
                        remove(item);
                        if (onItemDeletedListener != null)
                            onItemDeletedListener.onItemDeleted(item);
                        if (onItemPositionChangedListener != null)
                            onItemPositionChangedListener.onItemPositionChanged();
                    }
                });
                // The icon is shown only when flag is true.
                image.setVisibility(flag ? View.VISIBLE : View.GONE);
            }
        }
    }
}
