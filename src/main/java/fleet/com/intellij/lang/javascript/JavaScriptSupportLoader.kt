/*
 * Holds the three shared dialects: JSX without types, TypeScript without JSX, and TypeScript with
 * JSX.
 */
package fleet.com.intellij.lang.javascript

object JavaScriptSupportLoader {
  @JvmField
  val JSX_HARMONY = JSLanguageDialect("JSX Harmony", DialectOptionHolder(false, true))
  @JvmField
  val TYPESCRIPT = JSLanguageDialect("TypeScript", DialectOptionHolder(true, false))
  @JvmField
  val TYPESCRIPT_JSX = JSLanguageDialect("TypeScript JSX", DialectOptionHolder(true, true))
}
