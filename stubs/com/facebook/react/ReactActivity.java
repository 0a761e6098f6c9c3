// Stand-in for React Native's com.facebook.react.ReactActivity (see README): a plain Activity that
// names the JS component it would show.
package com.facebook.react;

import android.app.Activity;

/**
 * Unlike React Native's, this is a plain Activity that loads no JS component.
 */
public abstract class ReactActivity extends Activity {

  protected String getMainComponentName() {
    return null;
  }
}
