/*
 * Lists the Python context collection strategies. Each entry delegates every ContextCollector
 * member to the collector passed to it, so an entry can stand wherever a ContextCollector is
 * expected. Settings look entries up by enum name or by the delegated id.
 */
package com.intellij.ml.llm.python.completion.cloud.codeEngine

import ai.grazie.code.features.completion.tasks.python.PythonAiOneLineCompletionTask
import com.intellij.ml.llm.completion.cloud.context.mainEditor.CodeEngineCommonStrategies
import com.intellij.ml.llm.completion.cloud.context.mainEditor.ContextCollector
import com.intellij.ml.llm.completion.cloud.context.mainEditor.RecentLocationsContextCollector
import com.intellij.ml.llm.completion.cloud.context.mainEditor.RecentlyViewedContextCollector

/**
 * Each entry's collector is created once, when the enum class is first initialized, and then
 * shared by all requests.
 */
enum class PythonCollectors(collector: ContextCollector) : ContextCollector by collector {
  Iou(CodeEngineCommonStrategies.intersectionOverUnion(PythonAiOneLineCompletionTask.supportedLanguages)),
  Imported(ImportedModulesAndPackages()),
  ImportedDeclarations(ImportedModulesAndPackagesDeclarations()),
  Rag(CodeEngineCommonStrategies.fullLineRag(PythonAiOneLineCompletionTask.supportedLanguages)),
  Recent(RecentlyViewedContextCollector),
  RecentLocations(RecentLocationsContextCollector()),
  File(ContextCollector.EMPTY),
  DirectoryRepomap(CodeEngineCommonStrategies.directoryRepomap()),
}
