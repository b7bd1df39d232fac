/*
 * Exercises ConfigureCASTask and the helpers it calls against a manifest and settings files in a
 * temporary directory. A local HTTP server on a free port answers settings requests. The
 * cas.settings.url system property points CASSettings at that server or at a closed port. baseUrl
 * reads the property on every call, so setting it just before the call is enough, and each test
 * that fetches sets it first. Manifest cases compare exact text, so the blank lines and
 * indentation the helpers insert are part of what is checked.
 */
package com.velvovik.gradleplugin

import com.sun.net.httpserver.HttpServer
import com.velvovik.gradleplugin.util.ManifestUtils
import java.io.File
import java.net.InetSocketAddress
import java.net.ServerSocket
import org.gradle.testfixtures.ProjectBuilder
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

class ConfigureCASTaskTest {

    @TempDir
    lateinit var dir: File

    private val manifest get() = File(dir, "src/main/AndroidManifest.xml")

    /**
     * Rewrites the whole file each call, wrapping the given body in a root tag that declares only
     * the android namespace.
     */
    private fun manifest(application: String): File = manifest.apply {
        parentFile.mkdirs()
        writeText("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\">\n$application\n</manifest>\n")
    }

    private fun metaData(value: String) =
        "<meta-data android:name=\"com.google.android.gms.ads.APPLICATION_ID\" android:value=\"$value\" />"

    @Test
    fun `configure writes the settings, their app ID and removes AD_ID`() {
        val paths = ArrayList<String>()
        // Port 0 lets the system pick a free port, which is read back from server.address below.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        // Records each request path so the test can assert that exactly one fetch happened and
        // where it went.
        server.createContext("/") { exchange ->
            paths.add(exchange.requestURI.path)
            val body = """{"admob_app_id": "ca-app-pub-1~2"}""".toByteArray()
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
        System.setProperty("cas.settings.url", "http://127.0.0.1:${server.address.port}/settings")
        manifest("    <application>\n        ${metaData("old")}\n    </application>")
        try {
            val project = ProjectBuilder.builder().withProjectDir(dir).build()
            // Positional arguments: casId "app.Demo", configureGoogleAds true, useAdvertisingId
            // false, includeFamiliesAds false, includeOptimalAds true.
            project.tasks.create("configureCAS", ConfigureCASTask::class.java,
                "app.Demo", true, false, false, true).configure()
        } finally {
            server.stop(0)
        }

        // URLEncoder leaves '.' unchanged, so "app.Demo" is appended as-is after the base path's
        // trailing slash handling.
        assertEquals(listOf("/settings/app.Demo"), paths)
        // "app.Demo" is lowercased to "app.demo", and '.' falls outside [a-z0-9_], so it becomes
        // "app_demo". The body is stored byte for byte.
        assertEquals("""{"admob_app_id": "ca-app-pub-1~2"}""",
            File(dir, "src/main/res/raw/cas_settings_app_demo.json").readText())
        val xml = manifest.readText()
        assertTrue(xml.contains(metaData("ca-app-pub-1~2")), xml)
        assertFalse(xml.contains("old"), xml)
        assertTrue(xml.contains("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" " +
                "xmlns:tools=\"http://schemas.android.com/tools\">"), xml)
        // useAdvertisingId is false here, so the permission goes in marked for removal, followed
        // by a blank line, before application.
        assertTrue(xml.contains("    <uses-permission android:name=\"com.google.android.gms.permission.AD_ID\" " +
                "tools:node=\"remove\" />\n\n    <application>"), xml)
    }

    @Test
    fun `app ID rules of the manifest`() {
        val noSettings = File(dir, "missing.json")
        val test = metaData("ca-app-pub-3940256099942544~3347511713")
        // The settings file never exists, so every case shows what the manifest gets without
        // settings. The helper returns only the lines between the root tags.
        fun updated(application: String): String {
            GoogleAdsConfiguration.addGoogleAdsIdToManifest(noSettings, manifest(application))
            return manifest.readText().substringAfter(">\n").substringBefore("\n</manifest>")
        }

        // An empty application gets a blank line, then the meta-data line at eight spaces.
        assertEquals("    <application>\n\n        $test\n    </application>",
            updated("    <application>\n    </application>"))
        assertEquals("    <application>\n        ${metaData("mine")}\n    </application>",
            updated("    <application>\n        ${metaData("mine")}\n    </application>"))
        // A commented-out entry does not count, so a live entry is still added after it.
        assertEquals("    <application>\n        <!-- ${metaData("commented")} -->\n\n        $test\n    </application>",
            updated("    <application>\n        <!-- ${metaData("commented")} -->\n    </application>"))
        // A self-closed application is opened up, and its new closing tag lands at column zero.
        assertEquals("    <application android:label=\"a\">\n\n        $test\n</application>",
            updated("    <application android:label=\"a\" />"))
        // Without any application, one is appended after the existing elements, separated by a
        // blank line.
        assertEquals("    <uses-permission android:name=\"x\" />\n\n    <application>\n        $test\n    </application>",
            updated("    <uses-permission android:name=\"x\" />"))
        val noValue = "<manifest a=\"b\">\n    <application>\n        <meta-data android:name=\"n\" />\n    </application>\n</manifest>"
        // An entry with the same name but no android:value is left alone, and a full entry is
        // added after it. The fourth argument is an index into the text, here that of the first
        // android:name.
        assertEquals("<manifest a=\"b\">\n    <application>\n        <meta-data android:name=\"n\" />\n\n" +
                "        <meta-data android:name=\"n\" android:value=\"v\" />\n    </application>\n</manifest>",
            ManifestUtils.updateOrAddMetaData(noValue, "n", "v", noValue.indexOf("android:name")))
    }

    @Test
    fun `AD_ID permission is kept again when the advertising ID is back on`() {
        manifest("    <application />")
        // The last call decides: after true then false, a plain permission without tools:node sits
        // right before application.
        GoogleAdsConfiguration.addAdIdPermissionToManifest(manifest, true)
        GoogleAdsConfiguration.addAdIdPermissionToManifest(manifest, false)
        assertTrue(manifest.readText().contains(
            "<uses-permission android:name=\"com.google.android.gms.permission.AD_ID\" />\n\n    <application />"),
            manifest.readText())
    }

    @Test
    fun `settings file expires after a day and is kept when the service is unreachable`() {
        val settings = File(dir, "settings.json")
        assertTrue(CASSettings.isSettingsFileExpired(settings))
        settings.writeText("""{"admob_app_id": "kept"}""")
        assertFalse(CASSettings.isSettingsFileExpired(settings))
        // Twenty-five hours is past the twenty-four-hour limit, so the file counts as expired and
        // a refresh is attempted.
        settings.setLastModified(System.currentTimeMillis() - 25 * 60 * 60 * 1000L)
        assertTrue(CASSettings.isSettingsFileExpired(settings))

        // The socket is closed by `use`, so the port is very likely free and the connection fails
        // with an IOException, which refreshCASSettings catches, leaving the old file.
        val closedPort = ServerSocket(0).use { it.localPort }
        System.setProperty("cas.settings.url", "http://127.0.0.1:$closedPort")
        CASSettings.refreshCASSettings("demo", settings)
        assertEquals("kept", CASSettings.getCASSettings(settings)?.adMobAppId)
    }
}
