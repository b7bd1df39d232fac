/*
 * Edits XML as plain text with index searches rather than a parser. It finds the first occurrence
 * of a node name that is not inside a comment, then adds, updates or removes an attribute inside
 * that node's opening tag and writes the whole file back. Callers supply an addNode callback that
 * receives the text when the node is absent.
 */
package com.velvovik.gradleplugin.util

import java.io.File

object XMLUtils {

    private const val COMMENT_START = "<!--"
    private const val COMMENT_END = "-->"

    /**
     * Position counts as commented when the nearest "<!--" at or before it and the nearest "-->"
     * at or after it bound the same comment. For "<!-- <a/> -->" at pos 5: start 0, end 10, the
     * last start before 10 is 0 and the first end after 0 is 10, so true. With no later "-->", the
     * lookup gives -1 and the result is false.
     */
    fun isCommentedInPosition(xml: String, nodePos: Int): Boolean {
        val commentStart = xml.lastIndexOf(COMMENT_START, nodePos)
        if (commentStart > -1) {
            val commentEnd = xml.indexOf(COMMENT_END, nodePos)
            val previousCommentStart = xml.lastIndexOf(COMMENT_START, commentEnd)
            if (commentStart == previousCommentStart) {
                val nextCommentEnd = xml.indexOf(COMMENT_END, commentStart)
                return commentEnd == nextCommentEnd
            }
        }
        return false
    }

    /**
     * Plain substring match; each commented hit restarts the search one character later.
     */
    fun findNode(xml: String, nodeName: String): Int {
        var nodePos = -1
        while (true) {
            nodePos = xml.indexOf(nodeName, nodePos + 1)
            if (nodePos == -1) return -1
            if (!isCommentedInPosition(xml, nodePos)) {
                return nodePos
            }
        }
    }

    fun updateNodeAttribute(file: File, nodeName: String, attrName: String,
                            attrValue: String, force: Boolean, addNode: (xml: String) -> Unit) {
        val xml = file.readText()
        val nodePos = findNode(xml, nodeName)
        if (nodePos > -1) {
            updateNodeAttribute(file, xml, attrName, attrValue, nodePos, force)
        } else {
            addNode(xml)
        }
    }

    /**
     * The attribute counts as present only if its first match after nodePos falls before the tag's
     * first '>'. A -1 match also leads to adding it, and force decides whether an existing value
     * is overwritten.
     */
    fun updateNodeAttribute(file: File, xml: String, attrName: String, attrValue: String, nodePos: Int, force: Boolean) {
        val nodeEndPos = xml.indexOf('>', nodePos)
        val attrPos = xml.indexOf(attrName, nodePos)
        if (nodePos > attrPos || attrPos > nodeEndPos) {
            addAttr(file, xml, attrName, attrValue, nodeEndPos)
        } else if (force) {
            updateAttrValue(file, xml, attrName, attrValue, attrPos)
        } else {
            Log.d("{} attribute \"{}\" already configured, not force ( {} )", file.name, attrName, file)
        }
    }

    /**
     * Inserts before '>' or '/>' after backing over trailing whitespace. A single-line tag gets a
     * space separator, and a multi-line tag gets a newline plus the indent of the line holding the
     * last attribute. Example: `<p a="x" />` becomes `<p a="x" tools:node="remove" />`.
     */
    fun addAttr(file: File, xml: String, attrName: String, attrValue: String, nodeEndPos: Int) {
        var nodeEndPos = nodeEndPos
        val nodeLastPos = nodeEndPos - 1
        val isSelfClosingTag = xml[nodeLastPos] == '/'
        if (isSelfClosingTag) {
            nodeEndPos = nodeLastPos
        }
        var valueStart = nodeEndPos - 1
        while (xml[valueStart].isWhitespace()) valueStart--
        valueStart++
        val nodePos = xml.lastIndexOf('<', valueStart - 1)
        val lineBreakPos = xml.indexOf('\n', nodePos)
        val isOneLineNode = lineBreakPos > nodeEndPos || lineBreakPos == -1
        val indent = getIndentInPos(xml, valueStart - 1)
        val valueText = (if (isOneLineNode) " " else "\n" + createIndent(indent)) +
                attrName + "=\"" + attrValue + '"' + (if (isSelfClosingTag) ' ' else "")
        val newXml = replaceSubstring(xml, valueStart, nodeEndPos, valueText)
        file.writeText(newXml)
        Log.d("{} attribute \"{}\" added ( {} )", file.name, attrName, file)
    }

