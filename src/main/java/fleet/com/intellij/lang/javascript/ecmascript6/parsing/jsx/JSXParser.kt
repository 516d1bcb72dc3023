package fleet.com.intellij.lang.javascript.ecmascript6.parsing.jsx

import fleet.com.intellij.lang.PsiBuilder
import fleet.com.intellij.lang.javascript.BasicJavaScriptStubElementTypes.XML_ATTRIBUTE
import fleet.com.intellij.lang.javascript.JSElementTypes.XML_TAG
import fleet.com.intellij.lang.javascript.JSElementTypes.XML_TEXT
import fleet.com.intellij.lang.javascript.JSLanguageDialect
import fleet.com.intellij.lang.javascript.JSStubElementTypes
import fleet.com.intellij.lang.javascript.JSTokenTypes.STRING_LITERAL
import fleet.com.intellij.lang.javascript.parsing.JavaScriptParser
import fleet.com.intellij.lang.typescript.TypeScriptStubElementTypes.TSX_TAG_TYPE_ARGUMENT_LIST

/** Adds JSX elements, in the dialects that have JSX, wherever a primary expression may start. */
open class JSXParser(dialect: JSLanguageDialect, builder: PsiBuilder) : JavaScriptParser(dialect, builder) {
  override fun primary() = if (dialect.optionHolder.hasJsx && at("<")) true.also { element() } else super.primary()

  private fun element(): Unit = node {
    advance()
    val name = if (at(">")) "" else tagName()
    if (typeScript && at("<")) typeArguments(TSX_TAG_TYPE_ARGUMENT_LIST)
    items("/", ">") {
      if (at("{")) embeddedExpression()
      else node {
        tagName()
        if (!eat("=")) Unit else if (at("{")) embeddedExpression() else if (at("<")) element()
        else if (tokenType == STRING_LITERAL) advance() else error("attribute value expected")
        XML_ATTRIBUTE
      }
    }
    if (!eat("/")) {
      expect(">")
      while (!builder.eof() && !(at("<") && ahead(1) { at("/") })) if (at("<")) element() else if (at("{")) embeddedExpression() else node { advance(); XML_TEXT }
      // The closing tag: a missing one or another name is an error, and parsing goes on.
      val closing = mark()
      val closed = eat("<") && eat("/")
      if (closed && (if (at(">")) "" else tagName()) == name) closing.drop() else closing.error("'</$name>' expected")
      if (!closed) return@node XML_TAG
    }
    expect(">")
    XML_TAG
  }

  /** A tag or attribute name with its `.` and `:` parts, as written. */
  private fun tagName(): String {
    val start = builder.currentOffset
    do name() while (eat(".") || eat(":"))
    return builder.originalText.substring(start, builder.currentOffset).trim()
  }

  private fun embeddedExpression() = node { advance(); if (!at("}")) spreadOrAssignment(); expect("}"); JSStubElementTypes.EMBEDDED_EXPRESSION }
}
