/*
 * Holds an ad unit id and an enabled flag that AdManager.init sets from the banner and rate
 * settings.
 */
package com.prisario.ads;

public final class AdUnit {
    private String unitId;
    private boolean enabled = true;

    public AdUnit(String adUnitId) {
        this.unitId = adUnitId;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
