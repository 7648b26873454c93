/*
 * Checked exception for HTTP client failures, carrying a message, a cause or both through the
 * standard Exception constructors.
 */
package com.Account.ChanakyaB2B;

public class HttpClientException extends Exception {

  /**
   * Constructor that accepts a message
   *
   * @param message
   */
  public HttpClientException(String message) {
      super(message);
  }

  public HttpClientException(String message, Throwable cause) {
      super(message, cause);
  }

  public HttpClientException(Throwable cause) {
      super(cause);
  }
}
