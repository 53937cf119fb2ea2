// Stand-in for React Native's PromiseImpl, the promise the bridge hands to a @ReactMethod: records the first resolve or reject instead of calling back into JS.
package com.facebook.react.bridge;

public class PromiseImpl implements Promise {
  private static final String ERROR_DEFAULT_CODE = "EUNSPECIFIED";
  private static final String ERROR_DEFAULT_MESSAGE = "Error not specified.";

  private boolean settled;
  private boolean resolved;
  private Object value;
  private String code;
  private String message;

  /** Like React Native, only the first resolve or reject counts; later ones are ignored. */
  @Override
  public synchronized void resolve(Object value) {
    if (!settled) {
      settled = true;
      resolved = true;
      this.value = value;
    }
  }

  @Override
  public void reject(String code, String message) {
    reject(code, message, null);
  }

  @Override
  public void reject(String code, Throwable throwable) {
    reject(code, null, throwable);
  }

  @Override
  public void reject(Throwable throwable) {
    reject(null, null, throwable);
  }

  private synchronized void reject(String code, String message, Throwable throwable) {
    if (!settled) {
      settled = true;
      this.code = code != null ? code : ERROR_DEFAULT_CODE;
      // The throwable is dropped; React Native's also sends its stack trace to JS.
      this.message = message != null ? message : throwable != null ? throwable.getMessage() : ERROR_DEFAULT_MESSAGE;
    }
  }

  public synchronized boolean isSettled() {
    return settled;
  }

  public synchronized boolean isResolved() {
    return resolved;
  }

  /** The resolved value (null if rejected or still pending). */
  public synchronized Object getValue() {
    return value;
  }

  /** The rejection code (null if resolved or still pending). */
  public synchronized String getCode() {
    return code;
  }

  /** The rejection message (null if resolved or still pending). */
  public synchronized String getMessage() {
    return message;
  }

  @Override
  public synchronized String toString() {
    if (!settled) {
      return "pending";
    }
    return resolved ? "resolved: " + value : "rejected: " + code + ": " + message;
  }
}
