package com.jetbrains.django.lang.template;

import com.google.common.base.Predicate;
import com.google.common.collect.Lists;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.jetbrains.django.lang.template.psi.DjangoTagName;
import com.jetbrains.django.lang.template.psi.impl.DjangoTagElementImpl;
import com.jetbrains.django.lang.template.psi.impl.DjangoTagNameImpl;
import com.jetbrains.django.model.DjangoClosingTagTools;
import com.jetbrains.django.model.TagLibrary;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Keeps a stack of opened tags while walking a template and reports matches and mismatches through
 * the handle hooks, which do nothing here.
 */
public class DjangoTemplateCloseTagHandlingVisitor extends DjangoCustomTagsLoadingRecursiveVisitor {
    /**
     * Mandatory entries are tags that require a closing tag; optional ones may be closed but need
     * not be.
     */
    private OpenedTags<DjangoTagNameImpl> openedTags = new OpenedTags<DjangoTagNameImpl>();

    private boolean stopped = false;

    @Override
    public void visitDjangoTagName(final DjangoTagNameImpl tag) {
        // After stopVisitor, every later tag and element is ignored.
        if (stopped) return;

        final String tagName = tag.getTagName();
        final TagLibrary lib = TagLibrary.getInstance(tag.getProject());

        // if tag starts with end or is a middle tag
        if (TagLibrary.startsWithEndPrefix(tagName) || TagLibrary.isMiddle(tagName)) {
            if (openedTags.isEmpty()) {
                if (TagLibrary.isMiddle(tagName)) {
                    handleMiddleWithoutOpened(tag);
                }
                else {
                    handleCloseTagWithoutOpened(tag);
                }
            }
            else if (TagLibrary.isElif(tagName)) {
                // Pops any optional entries on the way. The mandatory entry is pushed back; the
                // optional ones stay removed.
                final Expectation<DjangoTagNameImpl> ifWrapper = openedTags.popLastMandatory();
                if (ifWrapper != null && TagLibrary.isIf(ifWrapper.getValue().getTagName())) {
                    handleElseWithIf(ifWrapper.getValue(), tag);
                    openedTags.add(ifWrapper);
                }
                else {
                    if (ifWrapper != null) openedTags.add(ifWrapper);
                    handleMiddleWithoutOpened(tag);
                }
            }
            else if (TagLibrary.isMiddle(tagName)) {
                final Expectation<DjangoTagNameImpl> suitableIf = openedTags.findLastMandatoryWhichFits(new Predicate<DjangoTagNameImpl>() {
                    @Override
                    public boolean apply(DjangoTagNameImpl input) {
                        return lib.isContainerFor(tagName, input);
                    }
                });
                // Checked again because the search returns the bottom entry when nothing fits.
                if (suitableIf != null && lib.isContainerFor(tagName, suitableIf.getValue())) {
                    handleElseWithIf(suitableIf.getValue(), tag);
                    // Pushed back so later middle tags and the closing tag still find it; entries
                    // that were above it stay dropped.
                    openedTags.add(suitableIf);
                }
                else {
                    handleMiddleWithoutOpened(tag);
                }
            }
            else {
                // get opening tag's name
                final String openingTag = DjangoClosingTagTools.getOpeningByClosingIfPossible(tagName);

                while (!openedTags.isEmpty()) {
                    // if there is opened tag that can be closed by such closing tag
                    int i = openedTags.getLastIndex();
                    while ( i >= 0 ) {
                        final Expectation<DjangoTagNameImpl> openedTagExpect = openedTags.get(i);
                        // A mandatory entry bounds the search, so a closing tag only reaches past
                        // optional tags, never past an unclosed mandatory one.
                        if (openedTagExpect.isMandatory()) break;
                        if (openingTag != null && openingTag.equals(openedTagExpect.getValue().getTagName())) break;
                        --i;
                    }
                    if (i < 0) {
                        handleCloseTagWithoutOpened(tag);
                        return;
                    }

                    // either the tag closes the found opened tag, or the found tag stays unclosed and the search goes on
                    final Expectation<DjangoTagNameImpl> openedTag = openedTags.get(i);
                    // Example: stack [for(m), if(m), cache(opt)] and endfor. cache is passed over
                    // and the search stops at if, which does not match. if is reported unclosed
                    // and removed, then the next round closes for. If openingTag is null, only a
                    // mandatory entry stops the search, and it is reported unclosed.
                    if (openedTag.getValue().getTagName().equals(openingTag)) {
                        handleTagClosed(openedTag.getValue(), tag);
                        // Keeps the entries below i and drops i and everything above it, including
                        // optional tags that were never closed.
                        openedTags.skipTo(i);
                        return;
                    } else {
                        handleOpenedTagWithoutClosed(openedTag.getValue());
                        openedTags.skipTo(i);
                    }
                }
            }
        }
        // if the tag requires close tag
        else if (lib.requiresCloseTag(tag)) {
            openedTags.add(Expectation.mandatory(tag));
        }
        // we opened optional tag
        else if (!TagLibrary.isDefaultTag(tag))
            openedTags.add(Expectation.optional(tag));
    }

