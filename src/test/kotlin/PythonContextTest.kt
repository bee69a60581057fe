/*
 * Checks the Python imports and declarations providers and each PythonCollectors entry on the
 * sample project, comparing items as project-relative paths and texts. JUnit opens the project
 * anew for each test, so the history test starts from empty recent lists.
 */
import ai.grazie.code.features.python.completion.context.providers.PythonDeclarationsProvider.DeclarationOptions
import ai.grazie.code.features.python.completion.context.providers.PythonImportsProvider.ImportedQualifiedName
import com.intellij.ml.llm.codeEngine.IJVirtualPath
import com.intellij.ml.llm.completion.cloud.CloudCompletionRequest
import com.intellij.ml.llm.python.completion.cloud.codeEngine.IJPythonDeclarationsProvider
import com.intellij.ml.llm.python.completion.cloud.codeEngine.IJPythonImportsProvider
import com.intellij.ml.llm.python.completion.cloud.codeEngine.PythonCollectors
import com.intellij.openapi.project.openProject
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test

/** Runs on the example's sample project. */
class PythonContextTest {
  private val project = openProject("example/sample")

  private fun file(name: String) = project.baseDir.findChild(name)!!

  /** Each item as its path in the project and its text. */
  private fun collect(collector: PythonCollectors, name: String) = runBlocking {
    // The offset is the file's length, which puts the caret at its end; paths lose the project
    // folder prefix and the slash after it.
    collector.collect(CloudCompletionRequest(project, file(name), file(name).readText().length))
      .map { it.path.file!!.path.removePrefix(project.baseDir.path).removePrefix("/") to it.text }
  }

  @Test
  fun `imports come one per imported name in file order`() = runBlocking {
    val provider = IJPythonImportsProvider(project)
    // There is one entry per imported name: an aliased module import has a null name, and each
    // name of a parenthesised from-import is its own entry.
    assertEquals(
      listOf(
        ImportedQualifiedName(listOf("os", "path"), null, "osp"),
        ImportedQualifiedName(listOf("pkg", "shapes"), "Circle", "C"),
        ImportedQualifiedName(listOf("pkg", "shapes"), "describe", null),
        ImportedQualifiedName(listOf("pkg"), "units", null),
      ),
      provider.collectImports(IJVirtualPath(file("main.py"))).toList(),
    )
    assertEquals(listOf(ImportedQualifiedName(listOf(".", "shapes"), "*", null)), provider.collectImports(IJVirtualPath(file("pkg/__init__.py"))).toList())
    // A gone file and a file that is not Python both give no imports.
    assertEquals(emptyList<ImportedQualifiedName>(), provider.collectImports(IJVirtualPath(null)).toList())
    assertEquals(emptyList<ImportedQualifiedName>(), provider.collectImports(IJVirtualPath(file("../Example.kt"))).toList())
  }

  @Test
  fun `declarations follow the options`() = runBlocking {
    val provider = IJPythonDeclarationsProvider(project)
    val all = provider.collectDeclarations(IJVirtualPath(file("pkg/shapes.py")), DeclarationOptions(true, true, true, true)).toList()
    assertEquals(listOf("import math", "from . import units", "class Shape:", "class Circle(Shape):", "def describe(shape: Shape) -> str"), all.map { it.text })
    val shape = all[2].body!!
    assertEquals(listOf("    count = 0", "    def __init__(self, name, unit=None):", "    def area(self) -> float"), shape.map { it.text })
    assertEquals(listOf("        self.name = name", "            self.unit = unit"), shape[1].body!!.map { it.text })
    val variables = provider.collectDeclarations(IJVirtualPath(file("main.py")), DeclarationOptions(false, false, true, false)).toList()
    // With only variables on, an annotation without a value counts, and a reassigned name appears
    // once per assignment.
    assertEquals(listOf("label: str", "radius = 2.0", "label = describe(C(radius))"), variables.map { it.text })
  }

  @Test
  fun `imported collectors give the imported project files`() {
    // From main.py, `pkg.shapes` finds pkg/shapes.py, and `from pkg import units` finds
    // pkg/__init__.py and pkg/units.py; os.path matches no project file, and duplicates drop.
    assertEquals(listOf("pkg/shapes.py", "pkg/__init__.py", "pkg/units.py"), collect(PythonCollectors.Imported, "main.py").map { it.first })
    // `from . import units` resolves from the folder of shapes.py to pkg/__init__.py and
    // pkg/units.py; math is not a project file.
    assertEquals(listOf("pkg/__init__.py" to file("pkg/__init__.py").readText(), "pkg/units.py" to file("pkg/units.py").readText()), collect(PythonCollectors.Imported, "pkg/shapes.py"))
    assertEquals("SCALE = {\"cm\": 1, \"m\": 100}\ndef format_area(value, unit=\"cm\")", collect(PythonCollectors.ImportedDeclarations, "pkg/shapes.py").last().second)
  }

  @Test
  fun `the other collectors`() {
    for (name in listOf("pkg/units.py", "pkg/shapes.py", "main.py")) {
      // Records the three files as opened and visited at offset 0, with main.py last and so
      // newest.
      project.recentFiles += file(name)
      project.recentPlaces += file(name) to 0
    }
    assertEquals(listOf("pkg/shapes.py", "pkg/__init__.py", "pkg/units.py"), collect(PythonCollectors.Iou, "main.py").map { it.first })
    assertEquals("pkg/shapes.py" to file("pkg/shapes.py").readText().lines().drop(20).take(10).joinToString("\n"), collect(PythonCollectors.Rag, "main.py").first())
    assertEquals(listOf("pkg" to "__init__.py\nshapes.py\nunits.py"), collect(PythonCollectors.DirectoryRepomap, "pkg/shapes.py"))
    // Files come newest first with the current file left out, so main.py drops and units.py comes
    // last.
    assertEquals(listOf("pkg/shapes.py", "pkg/units.py"), collect(PythonCollectors.Recent, "main.py").map { it.first })
    assertEquals(listOf("main.py" to "import os.path as osp\nfrom pkg.shapes import (Circle as C, describe)\nfrom pkg import units\n"), collect(PythonCollectors.RecentLocations, "main.py").take(1))
    assertEquals(emptyList<Any>(), collect(PythonCollectors.File, "main.py"))
  }
}
