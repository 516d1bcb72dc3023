package fleet.com.intellij.lang.javascript.ecmascript6.parsing.jsx

import fleet.com.intellij.lang.PsiBuilder
import fleet.com.intellij.lang.javascript.BasicJavaScriptStubElementTypes.*
import fleet.com.intellij.lang.javascript.JSElementTypes.*
import fleet.com.intellij.lang.javascript.JSLanguageDialect
import fleet.com.intellij.lang.javascript.JSStubElementTypes
import fleet.com.intellij.lang.javascript.JSTokenTypes.STRING_LITERAL
import fleet.com.intellij.lang.javascript.parsing.JavaScriptParser
import fleet.com.intellij.lang.typescript.TypeScriptStubElementTypes.TSX_TAG_TYPE_ARGUMENT_LIST

/** Adds JSX elements, in the dialects that have JSX, wherever a primary expression may start. */
open class JSXParser(dialect: JSLanguageDialect, builder: PsiBuilder) : JavaScriptParser(dialect, builder) {
  override fun primary(): Boolean {
    if (!dialect.optionHolder.hasJsx || !at("<")) return super.primary()
    element()
    return true
  }

  private fun element() {
    val m = mark()
    advance()
    val name = if (at(">")) "" else tagName()
    if (typeScript && at("<")) typeArguments(TSX_TAG_TYPE_ARGUMENT_LIST)
    items("/", ">") {
      if (at("{")) embeddedExpression()
      else {
        val attribute = mark()
        tagName()
        if (eat("=")) {
          if (at("{")) embeddedExpression()
          else if (at("<")) element()
          else if (builder.tokenType == STRING_LITERAL) advance()
          else error("attribute value expected")
        }
        attribute.done(XML_ATTRIBUTE)
      }
    }
    if (eat("/")) {
      expect(">")
      return m.done(XML_TAG)
    }
    expect(">")
    while (!builder.eof() && !(at("<") && ahead(1) { at("/") })) {
      if (at("<")) element()
      else if (at("{")) embeddedExpression()
      else {
        val text = mark()
        advance()
        text.done(XML_TEXT)
      }
    }
    // The closing tag: a missing one or another name is an error, and parsing goes on.
    val closing = mark()
    val closed = eat("<") && eat("/")
    if (closed && (if (at(">")) "" else tagName()) == name) closing.drop() else closing.error("'</$name>' expected")
    if (closed) expect(">")
    m.done(XML_TAG)
  }

  private fun tagName(): String {
    val text = StringBuilder(builder.tokenText ?: "")
    name()
    while (at(".") || at(":")) {
      text.append(builder.tokenText)
      advance()
      text.append(builder.tokenText)
      name()
    }
    return text.toString()
  }

  private fun embeddedExpression() {
    val m = mark()
    advance()
    if (!at("}")) spreadOrAssignment()
    expect("}")
    m.done(JSStubElementTypes.EMBEDDED_EXPRESSION)
  }
}
