// Stand-in for the editor platform's PSI API: what HTML asks of embedded languages.
package fleet.com.intellij.lang.html

import fleet.com.intellij.psi.tree.IElementType

interface HtmlScriptContentProvider {
  fun getScriptElementType(): IElementType
}

interface HtmlInlineScriptTokenTypesProvider {
  fun getElementType(): IElementType
}
