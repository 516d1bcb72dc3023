// Stand-in for the editor platform's PSI API: languages, parser definitions and the builder of trees.
package fleet.com.intellij.lang

import fleet.com.intellij.lexer.Lexer
import fleet.com.intellij.openapi.util.Key
import fleet.com.intellij.psi.ITokenSequence
import fleet.com.intellij.psi.PsiElement
import fleet.com.intellij.psi.TokenType
import fleet.com.intellij.psi.tree.IElementType
import fleet.com.intellij.psi.tree.IFileElementType
import fleet.com.intellij.psi.tree.TokenSet

open class Language(val id: String) {
  override fun toString() = id
}

interface ParserDefinition {
  fun createLexer(): Lexer
  fun getFileNodeType(): IFileElementType
  fun getCommentTokens(): TokenSet
}

fun interface ITokenTypeRemapper {
  fun filter(source: IElementType, start: Int, end: Int, text: CharSequence): IElementType
}

/** Lexes the text up front; whitespace and comment tokens are skipped for the parser but stay in the tree. */
class PsiBuilder(lexer: Lexer, private val text: CharSequence) : ITokenSequence {
  private val types = ArrayList<IElementType>()
  private val ends = ArrayList<Int>()
  private var commentTokens = TokenSet.EMPTY
  private var position = 0
  private val productions = ArrayList<Any>()
  private val userData = HashMap<Key<*>, Any?>()

  init {
    lexer.start(text)
    while (true) {
      types += lexer.tokenType ?: break
      ends += lexer.tokenEnd
      lexer.advance()
    }
  }

  override fun getTokenCount() = types.size
  override fun getTokenType(index: Int) = types[index]
  override fun getTokenStart(index: Int) = if (index == 0) 0 else ends[index - 1]
  override fun getTokenEnd(index: Int) = ends[index]

  private fun skipped(index: Int) = types[index] == TokenType.WHITE_SPACE || types[index] in commentTokens
  private fun skip(): Int {
    while (position < types.size && skipped(position)) position++
    return position
  }
  private fun lastEnd(from: Int): Int {
    var end = position
    while (end > from && skipped(end - 1)) end--
    return end
  }

  val tokenType: IElementType? get() = types.getOrNull(skip())
  val tokenText: String? get() = if (tokenType == null) null else text.substring(getTokenStart(position), ends[position])
  val currentOffset: Int get() = getTokenStart(skip())
  val originalText: CharSequence get() = text
  fun advanceLexer() {
    if (skip() < types.size) position++
  }
  fun eof() = tokenType == null

  fun getCommentTokens() = commentTokens
  fun enforceCommentTokens(tokens: TokenSet) {
    commentTokens = tokens
  }
  fun setTokenTypeRemapper(remapper: ITokenTypeRemapper) {
    for (i in types.indices) types[i] = remapper.filter(types[i], getTokenStart(i), ends[i], text)
  }

  @Suppress("UNCHECKED_CAST")
  fun <T> getUserData(key: Key<T>) = userData[key] as T?
  fun <T> putUserData(key: Key<T>, value: T?) {
    userData[key] = value
  }

  fun mark() = Marker(skip()).also { productions += it }
  fun error(message: String) = mark().error(message)

  inner class Marker internal constructor(internal var start: Int) {
    internal var end = start
    internal var type: IElementType? = null
    internal var message: String? = null

    fun done(type: IElementType) {
      this.type = type
      // A node without tokens binds to the left, before the whitespace.
      if (position == start) start = lastEnd(0)
      end = lastEnd(start)
      productions += Done(this)
    }
    fun error(message: String) {
      this.message = message
      done(TokenType.ERROR_ELEMENT)
    }
    fun drop() {
      productions.removeAt(productions.lastIndexOf(this))
    }
    fun rollbackTo() {
      productions.subList(productions.lastIndexOf(this), productions.size).clear()
      position = start
    }
    fun precede() = Marker(start).also { productions.add(productions.lastIndexOf(this), it) }
  }

  private class Done(val marker: Marker)

  /** The tree under a root of [rootType]; a marker of that type around all is the root. */
  fun getTreeBuilt(rootType: IElementType): PsiElement {
    /**
     * Unlike the platform's getTreeBuilt(), which takes no argument and roots the tree at the
     * parser's outermost marker, this stub makes the root node itself and folds in a marker of the
     * root type only when it is both the first production and the last one done.
     */
    val root = PsiElement(rootType, text, 0, false)
    val stack = arrayListOf(root)
    var next = 0
    fun addTokens(upTo: Int) {
      while (next < upTo) stack.last().children += PsiElement(types[next], text, getTokenStart(next), true).also { it.endOffset = ends[next++] }
    }
    val marked = (productions.lastOrNull() as? Done)?.marker?.takeIf { it.type == rootType && productions[0] === it }
    for (production in productions) {
      if (production === marked || production is Done && production.marker === marked) continue
      if (production is Marker) {
        addTokens(production.start)
        PsiElement(production.type ?: continue, text, getTokenStart(next), false, production.message).also { stack.last().children += it; stack += it }
      } else {
        addTokens((production as Done).marker.end)
        stack.removeLast().endOffset = getTokenStart(next)
      }
    }
    addTokens(types.size)
    root.endOffset = text.length
    return root
  }
}
