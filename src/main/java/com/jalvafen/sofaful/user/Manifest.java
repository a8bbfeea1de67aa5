package com.jalvafen.sofaful.user;

public final class Manifest {
  /**
   * Holds the app-scoped C2D_MESSAGE permission name as a constant.
   */
  public static final class permission {
    /**
       * Allows an application to receive push notifications from
       * cloud-to-device messaging (C2DM).
       */
    public static final String C2D_MESSAGE = "com.jalvafen.sofaful.user.permission.C2D_MESSAGE";
  }
}
