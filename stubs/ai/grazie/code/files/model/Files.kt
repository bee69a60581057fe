// Replacement for the code engine's document helpers and the file providers that an IDE implements.
package ai.grazie.code.files.model

object Documents {
  fun getCurrentLineBeginning(text: String, offset: Int) = text.lastIndexOf('\n', offset - 1) + 1
}

interface LanguageProvider<P> {
  /** The language id of the file, or null when unknown. */
  fun language(path: P): String?
}

interface FileSystemSelectProvider<P> {
  fun parent(path: P): P?

  /** The file or folder at [relativePath] under [folder], when it exists. */
  fun resolve(folder: P, relativePath: String): P?
}

interface FileSystemReadProvider<P> {
  fun readText(path: P): String?
}

interface DocumentProvider<P>

interface WorkspaceProvider<P> {
  fun roots(): List<P>
}

interface FileSearchProvider<P> {
  /** The files under [root] whose path ends with [suffix]. */
  suspend fun findBySuffix(root: P, suffix: String): List<P>
}
