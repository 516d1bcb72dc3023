/*
 * Turns source text into tokens for every JavaScript dialect, one per advance. A stack of modes,
 * whose top lex reads, separates code, template text, JSX child text and opening or closing tags;
 * backquotes, braces, `<` and `>` push and pop it. previous, the last token that is not whitespace
 * or a comment, decides whether `/` starts a regexp and whether `<` starts a tag.
 */
package fleet.com.intellij.lang.javascript

import fleet.com.intellij.lang.javascript.JSFlexAdapter.Kind.*
import fleet.com.intellij.lang.javascript.JSTokenTypes.*
import fleet.com.intellij.lexer.Lexer
import fleet.com.intellij.psi.TokenType
import fleet.com.intellij.psi.tree.IElementType

/** The lexer of every dialect: a stack of modes follows templates, `${}` and JSX; `/` starts a regexp and `<` a tag where no operand ended. */
class JSFlexAdapter(private val options: DialectOptionHolder) : Lexer {
  /** In a tag, depth counts the `<` of type arguments. */
  private enum class Kind { CODE, TEMPLATE, TEXT, TAG, END_TAG }
  private class Mode(val kind: Kind, var depth: Int = 0)

  private var buffer: CharSequence = ""
  private val modes = ArrayList<Mode>()
  private var previous: IElementType? = null
  override var tokenType: IElementType? = null
  override var tokenEnd = 0

  override fun start(buffer: CharSequence) {
    this.buffer = buffer
    modes.clear()
    modes += Mode(CODE)
    previous = null
    tokenType = null
    tokenEnd = 0
    advance()
  }

  override fun advance() {
    if (tokenType != TokenType.WHITE_SPACE && tokenType !in JSTokenTypes.COMMENTS) previous = tokenType
    tokenType = if (tokenEnd < buffer.length) lex(tokenEnd, modes.last()) else null
  }

  private fun matched(regex: Regex) = regex.matchAt(buffer, tokenEnd)?.value

  private fun lex(start: Int, mode: Mode): IElementType {
    fun token(text: String, type: IElementType) = type.also { tokenEnd = start + text.length }
    val kind = mode.kind
    val c = buffer[start]
    // In child text only `<` and `{` end a run, so backquotes and `>` are text; at `<` or `{` the
    // punctuator lookup below takes over.
    if (kind == TEXT) matched(jsxText)?.let { return token(it, if (it.isBlank()) TokenType.WHITE_SPACE else JSX_TEXT) }
    else if (c == '`') {
      if (kind == TEMPLATE) modes.removeLast() else modes += Mode(TEMPLATE)
      return token("`", BACKQUOTE)
    }
    else if (kind == TEMPLATE) matched(templateText)?.let { return token(it, STRING_TEMPLATE_PART) }
    else {
      matched(whitespace)?.let { return token(it, TokenType.WHITE_SPACE) }
      matched(comment)?.let { return token(it, if (it[1] == '/') END_OF_LINE_COMMENT else if (it.startsWith("/**") && it.length > 4) DOC_COMMENT else C_STYLE_COMMENT) }
      matched(if (kind == CODE) identifier else tagName)?.let { return token(it, JSTokenTypes.TOKENS[it] ?: IDENTIFIER) }
      matched(number)?.let { return token(it, NUMERIC_LITERAL) }
      matched(string)?.let { return token(it, STRING_LITERAL) }
      if (kind == CODE && previous !in operandEnds) matched(regexp)?.let { return token(it, REGEXP_LITERAL) }
    }
    // Tries the longest punctuator first, up to four characters; anything starting with `>` is one
    // `>`, and `?.` before a digit yields `?`, so `x?.5:1` lexes as `x ? .5 : 1`.
    val text = (minOf(4, buffer.length - start) downTo 1).map { buffer.substring(start, start + it) }
      .firstOrNull { it in JSTokenTypes.TOKENS && (it.length == 1 || c != '>') && !(it == "?." && buffer.getOrNull(start + 2)?.isDigit() == true) }
      ?: return TokenType.BAD_CHARACTER.also { tokenEnd = start + 1 }
    val next = buffer.getOrElse(start + 1) { ' ' }
    when {
      // `${`, or `{` in a tag or child text, pushes a code mode that the matching `}` pops; braces
      // inside code only move depth, and the bottom code mode is never popped.
      text == "\${" || text == "{" && kind != CODE -> modes += Mode(CODE)
      text == "{" -> mode.depth++
      text == "}" -> if (mode.depth > 0) mode.depth-- else if (modes.size > 1) modes.removeLast()
      text != "<" && text != ">" -> {}
      kind == TEXT -> modes += Mode(if (next == '/') END_TAG else TAG)
      // In code, `<` opens a tag only in a JSX dialect, after no operand and before a letter or
      // `>`: `return <div>` and `<>` are tags, while `a < b` is a comparison.
      kind == CODE -> if (text == "<" && options.hasJsx && previous !in operandEnds && (next.isLetter() || next == '>')) modes += Mode(TAG)
      text == "<" -> mode.depth++
      mode.depth > 0 -> mode.depth--
      else -> {
        // A closing tag's `>` also pops the child text beneath it; an opening tag's `>` starts
        // child text unless it follows `/`, as in `<br/>`.
        modes.removeLast()
        if (kind == END_TAG) modes.removeLast() else if (previous != JSTokenTypes.TOKENS["/"]) modes += Mode(TEXT)
      }
    }
    return token(text, JSTokenTypes.TOKENS.getValue(text))
  }

  private companion object {
    val whitespace = Regex("""\s+""")
    val comment = Regex("""//.*|/\*[\s\S]*?(\*/|\z)""")
    val identifier = Regex("""#?[\p{L}\x24_][\p{L}\p{N}\x24_]*""")
    val tagName = Regex("""[\p{L}\x24_][\p{L}\p{N}\x24_-]*""")
    val number = Regex("""0[xXoObB][\w]+|(\d[\d_]*\.?[\d_]*|\.\d[\d_]*)([eE][+-]?\d+)?n?""")
    val string = Regex(""""([^"\\\n]++|\\[\s\S])*+"?|'([^'\\\n]++|\\[\s\S])*+'?""")
    val regexp = Regex("""/([^/\\\[\n]++|\\.|\[([^\]\\\n]++|\\.)*+])++/?[a-z]*""")
    val templateText = Regex("""([^`\\\x24]++|\\[\s\S]|\x24(?!\{))++""")
    val jsxText = Regex("""[^<{]+""")
    val operandEnds = listOf(")", "]", "}", "this", "super", "null", "true", "false").map { JSTokenTypes.TOKENS[it] } +
                      listOf(IDENTIFIER, NUMERIC_LITERAL, STRING_LITERAL, REGEXP_LITERAL, BACKQUOTE)
  }
}
