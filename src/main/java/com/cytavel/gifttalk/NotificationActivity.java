/*
 * Hosts a notification list fragment in a container layout and logs a view event. The fragment
 * lets SwipeRefreshListFragment drive paged loading into a NotificationAdapter and uses
 * ContainerHost to switch between content, empty and error views. When the first page (offset 0)
 * loads, it sends a NotificationReceiptRequest with a no-op listener. A first-page failure shows
 * the error view, whose click refreshes, while failures on later pages only show a toast. Tapping
 * a notification whose target is a Comment opens a comment editor popup for it.
 */
package com.cytavel.gifttalk;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.cytavel.gifttalk.adapter.NotificationAdapter;
import com.cytavel.gifttalk.adapter.base.SpiceListAdapter;
import com.cytavel.gifttalk.analytics.AnalyticsManager;
import com.cytavel.gifttalk.fragment.base.SwipeRefreshListFragment;
import com.cytavel.gifttalk.model.Comment;
import com.cytavel.gifttalk.model.Notification;
import com.cytavel.gifttalk.model.container.Notifications;
import com.cytavel.gifttalk.net.base.PaginationRequest;
import com.cytavel.gifttalk.net.user.NotificationReceiptRequest;
import com.cytavel.gifttalk.popup.CommentEditorPopup;
import com.cytavel.gifttalk.util.ContainerHost;
import com.cytavel.gifttalk.util.NoopRequestListener;
import com.octo.android.robospice.request.SpiceRequest;

/**
 * 通知
 */
public class NotificationActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);
        // commitAllowingStateLoss lets the transaction go through even if the activity state has
        // already been saved.
        getSupportFragmentManager().beginTransaction().replace(
                R.id.container, NotificationFragment.newInstance()
        ).commitAllowingStateLoss();
        AnalyticsManager.getInstance(this).putEvent("user", "user_notifications_view", AnalyticsManager.DEFAULT);

    }

    @Override
    public String getScreenName() {
        return "me_notifications";
    }

    public static class NotificationFragment extends SwipeRefreshListFragment<Notification, Notifications>
            implements AdapterView.OnItemClickListener, View.OnClickListener {

        /**
         * Taken from the fragment's view in onViewCreated, so it is null before then.
         */
        private ContainerHost mContainerHost;

        public static NotificationFragment newInstance(){
            return new NotificationFragment();
        }

        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            return inflater.inflate(R.layout.fragment_notification, container, false);
        }

        @Override
        public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            getListView().setOnItemClickListener(this);
            getListView().setAdapter(getAdapter());
            // The same adapter backs the list and the host's empty view.
            mContainerHost = ContainerHost.take(view);
            mContainerHost.setEmptyView(getAdapter());
            mContainerHost.setOnClickListener(this);
        }

        @Override
        public SpiceListAdapter<Notification, Notifications> createAdapter() {
            return new NotificationAdapter(getActivity(), getSpiceHub());
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Notification notification = (Notification) getAdapter().getItem(position);
            // Notifications with any other kind of target do nothing on tap.
            if (notification.getTarget() instanceof Comment){
                Comment comment  = (Comment) notification.getTarget();
                // Copies the notification's initiator onto the comment as its user before the
                // popup is built from it.
                comment.setUser(notification.getNotificationInitiator());
                // The cast requires the fragment to be hosted by NotificationActivity.
                CommentEditorPopup popup = CommentEditorPopup.create((NotificationActivity) getActivity(), comment, null);
                popup.show();
            }
        }

        @Override
        public void onClick(View v) {
            // Only the error view is handled; clicking it retries the load.
            switch (v.getId()){
                case R.id.container_error:
                    requestListRefresh();
                    break;
            }
        }

        @Override
        public void requestListRefresh() {
            super.requestListRefresh();
            // Switches back to the content view after the refresh starts, which hides an error
            // view shown earlier.
            mContainerHost.setActive(R.id.container_content);
        }

        @Override
        public void onLoadingCompleted(Notifications result, SpiceRequest<Notifications> request, Object cacheKey, Object state) {
            super.onLoadingCompleted(result, request, cacheKey, state);
            // The cast assumes every request is a PaginationRequest; offset 0 means the first
            // page, so the receipt is sent once per full refresh rather than per page.
            if (((PaginationRequest) request).getOffset() == 0){
                getSpiceHub().getJacksonSpiceManager().execute(
                        new NotificationReceiptRequest(),
                        new NoopRequestListener()
                );
            }
        }

        @Override
        public void onLoadingException(Exception e, SpiceRequest<Notifications> request, Object cacheKey, Object state) {
            super.onLoadingException(e, request, cacheKey, state);
            // Only a first-page failure replaces the content with the error view; later pages keep
            // what is already loaded.
            if (((PaginationRequest) request).getOffset() == 0){
                mContainerHost.setActive(R.id.container_error);
            } else {
                Toast.makeText(getActivity(), R.string.error_network, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
