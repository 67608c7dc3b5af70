/*
 * Holds the settings of one text view of a native ad template, beside the view settings it
 * inherits. The boxed fields stay null until their setter runs, so a has method tells a set value
 * apart from the zero or false its getter returns in that case. bold and maxLines are plain fields
 * that start as false and zero. Setters return the same object so calls can chain, and
 * getTextStyle combines the stored style with the bold flag when it is read.
 */
package app.prisabex;

import android.graphics.Typeface;

/**
 * Options of one text view of a native ad template. The text setters return TextOptions; the
 * setters inherited from ViewOptions return ViewOptions.
 */
public class TextOptions extends ViewOptions {
    /**
     * Null until setTextSize runs; it is set independently of textSizeResource, so both can be
     * present at once.
     */
    private Float textSize;
    private Integer textSizeResource;
    private Integer textColor;
    private Integer textColorResource;
    /**
     * Null, true or false: isAllCaps reads null as false, while getAllCapsOr lets the caller
     * choose what null means.
     */
    private Boolean allCaps;
    private Integer textStyle;
    /**
     * Primitive, so it has no unset state; getTextStyle adds it to whatever style is stored.
     */
    private boolean bold;
    private int maxLines;

    public static TextOptions create() {
        return new TextOptions();
    }

    public static TextOptions newInstance() {
        return new TextOptions();
    }

    public TextOptions setTextSize(float textSize) {
        this.textSize = textSize;
        return this;
    }

    public boolean hasTextSize() {
        return textSize != null;
    }

    public float getTextSize() {
        // Returns 0 when unset; call hasTextSize first to tell that apart from an explicit 0.
        return textSize == null ? 0f : textSize;
    }

    public TextOptions setTextSizeResource(int textSizeResource) {
        this.textSizeResource = textSizeResource;
        return this;
    }

    public boolean hasTextSizeResource() {
        return textSizeResource != null;
    }

    public int getTextSizeResource() {
        return textSizeResource == null ? 0 : textSizeResource;
    }

    public TextOptions setTextColor(int textColor) {
        this.textColor = textColor;
        return this;
    }

    public boolean hasTextColor() {
        return textColor != null;
    }

    public int getTextColor() {
        return textColor == null ? 0 : textColor;
    }

    public TextOptions setTextColorResource(int textColorResource) {
        this.textColorResource = textColorResource;
        return this;
    }

    public boolean hasTextColorResource() {
        return textColorResource != null;
    }

    public int getTextColorResource() {
        return textColorResource == null ? 0 : textColorResource;
    }

    public TextOptions setAllCaps(boolean allCaps) {
        this.allCaps = allCaps;
        return this;
    }

    public boolean isAllCaps() {
        // Null counts as false here.
        return allCaps != null && allCaps;
    }

    /** The all-caps value when set, otherwise the given fallback. */
    public boolean getAllCapsOr(boolean fallback) {
        return allCaps == null ? fallback : allCaps;
    }

    public TextOptions setTextStyle(int textStyle) {
        this.textStyle = textStyle;
        return this;
    }

    public boolean hasTextStyle() {
        return textStyle != null;
    }

    /** The typeface style, made bold when bold is set. */
    public int getTextStyle() {
        // Example: textStyle ITALIC (2) with bold set gives 2 | 1 = BOLD_ITALIC (3); an unset
        // style with bold set gives BOLD (1).
        int style = textStyle == null ? Typeface.NORMAL : textStyle;
        return bold ? style | Typeface.BOLD : style;
    }

    public TextOptions setBold(boolean bold) {
        this.bold = bold;
        return this;
    }

    public boolean isBold() {
        return bold;
    }

    public TextOptions setMaxLines(int maxLines) {
        this.maxLines = maxLines;
        return this;
    }
}
