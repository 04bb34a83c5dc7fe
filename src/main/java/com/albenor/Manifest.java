/*
 * Holds the app-specific C2D_MESSAGE permission string as a constant, inside nested classes whose
 * private constructors keep them from being instantiated.
 */
package com.albenor;

public final class Manifest {
    private Manifest() {
    }
    public static final class permission {
        private permission() {
        }
        public static final java.lang.String C2D_MESSAGE = "com.albenor.permission.C2D_MESSAGE";
  }
}
