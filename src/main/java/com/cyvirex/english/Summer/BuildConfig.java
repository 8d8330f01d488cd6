package com.cyvirex.english.Summer;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
