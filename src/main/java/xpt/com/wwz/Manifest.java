/*
 * Defines permission name strings as constants in a nested permission class, so code can refer to
 * them without repeating the literals.
 */
package xpt.com.wwz;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "xpt.com.wwz.permission.C2D_MESSAGE";
    public static final String INTERACT_ACROSS_USERS_FULL =
        "android.permission.INTERACT_ACROSS_USERS_FULL";
    public static final String MESSAGE = "xpt.com.wwz.push.permission.MESSAGE";
    public static final String MIPUSH_RECEIVE = "xpt.com.wwz.permission.MIPUSH_RECEIVE";
  }
}
