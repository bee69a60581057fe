package com.intellij.ml.llm.completion.cloud.context.mainEditor

import ai.grazie.code.features.common.completion.context.strategy.ContextItem
import com.intellij.ml.llm.codeEngine.IJLanguageProvider
import com.intellij.ml.llm.codeEngine.IJVirtualPath
import com.intellij.ml.llm.codeEngine.files
import com.intellij.ml.llm.completion.cloud.CloudCompletionRequest

/** Collectors that work the same for every language. */
object CodeEngineCommonStrategies {
  /**
   * How many items each collector returns at most.
   */
  private const val BEST = 3
  /**
   * Used both for the window before the caret and for the chunk size of the other files.
   */
  private const val CHUNK_LINES = 10

  /** The project files most alike the current one by their words, whole. */
  fun intersectionOverUnion(languages: Set<String>) = ContextCollector("IntersectionOverUnion") { request ->
    val words = words(request.file.readText())
    // The sort is stable, so files with equal scores keep their name order.
    otherFiles(request, languages).sortedByDescending { iou(words(it.text), words) }.take(BEST)
  }

  /** The chunks of the project files most alike the lines before the caret. */
  fun fullLineRag(languages: Set<String>) = ContextCollector("FullLineRag") { request ->
    val words = words(request.file.readText().take(request.offset).lines().takeLast(CHUNK_LINES).joinToString("\n"))
    // A 25-line file gives chunks of 10, 10 and 5 lines. Ties keep file order, then chunk order.
    otherFiles(request, languages)
      .flatMap { file -> file.text.lines().chunked(CHUNK_LINES) { ContextItem(file.path, it.joinToString("\n")) } }
      .sortedByDescending { iou(words(it.text), words) }
      .take(BEST)
  }

  /** The names of the entries of the current file's folder, one per line. */
  fun directoryRepomap() = ContextCollector("DirectoryRepomap") { request ->
    listOfNotNull(request.file.parent?.let { folder -> ContextItem(IJVirtualPath(folder), folder.children.joinToString("\n") { it.name }) })
  }

  /**
   * Every other file in the given languages is read whole on each call. The current file is left
   * out by equality.
   */
  private fun otherFiles(request: CloudCompletionRequest, languages: Set<String>) = request.project.baseDir.files()
    .filter { it != request.file && IJLanguageProvider.language(IJVirtualPath(it)) in languages }
    .map { ContextItem(IJVirtualPath(it), it.readText()) }
    .toList()

  private fun words(text: String) = Regex("\\w+").findAll(text).map { it.value }.toSet()

  /**
   * Words {a,b,c} against {b,c,d} score 2/4 = 0.5. Two empty sets score 0.0 rather than dividing
   * by zero.
   */
  private fun iou(a: Set<String>, b: Set<String>) = (a intersect b).size.toDouble() / (a union b).size.coerceAtLeast(1)
}
