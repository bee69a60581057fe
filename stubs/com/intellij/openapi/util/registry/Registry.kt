// Stand-in for the IDE's registry: each key is read from the JVM system property of the same name.
package com.intellij.openapi.util.registry

object Registry {
  fun get(key: String) = RegistryValue(System.getProperty(key, ""))
}

/** A value written `[a|b*|c]` defines options, the one marked `*` being selected. */
class RegistryValue(private val value: String) {
  fun asString() = value

  fun asOptions(): List<String> =
    if (value.startsWith("[") && value.endsWith("]")) value.substring(1, value.length - 1).split("|") else emptyList()

  val selectedOption: String? get() = asOptions().firstOrNull { it.endsWith("*") }?.removeSuffix("*")
}
