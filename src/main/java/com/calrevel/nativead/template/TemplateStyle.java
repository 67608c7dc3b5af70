/*
 * Names every native ad template style and links each one to the class that supplies its defaults.
 * fromString turns a configured style name into a constant, falling back to INFEED_3_NEW when
 * nothing matches. getClazz then returns the GenericTemplateStyle subclass stored for that
 * constant in a static map. That map holds an entry for each of the thirteen constants, so
 * getClazz does not return null for any of them.
 */
package com.calrevel.nativead.template;

import com.calrevel.nativead.dialog.Dialog1Style;

import java.util.HashMap;
import java.util.Map;

public enum TemplateStyle {

    BANNER_1("banner_1"),
    BANNER_2("banner_2"),

    INFEED_1("infeed_1"),
    INFEED_2("infeed_2"),
    INFEED_3("infeed_3"),
    INFEED_4("infeed_4"),

    INFEED_1_NEW("infeed_1_new"),
    INFEED_2_NEW("infeed_2_new"),
    INFEED_3_NEW("infeed_3_new"),
    INFEED_4_NEW("infeed_4_new"),

    DIALOG_1("dialog_1"),
    DIALOG_2("dialog_2"),

    SPLASH("splash");

    private final String styleName;

    TemplateStyle(String styleName) {
        this.styleName = styleName;
    }

    /**
     * The match ignores case, so "Infeed_2" and "INFEED_2" both return INFEED_2. The loop walks
     * values() in declaration order and returns the first match.
     */
    public static TemplateStyle fromString(String styleName) {
        for (TemplateStyle style : values()) {
            if (style.styleName.equalsIgnoreCase(styleName)) {
                return style;
            }
        }
        // Any unknown name falls through to INFEED_3_NEW. So does null, because equalsIgnoreCase
        // returns false for a null argument. Callers therefore never get null back.
        return INFEED_3_NEW;
    }

    /**
     * Enum constants are created before other static fields, so the constants are already
     * available when this double-brace initializer, an anonymous HashMap subclass, fills the map.
     * Infeed4Style is stored under both INFEED_4 and DIALOG_2.
     */
    private static Map<TemplateStyle, Class<? extends GenericTemplateStyle>> styleClasses =
            new HashMap<TemplateStyle, Class<? extends GenericTemplateStyle>>() {{
                put(BANNER_1, Banner1Style.class);
                put(BANNER_2, Banner2Style.class);
                put(INFEED_1, Infeed1Style.class);
                put(INFEED_2, Infeed2Style.class);
                put(INFEED_3, Infeed3Style.class);
                put(INFEED_4, Infeed4Style.class);
                put(INFEED_1_NEW, Infeed1NewStyle.class);
                put(INFEED_2_NEW, Infeed2NewStyle.class);
                put(INFEED_3_NEW, Infeed3NewStyle.class);
                put(INFEED_4_NEW, Infeed4NewStyle.class);
                put(DIALOG_1, Dialog1Style.class);
                put(DIALOG_2, Infeed4Style.class);
                put(SPLASH, SplashScreenNativeAdTemplate.class);
            }};

    /**
     * This is a plain lookup in the static map for this constant. Adding a constant without a
     * matching put would make this return null.
     */
    public Class<? extends GenericTemplateStyle> getClazz() {
        return styleClasses.get(this);
    }
}
