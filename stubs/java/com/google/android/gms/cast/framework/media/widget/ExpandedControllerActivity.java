// Stand-in for the Google Cast SDK: the full-screen remote control screen (named as a class only).
package com.google.android.gms.cast.framework.media.widget;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Empty: none of the Cast SDK screen's layout or controls.
 */
public class ExpandedControllerActivity extends AppCompatActivity {
}
