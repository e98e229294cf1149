/*
 * Declares the app's custom JPush message permission name as a string constant.
 */
package net.fennelor.app.onejob;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "net.fennelor.app.onejob.permission.JPUSH_MESSAGE";
  }
}
