/*
 * Edits AndroidManifest.xml as plain text, using string searches and character indexes instead of
 * an XML parser. The File-based methods delegate to XMLUtils and pass it lambdas that take
 * manifest text, add the missing element with the string helpers below and write the file back.
 * The helpers insert new lines at the start of a target tag's line so that indentation stays
 * intact. They throw a plain Exception when a tag they need is absent.
 */
package com.velvovik.gradleplugin.util

import java.io.File

object ManifestUtils {

    private const val TOOLS_NAMESPACE = "http://schemas.android.com/tools"

    /**
     * Sets android:value on the meta-data named `name`, keeping a value that is there unless
     * `force`; adds the meta-data inside <application> when there is none.
     */
    fun updateMetaData(manifest: File, name: String, value: String, force: Boolean) {
        XMLUtils.updateNodeAttribute(manifest, "android:name=\"$name\"", "android:value", value, force) {
            manifest.writeText(addMetaData(it, name, value))
        }
    }

    /**
     * Sets the attribute on the permission, adding the permission first where it is missing; a
     * null value removes the attribute and adds no permission.
     */
    fun updatePermissionAttribute(manifest: File, permission: String, attrName: String, attrValue: String?) {
        val node = "android:name=\"$permission\""
        if (attrValue == null) {
            XMLUtils.removeNodeAttribute(manifest, node, attrName) {}
        } else {
            XMLUtils.updateNodeAttribute(manifest, node, attrName, attrValue, true) {
                manifest.writeText(addPermission(it, permission))
                // Runs again now that the permission exists, because addPermission writes only
                // android:name and the requested attribute still has to be set.
                updatePermissionAttribute(manifest, permission, attrName, attrValue)
            }
        }
    }

    /**
     * Declares xmlns:tools on <manifest> when tools attributes are in use; a declaration already
     * there stays.
     */
    fun checkNamespaces(manifest: File, useTools: Boolean) {
        if (useTools) {
            XMLUtils.updateNodeAttribute(manifest, "<manifest", "xmlns:tools", TOOLS_NAMESPACE, false) {}
        }
    }

    /**
     * Returns the first index of name at or after startIndex that lies outside an XML comment, or
     * -1 if there is none. A match counts as commented when the last "<!--" before it has no "-->"
     * after that opener; the search then resumes past the match. For example, in "<!--
     * </application> -->\n</application>" the second tag is returned.
     */
    fun findTagIndex(manifest: String, name: String, startIndex: Int): Int {
        val nameIndex = manifest.indexOf(name, startIndex)
        if (nameIndex < 0) return -1

        val startComment = manifest.lastIndexOf("<!--", nameIndex)
        if (startComment >= 0) {
            val endComment = manifest.lastIndexOf("-->", nameIndex)
            if (endComment < startComment) {
                return findTagIndex(manifest, name, nameIndex + name.length)
            }
        }
        return nameIndex
    }

    fun addMetaData(manifest: String, name: String, value: String): String {
        var appEndPos = findTagIndex(manifest, "</application>", 0)
        if (appEndPos > 0) {
            // Backs up to just after the newline before the tag, so in "\n    </application>" the
            // text lands ahead of the indentation and the closing tag keeps its own line.
            val insertionPos = getNodeLineStart(manifest, appEndPos)
            return insertAt(manifest, insertionPos, metaDataLine(name, value))
        } else {
            val appStartPos = manifest.indexOf("<application", 0)
            if (appStartPos > -1) {
                // Self-closing <application /> tag
                val closeTagPos = manifest.indexOf("/>", appStartPos)
                if (closeTagPos == -1)
                    throw Exception("AndroidManifest.xml is invalid. <application> tag have not closed.")
                // Here the walk stops at the last non-space before "/>", so in <application a="b"
                // /> the " />" is replaced by ">", the meta-data line and a closing tag.
                appEndPos = getNodeLineStart(manifest, closeTagPos)

                val appEnd = ">\n${metaDataLine(name, value)}</application>"
                return manifest.replaceRange(appEndPos, closeTagPos + 2, appEnd)

            } else {
                // No <application> tag: add one before </manifest>
                val manifestEnd = manifest.indexOf("</manifest>", 0)
                if (manifestEnd < 0)
                    throw Exception("AndroidManifest.xml is invalid. <manifest> tag not found.")

                var i = manifestEnd - 1
                // Skips whitespace before </manifest> so that insertionData, which carries its own
                // spacing, replaces the trailing gap.
                while (manifest[i].isWhitespace()) i--

                val insertionData = "\n\n    <application>${metaDataLine(name, value)}    </application>\n"
                return manifest.replaceRange(i + 1, manifestEnd, insertionData)
            }
        }
    }

