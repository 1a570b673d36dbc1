package com.google.android.gms.common.internal;

/**
 * Stand-in for Google Play services' Preconditions (play-services-basement, served only from
 * Google's own repository): the argument checks the project calls.
 */
public final class Preconditions {

    private Preconditions() {
    }

    public static void checkArgument(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }

    public static void checkArgument(boolean expression, Object errorMessage, Object... args) {
        if (!expression) {
            throw new IllegalArgumentException(String.format(String.valueOf(errorMessage), args));
        }
    }

    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }
}
