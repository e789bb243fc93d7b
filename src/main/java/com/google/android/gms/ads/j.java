package com.google.android.gms.ads;

import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.internal.ads.it;
import com.google.android.gms.internal.ads.ss;

import org.json.JSONException;
import org.json.JSONObject;

public final class j {
  private final it a;
  private final AdError b;

  private j(it info) {
    a = info;
    ss errorInfo = info.h;
    // A missing error info leaves the error null, later printed as the string "null".
    b = errorInfo == null ? null : errorInfo.o();
  }

  /**
   * Returns null for null input instead of throwing.
   */
  public static j a(it info) {
    if (info != null) {
      return new j(info);
    }
    return null;
  }

  @RecentlyNonNull
  public final JSONObject b() throws JSONException {
    JSONObject object = new JSONObject();
    object.put("Adapter", a.f);
    object.put("Latency", a.g);

    JSONObject credentials = new JSONObject();
    // Copies every credential entry into its own nested object.
    for (String s : a.i.keySet()) {
      credentials.put(s, a.i.get(s));
    }

    object.put("Credentials", credentials);

    AdError error = b;
    object.put("Ad Error", error == null ? "null" : error.e());
    return object;
  }

  @Override
  @RecentlyNonNull
  public String toString() {
    try {
      // Indents by two spaces; a JSON failure yields a fixed message instead of throwing.
      return b().toString(2);
    } catch (JSONException e) {
      return "Error forming toString output.";
    }
  }
}
