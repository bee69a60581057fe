/*
 * Builds a list of the top-level declarations in a Python file and returns it as a flow of
 * Declaration records, each holding a slice of the file's text. collectDeclarations resolves the
 * path to a PyFile inside a read action and passes each top-level child to getDeclarationFor.
 * getDeclarationFor picks a builder by element type and checks the matching options flag. Class
 * bodies go back through the same dispatcher. Functions named __init__ or __new__ get a body made
 * of assignments to attributes of self or cls. Every builder keeps only the children before the
 * first statement break and cuts text by PSI offsets through subtreeToString.
 */
package com.intellij.ml.llm.python.completion.cloud.codeEngine

import ai.grazie.code.features.python.completion.context.providers.PythonDeclarationsProvider
import ai.grazie.code.features.python.completion.context.providers.PythonDeclarationsProvider.Declaration
import ai.grazie.code.features.python.completion.context.providers.PythonDeclarationsProvider.DeclarationOptions
import ai.grazie.code.features.python.completion.context.providers.PythonDeclarationsProvider.DeclarationType
import ai.grazie.code.files.model.Documents
import com.intellij.ml.llm.codeEngine.IJVirtualPath
import com.intellij.openapi.application.readAction
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiManager
import com.intellij.psi.util.descendants
import com.intellij.psi.util.getElementType
import com.intellij.psi.util.getEndOffset
import com.intellij.psi.util.getStartOffset
import com.jetbrains.python.PyElementTypes
import com.jetbrains.python.PyTokenTypes
import com.jetbrains.python.psi.PyFile
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.emptyFlow

class IJPythonDeclarationsProvider(private val project: Project) : PythonDeclarationsProvider<IJVirtualPath> {

  /**
   * The whole PSI walk runs inside the read action, and the list is built eagerly before it is
   * wrapped with asFlow, so collecting the flow touches no PSI. It returns an empty flow when the
   * path has no virtual file or the file is not a PyFile.
   */
  override suspend fun collectDeclarations(path: IJVirtualPath, options: DeclarationOptions): Flow<Declaration> = readAction {
    val file = path.file
    if (file == null) {
      return@readAction emptyFlow<Declaration>()
    }

    val psiFile = PsiManager.getInstance(project).findFile(file) as? PyFile
    if (psiFile == null) {
      return@readAction emptyFlow<Declaration>()
    }

    // The text is read once and passed down, so every builder slices the same string using PSI
    // offsets.
    val documentText = psiFile.text
    psiFile.children.mapNotNull { getDeclarationFor(documentText, it, options) }.asFlow()
  }

  /**
   * Each options flag gates one category, and both plain assignments and type declaration
   * statements fall under the variables flag. Any other top-level element type gives null, and
   * mapNotNull drops it.
   */
  private fun getDeclarationFor(text: String, node: PsiElement, options: DeclarationOptions): Declaration? = when (node.getElementType()) {
    PyElementTypes.CLASS_DECLARATION -> {
      if (options.classes) getDeclarationForClass(text, node, options) else null
    }
    PyElementTypes.FUNCTION_DECLARATION -> {
      if (options.functions) getDeclarationForFunction(text, node) else null
    }
    PyElementTypes.ASSIGNMENT_STATEMENT -> {
      if (options.variables) getDeclarationForAssignment(text, node) else null
    }
    PyElementTypes.TYPE_DECLARATION_STATEMENT -> {
      if (options.variables) getDeclarationForTypeDeclaration(text, node) else null
    }
    in PyElementTypes.IMPORT_STATEMENTS -> {
      if (options.imports) getDeclarationForImport(text, node) else null
    }
    else -> null
  }

  private fun getDeclarationForClass(text: String, node: PsiElement, options: DeclarationOptions): Declaration? {
    require(node.getElementType() == PyElementTypes.CLASS_DECLARATION)
    // The header is the list of children before the first statement break. If that list is empty,
    // the class yields no declaration at all.
    val cls = node.childrenUntilStatementBreak() ?: return null
    val statements = node.children.firstOrNull { it.getElementType() == PyElementTypes.STATEMENT_LIST }
    if (statements == null) {
      return null
    }
    // Nested members go through the same dispatcher with the same options, so methods and nested
    // classes are filtered exactly like top-level ones.
    val body = statements.children.mapNotNull { getDeclarationFor(text, it, options) }
    return signatureAndBodyToDeclaration(text, DeclarationType.CLASS, cls, body)
  }

  /**
   * Only these two names get a receiver whose attribute assignments are collected as the body.
   * Every other function gets a null body.
   */
  private fun implicitReceiverOrNull(functionName: String): String? = when (functionName) {
    "__init__" -> "self"
    "__new__" -> "cls"
    else -> null
  }

  private fun getDeclarationForFunction(text: String, node: PsiElement): Declaration? {
    require(node.getElementType() == PyElementTypes.FUNCTION_DECLARATION)
    val signature = node.childrenUntilStatementBreak() ?: return null
    val identifier = node.children.find { it.getElementType() == PyTokenTypes.IDENTIFIER }
    if (identifier == null) {
      return null
    }
    val name = text.substring(identifier.getStartOffset(), identifier.getEndOffset())

    // For __init__, the body holds assignments to attributes of self taken from its statement
    // list. It stays null when there is no receiver or no statement list.
    val body = implicitReceiverOrNull(name)?.let { qualifier ->
      node.children.firstOrNull { it.getElementType() == PyElementTypes.STATEMENT_LIST }?.let {
        collectAttributeAssignmentsTo(text, qualifier, it)
      }
    }

    return signatureAndBodyToDeclaration(text, DeclarationType.FUNCTION, signature, body)
  }

