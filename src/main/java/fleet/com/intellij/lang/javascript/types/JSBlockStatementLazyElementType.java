/*
 * Lazily parsed block statement that remembers whether its enclosing function was async or a
 * generator. When the block is parsed on its own, parse builds a parser from the builder's stored
 * factory, or a JSX parser by default. It seeds that parser with the two flags and parses the
 * block body under one root marker of this type. isParsable allows reparsing in place only when
 * the range's braces balance.
 */
package fleet.com.intellij.lang.javascript.types;

import fleet.com.intellij.lang.PsiBuilder;
import fleet.com.intellij.lang.javascript.JSLanguageDialect;
import fleet.com.intellij.lang.javascript.JSTokenTypes;
import fleet.com.intellij.lang.javascript.JavaScriptSupportLoader;
import fleet.com.intellij.lang.javascript.ecmascript6.parsing.jsx.JSXParser;
import fleet.com.intellij.lang.javascript.parsing.JSParsingContextUtil;
import fleet.com.intellij.lang.javascript.parsing.JavaScriptParser;
import fleet.com.intellij.psi.ITokenSequence;
import fleet.com.intellij.psi.tree.IElementType;
import fleet.com.intellij.psi.tree.IReparseableElementType;

import java.util.function.Function;

import javax.annotation.Nullable;

import org.jetbrains.annotations.NotNull;

public class JSBlockStatementLazyElementType extends IReparseableElementType {
  /**
   * Captured when the type is created, because the block's own text does not show whether the
   * enclosing function is async or a generator.
   */
  private final boolean isAsyncContext;
  private final boolean isGeneratorContext;

  public JSBlockStatementLazyElementType(@NotNull JSLanguageDialect language, boolean isAsyncContext, boolean isGeneratorContext) {
    super("BLOCK_STATEMENT", language);
    this.isAsyncContext = isAsyncContext;
    this.isGeneratorContext = isGeneratorContext;
  }

  @Override
  public boolean isParsable(@Nullable IElementType parentType, @NotNull CharSequence text, @NotNull ITokenSequence lexed, int startOffset, int endOffset) {
    // Delegates to the inherited balance check over LBRACE and RBRACE in the lexed range.
    return hasProperBraceBalance(lexed, startOffset, endOffset, JSTokenTypes.LBRACE, JSTokenTypes.RBRACE);
  }

  @Override
  public void parse(@NotNull PsiBuilder builder) {
    final PsiBuilder.Marker root = builder.mark();
    Function<PsiBuilder, JavaScriptParser> factory = builder.getUserData(JSParsingContextUtil.PARSER_FACTORY_KEY);
    // Without a factory on the builder, a parser for the JSX Harmony dialect is the fallback.
    JavaScriptParser tempParser = factory != null ? factory.apply(builder) : new JSXParser(JavaScriptSupportLoader.JSX_HARMONY, builder);

    // Flags are set before the body is parsed so the statements inside see the enclosing
    // function's context.
    tempParser.fillBuilderData(isAsyncContext, isGeneratorContext);
    tempParser.getStatementParser().parseBlockBodyDeeply(false);

    // Closing the root marker with this type turns the whole parsed range into one node of this
    // element type.
    root.done(this);
  }
}
