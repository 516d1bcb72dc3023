// Stand-in for the editor platform's PSI API: a lexer walks a text token by token.
package fleet.com.intellij.lexer

import fleet.com.intellij.psi.tree.IElementType

interface Lexer {
  fun start(buffer: CharSequence)

  val tokenType: IElementType?
  val tokenEnd: Int
  fun advance()
}
