/*
 * Collects the imports of a Python file and returns them as a flow of imported qualified names for
 * completion context. collectImports finds the PyFile for the path inside a read action and walks
 * its PSI descendants in order. It turns each plain import and each from-import into a record with
 * the source split into parts, an optional imported name and an optional target text. All text is
 * cut from one snapshot of the file text using PSI offsets. The helpers check the element type
 * with require, so callers must pass the matching node kind. The full list is built before the
 * flow is returned.
 */
package com.intellij.ml.llm.python.completion.cloud.codeEngine

import ai.grazie.code.features.python.completion.context.providers.PythonImportsProvider
import com.intellij.ml.llm.codeEngine.IJVirtualPath
import com.intellij.openapi.application.readAction
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiManager
import com.intellij.psi.util.descendants
import com.intellij.psi.util.elementType
import com.intellij.psi.util.endOffset
import com.intellij.psi.util.startOffset
import com.jetbrains.python.PyElementTypes
import com.jetbrains.python.PyTokenTypes
import com.jetbrains.python.psi.PyFile
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.emptyFlow

class IJPythonImportsProvider(
  private val project: Project
) : PythonImportsProvider<IJVirtualPath> {
  override suspend fun collectImports(path: IJVirtualPath): Flow<PythonImportsProvider.ImportedQualifiedName> {
    return readAction {
      // If there is no virtual file, or the file is not a PyFile, the result is an empty flow
      // rather than an error.
      val virtualFile = path.file ?: return@readAction emptyFlow()
      val pyFile = PsiManager.getInstance(project).findFile(virtualFile) as? PyFile ?: return@readAction emptyFlow()

      // The text is read once, so every substring below uses offsets into the same snapshot.
      val text = pyFile.text

      // flatMap keeps imports in the order they appear in the file.
      pyFile.descendants().flatMap {
        when (it.elementType) {
          // For "import a.b as c" the source is ["a", "b"], the name is null and the target is
          // "c".
          PyElementTypes.IMPORT_STATEMENT -> {
            it.children.filter {
              it.elementType == PyElementTypes.IMPORT_ELEMENT
            }.mapNotNull {
              extractImportElementNameAndTarget(it)?.let { (name, target) ->
                PythonImportsProvider.ImportedQualifiedName(
                  toImportedQualifiedNameSource(text, name),
                  null,
                  substring(text, target)
                )
              }
            }
          }

          PyElementTypes.FROM_IMPORT_STATEMENT -> {
            // A from-import with neither leading dots nor a module path adds nothing.
            val source = extractFromImportStatementSource(text, it)
                         ?: return@flatMap emptyList()

            it.children.mapNotNull {
              when (it.elementType) {
                PyElementTypes.IMPORT_ELEMENT -> extractImportElementNameAndTarget(it)?.let { (name, target) ->
                  PythonImportsProvider.ImportedQualifiedName(
                    source,
                    substring(text, name),
                    substring(text, target)
                  )
                }

                // A star import keeps the source, uses "*" as the name and has no target.
                PyElementTypes.STAR_IMPORT_ELEMENT -> PythonImportsProvider.ImportedQualifiedName(
                  source,
                  "*",
                  null,
                )

                else -> null
              }
            }
          }

          else -> emptyList()
        }
      }.toList().asFlow()
    }
  }

  /**
   * Returns null for a null node; the offsets count from the start of the file, so text must be
   * the whole file text.
   */
  fun substring(text: String, node: PsiElement?): String? = node?.let { text.substring(it.startOffset, it.endOffset) }

  /**
   * Splits the node text on dots; the !! holds because the node passed in is non-null.
   */
  fun toImportedQualifiedNameSource(text: String, node: PsiElement): List<String> = substring(text, node)!!.split('.')

  fun extractImportElementNameAndTarget(
    node: PsiElement
  ): Pair<PsiElement, PsiElement?>? {
    require(node.elementType == PyElementTypes.IMPORT_ELEMENT)

    // Without a reference expression this returns null, and the caller drops the element.
    val name = node.children.find {
      it.elementType == PyElementTypes.REFERENCE_EXPRESSION
    } ?: return null

    // The target stays null when the import has no alias.
    val target = node.children.find {
      it.elementType == PyElementTypes.TARGET_EXPRESSION
    }

    return name to target
  }

  // Source of a "from ... import" statement: one "." per leading dot, then the module path parts
  fun extractFromImportStatementSource(text: String, node: PsiElement): List<String>? {
    require(node.elementType == PyElementTypes.FROM_IMPORT_STATEMENT)

    val nodesBeforeImportKeyword = node.children.takeWhile {
      it.elementType != PyTokenTypes.IMPORT_KEYWORD
    }

    val numberOfDots = nodesBeforeImportKeyword.count {
      it.elementType == PyTokenTypes.DOT
    }

    val referenceExpressionNode = nodesBeforeImportKeyword.find {
      it.elementType == PyElementTypes.REFERENCE_EXPRESSION
    }

    // For example, "from ..pkg.mod import x" gives [".", ".", "pkg", "mod"] and "from . import x"
    // gives ["."].
    return buildList(numberOfDots) {
      repeat(numberOfDots) { add(".") }

      if (referenceExpressionNode != null) {
        addAll(toImportedQualifiedNameSource(text, referenceExpressionNode))
      }
    }.takeIf {
      it.isNotEmpty()
    }
  }
}
