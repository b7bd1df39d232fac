/*
 * Keeps the adapter selection as membership of Artifact values in one set, and exposes each
 * selection as a Boolean property of CASAdaptersConfig. Every setter goes through apply, which
 * adds the artifact on true and removes it on false. Every getter only tests membership, so a flag
 * always reflects the last write to any property mapped to the same artifact. Two pairs of
 * properties differ only in capitalization and share one artifact each, so they alias each other.
 * The resulting set stays publicly readable as includedSet.
 */
package com.velvovik.gradleplugin

import java.util.HashSet

internal class AdaptersImpl : CASAdaptersConfig {

    /**
     * Each selected artifact appears here at most once. Setting a flag true twice leaves a single
     * entry, and clearing an absent one changes nothing. The set starts empty, so every flag reads
     * false until it is set.
     */
    val includedSet = HashSet<Artifact>()

    /**
     * This is the single write path for all flags, which keeps the set the only state and keeps
     * every getter consistent with it.
     */
    private fun apply(artifact: Artifact, included: Boolean) {
        if (included) includedSet.add(artifact)
        else includedSet.remove(artifact)
    }

    /**
     * Each property below follows this pattern: the getter tests whether its artifact is in the
     * set, and the setter delegates to apply.
     */
    override var crossPromo: Boolean
        get() = includedSet.contains(Artifact.CROSS_PROMO)
        set(value) {
            apply(Artifact.CROSS_PROMO, value)
        }

    override var ironSource: Boolean
        get() = includedSet.contains(Artifact.IRON_SOURCE)
        set(value) {
            apply(Artifact.IRON_SOURCE, value)
        }

    override var googleAds: Boolean
        get() = includedSet.contains(Artifact.GOOGLE_MOBILE_ADS)
        set(value) {
            apply(Artifact.GOOGLE_MOBILE_ADS, value)
        }

    override var unityAds: Boolean
        get() = includedSet.contains(Artifact.UNITY_ADS)
        set(value) {
            apply(Artifact.UNITY_ADS, value)
        }

    override var kidoz: Boolean
        get() = includedSet.contains(Artifact.KIDOZ)
        set(value) {
            apply(Artifact.KIDOZ, value)
        }

    override var liftoffMonetize: Boolean
        get() = includedSet.contains(Artifact.LIFTOFF_MONETIZE)
        set(value) {
            apply(Artifact.LIFTOFF_MONETIZE, value)
        }

    override var inMobi: Boolean
        get() = includedSet.contains(Artifact.INMOBI)
        set(value) {
            apply(Artifact.INMOBI, value)
        }

    /**
     * This property aliases inMobi, since both read and write INMOBI. For example, inMobi = true
     * followed by inmobi = false leaves INMOBI out of the set, and both then read false.
     */
    override var inmobi: Boolean
        get() = includedSet.contains(Artifact.INMOBI)
        set(value) {
            apply(Artifact.INMOBI, value)
        }

    override var chartboost: Boolean
        get() = includedSet.contains(Artifact.CHARTBOOST)
        set(value) {
            apply(Artifact.CHARTBOOST, value)
        }

    override var dtExchange: Boolean
        get() = includedSet.contains(Artifact.DT_EXCHANGE)
        set(value) {
            apply(Artifact.DT_EXCHANGE, value)
        }

    override var mintegral: Boolean
        get() = includedSet.contains(Artifact.MINTEGRAL)
        set(value) {
            apply(Artifact.MINTEGRAL, value)
        }

    override var appLovin: Boolean
        get() = includedSet.contains(Artifact.APPLOVIN)
        set(value) {
            apply(Artifact.APPLOVIN, value)
        }

    /**
     * This property aliases appLovin on APPLOVIN, so whichever of the two is written last decides
     * whether the artifact is included.
     */
    override var applovin: Boolean
        get() = includedSet.contains(Artifact.APPLOVIN)
        set(value) {
            apply(Artifact.APPLOVIN, value)
        }

    override var audienceNetwork: Boolean
        get() = includedSet.contains(Artifact.AUDIENCE_NETWORK)
        set(value) {
            apply(Artifact.AUDIENCE_NETWORK, value)
        }

    override var pangle: Boolean
        get() = includedSet.contains(Artifact.PANGLE)
        set(value) {
            apply(Artifact.PANGLE, value)
        }

    override var yangoAds: Boolean
        get() = includedSet.contains(Artifact.YANGO_ADS)
        set(value) {
            apply(Artifact.YANGO_ADS, value)
        }

    override var bigoAds: Boolean
        get() = includedSet.contains(Artifact.BIGO_ADS)
        set(value) {
            apply(Artifact.BIGO_ADS, value)
        }

    override var casExchange: Boolean
        get() = includedSet.contains(Artifact.CAS_EXCHANGE)
        set(value) {
            apply(Artifact.CAS_EXCHANGE, value)
        }

    override var startIO: Boolean
        get() = includedSet.contains(Artifact.START_IO)
        set(value) {
            apply(Artifact.START_IO, value)
        }

    override var hyprMX: Boolean
        get() = includedSet.contains(Artifact.HYPR_MX)
        set(value) {
            apply(Artifact.HYPR_MX, value)
        }

    override var ysoNetwork: Boolean
        get() = includedSet.contains(Artifact.YSO_NETWORK)
        set(value) {
            apply(Artifact.YSO_NETWORK, value)
        }

    override var prado: Boolean
        get() = includedSet.contains(Artifact.PRADO)
        set(value) {
            apply(Artifact.PRADO, value)
        }

    override var verve: Boolean
        get() = includedSet.contains(Artifact.VERVE)
        set(value) {
            apply(Artifact.VERVE, value)
        }

    override var ogury: Boolean
        get() = includedSet.contains(Artifact.OGURY)
        set(value) {
            apply(Artifact.OGURY, value)
        }

    override var maticoo: Boolean
        get() = includedSet.contains(Artifact.MATICOO)
        set(value) {
            apply(Artifact.MATICOO, value)
        }

    override var smaato: Boolean
        get() = includedSet.contains(Artifact.SMAATO)
        set(value) {
            apply(Artifact.SMAATO, value)
        }

    override var superAwesome: Boolean
        get() = includedSet.contains(Artifact.SUPER_AWESOME)
        set(value) {
            apply(Artifact.SUPER_AWESOME, value)
        }

    /**
     * This property and the next two carry BetaAdapter, but their storage works exactly like that
     * of the unannotated flags.
     */
    @BetaAdapter
    override var monetrix: Boolean
        get() = includedSet.contains(Artifact.MONETRIX)
        set(value) {
            apply(Artifact.MONETRIX, value)
        }

    @BetaAdapter
    override var pubmatic: Boolean
        get() = includedSet.contains(Artifact.PUBMATIC)
        set(value) {
            apply(Artifact.PUBMATIC, value)
        }

    @BetaAdapter
    override var madex: Boolean
        get() = includedSet.contains(Artifact.MADEX)
        set(value) {
            apply(Artifact.MADEX, value)
        }

}
