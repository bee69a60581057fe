/*
 * Context collector that supplies Python completion context from the modules and packages imported
 * by the edited file, by adapting a code-engine strategy. createStrategy runs per request and
 * wires IntelliJ-backed language, file system, document, workspace, file search and import
 * providers into that strategy. It shares the top-level searchCache and searchEverywhereTimeout
 * with the declarations variant, so both read and fill one cache.
 */
package com.intellij.ml.llm.python.completion.cloud.codeEngine

import ai.grazie.code.features.common.completion.context.strategy.ContextCollectionStrategy
import ai.grazie.code.features.python.completion.context.strategy.PythonImportedModulesAndPackagesStrategyConfiguration
import ai.grazie.code.features.python.completion.context.strategy.pythonImportedModulesAndPackagesStrategy
import com.intellij.ml.llm.codeEngine.IJFileSystemProvider
import com.intellij.ml.llm.codeEngine.IJLanguageProvider
import com.intellij.ml.llm.codeEngine.IJProjectDocumentProvider
import com.intellij.ml.llm.codeEngine.IJProjectWorkspaceProvider
import com.intellij.ml.llm.codeEngine.IJVirtualPath
import com.intellij.ml.llm.completion.cloud.CloudCompletionRequest
import com.intellij.ml.llm.completion.cloud.context.mainEditor.CodeEngineContextCollectorAdapter

class ImportedModulesAndPackages : CodeEngineContextCollectorAdapter() {
  /**
   * This id is what PythonCollectors.Imported exposes, and it is the string that the default
   * settings store and getContextCollector matches.
   */
  override val id: String = "ImportedModulesAndPackages"

  /**
   * The workspace and imports providers are created anew for each request because they bind to
   * request.project.
   */
  override suspend fun createStrategy(request: CloudCompletionRequest): ContextCollectionStrategy<IJVirtualPath>? = pythonImportedModulesAndPackagesStrategy(
    IJLanguageProvider,
    IJFileSystemProvider.Select,
    IJFileSystemProvider.Read,
    IJProjectDocumentProvider,
    IJProjectWorkspaceProvider(request.project),
    IJProjectWorkspaceProvider.FileSearch,
    IJPythonImportsProvider(request.project),
    searchCache,
    configuration = PythonImportedModulesAndPackagesStrategyConfiguration(searchEverywhereTimeout = searchEverywhereTimeout),
  )
}
