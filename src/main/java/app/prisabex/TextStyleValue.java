package app.prisabex;

import android.graphics.Typeface;

/**
 * Turns the integer of a textStyle XML attribute into a Typeface style; unknown values are normal.
 */
public class TextStyleValue {
    public final int value;

    public TextStyleValue(int raw) {
        // Accepts NORMAL through BOLD_ITALIC, 0 to 3; a raw 5 or -1 becomes NORMAL.
        this.value = raw >= Typeface.NORMAL && raw <= Typeface.BOLD_ITALIC ? raw : Typeface.NORMAL;
    }
}
