/*
 * Runs a minimum-priority background thread, started by its own constructor, that takes items one
 * at a time from a shared CircularBuffer and passes each to a ConsumerCallback. signalStop takes
 * effect only after the next item arrives and is handled, while an interrupt ends the loop at
 * once.
 */
package com.dortavan.arch.patterns;

import com.dortavan.arch.patterns.helpers.CircularBuffer;
import com.dortavan.arch.patterns.helpers.ConsumerCallback;

public class Consumer extends Thread {

    private CircularBuffer input;
    private ConsumerCallback callback;
    private volatile boolean stop=false;

    public Consumer(CircularBuffer buffer, ConsumerCallback cb) {
        super("Consumer-Thread");
        this.input = buffer;
        this.callback = cb;
        this.setPriority(Thread.MIN_PRIORITY);
        this.start();
    }

    public void run() {
        try {
            while (!stop) {
                Object datum = input.get();
                callback.gotNext(datum);
            }

        } catch (InterruptedException ie) {
            System.out.println("Receiver completed");
        }

    }

    public void signalStop() {
        this.stop=true;
    }

}
