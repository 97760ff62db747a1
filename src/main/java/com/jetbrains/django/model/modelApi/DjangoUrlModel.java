/*
 * Reads Django URL patterns out of Python PSI without resolving them. getUrlsByFile turns the
 * urlpatterns assignment of one file into pattern models. getAllUrls starts at a root URLconf and
 * follows include('...') calls into other files, gathering every pattern it reaches. Each model
 * keeps only the raw regex, view and name expressions, so getUrlByName, getParameterGroups and
 * getUrlNames read that PSI only when they are called. Each walk visits a file at most once, which
 * stops include cycles.
 */
package com.jetbrains.django.model.modelApi;

import com.intellij.openapi.module.Module;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.util.PsiTreeUtil;
import com.jetbrains.django.DjangoFQNamesProvider;
import com.jetbrains.django.DjangoFunctionParams;
import com.jetbrains.django.util.DjangoPsiUtil;
import com.jetbrains.python.nameResolver.NameResolverTools;
import com.jetbrains.python.psi.PyCallExpression;
import com.jetbrains.python.psi.PyExpression;
import com.jetbrains.python.psi.PyFile;
import com.jetbrains.python.psi.PySequenceExpression;
import com.jetbrains.python.psi.PyStringLiteralExpression;
import com.jetbrains.python.psi.PyTargetExpression;
import com.jetbrains.python.psi.PyTupleExpression;
import com.jetbrains.python.psi.PyUtil;
import com.jetbrains.python.psi.impl.PyPsiUtils;
import org.intellij.lang.regexp.RegExpFileType;
import org.intellij.lang.regexp.psi.RegExpGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One URL pattern of a URLconf: url(regex, view, kwargs, name) or a (regex, view, kwargs, name)
 * tuple in its urlpatterns.
 */
public class DjangoUrlModel {
    /**
     * First pattern argument; only a string literal here gives groups in getParameterGroups.
     */
    @Nullable
    private final PyExpression regex;
    /**
     * Second pattern argument; collectUrls follows it when it is an include(...) call.
     */
    @Nullable
    private final PyExpression view;
    /**
     * Only a string literal here gives a name in getUrlNames.
     */
    @Nullable
    private final PyExpression name;

    /**
     * Any of the three may be null when the call or tuple leaves that argument out.
     */
    private DjangoUrlModel(@Nullable PyExpression regex, @Nullable PyExpression view, @Nullable PyExpression name) {
        this.regex = regex;
        this.view = view;
        this.name = name;
    }

    /**
     * The patterns listed in the file's urlpatterns: a list or tuple of them, or patterns(prefix, ...).
     */
    @NotNull
    public static List<DjangoUrlModel> getUrlsByFile(@NotNull PyFile file) {
        // A file without a top-level urlpatterns leaves value null, so neither branch below
        // matches and the result is empty.
        final PyTargetExpression urlpatterns = file.findTopLevelAttribute("urlpatterns");
        final PyExpression value = urlpatterns != null ? PyPsiUtils.flattenParens(urlpatterns.findAssignedValue()) : null;
        List<PyExpression> entries = Collections.emptyList();
        if (value instanceof PyCallExpression && NameResolverTools.isCalleeShortCut((PyCallExpression)value, DjangoFQNamesProvider.URL_PATTERNS_FUNCTION)) {
            final PyExpression[] arguments = ((PyCallExpression)value).getArguments();
            // patterns(prefix, p1, p2) drops the prefix, so subList(1, 3) keeps p1 and p2;
            // Math.min turns a call with no arguments into subList(0, 0) instead of subList(1, 0),
            // which would throw.
            entries = Arrays.asList(arguments).subList(Math.min(1, arguments.length), arguments.length);
        }
        else if (value instanceof PySequenceExpression) {
            // A list or tuple literal makes every element an entry.
            entries = Arrays.asList(((PySequenceExpression)value).getElements());
        }
        final List<DjangoUrlModel> result = new ArrayList<>();
        for (PyExpression entry : entries) {
            // Parentheses are removed so that (url(...)) is still recognised as a call.
            entry = PyPsiUtils.flattenParens(entry);
            if (entry instanceof PyCallExpression && NameResolverTools.isCalleeShortCut((PyCallExpression)entry, DjangoFQNamesProvider.URL_FUNCTION)) {
                final PyCallExpression call = (PyCallExpression)entry;
                result.add(new DjangoUrlModel(call.getArgument(DjangoFunctionParams.URL_REGEX, PyExpression.class),
                                              call.getArgument(DjangoFunctionParams.URL_VIEW, PyExpression.class),
                                              call.getArgument(DjangoFunctionParams.URL_NAME, PyExpression.class)));
            }
            else if (entry instanceof PyTupleExpression) {
                final PyExpression[] elements = ((PyTupleExpression)entry).getElements();
                // Tuple form (regex, view, kwargs, name): index 2 is skipped and index 3 is the
                // name, so ('^a$', view) gets a null name. Entries that are neither url(...) calls
                // nor tuples are skipped.
                result.add(new DjangoUrlModel(elements.length > 0 ? elements[0] : null, elements.length > 1 ? elements[1] : null,
                                              elements.length > 3 ? elements[3] : null));
            }
        }
        return result;
    }

