// Replacement for the code engine's context collection strategy.
package ai.grazie.code.features.common.completion.context.strategy

fun interface ContextCollectionStrategy<P> {
  suspend fun collect(file: P, offset: Int): List<ContextItem<P>>
}

data class ContextItem<P>(val path: P, val text: String)
