/*
 * Parses every dialect's statements, declarations, expressions and types by recursive descent
 * straight into the PsiBuilder, each rule opening a marker and closing it with the element type it
 * settles on. Expressions descend from expression through assignment, conditional, binary and
 * unary to leftHandSide and primary; types descend from type to primaryType. Guesses such as arrow
 * heads and generic calls run inside attempt, which rolls back the builder and the errors count
 * when they fail. Whether `await` and `yield` are operators comes from the builder's parsing
 * context, which inContext changes around function bodies.
 */
package fleet.com.intellij.lang.javascript.parsing

import fleet.com.intellij.lang.PsiBuilder
import fleet.com.intellij.lang.javascript.BasicJavaScriptStubElementTypes.*
import fleet.com.intellij.lang.javascript.JSElementTypes.*
import fleet.com.intellij.lang.javascript.JSLanguageDialect
import fleet.com.intellij.lang.javascript.JSTokenTypes
import fleet.com.intellij.lang.javascript.JSTokenTypes.*
import fleet.com.intellij.lang.javascript.parsing.modifiers.JSModifiersStructure.JSModifiersParseResult
import fleet.com.intellij.lang.javascript.parsing.modifiers.JSModifiersStructure.JSModifiersParseResult.*
import fleet.com.intellij.lang.typescript.TypeScriptElementTypes.*
import fleet.com.intellij.psi.tree.IElementType
import java.util.EnumSet

/** The grammar of all dialects, statements and expressions alike; bad input gives error elements and loops move on. */
open class JavaScriptParser(@JvmField val dialect: JSLanguageDialect, @JvmField val builder: PsiBuilder) {
  protected val typeScript = dialect.optionHolder.isTypeScript
  private var errors = 0

  val statementParser get() = this
  val expressionParser get() = this

  /**
   * Stores the async and generator flags in the builder's parsing context, the one checked before
   * `await` and `yield` are parsed as operators.
   */
  fun fillBuilderData(isAsync: Boolean, isGenerator: Boolean) = JSParsingContextUtil.restoreParsingContext(flags(isAsync, isGenerator), builder)

  protected val tokenType get() = builder.tokenType
  private val atIdentifier get() = tokenType == IDENTIFIER
  /**
   * A text missing from TOKENS, such as `let`, `of` or `type`, matches an identifier with that
   * text; comparing text also keeps `${`, which has the `{` type, from matching `{`.
   */
  protected fun at(text: String) = tokenType === (JSTokenTypes.TOKENS[text] ?: IDENTIFIER) && builder.tokenText == text
  protected fun eat(text: String) = at(text).also { if (it) advance() }
  protected fun expect(text: String) = eat(text) || error("'$text' expected")
  protected fun error(message: String) = false.also { errors++; builder.error(message) }
  protected fun mark() = builder.mark()
  protected fun advance() = builder.advanceLexer()
  private fun isName() = atIdentifier || builder.tokenText in JSTokenTypes.KEYWORDS
  protected fun name() = isName().also { if (it) advance() else error("name expected") }
  private fun identifier() = if (atIdentifier) advance() else error("identifier expected").let {}
  private fun nameOrString() = if (tokenType == STRING_LITERAL) advance() else name().let {}
  /**
   * Walks back from just before the current token over whitespace only: at `b` in `a\n  b` it
   * passes two spaces and meets the newline, while any other character, such as the end of a
   * comment, stops it.
   */
  private fun newLineBefore() = builder.originalText.let { t -> (builder.currentOffset - 1 downTo 0).takeWhile { t[it].isWhitespace() }.any { t[it] == '\n' } }
  private fun atExpressionEnd() = builder.eof() || newLineBefore() || listOf(";", "}", ")", "]", ",", ":").any { at(it) }
  /**
   * A statement ends at an explicit `;`, before `}`, at the end of input or at a line break;
   * anything else is an error.
   */
  private fun semicolon() = eat(";") || at("}") || builder.eof() || newLineBefore() || error("';' expected")

  protected fun ahead(steps: Int, check: () -> Boolean) = mark().let { m -> repeat(steps) { advance() }; check().also { m.rollbackTo() } }

  /**
   * A guess stands only when parse returns true and reports no new error; otherwise the builder
   * and errors return to their earlier state, dropping the guess's nodes and errors.
   */
  private fun attempt(parse: () -> Boolean): Boolean {
    val m = mark()
    val errorCount = errors
    if (parse() && errors == errorCount) return true.also { m.drop() }
    m.rollbackTo()
    errors = errorCount
    return false
  }

