/*
 * Declares an empty nested permission class with no members.
 */
package com.nortazo;

public final class Manifest {
    public static final class permission {
    }
}
