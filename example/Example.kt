import com.intellij.ml.llm.completion.cloud.CloudCompletionRequest
import com.intellij.ml.llm.python.completion.cloud.PythonCloudCompletionKit
import com.intellij.ml.llm.python.completion.cloud.PythonExperimentConnector
import com.intellij.openapi.project.openProject
import kotlinx.coroutines.runBlocking

/**
 * Does the IDE's part: opens the project folder, opens the files given after it in that order, then
 * collects the context for a completion at the end of the last one.
 */
fun main(args: Array<String>) = runBlocking {
  // Names are relative to the project folder. A missing one stops the run before any history is
  // recorded.
  val project = openProject(args[0])
  val files = args.drop(1).map { project.baseDir.findChild(it) ?: error("No file $it in ${args[0]}") }
  for (file in files) {
    project.recentFiles += file
    // Each file counts as visited at its end, the same offset the request below uses for the last
    // file.
    project.recentPlaces += file to file.readText().length
  }
  val kit = PythonCloudCompletionKit()
  println(kit.languageSettings)
  val current = files.last()
  for (item in kit.getContextCollector().collect(CloudCompletionRequest(project, current, current.readText().length))) {
    println("--- ${item.path.file?.path}")
    println(item.text)
  }
  println(PythonExperimentConnector().connect("Python"))
}
