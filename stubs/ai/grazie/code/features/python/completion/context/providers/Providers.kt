// Replacement for the code engine's Python imports and declarations provider interfaces.
package ai.grazie.code.features.python.completion.context.providers

import kotlinx.coroutines.flow.Flow

interface PythonImportsProvider<P> {
  suspend fun collectImports(path: P): Flow<ImportedQualifiedName>

  /** `from a.b import c as d` is source [a, b], name c, target d; a relative source starts with one "." per dot. */
  data class ImportedQualifiedName(val source: List<String>, val name: String?, val target: String?)
}

interface PythonDeclarationsProvider<P> {
  suspend fun collectDeclarations(path: P, options: DeclarationOptions): Flow<Declaration>

  data class DeclarationOptions(val classes: Boolean, val functions: Boolean, val variables: Boolean, val imports: Boolean)

  enum class DeclarationType { CLASS, FUNCTION, VARIABLE, IMPORT }

  data class Declaration(val type: DeclarationType, val text: String, val body: List<Declaration>? = null)
}
