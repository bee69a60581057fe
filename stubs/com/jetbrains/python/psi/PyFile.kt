// Stand-in for the IDE's Python PSI file: a small line-based parser giving the tree shapes that the providers read.
package com.jetbrains.python.psi

import com.intellij.psi.IElementType
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.jetbrains.python.PyElementTypes
import com.jetbrains.python.PyTokenTypes

/**
 * Builds a coarser tree than the IDE's Python parser, from logical lines and indentation. The
 * IDE's tree keeps whitespace and comment elements and covers every character of the file. Here
 * comments, whitespace and backslash line continuations leave no element, and the only expressions
 * built are names and dotted names. Any other statement or token becomes a plain STATEMENT or
 * TOKEN.
 */
class PyFile(text: String) : PsiFile(text, PyParser(text).block().toTypedArray())

private class Token(val start: Int, val end: Int, val text: String, val depth: Int)

/** A logical line: it goes on while brackets are open, and ends with its break. */
private class Line(val indent: Int, val tokens: List<Token>, val end: Token)

private val tokenPattern = Regex(
  """#.*|\\\n|\s|[rRbBuUfF]*('''[\s\S]*?'''|"{3}[\s\S]*?"{3}|'(\\.|[^\\'\n])*'|"(\\.|[^\\"\n])*")|\w+|\*\*=?|//=?|->|:=|<<=?|>>=?|[-+*/%@&|^<>=!]=|\S"""
)

private class PyParser(private val text: String) {
  private val lines = mutableListOf<Line>()
  private var next = 0

  init {
    var tokens = mutableListOf<Token>()
    var depth = 0
    for (match in tokenPattern.findAll(text)) {
      val token = Token(match.range.first, match.range.last + 1, match.value, depth)
      if (token.text == "\n" && depth == 0 && tokens.isNotEmpty()) {
        lines += Line(column(tokens[0].start), tokens, token)
        tokens = mutableListOf()
      }
      else if (token.text.isNotBlank() && !token.text.startsWith("#") && token.text != "\\\n") {
        if (token.text in listOf(")", "]", "}")) depth--
        tokens += Token(token.start, token.end, token.text, depth)
        if (token.text in listOf("(", "[", "{")) depth++
      }
    }
    if (tokens.isNotEmpty()) lines += Line(column(tokens[0].start), tokens, Token(text.length, text.length, "", 0))
  }

  private fun column(offset: Int) = offset - text.lastIndexOf('\n', offset - 1) - 1

  /** The statements from the next line on while they are indented at least as deep as it. */
  fun block(): List<PsiElement> {
    val indent = lines.getOrNull(next)?.indent ?: return emptyList()
    return buildList { while (next < lines.size && lines[next].indent >= indent) add(statement(lines[next++])) }
  }

