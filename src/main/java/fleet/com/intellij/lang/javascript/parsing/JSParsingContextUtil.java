/*
 * Keeps the parser's async and generator flags as user data on the PsiBuilder, so nested function
 * bodies can switch them and later put them back. saveAndUpdateParsingContext reads the current
 * flags, installs the ones from a modifier result set, and returns the old flags in that same set
 * form. Passing the returned set to restoreParsingContext reinstates the earlier state.
 * PARSER_FACTORY_KEY lets a builder carry the factory that lazily parsed element types use to
 * build their parser.
 */
package fleet.com.intellij.lang.javascript.parsing;

import fleet.com.intellij.lang.PsiBuilder;
import fleet.com.intellij.lang.javascript.parsing.modifiers.JSModifiersStructure;
import fleet.com.intellij.openapi.util.Key;
import fleet.com.intellij.psi.PsiElement;

import java.util.EnumSet;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;

public class JSParsingContextUtil {

  public static final Key<Function<PsiBuilder, JavaScriptParser>> PARSER_FACTORY_KEY = Key.create("js.parser.factory");

  public static final Key<Boolean> ASYNC_METHOD_KEY = Key.create("js.asyncMethod");
  private static final Key<Boolean> IS_GENERATOR_FUNCTION_KEY = Key.create("js.generator.Function");

  /**
   * Value reported when no async flag is stored, so a builder with no flag counts as an async
   * context.
   */
  static final boolean IS_TOP_LEVEL_ASYNC = true;


  static void fillBuilderData(@NotNull PsiElement context, PsiBuilder builder) {
    throw new Error(context.getClass().getName() + ": " + context.getText());
  }
  
  public static boolean isAsyncContext(PsiBuilder builder) {
    Boolean data = builder.getUserData(ASYNC_METHOD_KEY);
    return data == null ? IS_TOP_LEVEL_ASYNC : data;
  }

  static boolean isGeneratorContext(PsiBuilder builder) {
    // A missing generator flag counts as false, unlike the async flag.
    return Boolean.TRUE.equals(builder.getUserData(IS_GENERATOR_FUNCTION_KEY));
  }

  public static void setIsGenerator(boolean value, PsiBuilder builder) {
    builder.putUserData(IS_GENERATOR_FUNCTION_KEY, value);
  }

  @NotNull
  public static EnumSet<JSModifiersStructure.JSModifiersParseResult> saveAndUpdateParsingContext(@NotNull EnumSet<JSModifiersStructure.JSModifiersParseResult> myParseResult,
                                                                                                 @NotNull PsiBuilder builder) {
    // Both flags are read before restoreParsingContext overwrites them. An unset async flag reads
    // as true here, so it comes back as ASYNC_FOUND and a later restore stores true explicitly.
    boolean wasGeneratorContext = isGeneratorContext(builder);
    boolean wasAsyncContext = isAsyncContext(builder);

    restoreParsingContext(myParseResult, builder);

    // Encodes the old flags in the form restoreParsingContext reads. For example, a generator that
    // is not async yields {MULT_FOUND}, which restores generator=true and async=false.
    return wasGeneratorContext ?
           (wasAsyncContext ?
            EnumSet.of(JSModifiersStructure.JSModifiersParseResult.MULT_FOUND, JSModifiersStructure.JSModifiersParseResult.ASYNC_FOUND) :
            EnumSet.of(JSModifiersStructure.JSModifiersParseResult.MULT_FOUND)
           ) :
           (wasAsyncContext ? EnumSet.of(JSModifiersStructure.JSModifiersParseResult.ASYNC_FOUND) : EnumSet.noneOf(JSModifiersStructure.JSModifiersParseResult.class)
           );
  }

  public static void restoreParsingContext(@NotNull EnumSet<JSModifiersStructure.JSModifiersParseResult> myParseResult,
                                           @NotNull PsiBuilder builder) {
    // Both flags are always written, so a set without MULT_FOUND or ASYNC_FOUND clears them to
    // false rather than leaving them unset.
    setIsGenerator(myParseResult.contains(JSModifiersStructure.JSModifiersParseResult.MULT_FOUND), builder);
    builder.putUserData(ASYNC_METHOD_KEY, myParseResult.contains(JSModifiersStructure.JSModifiersParseResult.ASYNC_FOUND));
  }
}