  /**
   * Reads comma-separated items up to close: `[1, 2,]` ends cleanly after its trailing comma, and
   * an item with no comma after it ends the loop, so an item that consumes nothing cannot loop.
   */
  private fun list(close: String, item: () -> Unit): Boolean {
    while (!at(close) && !builder.eof()) if (item().let { !eat(",") }) break
    return expect(close)
  }

  /**
   * Runs item until a closing token or the end; with no closing tokens it runs to the end. When
   * item consumes nothing, the current token is wrapped in an 'unexpected token' error and
   * skipped, so every round moves on.
   */
  protected fun items(vararg close: String, item: () -> Unit) {
    while (!builder.eof() && close.none { at(it) }) {
      val offset = builder.currentOffset
      item()
      if (offset != builder.currentOffset) continue
      mark().let { advance(); it.error("unexpected token") }
      errors++
    }
  }

  /**
   * The marker is set before parse runs, so parse can pick the element type after reading the
   * contents.
   */
  protected fun node(parse: () -> IElementType) = mark().let { it.done(parse()) }
  /** Parses [first], then wraps all so far in a node of each type that [next] gives. */
  private inline fun chain(first: () -> Boolean, next: () -> IElementType?): Boolean {
    var m = mark()
    if (!first()) return false.also { m.drop() }
    while (true) {
      // Each type found closes the node, and precede opens a new marker in front of the finished
      // node, so `a, b, c` becomes COMMA(COMMA(a, b), c).
      m.done(next() ?: break)
      m = m.precede()
    }
    m.drop()
    return true
  }
  private fun typed(javaScript: IElementType, typeScriptType: IElementType) = if (typeScript) typeScriptType else javaScript
  private fun flags(isAsync: Boolean, isGenerator: Boolean) =
    EnumSet.noneOf(JSModifiersParseResult::class.java).apply { if (isAsync) add(ASYNC_FOUND); if (isGenerator) add(MULT_FOUND) }

  fun parseSourceElements() = items { statement() }

  fun parseBlockBodyDeeply(markAsBlock: Boolean) = mark().let { m ->
    expect("{"); items("}") { statement() }; expect("}")
    if (markAsBlock) m.done(BLOCK_STATEMENT) else m.drop()
  }

  fun statement() {
    if (at("{")) return parseBlockBodyDeeply(true)
    node {
      when {
        eat(";") -> EMPTY_STATEMENT
        eat("if") -> IF_STATEMENT.also { condition(); statement(); if (eat("else")) statement() }
        eat("while") -> WHILE_STATEMENT.also { condition(); statement() }
        eat("do") -> DO_WHILE_STATEMENT.also { statement(); expect("while"); condition(); eat(";") }
        eat("for") -> forStatement()
        eat("switch") -> SWITCH_STATEMENT.also {
          condition(); expect("{")
          items("}") { node { if (eat("case")) expression() else expect("default"); expect(":"); items("case", "default", "}") { statement() }; CASE_CLAUSE } }
          expect("}")
        }
        eat("try") -> TRY_STATEMENT.also {
          parseBlockBodyDeeply(true)
          if (at("catch")) node { advance(); if (eat("(")) binding(VARIABLE, DESTRUCTURING_ELEMENT).also { expect(")") }; parseBlockBodyDeeply(true); CATCH_BLOCK }
          if (eat("finally")) parseBlockBodyDeeply(true)
        }
        eat("throw") -> THROW_STATEMENT.also { expression(); semicolon() }
        // A line break right after `return` ends the statement, so `return\nx` returns nothing and
        // `x` stands alone.
        eat("return") -> RETURN_STATEMENT.also { if (!atExpressionEnd()) expression(); semicolon() }
        at("break") || at("continue") -> (if (eat("break")) BREAK_STATEMENT else CONTINUE_STATEMENT.also { advance() })
          .also { if (atIdentifier && !newLineBefore()) advance(); semicolon() }
        eat("debugger") -> DEBUGGER_STATEMENT.also { semicolon() }
        atIdentifier && ahead(1) { at(":") } -> LABELED_STATEMENT.also { advance(); advance(); statement() }
        // `export *`, `export {`, `export =` and `export type {` are export lists; other forms,
        // such as `export function` or `export default`, go to declaration, which reads `export`
        // as an attribute.
        at("export") && ahead(1) { at("*") || at("{") || at("=") || at("type") && ahead(1) { at("{") } } -> exportDeclaration()
        else -> declaration() ?: EXPRESSION_STATEMENT.also { if (!expression()) advance(); semicolon() }
      }
    }
  }

