package com.selnonor.flightbattle;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
