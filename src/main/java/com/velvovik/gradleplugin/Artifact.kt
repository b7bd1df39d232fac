package com.velvovik.gradleplugin

/**
 * One adapter SDK; its Maven module name is the constant's name in lowercase with dashes, e.g.
 * GOOGLE_MOBILE_ADS is "com.velvovik.cas:google-mobile-ads:3.8.0".
 */
enum class Artifact {
    CROSS_PROMO,
    IRON_SOURCE,
    GOOGLE_MOBILE_ADS,
    UNITY_ADS,
    KIDOZ,
    LIFTOFF_MONETIZE,
    INMOBI,
    CHARTBOOST,
    DT_EXCHANGE,
    MINTEGRAL,
    APPLOVIN,
    AUDIENCE_NETWORK,
    PANGLE,
    YANGO_ADS,
    BIGO_ADS,
    CAS_EXCHANGE,
    START_IO,
    HYPR_MX,
    YSO_NETWORK,
    PRADO,
    VERVE,
    OGURY,
    MATICOO,
    SMAATO,
    SUPER_AWESOME,
    MONETRIX,
    PUBMATIC,
    MADEX,
    BIGO_SPEC;

    /**
     * For example, HYPR_MX gives "com.velvovik.cas:hypr-mx:3.8.0". Every adapter shares version
     * 3.8.0.
     */
    val dependency: String
        get() = "com.velvovik.cas:${name.lowercase().replace('_', '-')}:3.8.0"
}
