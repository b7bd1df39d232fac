/*
 * Fixed, ordered selections of Artifact constants, kept as arrays in a singleton object.
 */
package com.velvovik.gradleplugin

object Solutions {

    /**
     * Fifteen entries; the first five match the start of Families and VPN.
     */
    val Optimal = arrayOf(
        Artifact.IRON_SOURCE,
        Artifact.UNITY_ADS,
        Artifact.GOOGLE_MOBILE_ADS,
        Artifact.LIFTOFF_MONETIZE,
        Artifact.INMOBI,
        Artifact.MINTEGRAL,
        Artifact.APPLOVIN,
        Artifact.PANGLE,
        Artifact.BIGO_ADS,
        Artifact.YANGO_ADS,
        Artifact.AUDIENCE_NETWORK,
        Artifact.YSO_NETWORK,
        Artifact.CAS_EXCHANGE,
        Artifact.MATICOO,
        Artifact.MONETRIX,
    )

    /**
     * Seven entries: the shared first five, then CHARTBOOST and KIDOZ.
     */
    val Families = arrayOf(
        Artifact.IRON_SOURCE,
        Artifact.UNITY_ADS,
        Artifact.GOOGLE_MOBILE_ADS,
        Artifact.LIFTOFF_MONETIZE,
        Artifact.INMOBI,
        Artifact.CHARTBOOST,
        Artifact.KIDOZ
    )


    /**
     * Ten entries, with BIGO_SPEC where Optimal has BIGO_ADS, and without several of Optimal's
     * later entries.
     */
    val VPN = arrayOf(
        Artifact.IRON_SOURCE,
        Artifact.UNITY_ADS,
        Artifact.GOOGLE_MOBILE_ADS,
        Artifact.LIFTOFF_MONETIZE,
        Artifact.INMOBI,
        Artifact.MINTEGRAL,
        Artifact.BIGO_SPEC,
        Artifact.YANGO_ADS,
        Artifact.YSO_NETWORK,
        Artifact.MONETRIX,
    )
}
