/*
 * Shows candidate channels in a grid and moves them out when tapped. A tap removes the channel
 * from the adapter's list and passes it to the registered OnItemDeletedListener. In the other
 * direction, onItemDeleted takes a channel back in and makes the view visible again. The whole
 * view is hidden whenever the candidate list is empty, either at setContent or when the last item
 * is removed. setContent must run before onItemDeleted or setVisiblityByData, since both use the
 * adapter it creates.
 */
package com.cytavel.gifttalk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.cytavel.gifttalk.BaseActivity;
import com.cytavel.gifttalk.R;
import com.cytavel.gifttalk.bean.Channel;
import com.cytavel.gifttalk.bean.Channels;
import com.cytavel.gifttalk.view.dynamicgrid.NotifyDeleteGridView.OnItemDeletedListener;

import java.util.List;

public class CandidateChannelEditView extends FrameLayout implements OnItemDeletedListener<Channel>{

    public final static String TAG = CandidateChannelEditView.class.getSimpleName();
    private GridView mGridView;
    private NetChannelAdapter mNetChannelAdapter;
    /**
     * Receives each channel tapped out of this grid. It may be null, in which case the removed
     * channel is only dropped from this view.
     */
    private OnItemDeletedListener<Channel> mOnItemDeletedListener;

    public CandidateChannelEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.view_channel_net_editor,this);
        initView();
    }

    public CandidateChannelEditView(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    private void initView() {

        // The layout inflated in the constructor must contain this grid, since the click listener
        // is attached to it straight away.
        mGridView =(GridView)findViewById(R.id.dynamic_grid);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i is the adapter index. The channel is taken out of the list before the
                // listener is told, and the listener gets the removed object.
                Channel data = mNetChannelAdapter.remove(i);
                if(mOnItemDeletedListener != null){
                    mOnItemDeletedListener.onItemDeleted(data);
                }
            }
        });
    }
    /**
     * Hides the view when there are no candidates but still builds the adapter, so a later
     * onItemDeleted has a list to add to. A non-empty list does not set VISIBLE here.
     */
    public void setContent(Channels data, int columnCount){
        if(data.getCandidates().size() == 0){
            setVisibility(View.GONE);
        }
        mGridView.setNumColumns(columnCount);

        // The adapter works on the list that getCandidates returns, so its add and remove change
        // that list object.
        mNetChannelAdapter = new NetChannelAdapter(data.getCandidates());
        mGridView.setAdapter(mNetChannelAdapter);
    }

    @Override
    public void onItemDeleted(Channel item) {
        // Undoes the hiding done when the list emptied, before the item is added back.
        if(View.GONE == getVisibility()){
            setVisibility(View.VISIBLE);
        }
        mNetChannelAdapter.add(item);
    }

    /**
     * The caller chooses the visibility, but an empty adapter forces GONE. For example, passing
     * VISIBLE with zero candidates still gives GONE.
     */
    public void setVisiblityByData(int visiblity){
        setVisibility(mNetChannelAdapter.getCount() == 0 ? View.GONE : visiblity);
    }
    public class NetChannelAdapter extends BaseAdapter{

        private List<Channel> operateData;

        public NetChannelAdapter(List<Channel> data){
            this.operateData = data;
        }
        @Override
        public int getCount() {
            return operateData.size();
        }

        @Override
        public Object getItem(int i) {
            return operateData.get(i);
        }

        @Override
        public long getItemId(int i) {

            // Ids are positions, so an id is not stable across add or remove.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // Row views are recycled: a new one is inflated and tagged with its holder only when
            // the grid passes none.
            if(null == view){
                view = LayoutInflater.from(getContext()).inflate(R.layout.item_grid, null);
                holder = new ViewHolder(view);
                view.setTag(holder);
            }else{
                holder = (ViewHolder) view.getTag();
            }
            holder.build(((Channel)getItem(i)).getName());
            return view;
        }

        public void add(Channel data){
            operateData.add(data);
            notifyDataSetChanged();
        }
        /**
         * Removing the last item hides the enclosing view, not just the grid. An index outside the
         * list throws IndexOutOfBoundsException, as List.remove does.
         */
        public Channel remove(int index){
            Channel data = operateData.remove(index);
            if(operateData.size() == 0){
                setVisibility(View.GONE);
            }
            notifyDataSetChanged();
            return data;
        }
        class ViewHolder{
            private TextView titleText;
            private ViewHolder(View view){
                titleText = (TextView)view.findViewById(R.id.tv_cell_body);
            }
            public void build(String text){
                // The context must be a BaseActivity, or this cast throws. Night mode swaps in the
                // dark background and the night text color.
                if (((BaseActivity)getContext()).isNightMode()) {
                    titleText.setBackgroundResource(R.drawable.ic_channel_item_dark_bg);
                    titleText.setTextColor(getContext().getResources().getColor(R.color.channel_night_mode_color));
                } else {
                    titleText.setBackgroundResource(R.drawable.ic_channel_item_light_bg);
                }
                titleText.setText(text);
            }
        }
    }

    public OnItemDeletedListener<Channel> getOnItemDeletedListener() {
        return mOnItemDeletedListener;
    }

    public void setOnItemDeletedListener(OnItemDeletedListener<Channel> onItemDeletedListener) {
        this.mOnItemDeletedListener = onItemDeletedListener;
    }
}
