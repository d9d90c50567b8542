package com.pririrel.utils;

/**
 * A gate one holder at a time: acquire waits until it is free, release frees it (releasing a
 * free gate leaves it free).
 */
public class WaitGate {
    private boolean held = false;

    public synchronized void acquire() throws InterruptedException {
        while (held) {
            wait();
        }
        held = true;
    }

    public synchronized void release() {
        held = false;
        notifyAll();
    }
}
