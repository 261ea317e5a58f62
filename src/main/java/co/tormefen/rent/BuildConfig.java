package co.tormefen.rent;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final String APPLICATION_ID = "co.tormefen.rent";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "c360";
  public static final int VERSION_CODE = 1014;
  public static final String VERSION_NAME = "1.0.14";
  public static final boolean IS_DEBUG = false;
  public static final boolean IS_SYSTEM_OUT = false;
  public static final boolean DEBUG = false;
}
