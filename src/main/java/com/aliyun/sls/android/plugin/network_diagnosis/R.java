package com.aliyun.sls.android.plugin.network_diagnosis;

public final class R {
  private R() {}

  public static final class string {
    public static final int app_name = 0x7f080005;

    private string() {}
  }

}
