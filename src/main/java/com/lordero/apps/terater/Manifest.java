/*
 * Holds the custom C2D_MESSAGE permission name as a code constant.
 */
package com.lordero.apps.terater;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.lordero.apps.terater.permission.C2D_MESSAGE";
    }
}