  private fun condition() = expect("(").also { expression(); expect(")") }

  private fun forStatement(): IElementType {
    eat("await"); expect("(")
    // The initializer is read with noIn so that in `for (x in o)` the `in` is not taken as a
    // binary operator; `in` and `of` both give FOR_IN_STATEMENT.
    if (startsVariables()) node { advance(); declarators(true); VAR_STATEMENT } else if (!at(";")) expression(noIn = true)
    val type = if (eat("in") || eat("of")) FOR_IN_STATEMENT.also { expression() } else FOR_STATEMENT.also {
      expect(";"); if (!at(";")) expression()
      expect(";"); if (!at(")")) expression()
    }
    expect(")"); statement()
    return type
  }

  /**
   * `const enum` is left to the enum rule, and `let`, which the lexer gives as an identifier,
   * starts variables only before a name, `[` or `{`: `let x` declares, while `let = 1` assigns.
   */
  private fun startsVariables() = at("var") || at("const") && !ahead(1) { at("enum") } || at("let") && ahead(1) { atIdentifier || at("[") || at("{") }

  private fun declarators(noIn: Boolean) {
    do binding(VARIABLE, DESTRUCTURING_ELEMENT, noIn) while (eat(","))
  }

  /**
   * Decorators, `export`, `default` and, in TypeScript, `declare` or `abstract` before a name on
   * the same line all go into one ATTRIBUTE_LIST; exportDefault holds whether the last word taken
   * was `default`.
   */
  private fun declaration(): IElementType? {
    var exportDefault = false
    val hasAttributes = attributes {
      while (true) {
        if (at("@")) decorator()
        else if (at("export") || at("default") || typeScript && (at("declare") || at("abstract")) && ahead(1) { isName() && !newLineBefore() }) {
          exportDefault = at("default").also { advance() }
        } else break
      }
    }
    return when {
      atFunction() -> function(false)
      at("class") -> classDeclaration(false)
      startsVariables() -> VAR_STATEMENT.also { advance(); declarators(false); semicolon() }
      at("import") && !ahead(1) { at("(") || at(".") } -> importDeclaration()
      !typeScript -> null
      at("interface") && ahead(1) { atIdentifier } -> TYPESCRIPT_INTERFACE.also {
        advance(); identifier(); typeParameters(); if (at("extends")) node { advance(); do type() while (eat(",")); EXTENDS_LIST }
        members(FUNCTION_SIGNATURE, PROPERTY_SIGNATURE)
      }
      at("type") && ahead(1) { atIdentifier } -> TYPESCRIPT_TYPE_ALIAS.also { advance(); identifier(); typeParameters(); expect("="); type(); semicolon() }
      at("enum") || at("const") -> TYPESCRIPT_ENUM.also {
        eat("const"); advance(); identifier(); if (expect("{")) list("}") { node { propertyName(); if (eat("=")) assignment(); TYPESCRIPT_ENUM_FIELD } }
      }
      (at("namespace") || at("module")) &&
      ahead(1) { !newLineBefore() && (atIdentifier || tokenType == STRING_LITERAL || at("{")) } -> TYPESCRIPT_MODULE.also {
        advance(); if (!at("{")) nameOrString().also { while (eat(".")) name() }
        if (at("{")) parseBlockBodyDeeply(true) else semicolon()
      }
      else -> null
    } ?: if (!hasAttributes) null else EXPORT_DEFAULT_ASSIGNMENT.also {
      // Attributes with no declaration after them lead to an exported expression, as in `export
      // default a + b`; without `default` an error is reported, though the expression is still
      // parsed.
      if (!exportDefault) error("declaration expected"); assignment(); semicolon()
    }
  }

