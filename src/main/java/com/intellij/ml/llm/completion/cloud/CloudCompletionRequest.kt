package com.intellij.ml.llm.completion.cloud

import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile

/** A completion asked for at [offset] in [file]. */
class CloudCompletionRequest(val project: Project, val file: VirtualFile, val offset: Int)
