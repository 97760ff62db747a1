// Stand-in for the host's interface: settings of the runner a configuration starts with.
package com.intellij.execution.configurations;

public interface RunnerSettings {
}