  /**
   * After `export`, reads `= value`, a `{ a as b }` list with an optional leading `type`, or `*`
   * with an optional `as ns`, then an optional from clause; only `* as ns` gets a NAMESPACE_EXPORT
   * node.
   */
  private fun exportDeclaration(): IElementType {
    advance()
    if (eat("=")) return EXPORT_DEFAULT_ASSIGNMENT.also { expression(); semicolon() }
    if (!at("*")) eat("type").also { specifiers(EXPORT_SPECIFIER, EXPORT_SPECIFIER_ALIAS) }
    else mark().let { advance(); if (eat("as")) name().also { _ -> it.done(NAMESPACE_EXPORT) } else it.drop() }
    if (at("from")) fromClause()
    return EXPORT_DECLARATION.also { semicolon() }
  }

  private fun importDeclaration(): IElementType {
    advance()
    // `type` is a modifier only before `{`, `*` or a name other than `from`, so `import type from
    // "m"` imports a default binding called type.
    if (typeScript && at("type") && ahead(1) { at("{") || at("*") || atIdentifier && !at("from") }) advance()
    if (atIdentifier && ahead(1) { at("=") }) return TYPESCRIPT_IMPORT_STATEMENT.also { advance(); advance(); leftHandSide(); semicolon() }
    // A bare module string, as in `import "m"`, has no bindings; otherwise come a default binding,
    // an optional comma, and then `* as x` or `{...}`.
    if (tokenType != STRING_LITERAL) {
      if (atIdentifier) node { advance(); IMPORTED_BINDING }.also { eat(",") }
      if (at("*")) node { advance(); expect("as"); identifier(); IMPORTED_BINDING }
      else if (at("{")) node { specifiers(IMPORT_SPECIFIER, IMPORT_SPECIFIER_ALIAS); NAMED_IMPORTS }
      if (!at("from")) error("'from' expected")
    }
    return IMPORT_DECLARATION.also { fromClause(); semicolon() }
  }

  private fun specifiers(type: IElementType, aliasType: IElementType) {
    expect("{")
    list("}") {
      node {
        if (typeScript && at("type") && ahead(1) { isName() || tokenType == STRING_LITERAL }) advance()
        nameOrString(); if (eat("as")) node { nameOrString(); aliasType }; type
      }
    }
  }

  private fun fromClause() = node { eat("from"); if (tokenType == STRING_LITERAL) advance() else error("module name expected"); FROM_CLAUSE }

  private fun decorator() = node { advance(); leftHandSide(); ES6_DECORATOR }

  private val modifiers = listOf("static", "async", "get", "set", "public", "private", "protected", "readonly", "abstract", "declare", "override")

  /** Decorators, modifiers and a generator's `*`; a modifier that no name follows is the name. */
  private fun attributeList() = flags(false, false).also { flags ->
    attributes {
      while (true) {
        if (at("@")) decorator()
        else if (eat("*")) flags += MULT_FOUND
        else if (modifiers.any { at(it) } && ahead(1) { isName() || at("[") || at("*") || tokenType in literals }) {
          if (at("async")) flags += ASYNC_FOUND
          advance()
        } else break
      }
    }
  }

  private fun attributes(parse: () -> Unit): Boolean {
    val m = mark()
    val start = builder.currentOffset
    parse()
    return (builder.currentOffset != start).also { if (it) m.done(ATTRIBUTE_LIST) else m.drop() }
  }

  private val literals = listOf(STRING_LITERAL, NUMERIC_LITERAL)

  private fun propertyName() {
    if (at("[")) node { advance(); assignment(); expect("]"); COMPUTED_NAME } else if (tokenType in literals) advance() else name()
  }

  private fun atFunction() = at("function") || at("async") && ahead(1) { at("function") && !newLineBefore() }

  private fun function(expression: Boolean): IElementType {
    val isAsync = eat("async").also { advance() }
    functionRest(flags(isAsync, eat("*")).also { if (atIdentifier) advance() })
    return if (expression) typed(FUNCTION_EXPRESSION, TYPESCRIPT_FUNCTION_EXPRESSION) else typed(FUNCTION_DECLARATION, TYPESCRIPT_FUNCTION)
  }

  private fun signature() {
    typeParameters(); node { if (expect("(")) list(")") { binding(FORMAL_PARAMETER, DESTRUCTURING_PARAMETER) }; PARAMETER_LIST }; typeAnnotation()
  }

  private fun functionRest(flags: EnumSet<JSModifiersParseResult>) {
    signature()
    if (at("{")) functionBody(flags) else if (typeScript) semicolon() else error("function body expected")
  }

