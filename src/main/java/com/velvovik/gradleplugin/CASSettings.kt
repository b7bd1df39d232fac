package com.velvovik.gradleplugin

import com.velvovik.gradleplugin.util.Log
import groovy.json.JsonSlurper
import java.io.File
import java.io.IOException
import java.net.URL
import java.net.URLEncoder

/**
 * The app's settings for its casId, fetched from the settings service into a raw resource.
 */
object CASSettings {

    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 ms, one day.
     */
    private const val EXPIRATION_MS = 24 * 60 * 60 * 1000L

    /**
     * Set as `systemProp.cas.settings.url` in gradle.properties; the default is a placeholder.
     */
    private val baseUrl: String
        get() = System.getProperty("cas.settings.url", "https://settings.velvovik.com/cas")

    class Config(val adMobAppId: String?)

    /**
     * Raw resource names allow only lowercase letters, digits and underscores.
     */
    fun composeCASSettingsFilePath(casId: String): String {
        // For example, "app.Demo" gives "src/main/res/raw/cas_settings_app_demo.json". Different
        // ids can share one file, such as "a.b" and "a_b".
        return "src/main/res/raw/cas_settings_" +
                casId.lowercase().replace(Regex("[^a-z0-9_]"), "_") + ".json"
    }

    fun isSettingsFileExpired(file: File): Boolean {
        // A missing file counts as expired.
        return !file.exists() || System.currentTimeMillis() - file.lastModified() > EXPIRATION_MS
    }

    /**
     * Keeps the file that is there when the service can't be reached or answers with an error.
     */
    fun refreshCASSettings(casId: String, file: File) {
        // A fresh file means no network request at all.
        if (!isSettingsFileExpired(file)) return
        // The casId is encoded as one path segment, and trailing slashes on the base are dropped,
        // so ".../settings/" gives ".../settings/app.Demo".
        val url = baseUrl.trimEnd('/') + "/" + URLEncoder.encode(casId, "UTF-8")
        try {
            // The whole body is read before the file is touched, so a failed read leaves the old
            // file as it was.
            val settings = URL(url).readText()
            file.parentFile.mkdirs()
            file.writeText(settings)
            Log.q("Settings for {} loaded ( {} )", casId, file)
        } catch (e: IOException) {
            Log.q("Settings for {} not loaded from {}: {}", casId, url, e.toString())
        }
    }

    fun getCASSettings(file: File): Config? {
        if (!file.exists()) return null
        return try {
            // A non-object JSON or a non-string admob_app_id throws and gives null. A missing key
            // gives a Config with a null adMobAppId.
            val json = JsonSlurper().parse(file) as Map<*, *>
            Config(json["admob_app_id"] as String?)
        } catch (e: Exception) {
            Log.d("Settings file is unreadable ( {} ): {}", file, e.toString())
            null
        }
    }
}
