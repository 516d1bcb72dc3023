package fleet.com.intellij.lang.javascript

object JavaScriptSupportLoader {
  @JvmField
  val JSX_HARMONY = JSLanguageDialect("JSX Harmony", DialectOptionHolder(isTypeScript = false, hasJsx = true))
  @JvmField
  val TYPESCRIPT = JSLanguageDialect("TypeScript", DialectOptionHolder(isTypeScript = true, hasJsx = false))
  @JvmField
  val TYPESCRIPT_JSX = JSLanguageDialect("TypeScript JSX", DialectOptionHolder(isTypeScript = true, hasJsx = true))
}
