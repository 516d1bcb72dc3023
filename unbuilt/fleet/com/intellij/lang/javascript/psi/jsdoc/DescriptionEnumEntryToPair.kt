/*
 * Maps an entry to a pair of its key and the value's descriptionEnum, passed through
 * toCaseInsensitiveCharSequenceSet.
 */
package fleet.com.intellij.lang.javascript.psi.jsdoc

import kotlin.collections.Map.Entry

private object DescriptionEnumEntryToPair : (Entry<String, JSDocBlockTags>) -> Pair<String, Set<CharSequence>> {
  override fun invoke(it: Entry<String, JSDocBlockTags>): Pair<String, Set<CharSequence>> =
    it.key to it.value.descriptionEnum.toCaseInsensitiveCharSequenceSet()
}
