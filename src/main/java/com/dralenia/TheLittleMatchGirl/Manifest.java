/*
 * Holds a single permission name string constant, nested under permission.
 */
package com.dralenia.TheLittleMatchGirl;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.parse.starter.permission.C2D_MESSAGE";
    }
}