    fun updateOrAddMetaData(manifest: String, name: String, value: String, metaDataNamePos: Int): String {
        if (metaDataNamePos > 0) {
            val metaDataEnd = manifest.indexOf('>', metaDataNamePos)
            val param = "android:value"
            val valuePos = manifest.indexOf(param, metaDataNamePos)
            // Only rewrites the value when android:value appears before the tag's first '>';
            // otherwise the attribute belongs to a later tag or is missing.
            if (valuePos in 0 until metaDataEnd) {
                // Replaces only the text between the quotes, so android:value="old" becomes
                // android:value="new".
                val valueStart = manifest.indexOf('"', valuePos + param.length) + 1
                val valueEnd = manifest.indexOf('"', valueStart)
                return manifest.replaceRange(valueStart, valueEnd, value)
            }
        }
        // Reached when the position is not positive or the tag has no android:value before its
        // '>'; a new meta-data element is then appended.
        return addMetaData(manifest, name, value)
    }

    fun addPermission(manifest: String, permission: String): String {
        // The permission goes before the <application> line, or before </manifest> when there is
        // no application tag; the trailing blank line keeps it apart from that tag.
        var nextTagStartPos = manifest.indexOf("<application", 0)
        if (nextTagStartPos < 0) {
            nextTagStartPos = manifest.indexOf("</manifest>", 0)
            if (nextTagStartPos < 0)
                throw Exception("AndroidManifest.xml is invalid. <manifest> tag not found.")
        }
        val data = "    <uses-permission android:name=\"$permission\" />\n\n"
        val insertionPos = getNodeLineStart(manifest, nextTagStartPos)
        return insertAt(manifest, insertionPos, data)
    }

    fun removeTagWithName(manifest: String, name: String): String {
        // Only the first match is removed: the enclosing tag, from its '<' through the first '>'
        // after the name.
        val pos = manifest.indexOf("android:name=\"$name\"", 0)
        if (pos > -1) {
            return removeTag(manifest, pos)
        }
        return manifest
    }

    private fun removeTag(manifest: String, pos: Int): String {
        var start = manifest.lastIndexOf('<', pos)
        // Also drops the indentation spaces before the tag, leaving the line's newline.
        while (manifest[start - 1] == ' ') start--
        val end = manifest.indexOf('>', pos)
        return manifest.removeRange(start..end)
    }

    private fun metaDataLine(name: String, value: String): String {
        return "\n        <meta-data android:name=\"$name\" android:value=\"$value\" />\n"
    }

    private fun insertAt(manifest: String, pos: Int, text: String): String {
        return StringBuilder()
            .append(manifest.substring(0, pos))
            .append(text)
            .append(manifest.substring(pos))
            .toString()
    }

    private fun getNodeLineStart(manifest: String, startNodeIndex: Int): Int {
        var i = startNodeIndex
        while (i > 0) {
            i--
            val c = manifest[i]
            // Stops at a newline or any other non-whitespace character and returns the index after
            // it; reaching the start returns 0.
            if (!c.isWhitespace() || c == '\n') {
                return i + 1
            }
        }
        return 0
    }
}
