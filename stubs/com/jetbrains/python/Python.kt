// Stand-in for the IDE's Python language and its element and token types.
package com.jetbrains.python

import com.intellij.lang.Language
import com.intellij.psi.IElementType
import com.intellij.psi.TokenSet

class PythonLanguage private constructor() : Language("Python") {
  companion object {
    @JvmField
    val INSTANCE = PythonLanguage()
  }
}

object PyElementTypes {
  val CLASS_DECLARATION = IElementType("CLASS_DECLARATION")
  val FUNCTION_DECLARATION = IElementType("FUNCTION_DECLARATION")
  val STATEMENT_LIST = IElementType("STATEMENT_LIST")
  val ASSIGNMENT_STATEMENT = IElementType("ASSIGNMENT_STATEMENT")
  val TYPE_DECLARATION_STATEMENT = IElementType("TYPE_DECLARATION_STATEMENT")
  val IMPORT_STATEMENT = IElementType("IMPORT_STATEMENT")
  val FROM_IMPORT_STATEMENT = IElementType("FROM_IMPORT_STATEMENT")
  val IMPORT_STATEMENTS = TokenSet(IMPORT_STATEMENT, FROM_IMPORT_STATEMENT)
  val IMPORT_ELEMENT = IElementType("IMPORT_ELEMENT")
  val STAR_IMPORT_ELEMENT = IElementType("STAR_IMPORT_ELEMENT")
  val REFERENCE_EXPRESSION = IElementType("REFERENCE_EXPRESSION")
  val TARGET_EXPRESSION = IElementType("TARGET_EXPRESSION")
  /** Any other statement. */
  val STATEMENT = IElementType("STATEMENT")
}

object PyTokenTypes {
  val IDENTIFIER = IElementType("IDENTIFIER")
  val DOT = IElementType("DOT")
  val COLON = IElementType("COLON")
  val IMPORT_KEYWORD = IElementType("IMPORT_KEYWORD")
  val STATEMENT_BREAK = IElementType("STATEMENT_BREAK")
  /** Any other token. */
  val TOKEN = IElementType("TOKEN")
}
