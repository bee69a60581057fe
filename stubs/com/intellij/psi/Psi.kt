// Stand-in for the IDE's PSI: a tree of typed elements over a file's text.
package com.intellij.psi

import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.jetbrains.python.psi.PyFile

class IElementType(val name: String)

class TokenSet(private vararg val types: IElementType) {
  operator fun contains(type: IElementType) = type in types
}

/** Spans the text from [start] to [end]; [children] are the elements and tokens inside, in order. */
open class PsiElement(val type: IElementType, val start: Int, val end: Int, val children: Array<PsiElement>)

open class PsiFile(val text: String, children: Array<PsiElement>) : PsiElement(IElementType("FILE"), 0, text.length, children)

class PsiManager {
  fun findFile(file: VirtualFile): PsiFile? = if (file.name.endsWith(".py")) PyFile(file.readText()) else null

  companion object {
    private val instance = PsiManager()

    /**
     * The project is ignored; the IDE keeps one manager per project.
     */
    fun getInstance(project: Project) = instance
  }
}
