/*
 * Gradle task that, for one CAS ID, refreshes a settings file and then edits the module's
 * AndroidManifest.xml. The edits are the optional Google Ads app ID, then the AD_ID permission
 * marker, then a namespace check. Constructor flags are task inputs, both files are declared
 * outputs, and the settings file's expiry state is an extra input.
 */
package com.velvovik.gradleplugin

import com.velvovik.gradleplugin.util.Log
import com.velvovik.gradleplugin.util.ManifestUtils
import javax.inject.Inject
import org.gradle.api.DefaultTask
import org.gradle.api.tasks.Input
import org.gradle.api.tasks.OutputFile
import org.gradle.api.tasks.TaskAction

open class ConfigureCASTask @Inject constructor(
    @get:Input val casId: String,
    @get:Input val configureGoogleAds: Boolean,
    @get:Input val useAdvertisingId: Boolean,
    @get:Input val includeFamiliesAds: Boolean,
    @get:Input val includeOptimalAds: Boolean
) : DefaultTask() {

    @get:OutputFile
    val casSettings = project.file(CASSettings.composeCASSettingsFilePath(casId))

    @get:OutputFile
    val manifest = project.file("src/main/AndroidManifest.xml")

    init {
        group = "build"
    }

    /**
     * Annotated as a task input, so the settings file's expiry state takes part in Gradle's
     * up-to-date check.
     */
    @Input
    fun isSettingsFileExpired(): Boolean {
        return CASSettings.isSettingsFileExpired(casSettings)
    }

    @TaskAction
    fun configure() {
        Log.q("Version {}", "3.8.0")

        // Load settings
        // Settings must be refreshed before the manifest step, which reads the app ID from this
        // file.
        CASSettings.refreshCASSettings(casId, casSettings)

        // Update AndroidManifest
        if (configureGoogleAds) {
            GoogleAdsConfiguration.addGoogleAdsIdToManifest(casSettings, manifest)
        }
        // && binds tighter than ||, so removal is requested whenever useAdvertisingId is false. It
        // is also requested when families ads are included without optimal ads: true, true, false
        // gives true.
        val removeAdId = !useAdvertisingId ||
                includeFamiliesAds && !includeOptimalAds
        GoogleAdsConfiguration.addAdIdPermissionToManifest(manifest, removeAdId)
        ManifestUtils.checkNamespaces(manifest, removeAdId)
    }

}
