/*
 * A one-shot gate built on a latch of one: the updater's thread blocks in await until a listener
 * calls continueExecute.
 */
package com.valnovik.component.updater;

import java.util.concurrent.CountDownLatch;

public class Continuation {

    private CountDownLatch mWaiter;

    public Continuation() {
        mWaiter = new CountDownLatch(1);
    }


    void await() throws InterruptedException {
        mWaiter.await();
    }


    public void continueExecute() {
        mWaiter.countDown();
    }
}
