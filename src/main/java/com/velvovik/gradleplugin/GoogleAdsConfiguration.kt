/*
 * Writes two manifest entries through ManifestUtils: the Google Ads application ID meta-data, read
 * from the CAS settings file, and a tools:node attribute on the AD_ID permission.
 */
package com.velvovik.gradleplugin

import com.velvovik.gradleplugin.util.ManifestUtils
import java.io.File

object GoogleAdsConfiguration {

    private const val TEST_APP_ID = "ca-app-pub-3940256099942544~3347511713"
    private const val META_DATA_APP_ID_NAME = "com.google.android.gms.ads.APPLICATION_ID"
    private const val PERMISSION_AD_ID_NAME = "com.google.android.gms.permission.AD_ID"

    fun addGoogleAdsIdToManifest(casSettings: File, manifest: File) {
        val casConfig = CASSettings.getCASSettings(casSettings)
        // Unreadable settings give the fixed test ID written without force, so an existing ID is
        // kept. A settings ID is written with force, and a null adMobAppId leaves the manifest
        // unchanged.
        if (casConfig == null) {
            ManifestUtils.updateMetaData(manifest, META_DATA_APP_ID_NAME, TEST_APP_ID, false)
        } else {
            casConfig.adMobAppId?.run {
                ManifestUtils.updateMetaData(manifest, META_DATA_APP_ID_NAME, this, true)
            }
        }
    }

    fun addAdIdPermissionToManifest(manifest: File, removeAdIdPermission: Boolean) {
        ManifestUtils.updatePermissionAttribute(manifest, PERMISSION_AD_ID_NAME,
            "tools:node", if (removeAdIdPermission) "remove" else null)
    }

}
