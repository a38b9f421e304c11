package kr.co.d2.jdm;

/**
 * Build settings that Gradle would generate; Jitong.onCreate reads LOG_ENABLE by reflection.
 */
public final class BuildConfig {
    public static final boolean LOG_ENABLE = true;
}
