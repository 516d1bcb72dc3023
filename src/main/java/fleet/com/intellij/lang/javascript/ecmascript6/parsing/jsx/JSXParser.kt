package fleet.com.intellij.lang.javascript.ecmascript6.parsing.jsx

import fleet.com.intellij.lang.PsiBuilder
import fleet.com.intellij.lang.javascript.JSLanguageDialect
import fleet.com.intellij.lang.javascript.parsing.JavaScriptParser

/** The parser of the JSX dialects, which parse as JavaScript or TypeScript: JSX syntax is not parsed yet. */
open class JSXParser(dialect: JSLanguageDialect, builder: PsiBuilder) : JavaScriptParser(dialect, builder)
