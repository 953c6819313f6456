/*
 * await passes to the Continuation's await and retry to its continueExecute; the updater then
 * repeats the failed step.
 */
package com.valnovik.component.updater;

/**
 * 允许重试或继续
 */
public class RetryHandler {
    private Continuation continuation = new Continuation();

    void await() throws InterruptedException{
        continuation.await();
    }

    public void retry() {
        continuation.continueExecute();
    }
}
