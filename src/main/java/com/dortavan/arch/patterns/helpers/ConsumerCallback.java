package com.dortavan.arch.patterns.helpers;

/**
 * Provides CallBack Methods to Use the ConsumerThread
 */
public interface ConsumerCallback {
    /**
     * Called on the consumer thread once per item taken, in buffer order.
     */
    public void gotNext(Object datum);
}
