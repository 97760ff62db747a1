// Stand-in for the host's class: a configuration made from a context by a producer.
package com.intellij.execution.actions;

public abstract class ConfigurationFromContext {
}
