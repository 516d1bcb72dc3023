/*
 * Builds a JSXParser for a root element type, parses statements to the end of input and wraps them
 * all in one node of the root type.
 */
package fleet.com.intellij.lang.javascript

import fleet.com.intellij.lang.PsiBuilder
import fleet.com.intellij.lang.javascript.ecmascript6.parsing.jsx.JSXParser
import fleet.com.intellij.lang.javascript.parsing.JavaScriptParser
import fleet.com.intellij.psi.tree.IElementType

open class JSParser {
  /**
   * The root's own dialect is used when it has one, JSX Harmony otherwise; TSParser always uses
   * the dialect it was given.
   */
  protected open fun createParser(root: IElementType, builder: PsiBuilder): JavaScriptParser =
    JSXParser(root.language as? JSLanguageDialect ?: JavaScriptSupportLoader.JSX_HARMONY, builder)

  fun parseLight(root: IElementType, builder: PsiBuilder) {
    val m = builder.mark()
    createParser(root, builder).parseSourceElements()
    m.done(root)
  }
}

/** Parses a whole script of the given TypeScript dialect. */
class TSParser(private val dialect: JSLanguageDialect) : JSParser() {
  override fun createParser(root: IElementType, builder: PsiBuilder): JavaScriptParser = JSXParser(dialect, builder)
}
