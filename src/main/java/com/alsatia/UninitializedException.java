/*
 * A checked exception, so every caller of AppInitializer.getContext must handle the case where
 * init has not run.
 */
package com.alsatia;

/**
 * Thrown by AppInitializer.getContext when AppInitializer.init has not run yet.
 */
public class UninitializedException extends Exception {
    public UninitializedException() {
        super("AppInitializer.init has not been called");
    }
}
