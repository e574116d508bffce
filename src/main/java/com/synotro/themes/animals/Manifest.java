/*
 * Exposes one permission name as a compile-time string constant.
 */
package com.synotro.themes.animals;

public final class Manifest {
    public static final class permission {
        /**
         * Callers inline this value, so changing it requires recompiling them.
         */
        public static final String C2D_MESSAGE="com.synotro.themes.animals.permission.C2D_MESSAGE";
    }
}
