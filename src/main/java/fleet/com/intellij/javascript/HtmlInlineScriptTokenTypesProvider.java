/*
 * Implements the HTML provider interface by always returning the shared JavaScript
 * embedded-content element type without JSX, keeping no state.
 */
package fleet.com.intellij.javascript;

import fleet.com.intellij.lang.javascript.JSStubElementTypes;
import fleet.com.intellij.psi.tree.IElementType;

public class HtmlInlineScriptTokenTypesProvider implements fleet.com.intellij.lang.html.HtmlInlineScriptTokenTypesProvider {
  @Override
  public IElementType getElementType() {
    return JSStubElementTypes.EMBEDDED_CONTENT_NO_JSX;
  }
}
