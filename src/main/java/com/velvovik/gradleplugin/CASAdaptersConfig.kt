/*
 * Declares the on/off switches that the `adapters { }` block sets. CASExtension hands out an
 * implementation of this interface, and CASPlugin reads the chosen adapters from that
 * implementation after evaluation to add their dependencies. Two adapters are declared under two
 * spellings each: inMobi/inmobi and appLovin/applovin.
 */
package com.velvovik.gradleplugin

/**
 * The adapters an app switches on in the `adapters { }` block of the `cas` extension.
 */
interface CASAdaptersConfig {
    var crossPromo: Boolean
    var ironSource: Boolean
    var googleAds: Boolean
    var unityAds: Boolean
    var kidoz: Boolean
    var liftoffMonetize: Boolean
    var inMobi: Boolean
    var inmobi: Boolean
    var chartboost: Boolean
    var dtExchange: Boolean
    var mintegral: Boolean
    var appLovin: Boolean
    var applovin: Boolean
    var audienceNetwork: Boolean
    var pangle: Boolean
    var yangoAds: Boolean
    var bigoAds: Boolean
    var casExchange: Boolean
    var startIO: Boolean
    var hyprMX: Boolean
    var ysoNetwork: Boolean
    var prado: Boolean
    var verve: Boolean
    var ogury: Boolean
    var maticoo: Boolean
    var smaato: Boolean
    var superAwesome: Boolean
    var monetrix: Boolean
    var pubmatic: Boolean
    var madex: Boolean
}
