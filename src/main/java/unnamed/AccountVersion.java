/*
 * Compile-time build constants for this module: a release build, version 2.0.6 with code 20006,
 * and debugging turned off.
 */
package unnamed;

public final class AccountVersion {
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 20006;
  public static final String VERSION_NAME = "2.0.6";
  public static final boolean DEBUG = false;
  public static final String PACKAGE_NAME = "com.example.account";
}
