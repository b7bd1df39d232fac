/*
 * Title-cases the first character only when it is lowercase; otherwise returns unchanged.
 */
package com.velvovik.gradleplugin.util

internal fun String.titleCaseFirstChar(): String {
    if (isEmpty()) return this
    val firstChar = this[0]
    if (!firstChar.isLowerCase()) return this

    return firstChar.titlecaseChar() + substring(1)
}