    @Override
    public void visitElement(PsiElement element) {
        if (stopped) return;
        super.visitElement(element);
    }

    protected void stopVisitor() {
        stopped = true;
    }

    @NotNull
    protected static DjangoTagElementImpl getTagElement(@NotNull DjangoTagName openTag) {
        return PsiTreeUtil.getParentOfType(openTag, DjangoTagElementImpl.class);
    }

    /**
     * Called on each closing tag if the tag closes the opened tag
     *
     * @param openTag tag that has been opened
     * @param closeTag tag that closes openedTag
     */
    protected void handleTagClosed(@NotNull final DjangoTagName openTag, @NotNull final DjangoTagName closeTag) {}

    /**
     * Called when opened mandatory tag does not have closing tag
     *
     * @param openedTag tag that looks for the closing tag
     */
    protected void handleOpenedTagWithoutClosed(@NotNull DjangoTagName openedTag) {}

    /**
     * Called when we meet close tag without opening one
     *
     * @param closeTag tag that looks for the opening tag
     */
    protected void handleCloseTagWithoutOpened(@NotNull DjangoTagName closeTag) {}

    /**
     * Called when middle tag is without any opening tag
     *
     * @param middleTag (elif/else/... tag)
     */
    protected void handleMiddleWithoutOpened(@NotNull DjangoTagName middleTag) {}

    /**
     * Called when a middle tag matches an opened tag that contains it
     *
     * @param ifTag opened tag that contains the middle tag
     * @param elseTag middle tag that matches the opened tag
     */
    protected void handleElseWithIf(@NotNull final DjangoTagName ifTag, @NotNull final DjangoTagName elseTag) {}

    /**
     * Should be called after full file was processed to report all tags that has no closing
     * @return list of mandatory opened tags that have no closing
     */
    protected List<DjangoTagName> getOpenedTags() {
        final List<DjangoTagName> resultedTags = Lists.newArrayList();
        while (!openedTags.isEmpty()) {
            final Expectation<DjangoTagNameImpl> openedTagData = openedTags.popLast();
            assert (openedTagData != null);
            if (openedTagData.isMandatory())
                resultedTags.add(0, openedTagData.getValue());
        }
        return resultedTags;
    }

    private static class OpenedTags<T> {
        private List<Expectation<T>> entries = Lists.newArrayList();

        public boolean add(@NotNull final Expectation<T> tExpectation) {
            return entries.add(tExpectation);
        }

        @Nullable
        public Expectation<T> remove(int index) {
            return entries.remove(index);
        }

        @Nullable
        public Expectation<T> findLastMandatoryWhichFits(@NotNull final Predicate<T> predicate) {
            Expectation<T> result = null;
            int i = entries.size() - 1;
            for (; i >= 0; --i) {
                result = entries.get(i);
                if (predicate.apply(result.getValue())) break;
                if (result.isMandatory()) return null;
            }
            // When nothing fits, result still holds the bottom entry and i is -1, so the list is
            // untouched and a non-fitting entry is returned. Otherwise the match and everything
            // above it are dropped. A non-fitting mandatory entry ends the search with null.
            if (result != null && i >= 0) entries = entries.subList(0, i);
            return result;
        }

        @Nullable
        public Expectation<T> popLastMandatory() {
            Expectation<T> info;
            do {
                info = popLast();
                if (info == null) break;
            } while (info.isOptional());
            return info;
        }

        @Nullable
        public Expectation<T> popLast() {
            if (isEmpty()) return null;
            return entries.remove(getLastIndex());
        }

        private boolean isEmpty() {
            return entries.isEmpty();
        }

        public int getLastIndex() {
            return entries.size() - 1;
        }

        public void skipTo(final int index) {
            // entries becomes a view of the old list holding positions 0 to index-1.
            entries = entries.subList(0, index);
        }

        public Expectation<T> get(int i) {
            return entries.get(i);
        }
    }

    private static class Expectation<T> {
        private final T value;
        private final boolean optional;

        private Expectation(final T value, final boolean optional) {
            this.optional = optional;
            this.value = value;
        }

        public static <T> Expectation<T> optional(final T value) {
            return new Expectation<T>(value, true);
        }

        public static <T> Expectation<T> mandatory(final T value) {
            return new Expectation<T>(value, false);
        }

        public boolean isOptional() {
            return optional;
        }

        public boolean isMandatory() {
            return !isOptional();
        }

        public T getValue() {
            return value;
        }
    }
}
