/*
 * Parses plain TypeScript, without JSX, through the shared JavaScript parser definition.
 */
package fleet.com.intellij.lang.javascript.dialects

import fleet.com.intellij.lang.javascript.JavaScriptSupportLoader
import fleet.com.intellij.lang.javascript.JavascriptParserDefinition

class TypeScriptParserDefinition : JavascriptParserDefinition(JavaScriptSupportLoader.TYPESCRIPT)
