/*
 * Builds the structure-view children of an XML tag in a Mako template by merging nested XML tags
 * with the Mako code and tag blocks that the base language holds over the tag's text range. Each
 * child is keyed by its text offset in a TreeMap, so the view lists children in document order. A
 * nested tag lying inside a Mako block is left out here. A Mako block lying inside a nested tag is
 * also left out, so it does not appear at this level.
 */
package com.jetbrains.mako.structureView;

import com.google.common.collect.Lists;
import com.intellij.ide.structureView.StructureViewTreeElement;
import com.intellij.ide.structureView.impl.xml.XmlTagTreeElement;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.NavigatablePsiElement;
import com.intellij.psi.PsiElement;
import com.intellij.psi.templateLanguages.TemplateLanguageFileViewProvider;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.ArrayUtil;
import com.jetbrains.mako.psi.MakoTagBlock;
import com.jetbrains.mako.psi.impl.MakoCodeBlock;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.jetbrains.annotations.NotNull;

public class MakoXmlTagTreeElement extends XmlTagTreeElement {

    /**
     * The wrapped tag and the view provider; the provider is handed to every child node built
     * below, so nested nodes search the same file.
     */
    private XmlTag tag;
    private TemplateLanguageFileViewProvider viewProvider;


    public MakoXmlTagTreeElement(XmlTag tag, TemplateLanguageFileViewProvider viewProvider) {
        super(tag);
        this.tag = tag;
        this.viewProvider = viewProvider;
    }


    @NotNull
    @Override
    public Collection<StructureViewTreeElement> getChildrenBase() {
        Map<Integer, StructureViewTreeElement> elementsByOffset = new TreeMap<Integer, StructureViewTreeElement>();
        PsiElement[] childArray = tag.getChildren();
        // Reversing only matters when two tags share an offset: the entry put last stays, and that
        // is the earliest child in document order.
        childArray = ArrayUtil.reverseArray(childArray);
        // Starts at the base-language element at the tag's start offset and widens it to its
        // largest ancestor that does not strictly contain the tag. It then takes that element and
        // its following siblings while each ends at or before the tag's end.
        List<PsiElement> pythonElements = MakoStructureViewUtil.findAllElementsInsideOfLanguage(tag, viewProvider, viewProvider.getBaseLanguage());

        for (PsiElement child : childArray) {

            if (MakoStructureViewUtil.inMakoTag(child, pythonElements)) {
                continue;
            }

            if (child instanceof XmlTag) {
                elementsByOffset.put(child.getTextOffset(), new MakoXmlTagTreeElement((XmlTag)child, viewProvider));
            }
        }

        for (PsiElement pythonElement : pythonElements) {

            if (MakoStructureViewUtil.inXmlTag(pythonElement, Lists.newArrayList(childArray))) {
                continue;
            }

            // Blocks are put after the tags, so a block at the same offset as a tag replaces that
            // tag's entry.
            if ((pythonElement instanceof MakoCodeBlock) ||
                    pythonElement instanceof MakoTagBlock) {
                NavigatablePsiElement nav = (NavigatablePsiElement)pythonElement;
                String name = nav.getName();
                // A block with a blank name falls back to its full text; if that is blank too, the
                // block gets no node.
                if (StringUtil.isEmptyOrSpaces(name)) {
                    name = nav.getText();
                }
                if (!StringUtil.isEmptyOrSpaces(name)) {
                    elementsByOffset.put(nav.getTextOffset(), new MakoStructureViewElement(nav, viewProvider));
                }
            }
        }
        Collection<StructureViewTreeElement> myChildWrappers = elementsByOffset.values();

        return myChildWrappers;
    }
}
