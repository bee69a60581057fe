package com.intellij.ml.llm.completion.cloud.context.mainEditor

import ai.grazie.code.features.common.completion.context.strategy.ContextItem
import com.intellij.ml.llm.codeEngine.IJVirtualPath
import com.intellij.ml.llm.completion.cloud.CloudCompletionRequest

/** Gathers the context sent beside the current file with a completion request. */
interface ContextCollector {
  val id: String

  suspend fun collect(request: CloudCompletionRequest): List<ContextItem<IJVirtualPath>>

  companion object {
    /** Adds nothing to the current file. */
    val EMPTY: ContextCollector = ContextCollector("Empty") { emptyList() }
  }
}

/**
 * Each call builds a new object. Two collectors with the same id are therefore never the same
 * instance.
 */
fun ContextCollector(
  collectorId: String,
  items: suspend (CloudCompletionRequest) -> List<ContextItem<IJVirtualPath>>,
): ContextCollector = object : ContextCollector {
  override val id = collectorId

  // The request is passed through unchanged. Any empty or failure handling is the lambda's own.
  override suspend fun collect(request: CloudCompletionRequest) = items(request)
}
