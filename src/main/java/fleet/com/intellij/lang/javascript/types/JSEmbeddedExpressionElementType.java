/*
 * Lazily parses a braced embedded expression. A token remapper first turns the outermost braces
 * into XML brace tokens. A parser from the builder's factory, or a JSX parser by default, then
 * reads the content as a single script expression.
 */
package fleet.com.intellij.lang.javascript.types;

import fleet.com.intellij.lang.PsiBuilder;
import fleet.com.intellij.lang.javascript.JSTokenTypes;
import fleet.com.intellij.lang.javascript.JavaScriptSupportLoader;
import fleet.com.intellij.lang.javascript.ecmascript6.parsing.jsx.JSXParser;
import fleet.com.intellij.lang.javascript.parsing.JSParsingContextUtil;
import fleet.com.intellij.lang.javascript.parsing.JavaScriptParser;
import fleet.com.intellij.psi.tree.IElementType;
import fleet.com.intellij.psi.tree.ILazyParseableElementType;

import java.util.function.Function;

import org.jetbrains.annotations.NotNull;

public class JSEmbeddedExpressionElementType extends ILazyParseableElementType {

  public JSEmbeddedExpressionElementType(@NotNull String debugName) {
    super(debugName);
  }

  @Override
  public void parse(@NotNull PsiBuilder builder) {
    // Outer braces of the embedded expression become XML braces
    builder.setTokenTypeRemapper(
      (IElementType source, int start, int end, CharSequence text) -> {
        // Only a brace at offset 0 is the outer one. For example, in the text {a({})} the LBRACE
        // at 0 is remapped, while the one at 3 stays LBRACE.
        if (source == JSTokenTypes.LBRACE && start == 0) {
          return JSTokenTypes.XML_LBRACE;
        }
        // An RBRACE ending at the text length is the outer closing brace. In {a({})}, the brace
        // ending at 7 is remapped, while the one ending at 5 is kept.
        if (source == JSTokenTypes.RBRACE && end == text.length()) {
          return JSTokenTypes.XML_RBRACE;
        }
        return source;
      });

    // The remapper is installed before any parsing starts, so the first token is already remapped.
    Function<PsiBuilder, JavaScriptParser> factory = builder.getUserData(JSParsingContextUtil.PARSER_FACTORY_KEY);
    JavaScriptParser tempParser = factory != null ? factory.apply(builder) : new JSXParser(JavaScriptSupportLoader.JSX_HARMONY, builder);
    tempParser.getExpressionParser().parseScriptExpression();
  }
}
