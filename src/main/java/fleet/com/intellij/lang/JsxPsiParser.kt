/*
 * Configures DefaultPsiParser with a fresh JavascriptParserDefinition, giving a ready-to-use
 * JavaScript parser.
 */
package fleet.com.intellij.lang

import fleet.com.intellij.lang.javascript.JavascriptParserDefinition
import fleet.com.intellij.psi.DefaultPsiParser

class JsxPsiParser : DefaultPsiParser(JavascriptParserDefinition())
