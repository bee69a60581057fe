// Stand-in for the inline completion plug-in's Python suggestion enricher.
package com.intellij.ml.inline.completion.python.correctness

import com.intellij.ml.inline.completion.features.correctness.SuggestionEnricherBase
import com.intellij.ml.inline.completion.impl.kit.MLCompletionLanguageKit

class PythonSuggestionEnricher(val kit: MLCompletionLanguageKit) : SuggestionEnricherBase()
