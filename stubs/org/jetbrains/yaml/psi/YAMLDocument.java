// Stand-in for the host's interface: one document of a YAML file.
package org.jetbrains.yaml.psi;

public interface YAMLDocument extends YAMLPsiElement {
}