  /**
   * The body is parsed in the function's own context and typed by the dialect's block type for its
   * flags; an async generator, for instance, gets blockType(true, true), the fourth of the four.
   */
  private fun functionBody(flags: EnumSet<JSModifiersParseResult>) =
    inContext(flags) { node { parseBlockBodyDeeply(false); dialect.blockType(ASYNC_FOUND in flags, MULT_FOUND in flags) } }

  private fun inContext(flags: EnumSet<JSModifiersParseResult>, parse: () -> Unit) {
    val saved = JSParsingContextUtil.saveAndUpdateParsingContext(flags, builder)
    parse()
    JSParsingContextUtil.restoreParsingContext(saved, builder)
  }

  private fun binding(nameType: IElementType, patternType: IElementType, noIn: Boolean = false) {
    val m = mark()
    if (nameType == FORMAL_PARAMETER) attributeList().also { eat("...") }
    val pattern = (at("[") || at("{")).also { if (it) destructuring() else if (!eat("this")) identifier() }
    if (typeScript && !eat("?")) eat("!"); typeAnnotation(); if (eat("=")) assignment(noIn)
    m.done(if (pattern) patternType else nameType)
  }

  private fun destructuring() = node {
    val element = { binding(VARIABLE, DESTRUCTURING_ELEMENT) }
    if (eat("[")) DESTRUCTURING_ARRAY.also {
      list("]") { if (at("...")) node { advance(); element(); DESTRUCTURING_ARRAY_REST } else if (!at(",")) element() }
    } else DESTRUCTURING_OBJECT.also {
      advance()
      list("}") {
        node {
          // A member is a property when its key is computed or followed by `:`, as in `{a: b}`;
          // `{a}`, `{a = 1}` and `{...r}` are shorthand.
          val isProperty = !eat("...") && (at("[") || ahead(1) { at(":") })
          if (isProperty) propertyName().also { expect(":") }; element()
          if (isProperty) DESTRUCTURING_PROPERTY else DESTRUCTURING_SHORTHANDED_PROPERTY
        }
      }
    }
  }

  private fun classDeclaration(expression: Boolean): IElementType {
    advance(); if (atIdentifier && !at("implements")) advance(); typeParameters()
    if (at("extends")) node { advance(); leftHandSide(); if (typeScript && at("<")) typeArguments(); ES6_EXTENDS_LIST }
    if (typeScript && at("implements")) node { advance(); do type() while (eat(",")); IMPLEMENTS_LIST }
    members(typed(FUNCTION_DECLARATION, TYPESCRIPT_FUNCTION), FIELD)
    return if (expression) typed(CLASS_EXPRESSION, TYPESCRIPT_CLASS_EXPRESSION) else typed(CLASS, TYPESCRIPT_CLASS)
  }

  fun parseScriptExpression() {
    val brace = { type: IElementType, text: String -> if (tokenType == type) advance() else error("'$text' expected") }
    brace(XML_LBRACE, "{")
    if (tokenType != XML_RBRACE) expression()
    brace(XML_RBRACE, "}")
  }

  fun expression(noIn: Boolean = false) = chain({ assignment(noIn) }) { if (eat(",")) COMMA_EXPRESSION.also { assignment(noIn) } else null }

  private val assignmentOperators = "= += -= *= /= %= **= <<= >>= >>>= &= |= ^= &&= ||= ??=".split(" ")

  private fun assignment(noIn: Boolean = false): Boolean {
    // `yield` is an operator only in a generator context and an identifier elsewhere; `yield*`
    // always takes an operand, and a bare `yield` at the end of an expression takes none.
    if (at("yield") && JSParsingContextUtil.isGeneratorContext(builder)) return true.also { node { advance(); if (eat("*") || !atExpressionEnd()) assignment(noIn); YIELD_EXPRESSION } }
    // Arrow functions are tried first; otherwise the right side of an assignment operator recurses
    // into assignment, so `a = b = c` nests as `a = (b = c)`.
    return arrowFunction(noIn) ||
           chain({ conditional(noIn) }) { operator().takeIf { it in assignmentOperators }?.let { advanceOperator(it); assignment(noIn); ASSIGNMENT_EXPRESSION } }
  }

  protected fun spreadOrAssignment() = if (at("...")) true.also { node { advance(); assignment(); SPREAD_EXPRESSION } } else assignment()

