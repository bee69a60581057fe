// Stand-in for the IDE's virtual file system: a file or folder on disk.
package com.intellij.openapi.vfs

import java.nio.file.Files
import java.nio.file.Path
import kotlin.io.path.isDirectory
import kotlin.io.path.listDirectoryEntries
import kotlin.io.path.readText

data class VirtualFile(private val nioPath: Path) {
  val name: String get() = nioPath.fileName.toString()

  val path: String get() = nioPath.toString()

  val isDirectory: Boolean get() = nioPath.isDirectory()

  val parent: VirtualFile? get() = nioPath.parent?.let(::VirtualFile)

  val children: List<VirtualFile> get() = nioPath.listDirectoryEntries().sorted().map(::VirtualFile)

  /**
   * Resolves whole relative paths; the IDE's findChild takes one child name only.
   */
  fun findChild(relativePath: String) = nioPath.resolve(relativePath).normalize().takeIf(Files::exists)?.let(::VirtualFile)

  fun readText() = nioPath.readText()
}
