// A stand-in for Processing's PFont: it holds the typeface that createFont picks.
package processing.core;

import android.graphics.Typeface;

public class PFont {

    final Typeface typeface;

    PFont(Typeface typeface) {
        this.typeface = typeface;
    }
}
