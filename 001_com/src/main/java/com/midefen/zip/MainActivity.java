/*
 * An Activity with no members of its own; it keeps every default of android.app.Activity.
 */
package com.midefen.zip;

import android.app.Activity;

public class MainActivity extends Activity {
}
