/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package com.Account.ChanakyaB2B;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String C2D_MESSAGE="com.Account.ChanakyaB2B.permission.C2D_MESSAGE";
    }
}
