/*
 * Declares a single named element type, FLOW_FUNCTION_SIGNATURE, as an interface constant.
 */
package fleet.com.intellij.lang.javascript.flow;

import fleet.com.intellij.psi.tree.IElementType;

public interface FlowJSElementTypes {
  IElementType FLOW_FUNCTION_SIGNATURE = IElementType.create("FLOW_FUNCTION_SIGNATURE");
}
