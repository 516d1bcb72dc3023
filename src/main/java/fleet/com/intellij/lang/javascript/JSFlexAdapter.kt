package fleet.com.intellij.lang.javascript

import fleet.com.intellij.lang.javascript.JSTokenTypes.*
import fleet.com.intellij.lexer.Lexer
import fleet.com.intellij.psi.TokenType
import fleet.com.intellij.psi.tree.IElementType

/** The lexer of every dialect: modes follow templates and their `${}`; `/` starts a regexp where no operand ended. */
class JSFlexAdapter(@Suppress("UNUSED_PARAMETER") options: DialectOptionHolder) : Lexer {
  private class Mode(val isTemplate: Boolean, var depth: Int = 0)

  private var buffer: CharSequence = ""
  private val modes = ArrayList<Mode>()
  private var previous: IElementType? = null
  override var tokenType: IElementType? = null
  override var tokenEnd = 0

  override fun start(buffer: CharSequence) {
    this.buffer = buffer
    modes.clear()
    modes += Mode(false)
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
    val c = buffer[start]
    if (c == '`') {
      if (mode.isTemplate) modes.removeLast() else modes += Mode(true)
      return token("`", BACKQUOTE)
    }
    if (mode.isTemplate) matched(templateText)?.let { return token(it, STRING_TEMPLATE_PART) }
    else {
      matched(whitespace)?.let { return token(it, TokenType.WHITE_SPACE) }
      matched(comment)?.let { return token(it, if (it[1] == '/') END_OF_LINE_COMMENT else if (it.startsWith("/**") && it.length > 4) DOC_COMMENT else C_STYLE_COMMENT) }
      matched(identifier)?.let { return token(it, JSTokenTypes.TOKENS[it] ?: IDENTIFIER) }
      matched(number)?.let { return token(it, NUMERIC_LITERAL) }
      matched(string)?.let { return token(it, STRING_LITERAL) }
      if (previous !in operandEnds) matched(regexp)?.let { return token(it, REGEXP_LITERAL) }
    }
    // A `>` is always one token: the parser joins `>>`, `>=` and the like where they are operators.
    val text = (minOf(4, buffer.length - start) downTo 1).map { buffer.substring(start, start + it) }
      .firstOrNull { it in JSTokenTypes.TOKENS && (it.length == 1 || c != '>') && !(it == "?." && buffer.getOrNull(start + 2)?.isDigit() == true) }
      ?: return TokenType.BAD_CHARACTER.also { tokenEnd = start + 1 }
    when (text) {
      "\${" -> modes += Mode(false)
      "{" -> mode.depth++
      "}" -> if (mode.depth > 0) mode.depth-- else if (modes.size > 1) modes.removeLast()
    }
    return JSTokenTypes.TOKENS.getValue(text).also { tokenEnd = start + text.length }
  }

  private companion object {
    val whitespace = Regex("""\s+""")
    val comment = Regex("""//.*|/\*[\s\S]*?(\*/|\z)""")
    val identifier = Regex("""#?[\p{L}\x24_][\p{L}\p{N}\x24_]*""")
    val number = Regex("""0[xXoObB][\w]+|(\d[\d_]*\.?[\d_]*|\.\d[\d_]*)([eE][+-]?\d+)?n?""")
    val string = Regex(""""([^"\\\n]++|\\[\s\S])*+"?|'([^'\\\n]++|\\[\s\S])*+'?""")
    val regexp = Regex("""/([^/\\\[\n]++|\\.|\[([^\]\\\n]++|\\.)*+])++/?[a-z]*""")
    val templateText = Regex("""([^`\\\x24]++|\\[\s\S]|\x24(?!\{))++""")
    val operandEnds = listOf(")", "]", "}", "this", "super", "null", "true", "false").map { JSTokenTypes.TOKENS[it] } +
                      listOf(IDENTIFIER, NUMERIC_LITERAL, STRING_LITERAL, REGEXP_LITERAL, BACKQUOTE)
  }
}
