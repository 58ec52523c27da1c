// Stand-in for the TAE SDK's TaskWithDialog (com.alibaba.sdk.android.task): an AsyncTask that runs
// asyncExecute in the background and hands a failure to doWhenException on the main thread.
// It shows no dialog.
package com.alibaba.sdk.android.task;

import android.app.Activity;
import android.os.AsyncTask;

public abstract class TaskWithDialog<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
    protected Activity activity;
    private Throwable mFailure;

    public TaskWithDialog(Activity activity) {
        this.activity = activity;
    }

    protected abstract void asyncExecute(Params... params);

    protected abstract void doWhenException(Throwable t);

    @Override
    protected final Result doInBackground(Params... params) {
        try {
            asyncExecute(params);
        } catch (Throwable t) {
            mFailure = t;
        }
        return null;
    }

    @Override
    protected void onPostExecute(Result result) {
        if (mFailure != null) doWhenException(mFailure);
    }
}
