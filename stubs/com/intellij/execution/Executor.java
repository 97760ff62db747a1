// Stand-in for the host's class: a way to run a configuration (run, debug, ...).
package com.intellij.execution;

public abstract class Executor {
}
