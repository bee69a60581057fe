// Stand-in for the inline completion plug-in's relevance filter model.
package com.intellij.ml.inline.completion.impl.relevance

interface RelevanceModelService

enum class FilterModelState { UseVersion2 }
