package at.markushi.ui;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Stand-in for the CircleButton library: an image button on a filled circle of the set colour.
 */
public class CircleButton extends ImageView {
    private final GradientDrawable circle = new GradientDrawable();

    /**
     * The cb_color XML attribute is ignored here, unlike the library; only setColor colours the
     * circle.
     */
    public CircleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        circle.setShape(GradientDrawable.OVAL);
        setBackground(circle);
        setClickable(true);
        setScaleType(ScaleType.CENTER);
    }

    public void setColor(int color) {
        circle.setColor(color);
    }
}
