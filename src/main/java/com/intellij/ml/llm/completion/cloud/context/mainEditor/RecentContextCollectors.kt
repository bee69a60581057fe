package com.intellij.ml.llm.completion.cloud.context.mainEditor

import ai.grazie.code.features.common.completion.context.strategy.ContextItem
import com.intellij.ml.llm.codeEngine.IJVirtualPath

/** The project's recently opened files but the current one, newest first, whole. */
object RecentlyViewedContextCollector : ContextCollector by ContextCollector("RecentlyViewed", { request ->
  request.project.recentFiles.asReversed().distinct().filter { it != request.file }.map { ContextItem(IJVirtualPath(it), it.readText()) }
})

/** The lines around each recently visited place, newest first. */
class RecentLocationsContextCollector : ContextCollector by ContextCollector("RecentLocations", { request ->
  request.project.recentPlaces.asReversed().map { (file, offset) ->
    val text = file.readText()
    val lines = text.lines()
    // The 0-based line of the offset. An offset past the end just counts every newline.
    val line = text.take(offset).count { it == '\n' }
    ContextItem(IJVirtualPath(file), lines.subList(maxOf(0, line - 3), minOf(lines.size, line + 4)).joinToString("\n"))
  }
})
