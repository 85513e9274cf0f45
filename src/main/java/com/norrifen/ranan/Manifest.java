/*
 * Declares the app's custom permission names as string constants, grouped in a nested permission
 * class for lookup by name.
 */
package com.norrifen.ranan;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.norrifen.ranan.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE = "com.norrifen.ranan.permission.MAPS_RECEIVE";
    }
}
