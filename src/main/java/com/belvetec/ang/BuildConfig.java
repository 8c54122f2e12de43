package com.belvetec.ang;

/** Build constants (the Android Gradle plugin would generate this class). */
public final class BuildConfig {
  public static final String APPLICATION_ID = "com.belvetec.ang";
  /** Release builds come from the main channel; the beta channel downloads from its own host. */
  public static final boolean IS_BETA_CHANNEL = false;

  private BuildConfig() {}
}
