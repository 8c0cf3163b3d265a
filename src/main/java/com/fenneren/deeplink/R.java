package com.fenneren.deeplink;

public final class R {
  private R() {}

  public static final class drawable {
    public static final int ic_launcher_foreground = 0x7f0801ac;

    private drawable() {}
  }

  public static final class id {
    public static final int activity_deep_link = 0x7f0a0051;

    public static final int imageView = 0x7f0a0250;

    public static final int progressbar = 0x7f0a03f3;

    private id() {}
  }

  public static final class layout {
    public static final int activity_deep_link = 0x7f0d001c;

    private layout() {}
  }
}
