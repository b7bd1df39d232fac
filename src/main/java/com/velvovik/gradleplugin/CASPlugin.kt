/*
 * Registers the `cas` extension and defers all other work to afterEvaluate, so it reads the values
 * the build script assigned. It then turns those values into `implementation` dependencies and
 * exclude rules, and registers configureCAS so that it runs before preBuild.
 */
package com.velvovik.gradleplugin

import org.gradle.api.Plugin
import org.gradle.api.Project

/**
 * Applied as `com.velvovik.cas`: adds the chosen adapters' dependencies and the task
 * `configureCAS` once the app's `cas { }` block is read.
 */
class CASPlugin : Plugin<Project> {

    override fun apply(project: Project) {
        val cas = project.extensions.create("cas", CASExtension::class.java)
        project.afterEvaluate {
            // Insertion order puts preset artifacts first and drops duplicates, so an adapter
            // switched on in the block that a preset already holds is added once.
            val artifacts = LinkedHashSet<Artifact>()
            if (cas.includeOptimalAds) artifacts.addAll(Solutions.Optimal)
            if (cas.includeFamiliesAds) artifacts.addAll(Solutions.Families)
            if (cas.includeVPNAds) artifacts.addAll(Solutions.VPN)
            artifacts.addAll(cas.adaptersImpl.includedSet)
            for (artifact in artifacts) {
                project.dependencies.add("implementation", artifact.dependency)
            }
            for (replacement in cas.replacements) {
                // `all` applies the exclude to existing configurations and to any created later.
                project.configurations.all { it.exclude(replacement.getExcludeRules()) }
                project.dependencies.add("implementation", replacement.include)
            }

            // The values are fixed as constructor arguments at registration. casId is lateinit, so
            // a `cas` block without it fails here.
            val task = project.tasks.register("configureCAS", ConfigureCASTask::class.java,
                cas.casId, cas.configureGoogleAds, cas.useAdvertisingId,
                cas.includeFamiliesAds, cas.includeOptimalAds)
            // preBuild is the Android plugin's task.
            project.tasks.configureEach {
                // configureEach matches preBuild whether it already exists or is added later.
                if (it.name == "preBuild") it.dependsOn(task)
            }
        }
    }
}