  /**
   * signature.last() requires a non-empty list, which holds for every caller because
   * childrenUntilStatementBreak never returns an empty list. When there is no body, a trailing
   * COLON token is dropped from the signature. When there is a body, the signature is kept whole.
   */
  private fun signatureAndBodyToDeclaration(text: String, type: DeclarationType, signature: List<PsiElement>, body: List<Declaration>?) = if (body.isNullOrEmpty()) {
    val actualSignature = if (signature.last().getElementType() == PyTokenTypes.COLON) {
      signature.dropLast(1)
    } else {
      signature
    }
    subtreeToString(text, actualSignature, true)?.let { Declaration(type, it) }
  } else {
    subtreeToString(text, signature, true)?.let { Declaration(type, it, body) }
  }

  private fun getDeclarationForAssignment(text: String, node: PsiElement): Declaration? {
    require(node.getElementType() == PyElementTypes.ASSIGNMENT_STATEMENT)
    // The text runs from the start computed by subtreeToString to the end of the last child before
    // the statement break.
    val signature = subtreeToString(text, node.childrenUntilStatementBreak(), true)
    return signature?.let { Declaration(DeclarationType.VARIABLE, it) }
  }

  private fun getDeclarationForTypeDeclaration(text: String, node: PsiElement): Declaration? {
    require(node.getElementType() == PyElementTypes.TYPE_DECLARATION_STATEMENT)
    val signature = subtreeToString(text, node.childrenUntilStatementBreak(), true)
    return signature?.let { Declaration(DeclarationType.VARIABLE, it) }
  }

  private fun getDeclarationForImport(text: String, node: PsiElement): Declaration? {
    require(node.getElementType() in PyElementTypes.IMPORT_STATEMENTS)
    val signature = subtreeToString(text, node.childrenUntilStatementBreak(), true)
    return signature?.let { Declaration(DeclarationType.IMPORT, it) }
  }

  /**
   * Limitations:
   * - only assignments under functions are collected
   * - only direct assignments to class attributes are collected
   * - if an attribute is assigned multiple times, all assignments are collected
   * - implicit self is not handled
   * - assignments which are not at the same ancestral class declaration as the attribute are collected as well
   */
  private fun collectAttributeAssignmentsTo(text: String, qualifier: String, node: PsiElement): List<Declaration> {
    require(node.getElementType() == PyElementTypes.STATEMENT_LIST)
    // Every descendant is searched, so assignments inside nested blocks count as well as top-level
    // statements of the method.
    return node.descendants()
      .filter { it.getElementType() == PyElementTypes.ASSIGNMENT_STATEMENT && isAttributeAssignmentTo(text, qualifier, it) }
      .mapNotNull { getDeclarationForAssignment(text, it) }
      .toList()
  }

  /**
   * Check whether an assignment assigns to an attribute of `qualifier`.
   * Limitations:
   * - multiple assignments to the attribute are all collected
   * - all assignments to the attribute in the scope are collected (e.g. if the assignment is in a `for` loop or an `if`)
   * - `qualifier` may still change (e.g. to a different reference in the same scope) after the assignment
   */
  private fun isAttributeAssignmentTo(text: String, qualifier: String, node: PsiElement): Boolean {
    require(node.getElementType() == PyElementTypes.ASSIGNMENT_STATEMENT)

    // An assignment matches if any target expression matches. For each target, children are
    // trimmed from the end until the last one is a reference expression. The span that remains is
    // sliced without line widening and must equal the qualifier exactly. A target with no
    // reference-expression child trims to an empty list and never matches.
    return node.descendants()
      .filter { it.getElementType() == PyElementTypes.TARGET_EXPRESSION }
      .firstOrNull {
        subtreeToString(text, it.children
          .dropLastWhile { it.getElementType() != PyElementTypes.REFERENCE_EXPRESSION }, false) == qualifier
      } != null
  }

  /**
   * Returns null instead of an empty list when there are no children or the first child is already
   * a statement break.
   */
  private fun PsiElement.childrenUntilStatementBreak() = children.takeWhile { it.getElementType() != PyTokenTypes.STATEMENT_BREAK }.takeIf { it.isNotEmpty() }

  /**
   * Returns null for a null or empty node list or an empty range. With startAtLineBeginning, the
   * start comes from Documents.getCurrentLineBeginning at the first node's start offset. Example:
   * start 10 and end 25 give the 15 characters from 10 up to 25, while start equal to end gives
   * null.
   */
  private fun subtreeToString(text: String, nodes: List<PsiElement>?, startAtLineBeginning: Boolean) = if (nodes.isNullOrEmpty()) {
      null
    } else {
      val start = if (startAtLineBeginning) {
        Documents.getCurrentLineBeginning(text, nodes.first().getStartOffset())
      } else {
        nodes.first().getStartOffset()
      }
      val end = nodes.last().getEndOffset()
      (start..<end).takeIf { !it.isEmpty() }?.run { text.substring(this) }
    }
}
