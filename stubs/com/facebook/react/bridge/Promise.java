// Stand-in for React Native's com.facebook.react.bridge.Promise (see README): the host implements it
// to receive a method's result.
package com.facebook.react.bridge;

public interface Promise {

  void resolve(Object value);

  /**
   * This is the only reject here; React Native's Promise has several overloads.
   */
  void reject(String code, Throwable throwable);
}
