package com.intellij.ml.llm.completion.cloud.experiments

/**
 * Gives the experiment entries for the language id it is handed.
 */
interface AIExperimentConnector {
  fun connect(languageId: String): List<RawAIExperimentData>
}

enum class CommonExperiments { CloudControl, TextCompletionOn, JetLocalFilterModel, JetDisabledFilters }

/** One experiment setup for a language: for the release [version], or for EAP builds when it is null. */
data class RawAIExperimentData(
  val languageId: String,
  val version: String?,
  val enabled: Boolean,
  val userFraction: Double,
  val groups: List<CommonExperiments>,
)

/** A block that says nothing else is enabled for every user. */
class ExperimentBlock {
  var enabled = true
  var userFraction = 1.0
  var groups = emptyList<CommonExperiments>()
}

/**
 * Entries stay in the order they were added and are never merged.
 */
class ExperimentsBuilder(private val languageId: String) {
  val entries = mutableListOf<RawAIExperimentData>()

  /**
   * A null version makes the entry an EAP one.
   */
  fun add(version: String?, block: ExperimentBlock.() -> Unit) {
    // Each entry starts from a fresh block, so settings never carry over from the entry before.
    val experiment = ExperimentBlock().apply(block)
    entries += RawAIExperimentData(languageId, version, experiment.enabled, experiment.userFraction, experiment.groups)
  }
}

/** One entry for each block, in order. */
fun experiments(languageId: String, blocks: ExperimentsBuilder.() -> Unit): List<RawAIExperimentData> =
  ExperimentsBuilder(languageId).apply(blocks).entries

fun ExperimentsBuilder.release(version: String, block: ExperimentBlock.() -> Unit) = add(version, block)

/** Release-independent: EAP builds get this block. */
fun ExperimentsBuilder.eap(block: ExperimentBlock.() -> Unit) = add(null, block)
