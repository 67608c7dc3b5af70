package com.calrevel;

/**
 * Ad networks. Each channel names the classes that MatrixNativeAd loads by reflection; a channel
 * whose classes are not in the app is skipped when loading.
 */
public enum Channel {
    /**
     * The second value is a class-name prefix, not a full class name; the getters below append the
     * suffixes.
     */
    GAD("gad", "com.calrevel.channel.admob.AdMobNative"),
    FAN("fan", "com.calrevel.channel.facebook.FacebookNative"),
    MP("mp", "com.calrevel.channel.mopub.MoPubNative"),
    UN("un", "com.calrevel.channel.unity.UnityNative");

    private final String name;
    private final String nativePrefix;

    Channel(String name, String nativePrefix) {
        this.name = name;
        this.nativePrefix = nativePrefix;
    }

    /** Matches a channel name, ignoring case; an unknown name throws IllegalArgumentException. */
    public static Channel fromString(String name) {
        for (Channel channel : values()) {
            // equalsIgnoreCase is false for null, so a null name also reaches the exception.
            if (channel.name.equalsIgnoreCase(name)) {
                return channel;
            }
        }
        throw new IllegalArgumentException("Unknown ad channel: " + name);
    }

    public String getName() {
        return name;
    }

    public String getNativeClassName() {
        // For GAD this gives com.calrevel.channel.admob.AdMobNativeCalreVel; the Options and
        // AdMapper names use the same prefix.
        return nativePrefix + "CalreVel";
    }

    public String getNativeOptionsClassName() {
        return nativePrefix + "Options";
    }

    public String getAdMapperClassName() {
        return nativePrefix + "AdMapper";
    }
}
