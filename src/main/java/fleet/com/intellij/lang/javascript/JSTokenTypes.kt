/*
 * Defines the token types: enum constants for tokens the lexer classifies by pattern, and a map
 * from text to type for punctuators and keywords, which the lexer and the parser both look up.
 */
package fleet.com.intellij.lang.javascript

import fleet.com.intellij.psi.tree.IElementType
import fleet.com.intellij.psi.tree.TokenSet

/** The tokens of JSFlexAdapter; keywords and punctuators are found by their text in TOKENS, where `${` is typed as `{`. */
enum class JSTokenTypes : IElementType {
  IDENTIFIER, NUMERIC_LITERAL, STRING_LITERAL, REGEXP_LITERAL, BACKQUOTE, STRING_TEMPLATE_PART, JSX_TEXT, END_OF_LINE_COMMENT,
  C_STYLE_COMMENT, DOC_COMMENT, XML_LBRACE, XML_RBRACE;

  companion object {
    /**
     * Splitting before every character that is not an uppercase letter cuts the table into pieces
     * such as `{LBRACE`, mapping each punctuator character to the name after it.
     */
    private val punctuatorNames = "{LBRACE}RBRACE(LPAR)RPAR[LBRACKET]RBRACKET.DOT;SEMICOLON,COMMA<LT>GT=EQ!EXCL+PLUS-MINUS*MULT/DIV%PERC&AND|OR^XOR~TILDE?QUEST:COLON@AT"
      .split(Regex("(?=[^A-Z])")).filter { it.isNotEmpty() }.associate { it[0] to it.substring(1) }
    @JvmField
    val KEYWORDS = ("break case catch class const continue debugger default delete do else enum export extends false finally for " +
                    "function if import in instanceof new null return super switch this throw true try typeof var void while with").split(" ")
    /**
     * A punctuator's type is named by joining its characters' names with `_`, so `===` is EQ_EQ_EQ
     * and `?.` is QUEST_DOT; keywords become names such as IF_KEYWORD.
     */
    @JvmField
    val TOKENS: Map<String, IElementType> = "{ } ( ) [ ] . ... ; , < > <= == != === !== + - * / % ** ++ -- << & | ^ ! ~ && || ? ?? ?. : = => @ += -= *= **= /= %= <<= &= |= ^= &&= ||= ??="
      .split(" ").associateWith { text -> IElementType(text.map { punctuatorNames.getValue(it) }.joinToString("_")) }.let { it + ("\${" to it.getValue("{")) } +
      KEYWORDS.associateWith { IElementType(it.uppercase() + "_KEYWORD") }
    @JvmField
    val LBRACE = TOKENS.getValue("{")
    @JvmField
    val RBRACE = TOKENS.getValue("}")
    @JvmField
    val GT = TOKENS.getValue(">")
    @JvmField
    val COMMENTS = TokenSet.create(END_OF_LINE_COMMENT, C_STYLE_COMMENT, DOC_COMMENT)
  }
}
