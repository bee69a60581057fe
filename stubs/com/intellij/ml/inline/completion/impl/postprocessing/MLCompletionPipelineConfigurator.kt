// Stand-in for the inline completion plug-in's pipeline configurator.
package com.intellij.ml.inline.completion.impl.postprocessing

interface MLCompletionPipelineConfigurator
