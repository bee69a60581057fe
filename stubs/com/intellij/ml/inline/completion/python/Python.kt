// Stand-in for the inline completion plug-in's Python supporters.
package com.intellij.ml.inline.completion.python

import com.intellij.ml.inline.completion.impl.kit.MLCompletionEnclosuresSupporter
import com.intellij.ml.inline.completion.impl.kit.MLCompletionImportFixer
import com.intellij.ml.inline.completion.impl.kit.MLCompletionMultilineSupporter
import com.intellij.ml.inline.completion.impl.kit.MLCompletionSkipLocationSupporter
import com.intellij.ml.inline.completion.impl.kit.MLCompletionStringLiteralSupporter
import com.intellij.ml.inline.completion.impl.postprocessing.MLCompletionPipelineConfigurator

class PythonMultilineSupporter : MLCompletionMultilineSupporter

class PythonImportFixer : MLCompletionImportFixer

class PythonEnclosuresSupporter : MLCompletionEnclosuresSupporter

class PythonStringLiteralSupporter : MLCompletionStringLiteralSupporter

class PythonSkipLocationSupporter : MLCompletionSkipLocationSupporter

object PythonPipelineConfigurator : MLCompletionPipelineConfigurator