  private fun arrowFunction(noIn: Boolean): Boolean {
    if (!atIdentifier && !at("(") && !(typeScript && at("<"))) return false
    val m = mark()
    // In `async => 1` async is the parameter, so `async` marks an async arrow only when `=>` does
    // not follow it at once.
    val flags = flags(at("async") && !ahead(1) { at("=>") }, false)
    // A head that fails or reports errors, as `(a + b)` does, is rolled back, and the text is
    // parsed as an ordinary expression.
    if (!attempt(::arrowHead)) return false.also { m.drop() }
    advance()
    if (at("{")) functionBody(flags) else inContext(flags) { assignment(noIn) }
    m.done(typed(FUNCTION_EXPRESSION, TYPESCRIPT_FUNCTION_EXPRESSION))
    return true
  }

  private fun arrowHead(): Boolean {
    if (at("async") && ahead(1) { !newLineBefore() && (atIdentifier || at("(") || at("<")) }) advance()
    if (atIdentifier) node { node { advance(); FORMAL_PARAMETER }; PARAMETER_LIST }
    else if (at("(") || typeScript && at("<")) signature()
    else return false
    return at("=>") && !newLineBefore()
  }

  /**
   * The branch after `?` accepts `in` even under noIn; the last branch goes through assignment, so
   * a further `? :` there nests conditionals to the right.
   */
  private fun conditional(noIn: Boolean) =
    chain({ binary(0, noIn) }) { if (eat("?")) CONDITIONAL_EXPRESSION.also { assignment(); expect(":"); assignment(noIn) } else null }

  private val precedence = listOf("??", "||", "&&", "|", "^", "&", "== != === !==", "< > <= >= instanceof in as satisfies", "<< >> >>>", "+ -", "* / %", "**")
    .flatMapIndexed { level, operators -> operators.split(" ").map { it to level } }.toMap()

  /** The operator here; the lexer leaves `>` single, so `>>`, `>=` and the like are joined from the text. */
  private fun operator() = if (tokenType != JSTokenTypes.GT) builder.tokenText
  else listOf(">>>=", ">>>", ">>=", ">>", ">=", ">").first { builder.originalText.startsWith(it, builder.currentOffset) }

  private fun advanceOperator(operator: String) = (builder.currentOffset + operator.length).let { while (builder.currentOffset < it && !builder.eof()) advance() }

  /**
   * Precedence climbing: each operator at or above minimum takes a right side parsed with a
   * minimum one level higher, so `a - b - c` is `(a - b) - c`; `**` keeps its own level, making `2
   * ** 3 ** 2` nest to the right.
   */
  private fun binary(minimum: Int, noIn: Boolean): Boolean = chain(::unary) {
    val operator = operator()
    val level = precedence[operator]
    val isType = operator == "as" || operator == "satisfies"
    // Stops at anything that is not a listed operator, at a lower level, at `in` under noIn, and
    // at `as` or `satisfies` outside TypeScript or after a line break.
    if (level == null || level < minimum || noIn && operator == "in" || isType && (!typeScript || newLineBefore())) null
    else {
      advanceOperator(operator!!)
      if (!isType) binary(if (operator == "**") level else level + 1, noIn) else if (at("const")) node { advance(); CONST_TYPE } else type()
      if (isType) TYPE_AS_EXPRESSION else BINARY_EXPRESSION
    }
  }

  private val prefixOperators = listOf("!", "~", "+", "-", "++", "--", "typeof", "void", "delete")

  private fun unary(): Boolean {
    // `await` is an operator only in an async context and an identifier elsewhere; a prefix
    // operand is itself unary, as in `- -a`.
    val prefix = if (prefixOperators.any { at(it) }) PREFIX_EXPRESSION else AWAIT_EXPRESSION.takeIf { at("await") && JSParsingContextUtil.isAsyncContext(builder) }
    if (prefix != null) return true.also { node { advance(); unary(); prefix } }
    return chain(::leftHandSide) { if ((at("++") || at("--")) && !newLineBefore()) POSTFIX_EXPRESSION.also { advance() } else null }
  }