    /**
     * The value is the text between the next two double quotes. The file is written only when that
     * value differs.
     */
    fun updateAttrValue(file: File, xml: String, attrName: String, value: String, attrPos: Int) {
        val valueStartPos = xml.indexOf('"', attrPos) + 1
        val valueEndPos = xml.indexOf('"', valueStartPos)
        val currentValue = xml.substring(valueStartPos, valueEndPos)
        if (currentValue != value) {
            val newXml = replaceSubstring(xml, valueStartPos, valueEndPos, value)
            file.writeText(newXml)
            Log.d("{} attribute \"{}\" updated ( {} )", file.name, attrName, file)
        } else {
            Log.d("{} attribute \"{}\" already configured ( {} )", file.name, attrName, file)
        }
    }

    fun removeNodeAttribute(file: File, nodeName: String, attrName: String, addNode: (xml: String) -> Unit) {
        val xml = file.readText()
        val nodePos = findNode(xml, nodeName)
        if (nodePos > -1) {
            removeNodeAttribute(file, xml, attrName, nodePos)
        } else {
            addNode(xml)
        }
    }

    /**
     * Removes the name, its quoted value and surrounding whitespace, leaving one space. `<x a="1"
     * b="2">` minus b gives `<x a="1" >`. An attribute outside the tag is silently ignored.
     */
    private fun removeNodeAttribute(file: File, xml: String, attrName: String, nodePos: Int) {
        val nodeEndPos = xml.indexOf('>', nodePos)
        var attrPos = xml.indexOf(attrName, nodePos)
        if (nodePos > attrPos || attrPos > nodeEndPos) return
        var attrEndPos = xml.indexOf('"', attrPos)
        attrEndPos = xml.indexOf('"', attrEndPos + 1)
        while (xml[attrPos - 1].isWhitespace()) attrPos--
        while (xml[attrEndPos + 1].isWhitespace()) attrEndPos++
        val newXml = replaceSubstring(xml, attrPos, attrEndPos + 1, " ")
        file.writeText(newXml)
        Log.d("{} attribute \"{}\" removed ( {} )", file.name, attrName, file)
    }

    /**
     * The first line goes at commonIndent and later lines are trimmed and placed at
     * commonIndent+indent. An indent outside 1..4 becomes 4, and every line ends with '\n'.
     */
    fun formatNode(node: String, indent: Int, commonIndent: Int): String {
        if (node.isBlank()) return ""
        if (indent < 1 || indent >= 5) {
            return formatNode(node, 4, commonIndent)
        }
        val nodeIndent = createIndent(commonIndent)
        val attrIndent = createIndent(commonIndent + indent)
        val output = StringBuilder()
        val lines = node.trim().lines().iterator()
        var line = lines.next()
        output.append(nodeIndent)
        output.append(line)
        output.append('\n')
        while (lines.hasNext()) {
            line = lines.next()
            output.append(attrIndent)
            output.append(line.trimStart())
            output.append('\n')
        }
        return output.toString()
    }

    /**
     * The number of whitespace characters that start the line holding pos.
     */
    fun getIndentInPos(xml: String, pos: Int): Int {
        // On the first line, lastIndexOf gives -1, so lineStart is 0.
        val lineStart = xml.lastIndexOf('\n', pos) + 1
        var i = lineStart
        while (i < xml.length && xml[i] != '\n' && xml[i].isWhitespace()) i++
        return i - lineStart
    }

    fun replaceSubstring(xml: String, start: Int, end: Int, text: String): String {
        return xml.replaceRange(start, end, text)
    }

    fun createIndent(indent: Int): String {
        return " ".repeat(indent)
    }

}
