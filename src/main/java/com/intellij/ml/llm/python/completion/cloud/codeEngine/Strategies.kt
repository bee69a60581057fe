/*
 * Top-level search cache and timeout shared by both imported-modules context strategies.
 */
package com.intellij.ml.llm.python.completion.cloud.codeEngine

import ai.grazie.code.features.python.completion.context.providers.PythonImportsProvider
import ai.grazie.utils.cache.Caching
import ai.grazie.utils.cache.SuspendableCache
import com.intellij.ml.llm.codeEngine.IJVirtualPath
import kotlin.time.DurationUnit
import kotlin.time.toDuration

/**
 * Maps an imported qualified name to the matching file paths, holding at most 500 entries; the ttl
 * unit is whatever Caching defines.
 */
val searchCache: SuspendableCache<PythonImportsProvider.ImportedQualifiedName, List<IJVirtualPath>> = Caching.suspendable(
  size = 500,
  ttl = 60_000,
)

val searchEverywhereTimeout = 100.toDuration(DurationUnit.MILLISECONDS)
