// Stand-in for the editor platform's PSI API: element types, the lazily parsed ones and token sets.
package fleet.com.intellij.psi.tree

import fleet.com.intellij.lang.Language
import fleet.com.intellij.lang.PsiBuilder
import fleet.com.intellij.lexer.Lexer
import fleet.com.intellij.psi.ITokenSequence

/** The type of a token or node; toString() gives its debug name. */
interface IElementType {
  /**
   * Null here, whereas the platform's element types report Language.ANY when created without a
   * language.
   */
  val language: Language? get() = null

  companion object {
    @JvmStatic
    @JvmName("create")
    operator fun invoke(debugName: String) = object : IElementType {
      override fun toString() = debugName
    }
  }
}

abstract class ILazyParseableElementType @JvmOverloads constructor(private val debugName: String, override val language: Language? = null) :
  IElementType {
  override fun toString() = debugName
  abstract fun parse(builder: PsiBuilder)
  open fun createInnerLexer(): Lexer? = null
}

abstract class IReparseableElementType @JvmOverloads constructor(debugName: String, language: Language? = null) :
  ILazyParseableElementType(debugName, language) {
  abstract fun isParsable(parentType: IElementType?, text: CharSequence, lexed: ITokenSequence, startOffset: Int, endOffset: Int): Boolean

  companion object {
    /** False once closing braces outrun opening ones, else true when they balance. */
    @JvmStatic
    fun hasProperBraceBalance(lexed: ITokenSequence, startOffset: Int, endOffset: Int, lbrace: IElementType, rbrace: IElementType): Boolean {
      var balance = 0
      for (i in 0 until lexed.getTokenCount()) {
        if (lexed.getTokenStart(i) < startOffset || lexed.getTokenEnd(i) > endOffset) continue
        if (lexed.getTokenType(i) == lbrace) balance++
        if (lexed.getTokenType(i) == rbrace && --balance < 0) return false
      }
      return balance == 0
    }
  }
}

abstract class IFileElementType(language: Language) : ILazyParseableElementType("FILE", language)

class TokenSet private constructor(private val types: Set<IElementType>) {
  operator fun contains(type: IElementType?) = type in types

  companion object {
    @JvmField
    val EMPTY = TokenSet(emptySet())

    @JvmStatic
    fun create(vararg types: IElementType) = TokenSet(types.toSet())

    @JvmStatic
    fun orSet(vararg sets: TokenSet) = TokenSet(sets.flatMap { it.types }.toSet())
  }
}