  /**
   * Member access, indexing, calls, tagged templates and TypeScript's `!` and generic calls each
   * wrap the expression so far; as a `new` callee, isCallee stops before calls and `?.` so the
   * arguments go to the new expression.
   */
  private fun leftHandSide(isCallee: Boolean = false): Boolean = chain({ if (at("new")) newExpression() else primary() }) {
    when {
      // After `.` or `?.`, a `(` makes a call outside a `new` callee, as in `a?.(x)`, a `[` makes
      // an index, and anything else is a member name, which may be a keyword.
      eat(".") || !isCallee && eat("?.") -> if (!isCallee && at("(")) CALL_EXPRESSION.also { arguments() } else if (eat("[")) index() else REFERENCE_EXPRESSION.also { name() }
      eat("[") -> index()
      isCallee -> null
      at("(") -> CALL_EXPRESSION.also { arguments() }
      tokenType == BACKQUOTE -> CALL_EXPRESSION.also { template() }
      typeScript && at("!") && !newLineBefore() -> POSTFIX_EXPRESSION.also { advance() }
      // `f<T>(x)` is tried: the type arguments must parse without errors and be followed by `(` or
      // a template, otherwise the `<` is rolled back and becomes less-than, as in `a < b`.
      typeScript && at("<") && attempt { typeArguments(); at("(") || tokenType == BACKQUOTE } -> CALL_EXPRESSION.also { if (at("(")) arguments() else template() }
      else -> null
    }
  }

  private fun index() = INDEXED_PROPERTY_ACCESS_EXPRESSION.also { expression(); expect("]") }

  private fun newExpression() = true.also {
    node {
      advance()
      if (eat(".")) REFERENCE_EXPRESSION.also { name() }
      else NEW_EXPRESSION.also { leftHandSide(true); if (typeScript && at("<")) attempt { typeArguments(); true }; if (at("(")) arguments() }
    }
  }

  private fun arguments() = node { if (expect("(")) list(")") { spreadOrAssignment() }; ARGUMENT_LIST }

  protected open fun primary(): Boolean {
    val m = mark()
    val token = tokenType
    m.done(when {
      atFunction() -> function(true)
      token == IDENTIFIER -> REFERENCE_EXPRESSION.also { advance() }
      eat("this") -> THIS_EXPRESSION
      eat("super") -> SUPER_EXPRESSION
      token in literals || token == REGEXP_LITERAL || at("null") || at("true") || at("false") -> LITERAL_EXPRESSION.also { advance() }
      token == BACKQUOTE -> STRING_TEMPLATE_EXPRESSION.also { template() }
      eat("(") -> PARENTHESIZED_EXPRESSION.also { expression(); expect(")") }
      eat("[") -> ARRAY_LITERAL_EXPRESSION.also { list("]") { if (!at(",")) spreadOrAssignment() } }
      at("{") -> OBJECT_LITERAL_EXPRESSION.also { members(typed(FUNCTION_PROPERTY, TYPESCRIPT_FUNCTION_PROPERTY), PROPERTY) }
      at("class") -> classDeclaration(true)
      eat("import") -> if (eat(".")) REFERENCE_EXPRESSION.also { name() } else IMPORT_CALL.also { arguments() }
      else -> return error("expression expected").also { m.drop() }
    })
    return true
  }

  private fun template(substitution: () -> Unit = { expression() }) {
    advance(); while (!builder.eof() && tokenType != BACKQUOTE) if (eat("\${")) substitution().also { expect("}") } else advance()
    if (tokenType == BACKQUOTE) advance() else error("'`' expected")
  }

  private fun typeAnnotation() = typeScript && eat(":") && type()

  private fun typeParameters() {
    if (typeScript && at("<")) node { advance(); list(">") { node { eat("const"); identifier(); if (eat("extends")) type(); if (eat("=")) type(); TYPE_PARAMETER } }; TYPE_PARAMETER_LIST }
  }

  /**
   * Since the lexer gives each `>` alone, `Array<Array<T>>` closes both lists with its two `>`
   * tokens; listType lets JSX tags use their own list type.
   */
  protected fun typeArguments(listType: IElementType = TYPE_ARGUMENT_LIST) = node { advance(); list(">") { type() }; listType }

  /**
   * The checked type of `A extends B ? C : D` is a union type, so `extends` binds only at the top,
   * and the false branch recurses, so chains nest to the right.
   */
  fun type(): Boolean = chain(::unionType) { if (eat("extends")) CONDITIONAL_TYPE.also { unionType(); expect("?"); type(); expect(":"); type() } else null }

  private fun unionType() = chain({ if (!eat("|")) eat("&"); operatorType() }) { if (eat("|") || eat("&")) UNION_OR_INTERSECTION_TYPE.also { operatorType() } else null }

