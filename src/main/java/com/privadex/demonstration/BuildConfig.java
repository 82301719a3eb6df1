package com.privadex.demonstration;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
