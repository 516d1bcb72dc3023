package fleet.com.intellij.lang

import fleet.com.intellij.javascript.HtmlInlineScriptTokenTypesProvider
import fleet.com.intellij.lang.javascript.JSFlexAdapter
import fleet.com.intellij.lang.javascript.JSStubElementTypes
import fleet.com.intellij.lang.javascript.JavaScriptSupportLoader
import fleet.com.intellij.lang.javascript.types.JSBlockStatementLazyElementType
import fleet.com.intellij.lang.typescript.TypeScriptContentProvider
import fleet.com.intellij.lang.typescript.TypeScriptElementTypes
import fleet.com.intellij.lang.typescript.TypeScriptJsxContentProvider
import fleet.com.intellij.psi.PsiElement
import fleet.com.intellij.psi.tree.ILazyParseableElementType
import fleet.com.intellij.psi.tree.TokenSet
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class ParsingTest {
  private fun PsiElement.all(): Sequence<PsiElement> = sequenceOf(this) + children.asSequence().flatMap { it.all() }
  private fun PsiElement.has(vararg types: String) = assertEquals(types.toSet(), all().map { "${it.elementType}" }.toSet().intersect(types.toSet()), dump())
  private fun PsiElement.errors() = all().mapNotNull { it.errorMessage }.toList()
  /** Tokens by text, a node of one child as that child, others in parentheses; whitespace left out. */
  private fun PsiElement.group(): String = children.filter { it.text.isNotBlank() }
    .let { if (it.isEmpty()) text else it.singleOrNull()?.group() ?: it.joinToString(" ", "(", ")") { child -> child.group() } }
  private fun parse(type: Any, text: String) = JsxPsiParser().parse(type as ILazyParseableElementType, text)

  @Test
  fun javaScriptFile() {
    val text = "import a, { b as c } from 'm'; export default class A extends B { #x = 1; static { } get y() { return <p id='i'>{x}</p> } }\n" +
               "for (const [k, v] of m) if (k) continue; else break;\nlet { p, q: [r] = [] } = o, t = `a\${b}`"
    val tree = JsxPsiParser().parse(text)
    assertEquals(listOf("FILE", text, "[]"), listOf("${tree.elementType}", tree.text, "${tree.errors()}"))
    tree.has("IMPORT_SPECIFIER_ALIAS", "CLASS", "FIELD_STATEMENT", "STATIC_BLOCK", "XML_ATTRIBUTE", "FOR_IN_STATEMENT", "DESTRUCTURING_OBJECT")
  }

  @Test
  fun badInputGivesErrorsAndParsingGoesOn() {
    val tree = JsxPsiParser().parse("let = ;\nfunction f() { g(1 }\nx = <a><b></a>")
    assertEquals(listOf("expression expected", "')' expected", "'</b>' expected", "'</a>' expected"), tree.errors())
    tree.has("FUNCTION_DECLARATION", "CALL_EXPRESSION")
  }

  @Test
  fun operatorsAndTypesGroupByPrecedence() {
    assertEquals("(a || (b && (c + (d ** (e ** f)))))", JsxPsiParser().parse("a || b && c + d ** e ** f").group())
    assertEquals("(((a > > b) > = c) , ((x / y) / ((/[/]/g . test) (( )))))", JsxPsiParser().parse("a >> b >= c, x / y / /[/]/g.test()").group())
    assertEquals("((((a < b) > c) ;) (f (< T >) (( ))))", TxPsiParser().parse("a < b > c; f<T>()").group())
    assertEquals("(type T = ((A | B) extends C ? (D & E) : (F [ ])))", TxPsiParser().parse("type T = A | B extends C ? D & E : F[]").group())
  }

  @Test
  fun functionBodiesKeepTheirAwaitAndYieldContext() {
    val tree = JsxPsiParser().parse("await a; function f() { await(b); yield } async function* g() { yield; async () => await c }")
    assertEquals(listOf(2, 1), listOf("AWAIT_EXPRESSION", "YIELD_EXPRESSION").map { type -> tree.all().count { "${it.elementType}" == type } })
    val body = tree.all().map { it.elementType }.last { it is JSBlockStatementLazyElementType } as JSBlockStatementLazyElementType
    val lexed = { text: String -> PsiBuilder(JSFlexAdapter(JavaScriptSupportLoader.JSX_HARMONY.optionHolder), text) }
    assertEquals(listOf(true, false, false), listOf("{ a { b } }", "{ a } }", "} {").map { body.isParsable(null, it, lexed(it), 0, it.length) })
    assertEquals("({ ((await x) ;) (yield y) })", parse(body, "{ await x; yield y }").group())
  }

  @Test
  fun embeddedExpressionTakesXmlBraces() {
    val tree = parse(JSStubElementTypes.EMBEDDED_EXPRESSION, "{ {a:1} }")
    assertEquals("({ ({ (a : 1) }) })", tree.group())
    tree.has("XML_LBRACE", "XML_RBRACE")
  }

  @Test
  fun scriptBlocksParseWithTheirOwnLexer() {
    val type = HtmlInlineScriptTokenTypesProvider().getElementType() as ILazyParseableElementType
    val builder = PsiBuilder(type.createInnerLexer()!!, "a < b > c // note")
    type.parse(builder)
    assertEquals(listOf("${TokenSet.EMPTY}", "(((a < b) > c) // note)"), listOf("${builder.getCommentTokens()}", builder.getTreeBuilt(type).group()))
    parse(TypeScriptContentProvider().getScriptElementType(), "let x: M<K> = f<T>(y)").has("SINGLE_TYPE", "TYPE_ARGUMENT_LIST")
    parse(TypeScriptJsxContentProvider().getScriptElementType(), "x = <L<T> a={[]} />").has("XML_TAG", "TSX_TAG_TYPE_ARGUMENT_LIST")
  }

  @Test
  fun typeScriptNodesFallIntoTheirSets() {
    val tree = TxPsiParser().parse("interface I<T> extends J { a?: T; m(): void; [k: string]: any }\nenum E { A = 1 }\n" +
      "namespace N { export declare abstract class C<T> implements I<T> { private x: number } }\ntype U = `x\${C}` | typeof y;\n" +
      "function f(this: W, p?: string): p is string { return x as const }")
    val types = tree.all().map { it.elementType }.toList()
    assertEquals(listOf(0, 4, 2, 3, 17), listOf(tree.errors().size) + listOf(TypeScriptElementTypes.CLASS_LIKE_TYPES,
      TypeScriptElementTypes.TYPESCRIPT_FIELDS, TypeScriptElementTypes.TYPE_MEMBERS, TypeScriptElementTypes.TYPESCRIPT_TYPES).map { set -> types.count { it in set } })
  }
}
