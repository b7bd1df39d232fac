/*
 * Holds an exclude/include pair; getExcludeRules splits exclude at ':', so "a:b" gives group a and
 * module b.
 */
package com.velvovik.gradleplugin

class ReplaceSDK(
    val exclude: String,
    val include: String) {

    fun getExcludeRules(): Map<String, String> {
        val parts = exclude.split(':')
        return mapOf("group" to parts[0], "module" to parts[1])
    }
}
