/*
 * Switches a root view between alternative child panes, by default content, empty and error, by
 * showing one id and hiding the others. The root is held weakly, so once it is collected setActive
 * changes nothing and resets the active id to 0. setEmptyView hooks an adapter so each data change
 * flips between the empty and content panes. Only the latest adapter and observer are remembered,
 * also weakly, for clearEmptyView.
 */
package com.cytavel.gifttalk.util;

import android.app.Activity;
import android.database.DataSetObserver;
import android.view.View;
import android.widget.Adapter;

import com.cytavel.gifttalk.R;

import java.lang.ref.WeakReference;

/**
 * 带有多种状态的内容容器
 * 生成、设置：
 * 		ContainerHost.take(this).setActive(android.R.id.empty);
 * 接受点击事件：
 * 		ContainerHost.take(this).setOnClickListener(this);
 * 		void onClick(View v);
 * 读取状态：
 * 		ContainerHost.take(this).getActive();
 */
public class ContainerHost {
	
	private WeakReference<View> mRootRef;
	private int[] mIds;
	private int mActive;
	private View.OnClickListener mOnClickListener;
	
	public static ContainerHost take(View root) {
		return take(root, R.id.container_content, R.id.container_empty, R.id.container_error);
	}
	
	public static ContainerHost take(View root, int... ids) {
		ContainerHost host = new ContainerHost();
		host.mIds = ids;
		host.mRootRef = new WeakReference<View>(root);
		// Starts with the first id visible; an empty id list makes ids[0] throw.
		host.setActive(ids[0]);
		return host;
	}
	
	public static ContainerHost take(Activity activity) {
		return take(activity, R.id.container_content, R.id.container_empty, R.id.container_error);
	}
	
	public static ContainerHost take(Activity activity, int... ids) {
		// Uses the window's content frame as root, so ids are looked up across the whole activity
		// layout.
		return take(activity.findViewById(android.R.id.content), ids);
	}
	
	/**
	 * Returns true only when id is among mIds and found under the root. If it is not, every pane
	 * that was found is hidden and mActive keeps its old value. Ids with no matching view are
	 * skipped.
	 */
	public boolean setActive(int id){
		boolean success = false;
		View root = mRootRef.get();
		if (root == null) {
			mActive = 0;
		} else {
			for (int i : mIds) {
				View v = root.findViewById(i);
				if (v != null) {
					if (i == id) {
						v.setVisibility(View.VISIBLE);
						// The listener goes only onto the pane being shown at that moment, so a
						// listener set later reaches only panes shown afterwards.
						if (mOnClickListener != null)
							v.setOnClickListener(mOnClickListener);
						mActive = id;
						success = true;
					} else {
						v.setVisibility(View.GONE);
					}
				}
			}
		}
		return success;
	}
	
	public int getActive(){
		return mActive;
	}
	
	public void setOnClickListener(View.OnClickListener listener){
		this.mOnClickListener = listener;
	}

    private WeakReference<DataSetObserver> mLastObserver;
    private WeakReference<Adapter> mLastAdapter;

    public void setEmptyView(final Adapter adapter) {
        setEmptyView(adapter, R.id.container_empty, R.id.container_content);
    }

    public void setEmptyView(final Adapter adapter, final int emptyId, final int contentId) {
        // Detaches the previous observer first, so an older adapter stops switching these panes.
        clearEmptyView();
        DataSetObserver obs = new DataSetObserver() {

            @Override
            public void onChanged() {
                super.onChanged();
                if ( adapter.getCount() == 0 ) {
                    setActive(emptyId);
                } else {
                    setActive(contentId);
                }
            }
        };
        adapter.registerDataSetObserver(obs);
        // Runs once right away, so the panes match the adapter's current count without waiting for
        // a change.
        obs.onChanged();
        mLastAdapter = new WeakReference<Adapter>(adapter);
        mLastObserver = new WeakReference<DataSetObserver>(obs);
    }

    public void clearEmptyView() {
        if ( mLastAdapter != null && mLastAdapter.get() != null
                && mLastObserver != null && mLastObserver.get() != null ) {
            // The references are not cleared, so calling again before a new setEmptyView
            // unregisters the same observer a second time.
            mLastAdapter.get().unregisterDataSetObserver(mLastObserver.get());
        }
    }

}
