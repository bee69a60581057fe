// Stand-in for the IDE's read action: this host has no write actions to wait for, so the action just runs.
package com.intellij.openapi.application

suspend fun <T> readAction(action: () -> T): T = action()
