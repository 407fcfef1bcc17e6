/*
 * Holds the app's C2D_MESSAGE permission name as a constant string.
 */
package com.ixdanex.student;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.ixdanex.student.permission.C2D_MESSAGE";
  }
}
