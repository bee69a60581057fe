/*
 * Python-specific cloud completion kit that plugs Python implementations of multiline handling,
 * import fixing, enclosures, string literals, suggestion enrichment, pipeline setup, relevance
 * filtering and skip locations into the shared base kit. Each of these is built lazily, on first
 * access. The default settings choose a context collection strategy from a registry key and store
 * that collector's id. getContextCollector later maps the configured strategy name back to a
 * PythonCollectors entry, falling back to Iou.
 */
package com.intellij.ml.llm.python.completion.cloud

import com.intellij.ml.inline.completion.features.correctness.SuggestionEnricherBase
import com.intellij.ml.inline.completion.impl.kit.MLCompletionEnclosuresSupporter
import com.intellij.ml.inline.completion.impl.kit.MLCompletionMultilineSupporter
import com.intellij.ml.inline.completion.impl.kit.MLCompletionSkipLocationSupporter
import com.intellij.ml.inline.completion.impl.kit.MLCompletionStringLiteralSupporter
import com.intellij.ml.inline.completion.impl.postprocessing.MLCompletionPipelineConfigurator
import com.intellij.ml.inline.completion.impl.relevance.FilterModelState
import com.intellij.ml.inline.completion.impl.relevance.RelevanceModelService
import com.intellij.ml.inline.completion.python.PythonEnclosuresSupporter
import com.intellij.ml.inline.completion.python.PythonImportFixer
import com.intellij.ml.inline.completion.python.PythonMultilineSupporter
import com.intellij.ml.inline.completion.python.PythonPipelineConfigurator
import com.intellij.ml.inline.completion.python.PythonSkipLocationSupporter
import com.intellij.ml.inline.completion.python.PythonStringLiteralSupporter
import com.intellij.ml.inline.completion.python.correctness.PythonSuggestionEnricher
import com.intellij.ml.llm.completion.cloud.context.mainEditor.ContextCollector
import com.intellij.ml.llm.completion.cloud.kit.CloudCompletionKitSettings
import com.intellij.ml.llm.completion.cloud.kit.CloudCompletionLanguageKitBase
import com.intellij.ml.llm.python.completion.cloud.codeEngine.PythonCollectors
import com.intellij.ml.llm.python.completion.cloud.relevance.model.PythonJetFilterModelService
import com.intellij.openapi.util.registry.Registry
import com.intellij.util.text.nullize
import com.jetbrains.python.PythonLanguage

open class PythonCloudCompletionKit : CloudCompletionLanguageKitBase() {
  override val multilineSupporter: MLCompletionMultilineSupporter by lazy { PythonMultilineSupporter() }

  override val importFixer: PythonImportFixer by lazy { PythonImportFixer() }

  override val enclosures: MLCompletionEnclosuresSupporter by lazy { PythonEnclosuresSupporter() }

  override val stringLiteralSupporter: MLCompletionStringLiteralSupporter by lazy { PythonStringLiteralSupporter() }

  /**
   * The enricher is handed this kit instance; because the property is lazy, that happens only on
   * first read, after the kit is fully constructed.
   */
  override val suggestionEnricher: SuggestionEnricherBase by lazy { PythonSuggestionEnricher(this) }

  /**
   * PythonPipelineConfigurator is referenced as is rather than constructed, so every kit instance
   * gets the same value.
   */
  override val pipelineConfigurator: MLCompletionPipelineConfigurator by lazy { PythonPipelineConfigurator }

  /**
   * Built from the default settings' filterModelState (UseVersion2), not from languageSettings,
   * and calling getDefaultLanguageSettings re-reads the registry key.
   */
  override val filterModelService: RelevanceModelService by lazy {
    PythonJetFilterModelService(getDefaultLanguageSettings().filterModelState)
  }

  override val skipLocation: MLCompletionSkipLocationSupporter by lazy { PythonSkipLocationSupporter() }

  /**
   * Builds a fresh settings object on every call; the strategy name is resolved from the registry
   * each time.
   */
  override fun getDefaultLanguageSettings(): CloudCompletionKitSettings = CloudCompletionKitSettings(
    language = PythonLanguage.INSTANCE,
    isEnabledByDefault = true,
    contextCollectionStrategyName = Registry.get("completion.cloud.context.strategy.python")
      .let { registryKey ->
        if (registryKey.asOptions().isNotEmpty()) {
          // For option-style keys the chosen option is used, and nullize turns an empty selection
          // into null so the default collector applies.
          registryKey.selectedOption.nullize()
        }
        else {
          registryKey.asString().nullize()
        }
      }?.let {
        // valueOf needs an exact enum constant name and throws IllegalArgumentException for
        // anything else; the name is then swapped for the collector's id, e.g. "Imported" becomes
        // "ImportedModulesAndPackages".
        PythonCollectors.valueOf(it)
      }?.id ?: getDefaultCollector().id,
    filterModelState = FilterModelState.UseVersion2
  )

  /**
   * Matches either the enum name or the collector id, since defaults store the id while a stored
   * name also resolves; a null or unmatched value yields Iou.
   */
  override fun getContextCollector(): ContextCollector =
    PythonCollectors.entries.firstOrNull {
      it.name == languageSettings.contextCollectionStrategyName
      || it.id == languageSettings.contextCollectionStrategyName
    } ?: getDefaultCollector()

  /**
   * Iou serves both as the fallback when the registry is empty and when no entry matches.
   */
  private fun getDefaultCollector() = PythonCollectors.Iou
}
