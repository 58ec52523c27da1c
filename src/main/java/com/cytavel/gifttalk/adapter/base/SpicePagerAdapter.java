/*
 * Base pager adapter that only stores the `SpiceHub` given at construction and exposes it through
 * the gateway getter and setter, so subclasses can issue their own requests.
 */
package com.cytavel.gifttalk.adapter.base;

import com.cytavel.gifttalk.net.base.SpiceHub;
import com.cydanix.foundation.view.EnhancedViewPager;

/**
 * 通过SpiceManager获取数据的Pager控件适配
 */
public abstract class SpicePagerAdapter extends EnhancedViewPager.Adapter implements SpiceHub.Gateway {

  private SpiceHub mSpiceHub;

  public SpicePagerAdapter(SpiceHub spiceHub) {
    setSpiceHub(spiceHub);
  }

  @Override
  public SpiceHub getSpiceHub() {
    return mSpiceHub;
  }

  @Override
  public void setSpiceHub(SpiceHub spiceHub) {
    mSpiceHub = spiceHub;
  }
}
