package com.velvovik.gradleplugin.util

import org.gradle.api.logging.Logging

/**
 * Writes `{}` formatted messages to Gradle's logger: q always shows, d only with --info.
 */
internal object Log {

    /**
     * All messages go through one logger named after Log, not the caller.
     */
    private val logger = Logging.getLogger(Log::class.java)

    fun q(format: String, vararg args: Any?) = logger.quiet(format, *args)

    fun d(format: String, vararg args: Any?) = logger.info(format, *args)
}
