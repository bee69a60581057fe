/*
 * A relevance model service that only carries the filter model state it is given.
 */
package com.intellij.ml.llm.python.completion.cloud.relevance.model

import com.intellij.ml.inline.completion.impl.relevance.FilterModelState
import com.intellij.ml.inline.completion.impl.relevance.RelevanceModelService

class PythonJetFilterModelService(val state: FilterModelState) : RelevanceModelService