    /**
     * The patterns of the URLconf and of the URLconfs it includes, followed through include('...');
     * from the module's root URLconf when urlConf is null.
     */
    @NotNull
    public static Set<DjangoUrlModel> getAllUrls(@NotNull Module module, @Nullable PyFile urlConf) {
        // A null urlConf means the module's root URLconf; with no model API or no such file the
        // result stays empty.
        if (urlConf == null) {
            final DjangoModelApi api = DjangoModelApi.create(module);
            urlConf = api != null ? api.getURLConfFile() : null;
        }
        // Insertion order is discovery order: each pattern comes first, then the patterns of the
        // file it includes, then the next pattern.
        final Set<DjangoUrlModel> result = new LinkedHashSet<>();
        if (urlConf != null) {
            collectUrls(urlConf, result, new HashSet<PyFile>());
        }
        return result;
    }

    private static void collectUrls(@NotNull PyFile urlConf, @NotNull Set<DjangoUrlModel> result, @NotNull Set<PyFile> visited) {
        // add returns false for a file already walked, so repeated or cyclic includes are read
        // once.
        if (!visited.add(urlConf)) return;
        for (DjangoUrlModel url : getUrlsByFile(urlConf)) {
            result.add(url);
            final PyCallExpression include = PyUtil.as(url.view, PyCallExpression.class);
            // The callee is matched by its text, not resolved, and only a string literal argument
            // is followed.
            if (include != null && include.isCalleeText("include")) {
                final PyStringLiteralExpression included = include.getArgument(DjangoFunctionParams.INCLUDE_ARG, PyStringLiteralExpression.class);
                final PsiFile file = included != null ? DjangoPsiUtil.findFileInRoots(included.getStringValue(), included) : null;
                // A path that finds no file, or finds a file that is not Python, is skipped.
                if (file instanceof PyFile) {
                    collectUrls((PyFile)file, result, visited);
                }
            }
        }
    }

    /**
     * The first pattern named so among the module's patterns, or null.
     */
    @Nullable
    public static DjangoUrlModel getUrlByName(@NotNull Module module, @NotNull String name) {
        // The whole URLconf tree is walked again on every call; the first match in discovery order
        // wins.
        for (DjangoUrlModel url : getAllUrls(module, null)) {
            if (url.getUrlNames().contains(name)) {
                return url;
            }
        }
        return null;
    }

    /**
     * The groups of the pattern's regular expression, in the order they open.
     */
    @NotNull
    public List<RegExpGroup> getParameterGroups() {
        if (!(regex instanceof PyStringLiteralExpression)) return Collections.emptyList();
        // The string value is parsed as a regexp file, and findChildrenOfType returns groups in
        // tree order. For (a(b))(c) the order is the outer group, then (b), then (c).
        final PsiFile regexp = PsiFileFactory.getInstance(regex.getProject())
            .createFileFromText("a.regexp", RegExpFileType.INSTANCE, ((PyStringLiteralExpression)regex).getStringValue());
        return regexp != null ? new ArrayList<>(PsiTreeUtil.findChildrenOfType(regexp, RegExpGroup.class)) : Collections.<RegExpGroup>emptyList();
    }

    /** The name= argument of the pattern, or null. */
    @Nullable
    public PyExpression getUrlNameExpression() {
        return name;
    }

    @NotNull
    public List<String> getUrlNames() {
        // There is at most one name; a name given by a variable yields an empty list.
        return name instanceof PyStringLiteralExpression
               ? Collections.singletonList(((PyStringLiteralExpression)name).getStringValue())
               : Collections.<String>emptyList();
    }
}
