package com.google.android.gms.ads;

import androidx.annotation.RecentlyNonNull;

public abstract class c_2 {
  public void D() {}

  public void k() {}

  /**
   * All callbacks default to no-ops so subclasses override only what they need.
   */
  public void l(@RecentlyNonNull LoadAdError error) {}

  public void o() {}

  public void r() {}

  public void u() {}
}
