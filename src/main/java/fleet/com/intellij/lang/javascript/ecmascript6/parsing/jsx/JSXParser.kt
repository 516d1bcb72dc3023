/*
 * Extends the JavaScript grammar with JSX elements: in a JSX dialect, an expression that starts
 * with `<` is parsed as an element. element reads the tag name, attributes and children, recursing
 * through child for nested elements and `{}` expressions, and checks that the closing tag repeats
 * the opening name.
 */
package fleet.com.intellij.lang.javascript.ecmascript6.parsing.jsx

import fleet.com.intellij.lang.PsiBuilder
import fleet.com.intellij.lang.javascript.*
import fleet.com.intellij.lang.javascript.JSElementTypes.*
import fleet.com.intellij.lang.javascript.parsing.JavaScriptParser
import fleet.com.intellij.lang.typescript.TypeScriptStubElementTypes.TSX_TAG_TYPE_ARGUMENT_LIST

open class JSXParser(dialect: JSLanguageDialect, builder: PsiBuilder) : JavaScriptParser(dialect, builder) {
  override fun primary() = if (dialect.optionHolder.hasJsx && at("<")) true.also { element() } else super.primary()

  private fun element(): Unit = node {
    advance()
    val name = tagName()
    if (typeScript && at("<")) typeArguments(TSX_TAG_TYPE_ARGUMENT_LIST)
    items("/", ">") {
      if (at("{")) embeddedExpression()
      else node {
        tagName()
        if (eat("=")) child { if (tokenType == JSTokenTypes.STRING_LITERAL) advance() else error("attribute value expected") }
        JSStubElementTypes.XML_ATTRIBUTE
      }
    }
    if (!eat("/")) {
      expect(">")
      while (!builder.eof() && !(at("<") && ahead(1) { at("/") })) child { node { advance(); XML_TEXT } }
      val closing = mark()
      val closed = eat("<") && eat("/")
      // Names are compared as text, so a fragment `<>` and its `</>` both give the empty name; a
      // mismatched name wraps `</name` in an error, and at the end of input the element ends
      // without `>`.
      if (closed && tagName() == name) closing.drop() else closing.error("'</$name>' expected")
      if (!closed) return@node XML_TAG
    }
    expect(">")
    XML_TAG
  }

  private fun child(other: () -> Unit) = if (at("<")) element() else if (at("{")) embeddedExpression() else other()

  private fun tagName(): String {
    val start = builder.currentOffset
    if (!at(">")) do name() while (eat(".") || eat(":"))
    return builder.originalText.substring(start, builder.currentOffset).trim()
  }

  private fun embeddedExpression() = node { advance(); if (!at("}")) spreadOrAssignment(); expect("}"); JSStubElementTypes.EMBEDDED_EXPRESSION }
}
