/*
 * Immutable options for an AdMob native ad, built through the nested Builder, whose values are
 * copied into the final fields when build runs.
 */
package com.calrevel.channel.admob;

import com.calrevel.options.GenericOptions;

import java.util.List;

/**
 * Options of an AdMob native ad: its ad unit, whether it is enabled, and the test devices.
 */
public class AdMobNativeOptions extends GenericOptions {
    private final String adUnitId;
    private final boolean enabled;
    private final List<String> deviceList;

    /**
     * Takes the builder's list reference as it is, so later changes to that list show through
     * getDeviceList.
     */
    private AdMobNativeOptions(Builder builder) {
        adUnitId = builder.adUnitId;
        enabled = builder.enabled;
        deviceList = builder.deviceList;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public List<String> getDeviceList() {
        return deviceList;
    }

    public static class Builder {
        private String adUnitId;
        /**
         * Defaults to false, so an ad stays disabled unless setEnabled(true) is called; adUnitId
         * and deviceList default to null.
         */
        private boolean enabled;
        private List<String> deviceList;

        public Builder setDeviceList(List<String> deviceList) {
            this.deviceList = deviceList;
            return this;
        }

        public Builder setAdUnitId(String adUnitId) {
            this.adUnitId = adUnitId;
            return this;
        }

        public Builder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public AdMobNativeOptions build() {
            // Each call makes a new options object, so one builder can produce several, with
            // different settings in between.
            return new AdMobNativeOptions(this);
        }
    }
}
