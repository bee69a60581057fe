// Stand-in for the IDE's PSI utilities, as properties and as functions.
package com.intellij.psi.util

import com.intellij.psi.PsiElement

/**
 * Never null here; the IDE's property is nullable.
 */
val PsiElement.elementType get() = type

val PsiElement.startOffset get() = start

val PsiElement.endOffset get() = end

@JvmName("elementTypeOf")
fun PsiElement.getElementType() = type

@JvmName("startOffsetOf")
fun PsiElement.getStartOffset() = start

@JvmName("endOffsetOf")
fun PsiElement.getEndOffset() = end

/** The element itself, then every element below it, parents before their children. */
fun PsiElement.descendants(): Sequence<PsiElement> = sequence {
  yield(this@descendants)
  children.forEach { yieldAll(it.descendants()) }
}
