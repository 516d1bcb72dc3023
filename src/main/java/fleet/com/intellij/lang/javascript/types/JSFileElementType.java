/*
 * File element type for JavaScript dialects, with one shared instance per Language, whose parse
 * runs the light JSParser over the whole file.
 */
package fleet.com.intellij.lang.javascript.types;

import fleet.com.intellij.lang.Language;
import fleet.com.intellij.lang.PsiBuilder;
import fleet.com.intellij.lang.javascript.JSParser;
import fleet.com.intellij.openapi.util.Key;
import fleet.com.intellij.psi.tree.IFileElementType;

import org.jetbrains.annotations.NotNull;

import java.util.HashMap;

public class JSFileElementType extends IFileElementType {
  private static final Key<JSFileElementType> TYPE = Key.create("js.file.element.type");
  /**
   * Cache from language to its single type. Access goes through the synchronized create, since
   * HashMap itself is not thread-safe.
   */
  private static final HashMap<Language, JSFileElementType> TYPES = new HashMap<>();

  protected JSFileElementType(final Language language) {
    super(language);
  }

  public static synchronized JSFileElementType create(final Language dialect) {
    // A type is built only on the first request for a dialect; later calls with the same Language
    // return that instance.
    return TYPES.computeIfAbsent(dialect, JSFileElementType::new);
  }

  @Override
  public void parse(@NotNull PsiBuilder builder) {
    JSParser parser = new JSParser();
    parser.parseLight(this, builder);
  }
}
