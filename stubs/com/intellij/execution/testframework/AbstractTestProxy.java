// Stand-in for the host's class: a test in the test-runner tree.
package com.intellij.execution.testframework;

public abstract class AbstractTestProxy {
}
