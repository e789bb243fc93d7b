package com.google.android.gms.ads;

import android.content.Context;

import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.common.internal.Preconditions;

public final class i extends k {
  public i(@RecentlyNonNull Context context) {
    // The superclass receives the context before the null check runs.
    super(context, 0);
    Preconditions.checkNotNull(context, "Context cannot be null");
  }

  @RecentlyNonNull
  public final t e() {
    return f.w();
  }
}
