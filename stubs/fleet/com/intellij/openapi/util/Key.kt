// Stand-in for the editor platform's PSI API: a typed key for user data.
package fleet.com.intellij.openapi.util

class Key<T> private constructor(val name: String) {
  companion object {
    @JvmStatic
    fun <T> create(name: String) = Key<T>(name)
  }
}
