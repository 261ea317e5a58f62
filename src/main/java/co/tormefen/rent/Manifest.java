package co.tormefen.rent;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
  public static final class permission {
    public static final String BROADCAST="co.tormefen.rent.permission.BROADCAST";
    public static final String CAMERA="android.permission.CAMERA";
  }
}
