/*
 * Lifts a JSDocBlockTags predicate to map entries by testing only the entry's value and ignoring
 * its key.
 */
package fleet.com.intellij.lang.javascript.psi.jsdoc

import kotlin.collections.Map.Entry

private class TagFilterEntryMapper(val filter: (JSDocBlockTags) -> Boolean) :
  (Entry<String, JSDocBlockTags>) -> Boolean {
  override fun invoke(it: Entry<String, JSDocBlockTags>): Boolean {
    return filter.invoke(it.value)
  }
}
