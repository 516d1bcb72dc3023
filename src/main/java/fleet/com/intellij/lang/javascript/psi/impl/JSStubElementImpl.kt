/*
 * Provides a static stub-building check that always answers false; JvmStatic lets Java call it on
 * the class.
 */
package fleet.com.intellij.lang.javascript.psi.impl

import kotlin.jvm.JvmStatic

class JSStubElementImpl {
  companion object {
    @JvmStatic
    fun isBuildingStubs(): Boolean = false
  }
}
