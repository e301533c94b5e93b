package com.dradario.custompromos;

/**
 * The kinds of promos, by the names the config gives them.
 */
public enum PromoType {
    SimpleAlert(false),
    Interstitial(true),
    INTERSTITIAL_STATIC(true),
    INTERSTITIAL_VIDEO(true),
    SimpleCrossPromo(false),
    GraphicsPromo(true),
    WebGraphicsPromo(true),
    CustomAction(false),
    InAppPromo(true),
    HtmlInAppPromo(true),
    RateUsPromo(false);

    /**
     * Full-screen promos are held back during a grace period.
     */
    private final boolean affectedByGracePeriod;

    PromoType(boolean affectedByGracePeriod) {
        this.affectedByGracePeriod = affectedByGracePeriod;
    }

    /**
     * Null for a name that is no promo type.
     */
    public static PromoType parse(String name) {
        for (PromoType type : values()) {
            if (type.name().equals(name)) return type;
        }
        return null;
    }

    public String getName() {
        return name();
    }

    public boolean isAffectedByGracePeriod() {
        return affectedByGracePeriod;
    }
}
