/*
 * Context collector like ImportedModulesAndPackages that also passes a Python declarations
 * provider, so the code-engine strategy can draw on declarations from imported modules and
 * packages. createStrategy builds a new strategy for each request from IntelliJ-backed providers.
 * It uses the same top-level searchCache instance and searchEverywhereTimeout as the imports-only
 * collector.
 */
package com.intellij.ml.llm.python.completion.cloud.codeEngine

import ai.grazie.code.features.common.completion.context.strategy.ContextCollectionStrategy
import ai.grazie.code.features.python.completion.context.strategy.PythonImportedModulesAndPackagesDeclarationsStrategyConfiguration
import ai.grazie.code.features.python.completion.context.strategy.pythonImportedModulesAndPackagesDeclarationsStrategy
import com.intellij.ml.llm.codeEngine.IJFileSystemProvider
import com.intellij.ml.llm.codeEngine.IJLanguageProvider
import com.intellij.ml.llm.codeEngine.IJProjectDocumentProvider
import com.intellij.ml.llm.codeEngine.IJProjectWorkspaceProvider
import com.intellij.ml.llm.codeEngine.IJVirtualPath
import com.intellij.ml.llm.completion.cloud.CloudCompletionRequest
import com.intellij.ml.llm.completion.cloud.context.mainEditor.CodeEngineContextCollectorAdapter

class ImportedModulesAndPackagesDeclarations : CodeEngineContextCollectorAdapter() {
  /**
   * Exposed through PythonCollectors.ImportedDeclarations; this string is what the default
   * settings store and getContextCollector compares against.
   */
  override val id: String = "ImportedModulesAndPackagesDeclarations"

  /**
   * The only difference from the imports-only strategy is the extra IJPythonDeclarationsProvider;
   * like the imports provider, it is bound to the request's project.
   */
  override suspend fun createStrategy(request: CloudCompletionRequest): ContextCollectionStrategy<IJVirtualPath>? = pythonImportedModulesAndPackagesDeclarationsStrategy(
    IJLanguageProvider,
    IJFileSystemProvider.Select,
    IJFileSystemProvider.Read,
    IJProjectDocumentProvider,
    IJProjectWorkspaceProvider(request.project),
    IJProjectWorkspaceProvider.FileSearch,
    IJPythonImportsProvider(request.project),
    IJPythonDeclarationsProvider(request.project),
    searchCache,
    configuration = PythonImportedModulesAndPackagesDeclarationsStrategyConfiguration(searchEverywhereTimeout = searchEverywhereTimeout),
  )
}
