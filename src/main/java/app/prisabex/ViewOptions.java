/*
 * Holds the look and behaviour settings of one view of a native ad template: colours given either
 * as values or as resource ids, a stroke, a corner radius, clickability and visibility. Each boxed
 * field is null until its setter runs, and its has method reports that. Getters fall back to 0 for
 * an unset number. Setters return the object itself so calls chain, and TextOptions extends this
 * class with text settings.
 */
package app.prisabex;

/**
 * Options of one view of a native ad template. Each value remembers whether it was set, so that
 * only set values override another style's values.
 */
public class ViewOptions {
    /**
     * The colour value and the colour resource id are separate fields; setting one leaves the
     * other as it was.
     */
    private Integer backgroundColor;
    private Integer backgroundColorResource;
    private Integer strokeColor;
    private Integer strokeColorResource;
    private Integer strokeWidth;
    private Float radius;
    private Boolean clickable;
    /**
     * Starts true, so a view counts as visible until setVisible(false) is called.
     */
    private boolean visible = true;
    private boolean scaleToFit;

    public static ViewOptions create() {
        return new ViewOptions();
    }

    public static ViewOptions newInstance() {
        return new ViewOptions();
    }

    public ViewOptions setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        return this;
    }

    public boolean hasBackgroundColor() {
        return backgroundColor != null;
    }

    public int getBackgroundColor() {
        return backgroundColor == null ? 0 : backgroundColor;
    }

    public ViewOptions setBackgroundColorResource(int backgroundColorResource) {
        this.backgroundColorResource = backgroundColorResource;
        return this;
    }

    public boolean hasBackgroundColorResource() {
        return backgroundColorResource != null;
    }

    public int getBackgroundColorResource() {
        return backgroundColorResource == null ? 0 : backgroundColorResource;
    }

    public ViewOptions setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        return this;
    }

    public boolean hasStrokeColor() {
        return strokeColor != null;
    }

    public int getStrokeColor() {
        return strokeColor == null ? 0 : strokeColor;
    }

    public ViewOptions setStrokeColorResource(int strokeColorResource) {
        this.strokeColorResource = strokeColorResource;
        return this;
    }

    public boolean hasStrokeColorResource() {
        return strokeColorResource != null;
    }

    public int getStrokeColorResource() {
        return strokeColorResource == null ? 0 : strokeColorResource;
    }

    public ViewOptions setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
        return this;
    }

    public boolean hasStrokeWidth() {
        return strokeWidth != null;
    }

    public int getStrokeWidth() {
        return strokeWidth == null ? 0 : strokeWidth;
    }

    /** The corner radius; setCornerRadius sets the same value from an integer. */
    public ViewOptions setRadius(float radius) {
        this.radius = radius;
        return this;
    }

    public boolean hasRadius() {
        return radius != null;
    }

    public float getRadius() {
        return radius == null ? 0f : radius;
    }

    public ViewOptions setCornerRadius(int cornerRadius) {
        // The int widens to float, so setCornerRadius(8) stores 8.0 in the same field that
        // setRadius writes.
        return setRadius(cornerRadius);
    }

    public int getCornerRadius() {
        // The cast truncates toward zero: a radius of 7.9 reads back as 7, and an unset radius as
        // 0.
        return (int) getRadius();
    }

    public ViewOptions setClickable(boolean clickable) {
        this.clickable = clickable;
        return this;
    }

    public boolean hasClickable() {
        return clickable != null;
    }

    public boolean isClickable() {
        // Unlike the other getters, null here means true: a view is clickable unless
        // setClickable(false) was called.
        return clickable == null || clickable;
    }

    public ViewOptions setVisible(boolean visible) {
        this.visible = visible;
        return this;
    }

    /** A view that is not visible is not enabled either. */
    public boolean isEnabled() {
        // Reads the visible flag, so setVisible(false) is what makes this return false.
        return visible;
    }

    public ViewOptions setScaleToFit(boolean scaleToFit) {
        this.scaleToFit = scaleToFit;
        return this;
    }
}
