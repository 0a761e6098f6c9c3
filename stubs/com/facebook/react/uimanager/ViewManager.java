// Stand-in for React Native's com.facebook.react.uimanager.ViewManager (see README): only the type
// that ReactPackage names.
package com.facebook.react.uimanager;

/**
 * Unlike React Native's, it is not generic.
 */
public abstract class ViewManager {
}
