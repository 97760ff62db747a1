// Stand-in for the host's class: an XML element type; its leaves are XML tokens and its inner
// nodes are made by the given constructor.
package com.intellij.psi.xml;

import com.intellij.lang.ASTNode;
import com.intellij.lang.xml.XMLLanguage;
import com.intellij.psi.impl.source.tree.CompositeElement;
import com.intellij.psi.impl.source.xml.XmlTokenImpl;
import com.intellij.psi.tree.ICompositeElementType;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.ILeafElementType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.function.Supplier;

public class IXmlElementType extends IElementType implements ICompositeElementType, ILeafElementType {
  private final Supplier<ASTNode> myFactory;

  public IXmlElementType(@NotNull String debugName) {
    this(debugName, null);
  }

  public IXmlElementType(@NotNull String debugName, @Nullable Supplier<ASTNode> factory) {
    super(debugName, XMLLanguage.INSTANCE);
    myFactory = factory;
  }

  @NotNull
  @Override
  public ASTNode createCompositeNode() {
    return myFactory != null ? myFactory.get() : new CompositeElement(this);
  }

  @NotNull
  @Override
  public ASTNode createLeafNode(@NotNull CharSequence leafText) {
    return new XmlTokenImpl(this, leafText);
  }
}
