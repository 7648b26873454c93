/*
 * Callback that decides whether a failed HTTP attempt is retried, given the error and the number
 * of attempts made so far.
 */
package com.Account.ChanakyaB2B;

public interface HttpConnectionRetryHandler {

  boolean shouldRetry(Throwable throwable, final int executionCount);
}
