/*
 * Links an argument of a Django template url tag to the matching group of the URL pattern that the
 * tag points to, and completes group names not yet used. Both resolve and getVariants walk from
 * the argument up to the enclosing url tag, ask it for its associated URL model, and read that
 * model's parameter groups. Resolution tries the argument's name first and then its position.
 */
package com.jetbrains.django.ref.url.arguments;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.icons.AllIcons;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.util.PsiTreeUtil;
import com.jetbrains.django.lang.template.psi.impl.url.arguments.DjangoUrlArgument;
import com.jetbrains.django.lang.template.tags.DjangoUrlTag;
import com.jetbrains.django.model.modelApi.DjangoUrlModel;
import com.jetbrains.django.ref.BaseReference;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.intellij.lang.regexp.psi.RegExpGroup;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class UrlArgumentReference extends BaseReference {
    @NotNull
    private final DjangoUrlArgument argument;

    UrlArgumentReference(@NotNull DjangoUrlArgument element) {
        super(element);
        argument = element;
    }

    @Nullable
    @Override
    public PsiElement resolve() {
        // A name that matches no group falls through to the index lookup when the argument also
        // has an index.
        final String name = argument.getArgumentName();
        final Integer index = argument.getArgumentIndex();
        final List<RegExpGroup> regExpGroups = findParameterGroups();
        if (regExpGroups == null) {
            return null;
        }
        if (name != null) {
            for (RegExpGroup group : regExpGroups) {
                if (name.equals(group.getGroupName())) {
                    return group;
                }
            }
        }
        // The index is zero-based; with two groups, index 2 is out of range and resolves to null.
        if (index != null && regExpGroups.size() > index) {
            return regExpGroups.get(index);
        }
        return null;
    }

    @Nullable
    private DjangoUrlTag findUrlTag() {
        final DjangoUrlTag urlTag = PsiTreeUtil.getParentOfType(myElement, DjangoUrlTag.class);
        if (urlTag == null) {
            return null;
        }
        return urlTag;
    }

    @Nullable
    private List<RegExpGroup> findParameterGroups() {
        final DjangoUrlTag urlTag = findUrlTag();
        if (urlTag == null) {
            return null;
        }
        final DjangoUrlModel pathPattern = urlTag.findAssociatedUrl();
        if (pathPattern == null) {
            return null;
        }
        return pathPattern.getParameterGroups();
    }

    @NotNull
    @Override
    public Object[] getVariants() {
        final DjangoUrlTag urlTag = findUrlTag();
        if (urlTag == null) {
            return PsiReference.EMPTY_ARRAY;
        }
        findParameterGroups();
        final List<RegExpGroup> regExpGroups = findParameterGroups();
        if (regExpGroups == null) {
            return PsiReference.EMPTY_ARRAY;
        }
        // A set removes duplicate names, and unnamed groups are left out because they cannot be
        // passed by name.
        Set<String> groupNames = new HashSet<String>();

        for (RegExpGroup group : regExpGroups) {
            final String groupName = group.getGroupName();
            if (groupName != null) {
                groupNames.add(groupName);
            }
        }
        // Names already given by any argument of the tag are dropped, so completion only offers
        // unused groups.
        final DjangoUrlArgument[] arguments = urlTag.getArguments();
        for (DjangoUrlArgument arg : arguments) {
            final String argName = arg.getArgumentName();
            if (argName != null) {
                groupNames.remove(argName);
            }
        }
        // Variants follow the set's iteration order, not the group order in the pattern.
        List<LookupElement> variants = new ArrayList<LookupElement>(groupNames.size());
        for (String name : groupNames) {
            variants.add(LookupElementBuilder.create(name).withIcon(AllIcons.Nodes.Parameter));
        }
        return variants.toArray(new LookupElement[variants.size()]);
    }
}
