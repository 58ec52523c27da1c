/*
 * Runs a repeating heartbeat as a started service. Each run sends the request asynchronously
 * through a Retrofit API and then calls post() on the runnable to queue the next run. A start
 * command cancels anything pending and sends one heartbeat at once. Destroying the service cancels
 * the cycle.
 */
package com.cytavel.gifttalk.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.cytavel.gifttalk.bean.ApiObject;
import com.cytavel.gifttalk.bean.Heartbeat;
import com.cytavel.gifttalk.network.HeartbeatRequest;
import com.cytavel.gifttalk.network.base.RetrofitInstance;
import com.cytavel.gifttalk.util.CommonLog;
import com.cytavel.gifttalk.util.LazyRunnable;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Sends the heartbeat (network/HeartbeatRequest) while the app runs: started by the splash, stopped when the
 * main screen is destroyed; once a minute, as the main screen polls its notifications.
 */
public class HeartbeatService extends Service {

    /**
     * 60 000 ms, handed to LazyRunnable as its delay.
     */
    private static final long HEARTBEAT_INTERVAL_IN_MILLISECONDS = 60000;

    /**
     * One runnable per service instance; both onStartCommand and onDestroy act on it.
     */
    private final LazyRunnable mHeartbeat = new LazyRunnable(HEARTBEAT_INTERVAL_IN_MILLISECONDS) {
        @Override
        public void run() {
            // A new API proxy is created on each run, and the callback arrives asynchronously,
            // after post() below has already been called.
            RetrofitInstance.createApi(HeartbeatService.this, HeartbeatRequest.class).requestHeartbeat(new Callback<ApiObject<Heartbeat>>() {
                @Override
                public void success(ApiObject<Heartbeat> heartbeat, Response response) {
                }

                @Override
                public void failure(RetrofitError error) {
                    // A failure is only logged; the cycle continues because post() does not depend
                    // on the outcome.
                    CommonLog.e("HeartbeatRequest failure : " + error.getMessage());
                }
            });
            // Called straight after the request is queued, without waiting for the response.
            post();
        }
    };

    /**
     * Intent used both to start and to stop this service.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, HeartbeatService.class);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Cancels first so a repeated start restarts the cycle from now, then sends a heartbeat
        // immediately instead of waiting a full interval.
        mHeartbeat.cancelImmediate();
        mHeartbeat.run();
        // START_STICKY lets the system restart the service after killing it, possibly with a null
        // intent; the intent is never read here.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Stops further queued runs once the service is gone.
        mHeartbeat.cancelImmediate();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only started and stopped.
        return null;
    }
}
