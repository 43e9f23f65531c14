package ralleren.mars;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "ralleren.mars.barwood";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "barwood";
    public static final int VERSION_CODE = 156;
    public static final String VERSION_NAME = "1.2.16";
    public static final String SERVER_URL = "http://dispatch.example";
    public static final Boolean SIGNATURE_REQUIRED = true;
}
