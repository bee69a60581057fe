/*
 * Declares the Python AI experiment setup for a language id through the experiments DSL: an
 * enabled release block for the full user fraction with cloud control and text completion groups,
 * plus an EAP block carrying filter-model groups.
 */
package com.intellij.ml.llm.python.completion.cloud

import com.intellij.ml.llm.completion.cloud.experiments.AIExperimentConnector
import com.intellij.ml.llm.completion.cloud.experiments.CommonExperiments
import com.intellij.ml.llm.completion.cloud.experiments.RawAIExperimentData
import com.intellij.ml.llm.completion.cloud.experiments.eap
import com.intellij.ml.llm.completion.cloud.experiments.experiments
import com.intellij.ml.llm.completion.cloud.experiments.release

class PythonExperimentConnector : AIExperimentConnector {
  override fun connect(languageId: String): List<RawAIExperimentData> {
    return experiments(languageId) {
      release("2025.1") {
        enabled = true
        userFraction = 1.0
        groups = listOf(CommonExperiments.CloudControl, CommonExperiments.TextCompletionOn)
      }
      // The EAP block sets only groups, so enabled and userFraction keep whatever the DSL gives by
      // default.
      eap {
        groups = listOf(CommonExperiments.JetLocalFilterModel, CommonExperiments.JetDisabledFilters)
      }
    }
  }
}
