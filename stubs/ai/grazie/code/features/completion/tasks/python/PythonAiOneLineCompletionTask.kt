// Replacement for the code engine's Python one-line completion task.
package ai.grazie.code.features.completion.tasks.python

object PythonAiOneLineCompletionTask {
  val supportedLanguages = setOf("Python")
}
