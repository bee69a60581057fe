// Stand-in for the IDE's project: a folder with the history of opened files and visited places.
package com.intellij.openapi.project

import com.intellij.openapi.vfs.VirtualFile
import java.nio.file.Path

class Project(val baseDir: VirtualFile) {
  /** Oldest first. */
  val recentFiles = mutableListOf<VirtualFile>()

  /** File and offset of each visited place, oldest first. */
  val recentPlaces = mutableListOf<Pair<VirtualFile, Int>>()
}

fun openProject(folder: String) = Project(VirtualFile(Path.of(folder).toAbsolutePath().normalize()))