  private fun operatorType(): Boolean {
    if (at("keyof") || at("unique") || at("readonly")) return true.also { node { advance(); operatorType(); TYPE_OPERATOR } }
    if (at("infer")) return true.also { node { advance(); identifier(); INFER_TYPE } }
    return chain(::primaryType) { if (!newLineBefore() && eat("[")) (if (eat("]")) ARRAY_TYPE else INDEXED_ACCESS_TYPE.also { type(); expect("]") }) else null }
  }

  private fun primaryType(): Boolean {
    // Function types are tried first, as `(a: T) => R`, `<T>(x: T) => R` or `new () => R`; with no
    // `=>` after the signature the guess is undone and `(` gives a parenthesized type.
    val m = mark()
    val token = tokenType
    m.done(when {
      (at("(") || at("<") || at("new")) && attempt { eat("new"); signature(); eat("=>") } -> FUNCTION_TYPE.also { type() }
      eat("(") -> PARENTHESIZED.also { type(); expect(")") }
      // A mapped type differs from an object type by a `[` after `{` and an optional `readonly`,
      // with `in` two tokens after that `[`, as in `{ [K in T]: V }`.
      at("{") && ahead(1) { eat("readonly"); at("[") && ahead(2) { at("in") } } -> MAPPED_TYPE.also { mappedType() }
      at("{") -> OBJECT_TYPE.also { members(FUNCTION_SIGNATURE, PROPERTY_SIGNATURE) }
      eat("[") -> TUPLE_TYPE.also { list("]") { eat("..."); type() } }
      eat("typeof") -> TYPEOF_TYPE.also { do name() while (eat(".")); if (at("<")) typeArguments() }
      at("this") || token == IDENTIFIER && ahead(1) { at("is") && !newLineBefore() } ->
        advance().let { if (at("is") && !newLineBefore()) TYPE_PREDICATE.also { advance(); type() } else THIS_TYPE }
      token == STRING_LITERAL -> STRING_LITERAL_TYPE.also { advance() }
      token == BACKQUOTE -> STRING_LITERAL_TYPE.also { template { type() } }
      token == NUMERIC_LITERAL || at("-") -> NUMBER_LITERAL_TYPE.also { eat("-"); advance() }
      eat("true") || eat("false") -> BOOLEAN_LITERAL_TYPE
      isName() -> SINGLE_TYPE.also { do name() while (eat(".")); if (at("<") && !newLineBefore()) typeArguments() }
      else -> return error("type expected").also { m.drop() }
    })
    return true
  }

  private fun mappedType() {
    advance(); eat("readonly"); expect("["); identifier(); expect("in"); type()
    expect("]"); eat("?"); typeAnnotation(); if (!eat(";")) eat(","); expect("}")
  }

  private fun members(methodType: IElementType, propertyType: IElementType) {
    if (!expect("{")) return
    items("}") {
      if (at("...")) spreadOrAssignment()
      else node {
        val flags = attributeList()
        when {
          at("static") && ahead(1) { at("{") } -> STATIC_BLOCK.also { advance(); parseBlockBodyDeeply(true) }
          typeScript && at("[") && ahead(2) { at(":") } -> INDEX_SIGNATURE.also { advance(); identifier(); typeAnnotation(); expect("]"); typeAnnotation() }
          propertyType == PROPERTY_SIGNATURE && (at("(") || at("<") || at("new") && ahead(1) { at("(") || at("<") }) -> CALL_SIGNATURE.also { eat("new"); signature() }
          else -> {
            // field opens before the name so that a class field node can span name, annotation and
            // initializer; it is dropped for every other kind of member.
            val field = mark()
            propertyName(); eat("?")
            if (at("(") || at("<")) methodType.also { field.drop(); if (methodType == FUNCTION_SIGNATURE) signature() else functionRest(flags) }
            else if (propertyType == PROPERTY) PROPERTY.also { field.drop(); if (eat(":") || eat("=")) assignment() }
            else {
              eat("!"); typeAnnotation(); if (eat("=")) assignment()
              if (propertyType == FIELD) FIELD_STATEMENT.also { field.done(typed(FIELD, TYPESCRIPT_FIELD)); semicolon() } else propertyType.also { field.drop() }
            }
          }
        }
      }
      if (!eat(";") && propertyType != FIELD) eat(",")
    }
    expect("}")
  }
}
