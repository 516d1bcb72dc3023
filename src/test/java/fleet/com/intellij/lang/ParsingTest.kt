/*
 * Parses JavaScript, JSX and TypeScript snippets and checks the resulting trees by error messages,
 * counts of node types and a bracketed rendering of their nesting. Trees come either from a whole
 * file or, through parse, from one lazily parsed element type. This lets the same checks cover
 * file roots, function bodies, embedded expressions and script blocks.
 */
package fleet.com.intellij.lang

import fleet.com.intellij.javascript.HtmlInlineScriptTokenTypesProvider
import fleet.com.intellij.lang.javascript.*
import fleet.com.intellij.lang.javascript.types.JSBlockStatementLazyElementType
import fleet.com.intellij.lang.typescript.*
import fleet.com.intellij.lang.typescript.TypeScriptElementTypes.*
import fleet.com.intellij.psi.PsiElement
import fleet.com.intellij.psi.tree.ILazyParseableElementType
import fleet.com.intellij.psi.tree.TokenSet
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class ParsingTest {
  /**
   * Preorder walk: the node itself, then each child's subtree in order.
   */
  private fun PsiElement.all(): Sequence<PsiElement> = sequenceOf(this) + children.asSequence().flatMap { it.all() }
  /**
   * Gives one count per requested name, in argument order, matched against the element type's
   * toString().
   */
  private fun PsiElement.count(vararg types: String) = types.map { type -> all().count { "${it.elementType}" == type } }
  private fun PsiElement.errors() = all().mapNotNull { it.errorMessage }.toList()
  /**
   * Children with blank text (whitespace) are dropped; a node left with none renders as its text,
   * one child is unwrapped, and several are joined in parentheses, so "f<T>()" becomes "(f (< T >)
   * (( )))".
   */
  private fun PsiElement.group(): String = children.filter { it.text.isNotBlank() }
    .let { if (it.isEmpty()) text else it.singleOrNull()?.group() ?: it.joinToString(" ", "(", ")") { child -> child.group() } }
  /**
   * Only lazily parsed element types are accepted; any other type fails the cast with
   * ClassCastException.
   */
  private fun parse(type: Any, text: String) = JsxPsiParser().parse(type as ILazyParseableElementType, text)

  @Test
  fun javaScriptFile() {
    val text = "import { b as c } from 'm'; class A { #x = 1; static { } }\nfor (const [k] of m);\nv = <a.b x='' {...s} y=<i/>><>it's // {f}{}</></a.b>\n" +
               "a || b && c ** d ** e, a >> b >= c, x / y / /[/]/g.test()"
    val tree = JsxPsiParser().parse(text)
    // The last child is the expression statement, and its grouping pins precedence: ** nests to
    // the right, && binds tighter than ||, >> and >= come out as two tokens each, and a slash
    // after an operator starts a regex; "[]" means no errors.
    assertEquals(listOf(text, "[]", tree.elementType, "(((a || (b && (c ** (d ** e)))) , ((a > > b) > = c)) , ((x / y) / ((/[/]/g . test) (( )))))"),
                 listOf(tree.text, "${tree.errors()}", JsxPsiParser().parse("").elementType, tree.children.last().group()))
    // Three tags (a.b, i and the fragment), the attributes x and y, and the braces {...s}, {f} and
    // {}; the // in JSX text is not a comment.
    assertEquals(listOf(3, 2, 3), tree.count("XML_TAG", "XML_ATTRIBUTE", "EMBEDDED_EXPRESSION"))
  }

  @Test
  fun badInputGivesErrorsAndParsingGoesOn() {
    val tree = JsxPsiParser().parse("let = ;\nf(1 }\nx = <a></b>; y = 1")
    assertEquals(listOf("expression expected", "')' expected", "expression expected", "'</a>' expected"), tree.errors())
    // Three assignments survive around the errors, so parsing resumes after each one.
    assertEquals(listOf(3), tree.count("ASSIGNMENT_EXPRESSION"))
  }

  @Test
  fun functionBodiesKeepTheirAwaitAndYieldContext() {
    val tree = JsxPsiParser().parse("await a; function f() { await(b); yield } async function* g() { yield; async () => await c }")
    // await counts only at top level and in the async arrow, and yield only in the generator; in f
    // both stay plain names.
    assertEquals(listOf(2, 1), tree.count("AWAIT_EXPRESSION", "YIELD_EXPRESSION"))
    val body = tree.all().map { it.elementType }.filterIsInstance<JSBlockStatementLazyElementType>().last()
    // The block type accepts text only when its braces balance, including the braces of a template
    // substitution.
    assertEquals(listOf(true, true, false, false), listOf("{ a { b } }", "{ return `\${a}` }", "{ a } }", "} {").map {
      body.isParsable(null, it, PsiBuilder(JSFlexAdapter(DialectOptionHolder(false, true)), it), 0, it.length)
    })
    // Reparsed alone, the generator's body still reads both await and yield as expressions.
    assertEquals("({ ((await x) ;) (yield y) })", parse(body, "{ await x; yield y }").group())
  }

  @Test
  fun embeddedExpressionTakesXmlBraces() {
    val tree = parse(JSStubElementTypes.EMBEDDED_EXPRESSION, "{ {a:1} }")
    // The outer braces of an embedded expression are XML braces, while the object literal inside
    // keeps ordinary ones.
    assertEquals("({ ({ (a : 1) }) }) XML_LBRACE XML_RBRACE", tree.group() + " ${tree.children.first().elementType} ${tree.children.last().elementType}")
  }

  @Test
  fun scriptBlocksParseWithTheirOwnLexer() {
    val type = HtmlInlineScriptTokenTypesProvider().getElementType() as ILazyParseableElementType
    val builder = PsiBuilder(type.createInnerLexer()!!, "a < b > c // note")
    type.parse(builder)
    // The builder was made directly, so no comment tokens were enforced and "// note" stays a
    // plain token in the tree.
    assertEquals(listOf(TokenSet.EMPTY, "(((a < b) > c) // note)"), listOf(builder.getCommentTokens(), builder.getTreeBuilt(type).group()))
    assertEquals(listOf(1, 0), parse(TypeScriptJsxContentProvider().getScriptElementType(), "<L<T> a={b} />").count("TSX_TAG_TYPE_ARGUMENT_LIST", "ERROR_ELEMENT"))
  }

  @Test
  fun typeScriptFile() {
    val tree = TxPsiParser().parse("interface I { a?: T; m(): void }\nenum E { A }\n" +
      "declare abstract class C<T> implements I { x: number }\nfunction f(this: W): p is string { return x as const }")
    val types = tree.all().map { it.elementType }.toList()
    // No errors, three class-like declarations (I, E, C), two fields, two type members and eight
    // type nodes.
    assertEquals(listOf(0, 3, 2, 2, 8), listOf(tree.errors().size) +
      listOf(CLASS_LIKE_TYPES, TYPESCRIPT_FIELDS, TYPE_MEMBERS, TYPESCRIPT_TYPES).map { set -> types.count { it in set } })
    // In TypeScript "a < b > c" stays two comparisons while f<T>() takes type arguments, and the
    // union groups as the conditional type's check type.
    assertEquals("((((a < b) > c) ;) (f (< T >) (( ))) (type T = ((A | B) extends C ? (D & E) : (F [ ]))))",
                 TxPsiParser().parse("a < b > c; f<T>()\ntype T = A | B extends C ? D & E : F[]").group())
  }
}
