/*
 * An Activity subclass that adds nothing to the platform Activity.
 */
package com.midefen.weixin;

import android.app.Activity;

public class MainActivity extends Activity {
}
