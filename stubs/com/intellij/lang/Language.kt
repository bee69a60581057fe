// Stand-in for the IDE's language.
package com.intellij.lang

/**
 * The IDE's Language throws when a second one registers an id already in use. This stub allows
 * duplicates.
 */
open class Language(val id: String) {
  override fun toString() = "Language($id)"
}
