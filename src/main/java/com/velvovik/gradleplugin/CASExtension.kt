package com.velvovik.gradleplugin

import org.gradle.api.Action

/**
 * The `cas { }` block of an app's build script.
 */
open class CASExtension {
    /**
     * Reading casId before it is set throws, and CASPlugin reads it in afterEvaluate, so a cas
     * block without casId fails there.
     */
    lateinit var casId: String
    var includeOptimalAds = false
    var includeFamiliesAds = false
    var includeVPNAds = false
    var configureGoogleAds = true
    var useAdvertisingId = true

    internal val adaptersImpl = AdaptersImpl()
    val adapters: CASAdaptersConfig
        get() = adaptersImpl

    /**
     * Replacements are applied in the order they were added.
     */
    internal val replacements = ArrayList<ReplaceSDK>()

    fun adapters(action: Action<CASAdaptersConfig>) {
        action.execute(adapters)
    }

    /**
     * Swaps the module `exclude` ("group:module") for the dependency `include`.
     */
    fun replaceSDK(exclude: String, include: String) {
        replacements.add(ReplaceSDK(exclude, include))
    }
}
