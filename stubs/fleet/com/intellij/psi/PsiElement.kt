// Stand-in for the editor platform's PSI API: the tree, shared token types and the parser that builds trees.
package fleet.com.intellij.psi

import fleet.com.intellij.lang.ParserDefinition
import fleet.com.intellij.lang.PsiBuilder
import fleet.com.intellij.psi.tree.IElementType
import fleet.com.intellij.psi.tree.ILazyParseableElementType

object TokenType {
  val WHITE_SPACE = IElementType("WHITE_SPACE")
  val BAD_CHARACTER = IElementType("BAD_CHARACTER")
  val ERROR_ELEMENT = IElementType("ERROR_ELEMENT")
}

interface ITokenSequence {
  fun getTokenCount(): Int
  fun getTokenType(index: Int): IElementType
  fun getTokenStart(index: Int): Int
  fun getTokenEnd(index: Int): Int
}

/** A node of the tree: a token of the text, or a composite node over its children. */
class PsiElement internal constructor(
  val elementType: IElementType,
  private val source: CharSequence,
  internal val startOffset: Int,
  internal val isLeaf: Boolean,
  val errorMessage: String? = null,
) {
  internal var endOffset = startOffset
  val children = ArrayList<PsiElement>()
  val text: String get() = source.substring(startOffset, endOffset)

  /** A line a node, indented by depth: composite nodes by type, tokens by type and text; no whitespace. */
  fun dump(): String = StringBuilder().also { dump(it, 0) }.toString()

  private fun dump(out: StringBuilder, depth: Int) {
    if (elementType == TokenType.WHITE_SPACE) return
    out.append("  ".repeat(depth))
      .append(if (errorMessage != null) "PsiErrorElement:$errorMessage" else if (isLeaf) "$elementType('$text')" else elementType)
      .append('\n')
    children.forEach { it.dump(out, depth + 1) }
  }
}

open class DefaultPsiParser(private val definition: ParserDefinition) {
  fun parse(text: CharSequence): PsiElement = parse(definition.getFileNodeType(), text)

  /** The tree of a lazily parsed node's text. */
  fun parse(type: ILazyParseableElementType, text: CharSequence): PsiElement {
    val builder = PsiBuilder(type.createInnerLexer() ?: definition.createLexer(), text)
    builder.enforceCommentTokens(definition.getCommentTokens())
    type.parse(builder)
    return builder.getTreeBuilt(type)
  }
}
