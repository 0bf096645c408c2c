package com.igexin.sdk;

// The app's logger for SDK user logs.
public interface IUserLoggerInterface {
  void log(String message);
}
