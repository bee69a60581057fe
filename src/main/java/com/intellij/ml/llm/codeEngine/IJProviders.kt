/*
 * Adapts the IDE's project files to the code engine's provider interfaces by wrapping each
 * VirtualFile in IJVirtualPath. Each provider answers null or an empty list for a path whose file
 * is gone. The workspace has one root, the project folder, and file search walks every file under
 * a root on each call.
 */
package com.intellij.ml.llm.codeEngine

import ai.grazie.code.files.model.DocumentProvider
import ai.grazie.code.files.model.FileSearchProvider
import ai.grazie.code.files.model.FileSystemReadProvider
import ai.grazie.code.files.model.FileSystemSelectProvider
import ai.grazie.code.files.model.LanguageProvider
import ai.grazie.code.files.model.WorkspaceProvider
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.jetbrains.python.PythonLanguage

/**
 * The code engine's view of an IDE file; a path without a file stands for one that is gone.
 */
data class IJVirtualPath(val file: VirtualFile?)

object IJLanguageProvider : LanguageProvider<IJVirtualPath> {
  private val languageByExtension = mapOf("py" to PythonLanguage.INSTANCE.id)

  /**
   * Keys on the text after the last dot, or on the whole name when there is none: "shapes.py"
   * gives Python's id, and "Makefile" gives null.
   */
  override fun language(path: IJVirtualPath) = path.file?.name?.substringAfterLast('.')?.let(languageByExtension::get)
}

object IJFileSystemProvider {
  object Select : FileSystemSelectProvider<IJVirtualPath> {
    override fun parent(path: IJVirtualPath) = path.file?.parent?.let(::IJVirtualPath)

    override fun resolve(folder: IJVirtualPath, relativePath: String) = folder.file?.findChild(relativePath)?.let(::IJVirtualPath)
  }

  object Read : FileSystemReadProvider<IJVirtualPath> {
    override fun readText(path: IJVirtualPath) = path.file?.readText()
  }
}

object IJProjectDocumentProvider : DocumentProvider<IJVirtualPath>

class IJProjectWorkspaceProvider(private val project: Project) : WorkspaceProvider<IJVirtualPath> {
  override fun roots() = listOf(IJVirtualPath(project.baseDir))

  object FileSearch : FileSearchProvider<IJVirtualPath> {
    // Matches on the full path string, so a suffix such as "/units.py" keeps "myunits.py" out.
    override suspend fun findBySuffix(root: IJVirtualPath, suffix: String) =
      root.file?.files()?.filter { it.path.endsWith(suffix) }?.map(::IJVirtualPath)?.toList().orEmpty()
  }
}

/** The files under this folder, in name order, folders left out. */
fun VirtualFile.files(): Sequence<VirtualFile> = if (isDirectory) children.asSequence().flatMap { it.files() } else sequenceOf(this)
