/*
 * Resolves an XML namespace prefix for a tag in a Django template, trying the default lookup first
 * and falling back to the Django block structure. The fallback finds the Django block around the
 * tag and resolves that block's name reference. It then runs the default lookup on the markup
 * around the resolved block, and if that finds nothing, continues from the element before the
 * resolved tag. One visited set of block tags is shared across that recursion and created fresh
 * for each lookup. The extension applies only to files whose view provider is the Django template
 * provider.
 */
package com.jetbrains.django.lang.template;

import com.google.common.collect.Sets;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiReference;
import com.intellij.psi.impl.source.xml.SchemaPrefix;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlTag;
import com.intellij.xml.DefaultXmlExtension;
import com.jetbrains.django.lang.template.tags.DjangoBlockTag;
import com.jetbrains.django.util.DjangoPsiUtil;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Implements lookup of xmlns:anything variable definitions in raw html bound by Django block tags:
 *
 * {@code
 *  ...
 *  {% block foo %}
 *      <html xmlns:anything>
 *  ...
 *  <span t={% some_tag %} v={anything}></span>
 * }
 */
public class DjangoXmlExtension extends DefaultXmlExtension {
    @Override
    public SchemaPrefix getPrefixDeclaration(@Nullable XmlTag context, String nsPrefix) {
        // The default lookup runs first, so an xmlns declaration in ordinary HTML scope wins and
        // the block walk runs only when it returns null.
        SchemaPrefix prefix = super.getPrefixDeclaration(context, nsPrefix);
        if (prefix != null) return prefix;
        // Without a tag there is no offset from which to locate a Django block.
        if (context == null) return null;

        return findPrefixDeclaration(context, nsPrefix);
    }

    @Nullable
    private SchemaPrefix findPrefixDeclaration(@NotNull XmlTag context, String nsPrefix) {
        final PsiFile file = context.getContainingFile();
        final FileViewProvider viewProvider = file.getViewProvider();
        // The element is taken from the Django-language tree at the tag's offset, because only
        // that tree has the block tags the walk follows.
        final PsiElement listElement = viewProvider.findElementAt(context.getTextOffset(), DjangoTemplateLanguage.INSTANCE);
        return findPrefixFromElement(listElement, nsPrefix, Sets.<DjangoBlockTag>newHashSet());
    }

    @Nullable
    private SchemaPrefix findPrefixFromElement(PsiElement listElement, String nsPrefix, Set<DjangoBlockTag> visited) {
        // An element outside any opening block ends the search with null.
        final DjangoBlockTag openTag = DjangoPsiUtil.findOpeningBlock(listElement);
        return openTag != null ? findPrefixFromBlockTag(openTag, nsPrefix, visited) : null;
    }

    @Nullable
    private SchemaPrefix findPrefixFromBlockTag(DjangoBlockTag openTag, String nsPrefix, Set<DjangoBlockTag> visited) {
        // Each block tag is examined at most once per lookup, so a chain of block references that
        // loops back ends with null instead of recursing without end.
        if (visited.contains(openTag)) return null;
        visited.add(openTag);

        final PsiReference blockName = openTag.getReference();

        if (blockName != null) {
            // An unresolved block-name reference ends the search with null.
            final PsiElement resolve = blockName.resolve();

            if (resolve != null) {
                final PsiElement bodyOfResolved = DjangoPsiUtil.findContainingElementInTemplateDataLanguage(resolve);

                if (bodyOfResolved != null) {
                    // The nearest XmlTag enclosing the resolved block's markup is where the
                    // default lookup searches for the xmlns declaration.
                    final XmlTag xmlTagOfResolved = PsiTreeUtil.getParentOfType(bodyOfResolved, XmlTag.class);
                    final SchemaPrefix schemaPrefix = super.getPrefixDeclaration(xmlTagOfResolved, nsPrefix);
                    if (schemaPrefix != null) {
                        return schemaPrefix;
                    } else {
                        // No declaration around the resolved block, so the search moves to the
                        // element before its tag and recurses with the same visited set.
                        final PsiElement previous = DjangoPsiUtil.prevFromTag(resolve);
                        return findPrefixFromElement(previous, nsPrefix, visited);
                    }
                }
            }
        }

        return null;
    }


    @Override
    public boolean isAvailable(PsiFile file) {
        return file.getViewProvider() instanceof DjangoTemplateFileViewProvider;
    }
}
