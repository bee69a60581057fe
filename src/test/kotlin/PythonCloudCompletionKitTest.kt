/*
 * Checks the Python kit: how the registry value, read from a JVM system property, picks the
 * default strategy name, how stored settings pick the collector, and which experiment entries the
 * connector gives.
 */
import com.intellij.ml.inline.completion.python.correctness.PythonSuggestionEnricher
import com.intellij.ml.llm.completion.cloud.experiments.CommonExperiments.CloudControl
import com.intellij.ml.llm.completion.cloud.experiments.CommonExperiments.JetDisabledFilters
import com.intellij.ml.llm.completion.cloud.experiments.CommonExperiments.JetLocalFilterModel
import com.intellij.ml.llm.completion.cloud.experiments.CommonExperiments.TextCompletionOn
import com.intellij.ml.llm.completion.cloud.experiments.RawAIExperimentData
import com.intellij.ml.llm.python.completion.cloud.PythonCloudCompletionKit
import com.intellij.ml.llm.python.completion.cloud.PythonExperimentConnector
import com.intellij.ml.llm.python.completion.cloud.codeEngine.PythonCollectors
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Test

class PythonCloudCompletionKitTest {
  private val key = "completion.cloud.context.strategy.python"

  @After
  fun clearRegistry() {
    // Runs after each test so that a value set in one test does not reach the next kit's defaults.
    System.clearProperty(key)
  }

  private fun strategyFor(registryValue: String): String? {
    System.setProperty(key, registryValue)
    // A fresh kit has no stored settings, so the name comes from the defaults read now.
    return PythonCloudCompletionKit().languageSettings.contextCollectionStrategyName
  }

  @Test
  fun `the registry key picks the strategy`() {
    // A blank value falls back to IntersectionOverUnion, a plain value names a strategy, an option
    // list uses the one marked *, and lowercase "imported" throws.
    assertEquals("IntersectionOverUnion", strategyFor(" "))
    assertEquals("ImportedModulesAndPackages", strategyFor("Imported"))
    assertEquals("FullLineRag", strategyFor("[Iou|Rag*|Imported]"))
    assertThrows(IllegalArgumentException::class.java) { strategyFor("imported") }
  }

  @Test
  fun `the stored strategy name or id chooses the collector`() {
    val kit = PythonCloudCompletionKit()
    // A name that matches nothing, such as "Bogus", ends at the Iou collector.
    for ((name, collector) in listOf("Recent" to PythonCollectors.Recent, "FullLineRag" to PythonCollectors.Rag, "Bogus" to PythonCollectors.Iou)) {
      kit.languageSettings = kit.languageSettings.copy(contextCollectionStrategyName = name)
      assertSame(collector, kit.getContextCollector())
    }
    assertSame(kit, (kit.suggestionEnricher as PythonSuggestionEnricher).kit)
  }

  @Test
  fun `experiments carry the language id`() {
    // The entries are the same for either id, apart from the id itself.
    for (languageId in listOf("Python", "Kotlin")) {
      assertEquals(
        listOf(
          RawAIExperimentData(languageId, "2025.1", true, 1.0, listOf(CloudControl, TextCompletionOn)),
          RawAIExperimentData(languageId, null, true, 1.0, listOf(JetLocalFilterModel, JetDisabledFilters)),
        ),
        PythonExperimentConnector().connect(languageId),
      )
    }
  }
}
