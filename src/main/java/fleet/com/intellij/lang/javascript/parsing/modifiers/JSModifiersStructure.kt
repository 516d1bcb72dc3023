package fleet.com.intellij.lang.javascript.parsing.modifiers

class JSModifiersStructure {
  /** What a function's modifiers hold: `*` for a generator, `async`. */
  enum class JSModifiersParseResult { MULT_FOUND, ASYNC_FOUND }
}
