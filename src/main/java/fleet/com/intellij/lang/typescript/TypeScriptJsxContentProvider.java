/*
 * Supplies the element type for TSX script content embedded in HTML, returning the shared
 * TSX_EMBEDDED_CONTENT constant on every call.
 */
package fleet.com.intellij.lang.typescript;

import fleet.com.intellij.lang.html.HtmlScriptContentProvider;
import fleet.com.intellij.lang.javascript.JSStubElementTypes;
import fleet.com.intellij.psi.tree.IElementType;

public class TypeScriptJsxContentProvider implements HtmlScriptContentProvider {
  @Override
  public IElementType getScriptElementType() {
    return JSStubElementTypes.TSX_EMBEDDED_CONTENT;
  }
}