  private fun statement(line: Line): PsiElement {
    val tokens = line.tokens
    val end = leaf(line.end, PyTokenTypes.STATEMENT_BREAK)
    // Only a line that ends with its colon becomes a class or function declaration. So `def f():
    // pass` gives a plain STATEMENT with no IDENTIFIER leaf, while the IDE's parser still builds a
    // function declaration for a one-line body.
    if (tokens.last().text == ":") {
      val keyword = tokens.indexOfFirst { it.text != "async" }
      val type = when (tokens[keyword].text) {
        "class" -> PyElementTypes.CLASS_DECLARATION
        "def" -> PyElementTypes.FUNCTION_DECLARATION
        else -> PyElementTypes.STATEMENT
      }
      val header = tokens.mapIndexed { i, token -> if (i == keyword + 1 && type != PyElementTypes.STATEMENT) leaf(token, PyTokenTypes.IDENTIFIER) else leaf(token) }
      val body = if ((lines.getOrNull(next)?.indent ?: -1) > line.indent) listOf(node(PyElementTypes.STATEMENT_LIST, block())) else emptyList()
      return node(type, header + end + body)
    }
    val import = tokens.indexOfFirst { it.text == "import" }
    if (tokens[0].text == "import") {
      return node(PyElementTypes.IMPORT_STATEMENT, listOf(leaf(tokens[0])) + importElements(tokens.drop(1)) + end)
    }
    if (tokens[0].text == "from" && import > 0) {
      val dots = tokens.subList(1, import).takeWhile { it.text == "." }
      val module = tokens.subList(1 + dots.size, import)
      val names = tokens.drop(import + 1).filter { it.text != "(" && it.text != ")" }
      val elements = if (names.singleOrNull()?.text == "*") listOf(node(PyElementTypes.STAR_IMPORT_ELEMENT, leaves(names))) else importElements(names)
      val reference = if (module.isEmpty()) emptyList() else listOf(node(PyElementTypes.REFERENCE_EXPRESSION, leaves(module)))
      return node(PyElementTypes.FROM_IMPORT_STATEMENT, listOf(leaf(tokens[0])) + leaves(dots) + reference + leaf(tokens[import]) + elements + end)
    }
    // Targets stand before the last `=`, or before the colon of a bare type declaration; a colon
    // inside them starts an annotation.
    val cut = tokens.indexOfLast { it.depth == 0 && it.text == "=" }.takeIf { it >= 0 } ?: tokens.indexOfFirst { it.depth == 0 && it.text == ":" }
    val targets = tokens.subList(0, maxOf(cut, 0)).split("=")
      .flatMap { segment -> segment.takeWhile { it.depth > 0 || it.text != ":" }.split(",") }
      .mapNotNull { part -> target(part)?.let { part to it } }
    val inTargets = targets.flatMap { it.first }.toSet()
    val type = when {
      cut < 0 -> PyElementTypes.STATEMENT
      tokens[cut].text == "=" -> PyElementTypes.ASSIGNMENT_STATEMENT
      targets.isEmpty() -> PyElementTypes.STATEMENT
      else -> PyElementTypes.TYPE_DECLARATION_STATEMENT
    }
    return node(type, (targets.map { it.second } + leaves(tokens.filter { it !in inTargets })).sortedBy { it.start } + end)
  }

  private fun importElements(tokens: List<Token>) = tokens.split(",").mapNotNull { part ->
    val name = part.takeWhile { it.text != "as" }
    if (name.isEmpty()) null
    else node(PyElementTypes.IMPORT_ELEMENT, listOf(node(PyElementTypes.REFERENCE_EXPRESSION, leaves(name))) + listOfNotNull(target(part.drop(name.size + 1))))
  }

  /** `a` or `a.b.c`: the qualifier as a reference, a dot and the name; anything else is no target. */
  private fun target(tokens: List<Token>): PsiElement? {
    if (tokens.size % 2 == 0 || tokens.withIndex().any { (i, t) -> if (i % 2 == 1) t.text != "." else !t.text[0].isJavaIdentifierStart() }) return null
    val name = leaf(tokens.last(), PyTokenTypes.IDENTIFIER)
    val qualified = if (tokens.size == 1) emptyList() else listOf(node(PyElementTypes.REFERENCE_EXPRESSION, leaves(tokens.dropLast(2))), leaf(tokens[tokens.size - 2]))
    return node(PyElementTypes.TARGET_EXPRESSION, qualified + name)
  }

  /** Splits at the separators that stand on the first token's bracket level. */
  private fun List<Token>.split(separator: String): List<List<Token>> {
    val level = firstOrNull()?.depth
    return fold(mutableListOf(mutableListOf<Token>())) { parts, token ->
      parts.apply { if (token.text == separator && token.depth == level) add(mutableListOf()) else last() += token }
    }
  }

  private fun leaves(tokens: List<Token>) = tokens.map { leaf(it) }

  private fun leaf(token: Token, type: IElementType = when (token.text) {
    "." -> PyTokenTypes.DOT
    ":" -> PyTokenTypes.COLON
    "import" -> PyTokenTypes.IMPORT_KEYWORD
    else -> PyTokenTypes.TOKEN
  }) = PsiElement(type, token.start, token.end, emptyArray())

  private fun node(type: IElementType, children: List<PsiElement>) = PsiElement(type, children.first().start, children.last().end, children.toTypedArray())
}
