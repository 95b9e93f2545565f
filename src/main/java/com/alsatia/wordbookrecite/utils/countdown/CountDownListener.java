/*
 * Callback pair told of each countdown tick and of its finish.
 */
package com.alsatia.wordbookrecite.utils.countdown;

public interface CountDownListener {
    void onTick();
    void onFinish();
}
