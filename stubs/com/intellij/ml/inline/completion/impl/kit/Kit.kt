// Stand-in for the inline completion plug-in's language kit and the supporters it holds.
package com.intellij.ml.inline.completion.impl.kit

import com.intellij.ml.inline.completion.features.correctness.SuggestionEnricherBase
import com.intellij.ml.inline.completion.impl.postprocessing.MLCompletionPipelineConfigurator
import com.intellij.ml.inline.completion.impl.relevance.RelevanceModelService

interface MLCompletionMultilineSupporter

interface MLCompletionImportFixer

interface MLCompletionEnclosuresSupporter

interface MLCompletionStringLiteralSupporter

interface MLCompletionSkipLocationSupporter

interface MLCompletionLanguageKit {
  val multilineSupporter: MLCompletionMultilineSupporter
  val importFixer: MLCompletionImportFixer
  val enclosures: MLCompletionEnclosuresSupporter
  val stringLiteralSupporter: MLCompletionStringLiteralSupporter
  val suggestionEnricher: SuggestionEnricherBase
  val pipelineConfigurator: MLCompletionPipelineConfigurator
  val filterModelService: RelevanceModelService
  val skipLocation: MLCompletionSkipLocationSupporter
}
