// Stand-in for the host's class: the code style settings.
package com.intellij.psi.codeStyle;

public class CodeStyleSettings {
}
