// Stand-in for the host's interface: a YAML value made of several entries.
package org.jetbrains.yaml.psi;

public interface YAMLCompoundValue extends YAMLPsiElement {
}
