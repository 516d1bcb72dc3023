package fleet.com.intellij.lang.javascript

import fleet.com.intellij.psi.tree.IElementType
import fleet.com.intellij.psi.tree.TokenSet

/** The tokens of JSFlexAdapter; keywords and punctuators are found by their text in TOKENS. */
enum class JSTokenTypes : IElementType {
  IDENTIFIER, NUMERIC_LITERAL, STRING_LITERAL, REGEXP_LITERAL, BACKQUOTE, STRING_TEMPLATE_PART, JSX_TEXT, END_OF_LINE_COMMENT,
  C_STYLE_COMMENT, DOC_COMMENT, XML_LBRACE, XML_RBRACE;

  companion object {
    @JvmField
    val KEYWORDS = ("break case catch class const continue debugger default delete do else enum export extends false finally for " +
                    "function if import in instanceof new null return super switch this throw true try typeof var void while with").split(" ")
    @JvmField
    val TOKENS: Map<String, IElementType> =
      ("LBRACE { RBRACE } LPAR ( RPAR ) LBRACKET [ RBRACKET ] DOT . DOT_DOT_DOT ... SEMICOLON ; COMMA , LT < GT > LE <= EQEQ == NE != " +
       "EQEQEQ === NEQEQ !== PLUS + MINUS - MULT * DIV / PERC % MULTMULT ** PLUSPLUS ++ MINUSMINUS -- LTLT << AND & OR | XOR ^ EXCL ! " +
       "TILDE ~ ANDAND && OROR || QUEST ? QUEST_QUEST ?? QUEST_DOT ?. COLON : EQ = EQGT => AT @ PLUSEQ += MINUSEQ -= MULTEQ *= " +
       "MULTMULTEQ **= DIVEQ /= PERCEQ %= LTLTEQ <<= ANDEQ &= OREQ |= XOREQ ^= ANDANDEQ &&= OROREQ ||= QUEST_QUESTEQ ??= DOLLAR_LBRACE \${")
        .split(" ").chunked(2).associate { (name, text) -> text to IElementType(name) } +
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
