package com.solmelin.luthiel;

/**
 * Fully qualified permission name, built on the com.solmelin.luthiel package prefix.
 */
public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.solmelin.luthiel.permission.C2D_MESSAGE";
    }
}
