package fleet.com.intellij.lang.javascript

import fleet.com.intellij.lang.Language
import fleet.com.intellij.lang.javascript.types.JSBlockStatementLazyElementType

class JSLanguageDialect(id: String, val optionHolder: DialectOptionHolder) : Language(id) {
  private val blockTypes by lazy { List(4) { JSBlockStatementLazyElementType(this, it % 2 == 1, it > 1) } }

  /** The type of a function body, one for each async and generator context. */
  fun blockType(isAsync: Boolean, isGenerator: Boolean) = blockTypes[(if (isAsync) 1 else 0) + (if (isGenerator) 2 else 0)]
}

/** What a dialect adds to JavaScript, for its lexer and parser. */
class DialectOptionHolder(val isTypeScript: Boolean, val hasJsx: Boolean) {
  @JvmField
  val isTSX = isTypeScript && hasJsx
}
