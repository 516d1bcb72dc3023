package fleet.com.intellij.lang.javascript

import fleet.com.intellij.lang.javascript.JSTokenTypes.*
import fleet.com.intellij.lexer.Lexer
import fleet.com.intellij.psi.TokenType
import fleet.com.intellij.psi.tree.IElementType

/**
 * The JavaScript lexer. A stack of modes follows template literals, the `${}` and JSX `{}` inside
 * them, and JSX tags and their text; `/` starts a regular expression, and in JSX dialects `<` a
 * tag, where the previous token cannot end an operand.
 */
class JSFlexAdapter(private val options: DialectOptionHolder) : Lexer {
  /** Code (with the depth of the braces opened in it), template text, JSX text, an opening or a closing tag (with the depth of `<`). */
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
    modes += Mode(Kind.CODE)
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
    val code = mode.kind == Kind.CODE
    val operandMayStart = previous !in operandEnds
    val c = buffer[start]
    if (mode.kind == Kind.TEXT) matched(jsxText)?.let { return token(it, if (it.isBlank()) TokenType.WHITE_SPACE else JSX_TEXT) }
    else if (c == '`') {
      if (mode.kind == Kind.TEMPLATE) modes.removeLast() else modes += Mode(Kind.TEMPLATE)
      return token("`", BACKQUOTE)
    }
    else if (mode.kind == Kind.TEMPLATE) matched(templateText)?.let { return token(it, STRING_TEMPLATE_PART) }
    else {
      matched(whitespace)?.let { return token(it, TokenType.WHITE_SPACE) }
      matched(comment)?.let { return token(it, if (it[1] == '/') END_OF_LINE_COMMENT else if (it.startsWith("/**") && it.length > 4) DOC_COMMENT else C_STYLE_COMMENT) }
      matched(if (code) identifier else tagName)?.let { return token(it, JSTokenTypes.TOKENS[it] ?: IDENTIFIER) }
      matched(number)?.let { return token(it, NUMERIC_LITERAL) }
      matched(string)?.let { return token(it, STRING_LITERAL) }
      if (code && operandMayStart) matched(regexp)?.let { return token(it, REGEXP_LITERAL) }
    }
    // A `>` is always one token: the parser joins `>>`, `>=` and the like where they are operators.
    val text = (minOf(4, buffer.length - start) downTo 1).map { buffer.substring(start, start + it) }
      .firstOrNull { it in JSTokenTypes.TOKENS && (it.length == 1 || c != '>') && !(it == "?." && buffer.getOrNull(start + 2)?.isDigit() == true) }
      ?: return TokenType.BAD_CHARACTER.also { tokenEnd = start + 1 }
    val next = buffer.getOrElse(start + text.length) { ' ' }
    when {
      text == "\${" || text == "{" && mode.kind != Kind.CODE -> modes += Mode(Kind.CODE)
      text == "{" -> mode.depth++
      text == "}" -> if (mode.depth > 0) mode.depth-- else if (modes.size > 1) modes.removeLast()
      text != "<" && text != ">" || mode.kind == Kind.TEMPLATE -> {}
      mode.kind == Kind.TEXT -> modes += Mode(if (next == '/') Kind.END_TAG else Kind.TAG)
      mode.kind == Kind.CODE -> if (text == "<" && options.hasJsx && operandMayStart && (next.isLetter() || next == '>')) modes += Mode(Kind.TAG)
      text == "<" -> mode.depth++
      mode.depth > 0 -> mode.depth--
      else -> {
        modes.removeLast()
        if (mode.kind == Kind.END_TAG) modes.removeLast() else if (previous != JSTokenTypes.TOKENS["/"]) modes += Mode(Kind.TEXT)
      }
    }
    return JSTokenTypes.TOKENS.getValue(text).also { tokenEnd = start + text.length }
  }

  private companion object {
    val whitespace = Regex("""\s+""")
    val comment = Regex("""//.*|/\*[\s\S]*?(\*/|\z)""")
    val identifier = Regex("""#?[\p{L}\x24_][\p{L}\p{N}\x24_]*""")
    val tagName = Regex("""[\p{L}\x24_][\p{L}\p{N}\x24_-]*""")
    val number = Regex("""0[xXoObB][\w]+|(\d[\d_]*\.?[\d_]*|\.\d[\d_]*)([eE][+-]?\d+)?n?""")
    val string = Regex(""""([^"\\\n]+|\\[\s\S])*"?|'([^'\\\n]+|\\[\s\S])*'?""")
    val regexp = Regex("""/([^/\\\[\n]+|\\.|\[([^\]\\\n]+|\\.)*])+/?[a-z]*""")
    val templateText = Regex("""([^`\\\x24]+|\\[\s\S]|\x24(?!\{))+""")
    val jsxText = Regex("""[^<{]+""")
    val operandEnds = listOf(")", "]", "}", "this", "super", "null", "true", "false").map { JSTokenTypes.TOKENS[it] } +
                      listOf(IDENTIFIER, NUMERIC_LITERAL, STRING_LITERAL, REGEXP_LITERAL, BACKQUOTE)
  }
}
