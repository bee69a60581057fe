/*
 * Base for a language's cloud completion kit. Subclasses give the default settings and the context
 * collector, and the base keeps settings that replace the defaults once they are assigned.
 */
package com.intellij.ml.llm.completion.cloud.kit

import com.intellij.lang.Language
import com.intellij.ml.inline.completion.impl.kit.MLCompletionLanguageKit
import com.intellij.ml.inline.completion.impl.relevance.FilterModelState
import com.intellij.ml.llm.completion.cloud.context.mainEditor.ContextCollector

data class CloudCompletionKitSettings(
  val language: Language,
  val isEnabledByDefault: Boolean,
  val contextCollectionStrategyName: String?,
  val filterModelState: FilterModelState,
)

abstract class CloudCompletionLanguageKitBase : MLCompletionLanguageKit {
  abstract fun getDefaultLanguageSettings(): CloudCompletionKitSettings

  abstract fun getContextCollector(): ContextCollector

  /**
   * Null until the setter is called; while it is null, each read rebuilds the defaults, so they
   * follow any input that changes.
   */
  private var storedSettings: CloudCompletionKitSettings? = null

  /** The stored settings; the defaults until others are stored. */
  var languageSettings: CloudCompletionKitSettings
    get() = storedSettings ?: getDefaultLanguageSettings()
    set(value) {
      storedSettings = value
    }
}
