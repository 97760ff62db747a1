// Stand-in for the host's interface: the YAML token types. Scalars are leaves that are YAML PSI themselves.
package org.jetbrains.yaml;

import com.intellij.lang.ASTNode;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.ILeafElementType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.yaml.psi.impl.YAMLScalarLeaf;

public interface YAMLTokenTypes {
  IElementType WHITESPACE = new IElementType("WHITESPACE", YAMLLanguage.INSTANCE);
  IElementType COMMENT = new IElementType("COMMENT", YAMLLanguage.INSTANCE);
  IElementType DOCUMENT_MARKER = new IElementType("DOCUMENT_MARKER", YAMLLanguage.INSTANCE);
  IElementType SEQUENCE_MARKER = new IElementType("SEQUENCE_MARKER", YAMLLanguage.INSTANCE);
  IElementType SCALAR_KEY = new IElementType("SCALAR_KEY", YAMLLanguage.INSTANCE);
  IElementType COLON = new IElementType("COLON", YAMLLanguage.INSTANCE);
  IElementType TEXT = new ScalarType("TEXT");
  IElementType SCALAR_STRING = new ScalarType("SCALAR_STRING");
  IElementType SCALAR_DSTRING = new ScalarType("SCALAR_DSTRING");

  /**
   * The plug-in wraps scalar tokens in composite scalar elements; here createLeafNode makes the
   * token node itself the scalar.
   */
  class ScalarType extends IElementType implements ILeafElementType {
    private ScalarType(@NotNull String debugName) {
      super(debugName, YAMLLanguage.INSTANCE);
    }

    @Override
    @NotNull
    public ASTNode createLeafNode(@NotNull CharSequence leafText) {
      return new YAMLScalarLeaf(this, leafText);
    }
  }
}
