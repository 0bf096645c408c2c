package com.igexin.sdk;

// Thrown when the app's manifest does not register the SDK as it needs.
public class GetuiPushException extends Exception {
  public GetuiPushException(String message) {
    super(message);
  }
}
