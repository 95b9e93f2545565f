/*
 * Integer constants naming the reset, running and paused countdown states.
 */
package com.alsatia.wordbookrecite.utils.countdown;

public class CountDownState {
    public static final int STATE_RESET = 0;
    public static final int STATE_RUNNING = 1;
    public static final int STATE_PAUSED = 2;
}
