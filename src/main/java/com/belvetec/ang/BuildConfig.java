package com.belvetec.ang;

/** Build constants (the Android Gradle plugin would generate this class). */
public final class BuildConfig {
  /** Release builds come from the main channel; the beta channel downloads from its own host. */
  public static final boolean IS_BETA_CHANNEL = false;

  private BuildConfig() {}
}
