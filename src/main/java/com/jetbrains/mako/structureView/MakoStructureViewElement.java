/*
 * Node of the Mako structure view tree that wraps a navigable PSI element together with the
 * template view provider. Navigation calls are forwarded to the wrapped element. The presentation
 * gives fixed labels for code blocks, defs and namespaces, and names for calls and tag blocks. For
 * tag blocks it also lists the attribute text as the location. getChildren walks the PSI subtree,
 * turning Mako functions, namespaces, code blocks, tag blocks and calls into nodes of this class
 * and template-language XML tags into MakoXmlTagTreeElement nodes. Children are keyed by text
 * offset in a TreeMap, so they come out in document order.
 */
package com.jetbrains.mako.structureView;

import com.google.common.collect.Lists;
import com.intellij.ide.structureView.StructureViewTreeElement;
import com.intellij.ide.util.treeView.smartTree.TreeElement;
import com.intellij.navigation.ItemPresentation;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.NavigatablePsiElement;
import com.intellij.psi.PsiElement;
import com.intellij.psi.templateLanguages.TemplateLanguageFileViewProvider;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.ArrayUtil;
import com.intellij.util.PlatformIcons;
import com.jetbrains.mako.MakoElementTypes;
import com.jetbrains.mako.MakoTokenTypes;
import com.jetbrains.mako.psi.MakoTagBlock;
import com.jetbrains.mako.psi.impl.MakoCall;
import com.jetbrains.mako.psi.impl.MakoCodeBlock;
import com.jetbrains.mako.psi.impl.MakoFunction;
import com.jetbrains.mako.psi.impl.MakoNamespace;
import com.jetbrains.mako.psi.impl.MakoTag;
import com.jetbrains.mako.psi.impl.MakoTagAttribute;
import com.jetbrains.mako.psi.impl.MakoTagBlockImpl;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MakoStructureViewElement implements StructureViewTreeElement {
  private NavigatablePsiElement psiElement;
  /**
   * Supplies the template data language for XML lookups and is handed to every child node.
   */
  private TemplateLanguageFileViewProvider viewProvider;

  public MakoStructureViewElement(NavigatablePsiElement psiElement, TemplateLanguageFileViewProvider viewProvider) {
    this.psiElement = psiElement;
    this.viewProvider = viewProvider;
  }

  @Override
  public NavigatablePsiElement getValue() {
    return psiElement;
  }

  @Override
  public void navigate(boolean requestFocus) {
    psiElement.navigate(requestFocus);
  }

  @Override
  public boolean canNavigate() {
    return psiElement.canNavigate();
  }

  @Override
  public boolean canNavigateToSource() {
    return psiElement.canNavigateToSource();
  }

  @NotNull
  @Override
  public ItemPresentation getPresentation() {

    ItemPresentation presentation = new ItemPresentation() {
      @Nullable
      @Override
      public String getPresentableText() {
        // Blank names fall back to the element's full text; only the last return uses this value.
        String name = psiElement.getName();
        if (StringUtil.isEmptyOrSpaces(name)) name = psiElement.getText();
        String UNNAMED = "<unnamed>";
        // These type checks win over the name, so a def shows as "def" whatever its name.
        if (psiElement instanceof MakoCodeBlock)
          return "python code block ";
        if (psiElement instanceof MakoFunction)
          return "def";
        if (psiElement instanceof MakoNamespace)
          return "namespace";
        // Calls show their qualified name, or "<unnamed>" when it is null.
        if (psiElement instanceof MakoCall)
          return StringUtil.notNullize(((MakoCall)psiElement).getQualifiedName(), UNNAMED);

        if (psiElement instanceof MakoTagBlockImpl)
          return StringUtil.notNullize(psiElement.getName(), UNNAMED);
        return name;
      }

      @Nullable
      @Override
      public String getLocationString() {
        // Each attribute's text is followed by a space, so attributes name="x" and args="y" give
        // `name="x" args="y" ` with a trailing space; other elements have no location.
        if (psiElement instanceof MakoTagBlock) {
          StringBuilder builder = new StringBuilder();
          // Attributes are read from the first MakoTag child when there is one, otherwise from the
          // block itself.
          NavigatablePsiElement tagAttribute = (NavigatablePsiElement) PsiTreeUtil.getChildOfType(psiElement, MakoTag.class);
          if (tagAttribute == null) tagAttribute = psiElement;
          for (MakoTagAttribute attribute : PsiTreeUtil.getChildrenOfTypeAsList(tagAttribute, MakoTagAttribute.class)) {
            builder.append(attribute.getText()).append(" ");
          }
          return builder.toString();
        }
        return null;
      }

      @Override
      public Icon getIcon(boolean open) {
        return PlatformIcons.XML_TAG_ICON;
      }
    };
    return presentation;
  }

  @NotNull
  @Override
  public TreeElement[] getChildren() {
    // An invalid element yields no children instead of walking a stale tree.
    if (!psiElement.isValid()) return EMPTY_ARRAY;
    // The TreeMap sorts nodes by text offset; if two nodes share an offset, the later put replaces
    // the earlier one.
    Map<Integer, StructureViewTreeElement> map = new TreeMap<Integer, StructureViewTreeElement>();
    List<PsiElement> xmlTags = Lists.newArrayList();
    // xmlTags is shared by every recursion level and only grows, so tags found deeper also apply
    // to later checks.
    collectElements(map, psiElement, xmlTags);

    TreeElement[] result = map.values().toArray(new TreeElement[map.size()]);
    return result;
  }

  private void collectElements(Map<Integer, StructureViewTreeElement> map, PsiElement psiElement, List<PsiElement> xmlTags) {
    PsiElement[] children = ArrayUtil.reverseArray(psiElement.getChildren());
    for (PsiElement child : children) {
      // This first pass gathers template-language elements so the second pass can skip Mako
      // children that lie inside those XML tags.
      if (child.getNode().getElementType() == MakoElementTypes.MAKO_STATEMENT_LIST) {
        xmlTags.addAll(MakoStructureViewUtil.findAllElementsInsideOfLanguage(child, viewProvider, viewProvider.getTemplateDataLanguage()));
        continue;
      }

      if (child.getNode().getElementType() == MakoTokenTypes.TEMPLATE_CHARACTERS) {
        xmlTags.addAll(MakoStructureViewUtil.findAllElementsInsideTemplateChars(child, viewProvider, viewProvider.getTemplateDataLanguage()));
      }
    }
    for (PsiElement child : children) {
      // Children inside a collected XML tag get no node of their own at this level.
      if (MakoStructureViewUtil.inXmlTag(child,xmlTags)) continue;
      // Plain children are descended into, so Mako constructs nested in them appear at this level.
      // Structural children are not recursed here; their own children are built when their node's
      // getChildren is called.
      if (!(child instanceof MakoFunction) &&
          !(child instanceof MakoNamespace) &&
          !(child instanceof MakoCodeBlock) &&
          !(child instanceof MakoTagBlockImpl) &&
          !(child instanceof MakoCall)) {
        collectElements(map, child, xmlTags);
        continue;
      }
      NavigatablePsiElement navigatableElement = (NavigatablePsiElement)child;
      String name = navigatableElement.getName();
      if (StringUtil.isEmptyOrSpaces(name)) name = navigatableElement.getText();
      // An element with neither a name nor non-blank text gets no node.
      if (StringUtil.isEmptyOrSpaces(name)) continue;

      map.put(navigatableElement.getTextOffset(), new MakoStructureViewElement(navigatableElement, viewProvider));
    }
    // Only XmlTag instances become nodes. The loop runs at each recursion level, but it puts the
    // same tag at the same offset key each time.
    for (PsiElement tag : xmlTags) {
      if (tag instanceof XmlTag) {
        map.put(tag.getTextOffset(), new MakoXmlTagTreeElement((XmlTag)tag, viewProvider));
      }
    }

  }
}
