/*
 * Applies the plugin to a ProjectBuilder project in a temporary directory and lets each test fill
 * in the `cas` block. It then evaluates the project so the plugin's afterEvaluate hook runs. The
 * tests check the dependencies, exclude rules, task arguments and preBuild wiring the hook leaves,
 * and the manifest configureCAS writes.
 */
package com.velvovik.gradleplugin

import java.io.File
import org.gradle.api.Project
import org.gradle.api.internal.project.ProjectInternal
import org.gradle.testfixtures.ProjectBuilder
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

class CASPluginTest {

    @TempDir
    lateinit var dir: File

    private fun evaluated(configure: (CASExtension) -> Unit): Project {
        val project = ProjectBuilder.builder().withProjectDir(dir).build()
        project.pluginManager.apply("java")
        project.pluginManager.apply("com.velvovik.cas")
        // Registered before evaluation so the plugin's configureEach hook finds a task named
        // preBuild to make depend on configureCAS.
        project.tasks.register("preBuild")
        configure(project.extensions.getByType(CASExtension::class.java))
        (project as ProjectInternal).evaluate()
        return project
    }

    @Test
    fun `cas block adds dependencies, replacement and configureCAS`() {
        val project = evaluated { cas ->
            cas.casId = "demo"
            cas.includeOptimalAds = true
            cas.useAdvertisingId = false
            cas.adapters {
                it.applovin = true
                // Both spellings and googleAds are on, yet the expected list below has no entries
                // for them, only chartboost after the Optimal set.
                it.appLovin = true
                it.googleAds = true
                it.chartboost = true
            }
            cas.replaceSDK("com.example:sdk", "com.example:sdk-lite:1.0")
        }

        val dependencies = project.configurations.getByName("implementation").dependencies
            .map { "${it.group}:${it.name}:${it.version}" }
        // Order matters: preset artifacts come first, then the adapters block, then each
        // replacement's include.
        assertEquals(Solutions.Optimal.map { it.dependency } +
                "com.velvovik.cas:chartboost:3.8.0" + "com.example:sdk-lite:1.0", dependencies)
        project.configurations.forEach { configuration ->
            assertTrue(configuration.excludeRules.any { it.group == "com.example" && it.module == "sdk" },
                configuration.name)
        }
        val task = project.tasks.getByName("configureCAS") as ConfigureCASTask
        // Follows the constructor order: casId, configureGoogleAds (default true),
        // useAdvertisingId, includeFamiliesAds, includeOptimalAds.
        assertEquals(listOf("demo", true, false, false, true), listOf(task.casId, task.configureGoogleAds,
            task.useAdvertisingId, task.includeFamiliesAds, task.includeOptimalAds))
        // configureCAS is preBuild's only dependency.
        assertEquals(setOf(task), project.tasks.getByName("preBuild").taskDependencies.getDependencies(null))
    }

    @Test
    fun `configureCAS removes AD_ID for families ads without optimal ads`() {
        val project = evaluated { cas ->
            cas.casId = "kids"
            cas.includeFamiliesAds = true
        }
        // A fresh settings file is not fetched again.
        File(dir, "src/main/res/raw/cas_settings_kids.json").apply { parentFile.mkdirs() }.writeText("{}")
        File(dir, "src/main/AndroidManifest.xml").writeText("<manifest>\n    <application />\n</manifest>\n")

        (project.tasks.getByName("configureCAS") as ConfigureCASTask).configure()

        // useAdvertisingId keeps its default of true, yet AD_ID is removed with families ads on
        // and optimal ads off. The tools namespace is added to the bare root tag.
        assertEquals("<manifest xmlns:tools=\"http://schemas.android.com/tools\">\n" +
                "    <uses-permission android:name=\"com.google.android.gms.permission.AD_ID\" tools:node=\"remove\" />\n\n" +
                "    <application />\n</manifest>\n", File(dir, "src/main/AndroidManifest.xml").readText())
    }
}
