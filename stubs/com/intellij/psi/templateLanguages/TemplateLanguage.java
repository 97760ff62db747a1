// Stand-in for the host's interface: marks a template language.
package com.intellij.psi.templateLanguages;

public interface TemplateLanguage {
}
