/*
 * JavaScript embedded in another file. parse runs the light JSParser over the range with
 * JavaScript comment tokens in force, then restores the builder's previous comment set.
 * createInnerLexer supplies a JSFlexAdapter built from the same dialect options.
 */
package fleet.com.intellij.lang.javascript.types;

import fleet.com.intellij.lang.PsiBuilder;
import fleet.com.intellij.lang.javascript.DialectOptionHolder;
import fleet.com.intellij.lang.javascript.JSFlexAdapter;
import fleet.com.intellij.lang.javascript.JSParser;
import fleet.com.intellij.lang.javascript.JSTokenTypes;
import fleet.com.intellij.lexer.Lexer;
import fleet.com.intellij.psi.ITokenSequence;
import fleet.com.intellij.psi.tree.IElementType;
import fleet.com.intellij.psi.tree.IReparseableElementType;
import fleet.com.intellij.psi.tree.TokenSet;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JSEmbeddedContentElementType extends IReparseableElementType {

  private final DialectOptionHolder dialectOptionHolder;

  public JSEmbeddedContentElementType(@NotNull DialectOptionHolder dialectOptionHolder, @NotNull String externalIdPrefix) {
    // The name is the prefix followed by EMBEDDED_CONTENT, so each prefix gives a distinct type
    // name.
    super(externalIdPrefix + "EMBEDDED_CONTENT");
    this.dialectOptionHolder = dialectOptionHolder;
  }

  @Override
  public boolean isParsable(@Nullable IElementType parentType, @NotNull CharSequence text, @NotNull ITokenSequence lexed, int startOffset, int endOffset) {
    // Every range is reported as parsable, so this check never refuses reparsing an edit.
    return true;
  }

  @Override
  public void parse(@NotNull PsiBuilder builder) {
    TokenSet oldCommentTokens = builder.getCommentTokens();
    try {
      // The JavaScript comment set applies only for this parse.
      builder.enforceCommentTokens(JSTokenTypes.COMMENTS);
      JSParser parser = new JSParser();
      parser.parseLight(this, builder);
    } finally {
      // In finally, so the caller's comment set comes back even if parsing throws.
      builder.enforceCommentTokens(oldCommentTokens);
    }
  }

  @Nullable
  @Override
  public Lexer createInnerLexer() {
    // A new lexer is created on each call, configured by the options given at construction.
    return new JSFlexAdapter(dialectOptionHolder);
  }
}
