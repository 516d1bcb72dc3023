/*
 * Supplies the element type for TypeScript script content embedded in HTML, returning the shared
 * TS_EMBEDDED_CONTENT constant on every call.
 */
package fleet.com.intellij.lang.typescript;

import fleet.com.intellij.lang.html.HtmlScriptContentProvider;
import fleet.com.intellij.lang.javascript.JSStubElementTypes;
import fleet.com.intellij.psi.tree.IElementType;

public class TypeScriptContentProvider implements HtmlScriptContentProvider {
  @Override
  public IElementType getScriptElementType() {
    return JSStubElementTypes.TS_EMBEDDED_CONTENT;
  }
}
