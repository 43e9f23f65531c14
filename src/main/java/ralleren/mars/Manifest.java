package ralleren.mars;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
  public static final class permission {
    /**
     * Name begins with BuildConfig.APPLICATION_ID, so both must stay identical.
     */
    public static final String C2D_MESSAGE="ralleren.mars.barwood.permission.C2D_MESSAGE";
  }
}
