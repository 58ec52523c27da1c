/*
 * Turns every broadcast it receives into one listener call, whatever the intent's action and
 * extras; with a null listener broadcasts are dropped.
 */
package com.cytavel.gifttalk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class IdentifyChangedReceiver extends BroadcastReceiver {
  private OnIdentifyChangedListener mOnIdentifyChangedListener;

  public IdentifyChangedReceiver(OnIdentifyChangedListener onIdentifyChangedListener) {
    this.mOnIdentifyChangedListener = onIdentifyChangedListener;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    if (mOnIdentifyChangedListener != null) {
      mOnIdentifyChangedListener.onIdentifyChanged();
    }
  }

  /**
   * Callback without arguments; listeners learn only that a change happened.
   */
  public interface OnIdentifyChangedListener {
    public void onIdentifyChanged();
  }
}
