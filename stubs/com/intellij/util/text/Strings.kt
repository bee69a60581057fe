// Stand-in for the IDE's string utilities.
package com.intellij.util.text

/**
 * Blank gives null here; the IDE's default nullizes only empty strings.
 */
fun String?.nullize(): String? = if (isNullOrBlank()) null else this
