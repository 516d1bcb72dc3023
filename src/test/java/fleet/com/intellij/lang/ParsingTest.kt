package fleet.com.intellij.lang

import fleet.com.intellij.javascript.HtmlInlineScriptTokenTypesProvider
import fleet.com.intellij.lang.javascript.JSFlexAdapter
import fleet.com.intellij.lang.javascript.JSStubElementTypes
import fleet.com.intellij.lang.javascript.JavaScriptSupportLoader.JSX_HARMONY
import fleet.com.intellij.lang.javascript.types.JSBlockStatementLazyElementType
import fleet.com.intellij.lang.typescript.TypeScriptContentProvider
import fleet.com.intellij.lang.typescript.TypeScriptElementTypes.*
import fleet.com.intellij.lang.typescript.TypeScriptJsxContentProvider
import fleet.com.intellij.psi.PsiElement
import fleet.com.intellij.psi.tree.ILazyParseableElementType
import fleet.com.intellij.psi.tree.TokenSet
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class ParsingTest {
  private fun PsiElement.all(): Sequence<PsiElement> = sequenceOf(this) + children.asSequence().flatMap { it.all() }
  private fun PsiElement.count(vararg types: String) = types.map { type -> all().count { "${it.elementType}" == type } }
  private fun PsiElement.errors() = all().mapNotNull { it.errorMessage }.toList()
  /** Tokens by text, a node of one child as that child, others in parentheses; whitespace left out. */
  private fun PsiElement.group(): String = children.filter { it.text.isNotBlank() }
    .let { if (it.isEmpty()) text else it.singleOrNull()?.group() ?: it.joinToString(" ", "(", ")") { child -> child.group() } }
  private fun parse(type: Any, text: String) = JsxPsiParser().parse(type as ILazyParseableElementType, text)

  @Test
  fun javaScriptFile() {
    val text = "import a, { b as c } from 'm'; export class A extends B { #x = 1; static { } }\nfor (const [k] of m) if (k) break;\nlet { p } = o"
    val tree = JsxPsiParser().parse(text)
    assertEquals(listOf("FILE", text, "[]"), listOf("${tree.elementType}", tree.text, "${tree.errors()}"))
    assertEquals(listOf(1, 1, 1, 1, 1), tree.count("IMPORT_SPECIFIER_ALIAS", "FIELD_STATEMENT", "STATIC_BLOCK", "FOR_IN_STATEMENT", "DESTRUCTURING_OBJECT"))
  }

  @Test
  fun badInputGivesErrorsAndParsingGoesOn() {
    val tree = JsxPsiParser().parse("let = ;\nfunction f() { g(1 }\n}")
    assertEquals(listOf("expression expected", "')' expected", "expression expected"), tree.errors())
    assertEquals(listOf(1, 1), tree.count("FUNCTION_DECLARATION", "CALL_EXPRESSION"))
  }

  @Test
  fun operatorsAndTypesGroupByPrecedence() {
    assertEquals("(((a || (b && (c + (d ** (e ** f))))) , ((a > > b) > = c)) , ((x / y) / ((/[/]/g . test) (( )))))",
                 JsxPsiParser().parse("a || b && c + d ** e ** f, a >> b >= c, x / y / /[/]/g.test()").group())
    assertEquals("((((a < b) > c) ;) (f (< T >) (( ))) (type T = ((A | B) extends C ? (D & E) : (F [ ]))))",
                 TxPsiParser().parse("a < b > c; f<T>()\ntype T = A | B extends C ? D & E : F[]").group())
  }

  @Test
  fun functionBodiesKeepTheirAwaitAndYieldContext() {
    val tree = JsxPsiParser().parse("await a; function f() { await(b); yield } async function* g() { yield; async () => await c }")
    assertEquals(listOf(2, 1), tree.count("AWAIT_EXPRESSION", "YIELD_EXPRESSION"))
    val body = tree.all().map { it.elementType }.last { it is JSBlockStatementLazyElementType } as JSBlockStatementLazyElementType
    val lexed = { text: String -> PsiBuilder(JSFlexAdapter(JSX_HARMONY.optionHolder), text) }
    assertEquals(listOf(true, false, false), listOf("{ a { b } }", "{ a } }", "} {").map { body.isParsable(null, it, lexed(it), 0, it.length) })
    assertEquals("({ ((await x) ;) (yield y) })", parse(body, "{ await x; yield y }").group())
  }

  @Test
  fun embeddedExpressionTakesXmlBraces() {
    val tree = parse(JSStubElementTypes.EMBEDDED_EXPRESSION, "{ {a:1} }")
    assertEquals("({ ({ (a : 1) }) }) XML_LBRACE XML_RBRACE", tree.group() + " ${tree.children.first().elementType} ${tree.children.last().elementType}")
  }

  @Test
  fun scriptBlocksParseWithTheirOwnLexer() {
    val type = HtmlInlineScriptTokenTypesProvider().getElementType() as ILazyParseableElementType
    val builder = PsiBuilder(type.createInnerLexer()!!, "a < b > c // note")
    type.parse(builder)
    assertEquals(listOf(TokenSet.EMPTY, "(((a < b) > c) // note)"), listOf(builder.getCommentTokens(), builder.getTreeBuilt(type).group()))
    assertEquals(listOf(3, 2), parse(TypeScriptContentProvider().getScriptElementType(), "let x: M<K> = f<T>(y)").count("SINGLE_TYPE", "TYPE_ARGUMENT_LIST"))
    assertEquals(listOf(1), parse(TypeScriptJsxContentProvider().getScriptElementType(), "x = () => y!").count("TYPESCRIPT_FUNCTION_EXPRESSION"))
  }

  @Test
  fun typeScriptNodesFallIntoTheirSets() {
    val tree = TxPsiParser().parse("interface I { a?: T; m(): void }\nenum E { A }\ndeclare abstract class C<T> implements I { x: number }\n" +
      "type U = `x\${C}` | typeof y;\nfunction f(this: W): p is string { return x as const }")
    val types = tree.all().map { it.elementType }.toList()
    assertEquals(listOf(0, 4, 2, 2, 12), listOf(tree.errors().size) +
      listOf(CLASS_LIKE_TYPES, TYPESCRIPT_FIELDS, TYPE_MEMBERS, TYPESCRIPT_TYPES).map { set -> types.count { it in set } })
  }
}
