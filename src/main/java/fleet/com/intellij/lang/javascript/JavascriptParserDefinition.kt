/*
 * Ties a dialect, JSX Harmony unless one is given, to parsing: a lexer built from its options, a
 * file node type made once at construction, and the comment tokens.
 */
package fleet.com.intellij.lang.javascript

import fleet.com.intellij.lang.ParserDefinition
import fleet.com.intellij.lang.javascript.types.JSFileElementType

open class JavascriptParserDefinition(private val dialect: JSLanguageDialect = JavaScriptSupportLoader.JSX_HARMONY) : ParserDefinition {
  private val fileNodeType = JSFileElementType.create(dialect)

  override fun createLexer() = JSFlexAdapter(dialect.optionHolder)
  override fun getFileNodeType() = fileNodeType
  override fun getCommentTokens() = JSTokenTypes.COMMENTS
}
