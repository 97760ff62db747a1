// Stand-in for the host's interface: builds the structure view of a file.
package com.intellij.ide.structureView;

public interface StructureViewBuilder {
}
