/*
 * TypeScript embedded in another file. parse picks the TSX or plain TypeScript dialect from the
 * option holder and parses with a TSParser while JavaScript comment tokens are enforced. The
 * builder's previous comment tokens are restored afterwards. createInnerLexer supplies a
 * JSFlexAdapter with the same options.
 */
package fleet.com.intellij.lang.javascript.types;

import fleet.com.intellij.lang.PsiBuilder;
import fleet.com.intellij.lang.javascript.DialectOptionHolder;
import fleet.com.intellij.lang.javascript.JSFlexAdapter;
import fleet.com.intellij.lang.javascript.JSLanguageDialect;
import fleet.com.intellij.lang.javascript.JSTokenTypes;
import fleet.com.intellij.lang.javascript.JavaScriptSupportLoader;
import fleet.com.intellij.lang.javascript.TSParser;
import fleet.com.intellij.lexer.Lexer;
import fleet.com.intellij.psi.ITokenSequence;
import fleet.com.intellij.psi.tree.IElementType;
import fleet.com.intellij.psi.tree.IReparseableElementType;
import fleet.com.intellij.psi.tree.TokenSet;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TypeScriptEmbeddedContentElementType extends IReparseableElementType {
  private final DialectOptionHolder dialectOptionHolder;

  public TypeScriptEmbeddedContentElementType(@NotNull DialectOptionHolder dialectOptionHolder, @NotNull String externalIdPrefix) {
    // The name is the prefix plus EMBEDDED_CONTENT, the same suffix the JavaScript embedded type
    // uses, so only the prefix tells the two apart.
    super(externalIdPrefix + "EMBEDDED_CONTENT");
    this.dialectOptionHolder = dialectOptionHolder;
  }

  @Override
  public void parse(@NotNull PsiBuilder builder) {
    // A set isTSX gives TYPESCRIPT_JSX, otherwise TYPESCRIPT. The holder's field is read anew on
    // every parse.
    final JSLanguageDialect dialect = dialectOptionHolder.isTSX ? JavaScriptSupportLoader.TYPESCRIPT_JSX : JavaScriptSupportLoader.TYPESCRIPT;
    TokenSet oldCommentTokens = builder.getCommentTokens();
    try {
      // The JavaScript comment set applies while the TypeScript parser runs.
      builder.enforceCommentTokens(JSTokenTypes.COMMENTS);
      TSParser parser = new TSParser(dialect);
      parser.parseLight(this, builder);
    } finally {
      // In finally, so a failed parse does not leave the builder with the JavaScript comment set.
      builder.enforceCommentTokens(oldCommentTokens);
    }
  }

  @Override
  public boolean isParsable(@Nullable IElementType parentType, @NotNull CharSequence text, @NotNull ITokenSequence lexed, int startOffset,
                            int endOffset) {
    // Always true, so this check never blocks reparsing an edit inside embedded TypeScript.
    return true;
  }

  @Nullable
  @Override
  public Lexer createInnerLexer() {
    // The lexer gets the same option holder whose isTSX flag picks the parser dialect.
    return new JSFlexAdapter(dialectOptionHolder);
  }
}
