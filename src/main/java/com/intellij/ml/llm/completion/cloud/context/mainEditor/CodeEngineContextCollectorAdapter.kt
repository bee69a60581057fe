package com.intellij.ml.llm.completion.cloud.context.mainEditor

import ai.grazie.code.features.common.completion.context.strategy.ContextCollectionStrategy
import com.intellij.ml.llm.codeEngine.IJVirtualPath
import com.intellij.ml.llm.completion.cloud.CloudCompletionRequest

/** A collector that runs a code engine strategy on the request's file and offset. */
abstract class CodeEngineContextCollectorAdapter : ContextCollector {
  /** Null when the request gets no strategy, and so no context. */
  abstract suspend fun createStrategy(request: CloudCompletionRequest): ContextCollectionStrategy<IJVirtualPath>?

  override suspend fun collect(request: CloudCompletionRequest) =
    createStrategy(request)?.collect(IJVirtualPath(request.file), request.offset).orEmpty()
}
