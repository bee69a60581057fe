// Replacement for the code engine's Python strategies: context from the project files that the current file imports.
package ai.grazie.code.features.python.completion.context.strategy

import ai.grazie.code.features.common.completion.context.strategy.ContextCollectionStrategy
import ai.grazie.code.features.common.completion.context.strategy.ContextItem
import ai.grazie.code.features.python.completion.context.providers.PythonDeclarationsProvider
import ai.grazie.code.features.python.completion.context.providers.PythonDeclarationsProvider.Declaration
import ai.grazie.code.features.python.completion.context.providers.PythonDeclarationsProvider.DeclarationOptions
import ai.grazie.code.features.python.completion.context.providers.PythonImportsProvider
import ai.grazie.code.features.python.completion.context.providers.PythonImportsProvider.ImportedQualifiedName
import ai.grazie.code.files.model.DocumentProvider
import ai.grazie.code.files.model.FileSearchProvider
import ai.grazie.code.files.model.FileSystemReadProvider
import ai.grazie.code.files.model.FileSystemSelectProvider
import ai.grazie.code.files.model.LanguageProvider
import ai.grazie.code.files.model.WorkspaceProvider
import ai.grazie.utils.cache.SuspendableCache
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.withTimeoutOrNull
import kotlin.time.Duration

class PythonImportedModulesAndPackagesStrategyConfiguration(val searchEverywhereTimeout: Duration)

class PythonImportedModulesAndPackagesDeclarationsStrategyConfiguration(val searchEverywhereTimeout: Duration)

/** Gives the text of each imported project file. */
fun <P> pythonImportedModulesAndPackagesStrategy(
  languageProvider: LanguageProvider<P>,
  selectProvider: FileSystemSelectProvider<P>,
  readProvider: FileSystemReadProvider<P>,
  documentProvider: DocumentProvider<P>,
  workspaceProvider: WorkspaceProvider<P>,
  fileSearchProvider: FileSearchProvider<P>,
  importsProvider: PythonImportsProvider<P>,
  searchCache: SuspendableCache<ImportedQualifiedName, List<P>>,
  configuration: PythonImportedModulesAndPackagesStrategyConfiguration,
) = ContextCollectionStrategy<P> { file, _ ->
  ImportedFiles(languageProvider, selectProvider, workspaceProvider, fileSearchProvider, importsProvider, searchCache, configuration.searchEverywhereTimeout)
    .of(file).mapNotNull { path -> readProvider.readText(path)?.let { ContextItem(path, it) } }
}

/** Gives the declarations of each imported project file, one per line, each followed by its body's. */
fun <P> pythonImportedModulesAndPackagesDeclarationsStrategy(
  languageProvider: LanguageProvider<P>,
  selectProvider: FileSystemSelectProvider<P>,
  readProvider: FileSystemReadProvider<P>,
  documentProvider: DocumentProvider<P>,
  workspaceProvider: WorkspaceProvider<P>,
  fileSearchProvider: FileSearchProvider<P>,
  importsProvider: PythonImportsProvider<P>,
  declarationsProvider: PythonDeclarationsProvider<P>,
  searchCache: SuspendableCache<ImportedQualifiedName, List<P>>,
  configuration: PythonImportedModulesAndPackagesDeclarationsStrategyConfiguration,
) = ContextCollectionStrategy<P> { file, _ ->
  val options = DeclarationOptions(classes = true, functions = true, variables = true, imports = false)
  ImportedFiles(languageProvider, selectProvider, workspaceProvider, fileSearchProvider, importsProvider, searchCache, configuration.searchEverywhereTimeout)
    .of(file).map { path -> ContextItem(path, declarationsProvider.collectDeclarations(path, options).toList().flatMap { it.lines() }.joinToString("\n")) }
}

private fun Declaration.lines(): List<String> = listOf(text) + body.orEmpty().flatMap { it.lines() }

private class ImportedFiles<P>(
  private val languageProvider: LanguageProvider<P>,
  private val selectProvider: FileSystemSelectProvider<P>,
  private val workspaceProvider: WorkspaceProvider<P>,
  private val fileSearchProvider: FileSearchProvider<P>,
  private val importsProvider: PythonImportsProvider<P>,
  private val searchCache: SuspendableCache<ImportedQualifiedName, List<P>>,
  private val searchEverywhereTimeout: Duration,
) {
  /**
   * The project files that [file] imports, in import order: for module `a.b`, `a/b.py` and
   * `a/b/__init__.py`, and `a/b/c.py` for a name `c` imported from it. A relative module is looked
   * up from the file's folder, one folder up for each further dot; any other is searched for under
   * the workspace roots.
   */
  suspend fun of(file: P): List<P> {
    if (languageProvider.language(file) != "Python") return emptyList()
    return importsProvider.collectImports(file).toList().flatMap { import ->
      val module = import.source.filter { it != "." }
      val candidates = listOfNotNull(
        module.takeIf { it.isNotEmpty() }?.joinToString("/", postfix = ".py"),
        (module + "__init__.py").joinToString("/"),
        import.name?.takeIf { it != "*" }?.let { (module + "$it.py").joinToString("/") },
      )
      val dots = import.source.count { it == "." }
      if (dots > 0) {
        val folder = (1 until dots).fold(selectProvider.parent(file)) { folder, _ -> folder?.let(selectProvider::parent) }
        candidates.mapNotNull { candidate -> folder?.let { selectProvider.resolve(it, candidate) } }
      }
      else {
        withTimeoutOrNull(searchEverywhereTimeout) {
          searchCache.getOrPut(import) {
            workspaceProvider.roots().flatMap { root -> candidates.flatMap { fileSearchProvider.findBySuffix(root, "/$it") } }
          }
        }.orEmpty()
      }
    }.distinct()
  }
}
