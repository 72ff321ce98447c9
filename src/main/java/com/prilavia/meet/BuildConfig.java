package com.prilavia.meet;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
