/*
 * Looks up app resources by name through Resources.getIdentifier in the app's own package, and
 * reads colors, dimensions and styled attributes. Any failure prints a stack trace and returns a
 * sentinel instead of throwing. The by-name helpers chain a name-to-id lookup into the value
 * readers. A missing name therefore reaches getColor or getDimension as id 0 (or -1), which makes
 * them fail and return their own sentinels.
 */
package app.prisabex;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import java.lang.reflect.Field;

public class ResourceUtils {

    public static int getColor(Context context, int colorId) {
      try {
        // Any exception from the lookup, including an unknown id, falls through to the -1 return
        // below.
        return ContextCompat.getColor(context, colorId);
      } catch (Exception e) {
        e.printStackTrace();
      }
      return -1;
    }
  
    public static int getId(Context context, String idName) {
      return getIdentifier(context, idName, "id");
    }
  
    /**
     * Returns 0 when the name is not found (Resources.getIdentifier's own result) and -1 only
     * when the lookup throws; callers should treat both as missing.
     */
    private static int getIdentifier(Context context, String name, String defType) {
      try {
        return context.getResources().getIdentifier(name, defType, context.getPackageName());
      } catch (Exception e) {
        e.printStackTrace();
      }
    return -1;
  }
  
    
  public static TypedArray getStyledAttributes(Context context,
    String name, AttributeSet attributeSet,
    int defStyle) {
    try {
      // The styleable class is loaded by name and its public fields are scanned, because the
      // caller has only the attribute-set name, not its int[] field.
      Class styleClass = Class.forName("com.valtavo.hopper" + ".R$styleable");
      Field[] fields = styleClass.getFields();
      int[] value;
      for (Field field : fields) {
        if (field.getName().equals(name)) {
          // A static field, so get is called with a null receiver. The value is the attribute id
          // array used by obtainStyledAttributes.
          value = (int[]) field.get(null);
          // A positive defStyle is passed as the default style attribute with no default style
          // resource. Zero or a negative value uses the two-argument overload. Null is returned if
          // no field matches or anything throws.
          return defStyle > 0 ? context.obtainStyledAttributes(
            attributeSet, value, defStyle, 0)
            : context.obtainStyledAttributes(
            attributeSet, value);
        }
      }
    } catch (Throwable e) {
      e.printStackTrace();
    }
    return null;
  }
  
    public static float getDimension(Context context, int resId) {
      try {
        return context.getResources().getDimension(resId);
      } catch (Resources.NotFoundException e) {
          e.printStackTrace();
      }
    return -1f;
    }
  
  
    public static int getLayoutId(Context context, String resName) {
      return getIdentifier(context, resName, "layout");
    }
  
   
    public static int getColorId(Context context, String resName) {
      return getIdentifier(context, resName, "color");
    }
  
   
    public static int getDimenId(Context context, String resName) {
      return getIdentifier(context, resName, "dimen");
    }
  
   
    public static int getColorByName(Context context, String resName) {
      // Example: an unknown name gives id 0, ContextCompat.getColor throws for it, and the caller
      // receives -1.
      return getColor(context, getColorId(context, resName));
    }
  
   
    public static float getDimensionByName(Context context, String resName) {
      return getDimension(context, getDimenId(context, resName));
    }
  }
