/*
 * Configures DefaultPsiParser with a fresh TypeScriptParserDefinition, giving a ready-to-use
 * TypeScript parser.
 */
package fleet.com.intellij.lang

import fleet.com.intellij.lang.javascript.dialects.TypeScriptParserDefinition
import fleet.com.intellij.psi.DefaultPsiParser

class TxPsiParser : DefaultPsiParser(TypeScriptParserDefinition())
