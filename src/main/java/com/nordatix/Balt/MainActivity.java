/*
 * Creates the Balt sketch when Android creates this activity and runs it here with the saved
 * state; tests read the sketch field.
 */
package com.nordatix.Balt;

import android.app.Activity;
import android.os.Bundle;

/** The launcher activity: it runs the Balt sketch. */
public class MainActivity extends Activity {

    Balt sketch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sketch = new Balt();
        sketch.runOn(this, savedInstanceState);
    }
}
