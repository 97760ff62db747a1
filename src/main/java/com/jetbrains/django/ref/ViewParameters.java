/*
 * Gathers what is known about a view referenced from a URL configuration or a Django template: the
 * view's module file, dotted path, method name, and the URL pattern whose groups become the view's
 * parameters. fromElement is the entry point. It takes the pattern from a neighbouring string
 * literal, then resolves the element through its qualifier's reference or as a dotted string path
 * with the patterns prefix. Finally, for bare references in argument lists and Django template
 * elements, it may overwrite those results using the element's raw text. Parameters are parsed
 * lazily from the stored pattern on the first getParameters call.
 */
package com.jetbrains.django.ref;

import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.PsiReference;
import com.intellij.psi.util.PsiTreeUtil;
import com.jetbrains.django.lang.template.psi.impl.DjangoMemberExpressionImpl;
import com.jetbrains.django.lang.template.psi.impl.DjangoStringLiteralImpl;
import com.jetbrains.django.util.DjangoPsiUtil;
import com.jetbrains.django.util.DjangoUtil;
import com.jetbrains.python.PythonStringUtil;
import com.jetbrains.python.psi.PyArgumentList;
import com.jetbrains.python.psi.PyExpression;
import com.jetbrains.python.psi.PyFile;
import com.jetbrains.python.psi.PyReferenceExpression;
import com.jetbrains.python.psi.PyStringLiteralExpression;
import com.jetbrains.python.psi.PyTupleExpression;
import com.jetbrains.python.psi.impl.PyReferenceExpressionImpl;

import java.util.ArrayList;
import java.util.List;

import org.intellij.lang.regexp.RegExpFile;
import org.intellij.lang.regexp.RegExpFileType;
import org.intellij.lang.regexp.psi.RegExpGroup;
import org.intellij.lang.regexp.psi.RegExpRecursiveElementVisitor;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ViewParameters {
    private final PsiFile file;
    private String methodName;
    private PyFile viewsFile;
    private String viewsPath;
    private String fullPath;
    /**
     * Null means the parameters have not been parsed yet; getParameters fills and caches the list
     * once.
     */
    List<String> parameters = null;
    /**
     * Stays null when no string literal pattern sits next to the view element.
     */
    private String pattern;

    ViewParameters(PsiFile file) {
        this.file = file;
    }

    static ViewParameters fromElement(PsiElement element) {
        final ViewParameters result = new ViewParameters(DjangoPsiUtil.getFile(element));

        final PyStringLiteralExpression pathExpression = findPathLiteral(element);
        if (pathExpression != null) {
            result.setPattern(pathExpression.getStringValue());
        }

        result.resolveFromElement(element);

        // This runs after resolveFromElement, so any method name or path it sets replaces the
        // earlier result; a views file is replaced only when the new one is a Python file.
        if (isReferenceInArguments(element) || isDjangoElement(element)) {
            String reference = element.getText();
            // Text such as "index" has no dot and is looked up locally, while "app.views.index" is
            // split as a dotted path.
            if (!reference.contains(".")) {
                // A bare method name is looked up in the views.py next to the current file
                result.setMethodName(reference);
                PsiDirectory dir = DjangoPsiUtil.getFile(element).getParent();
                // If the directory or views.py is missing, setViewsFile ignores the null and any
                // earlier views file is kept.
                result.setViewsFile(dir != null ? dir.findFile("views.py") : null);
            }
            else {
                // Unlike resolveFromElement, the raw text is used here without the patterns
                // prefix.
                result.setViewFromPath(reference, element);
            }
        }
        return result;
    }

    @Nullable
    private static PyStringLiteralExpression findPathLiteral(PsiElement element) {
        // Tuple form such as ('^$', view): the element must be the second item and the first must
        // be a string literal.
        if (element.getParent() instanceof PyTupleExpression) {
            PyExpression[] items = ((PyTupleExpression) element.getParent()).getElements();
            if (items.length > 1 && element == items[1] && items[0] instanceof PyStringLiteralExpression) {
                return (PyStringLiteralExpression) items[0];
            }
        }
        else {
            // Call form such as url(r'^$', view): at least two arguments are needed, and the
            // element must be the call's view argument.
            PyArgumentList arguments = PsiTreeUtil.getParentOfType(element, PyArgumentList.class);
            if (arguments != null) {
                PyExpression[] items = arguments.getArguments();
                if (items.length > 1 && ViewMethodReferenceProvider.isViewArgument(element, arguments.getCallExpression()) && items[0] instanceof PyStringLiteralExpression) {
                    return (PyStringLiteralExpression) items[0];
                }
            }
        }

        return null;
    }

    private static boolean isReferenceInArguments(PsiElement element) {
        return element instanceof PyReferenceExpression
                && element.getParent() instanceof PyArgumentList;
    }

    private static boolean isDjangoElement(PsiElement element) {
        return element instanceof DjangoMemberExpressionImpl || element instanceof DjangoStringLiteralImpl;
    }

    @NotNull
    private static String appendPatternsPrefix(@NotNull String path, PsiElement element) {
        final String prefix = ViewMethodReferenceProvider.getPrefix(element);
        return ViewMethodReferenceProvider.withPrefix(path, prefix);
    }

    private void resolveFromElement(PsiElement element) {
        // A qualified reference like views.index takes the qualifier's resolved module file as the
        // views file, and the return skips the string-based lookup.
        if (element instanceof PyReferenceExpressionImpl) {
            PyExpression qualifier = ((PyReferenceExpressionImpl)element).getQualifier();
            if (qualifier != null) {
                PsiReference ref = qualifier.getReference();
                if (ref != null) {
                    PsiElement module = ref.resolve();
                    if (module != null) {
                        setViewsFile(module.getContainingFile());
                        setMethodName(((PyReferenceExpressionImpl) element).getName());
                        return;
                    }
                }
            }
        }

        // Null for elements that carry no string value, which leaves every field unset.
        String value = PythonStringUtil.getStringValue(element);
        if (value == null) {
            return;
        }

        setViewFromPath(appendPatternsPrefix(value, element), element);
    }

    private void setViewFromPath(@NotNull String path, PsiElement element) {
        // The full path is recorded even when it has no dot or its module cannot be found.
        setFullPath(path);

        // For "app.views.index" the last dot is at 9, giving views path "app.views" and method
        // "index"; both are stored only if that module file is found.
        int lastIndex = path.lastIndexOf(".");
        if (lastIndex == -1) {
            return;
        }
        String viewsPath = path.substring(0, lastIndex);
        String methodName = path.substring(lastIndex + 1);
        PsiFile moduleFile = DjangoUtil.searchFile(viewsPath, element);
        if (moduleFile != null) {
            setMethodName(methodName);
            setViewsPath(viewsPath);
            setViewsFile(moduleFile);
        }
    }

    private void setViewsFile(PsiFile moduleFile) {
        // Null and non-Python files are ignored, keeping any views file set earlier.
        if (moduleFile instanceof PyFile) {
            viewsFile = (PyFile)moduleFile;
        }
    }

    private void setPattern(String pattern) {
        this.pattern = pattern;
    }

    private void loadParameters() {
        parameters = new ArrayList<String>();

        PsiFileFactory factory = PsiFileFactory.getInstance(file.getProject());
        // The pattern is parsed as a regular expression file so that its groups can be walked in
        // the PSI tree.
        RegExpFile ref = (RegExpFile)factory.createFileFromText("a.regexp", RegExpFileType.INSTANCE, pattern);
        ref.acceptChildren(new RegExpRecursiveElementVisitor() {
            @Override
            public void visitRegExpGroup(RegExpGroup group) {
                // Children are visited first, so a nested group is added before its enclosing
                // group; for "((a)b)" the inner group is p1 and the outer one p2.
                super.visitRegExpGroup(group);
                if (group.isPythonNamedGroup()) {
                    parameters.add(group.getGroupName());
                }
                else {
                    // The number counts every earlier entry, named ones included, so
                    // "(?P<year>\d+)/(\d+)" yields ["year", "p2"].
                    parameters.add("p" + (parameters.size() + 1));
                }
            }
        });
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    public void setViewsPath(String viewsPath) {
        this.viewsPath = viewsPath;
    }

    public String getMethodName() {
        return methodName;
    }

    public PyFile getViewsFile() {
        return viewsFile;
    }

    public String getViewsPath() {
        return viewsPath;
    }

    public PsiFile getFile() {
        return file;
    }

    public String getFullPath() {
        return fullPath;
    }

    public void setFullPath(String fullPath) {
        this.fullPath = fullPath;
    }

    public List<String> getParameters() {
        // The cached list is not rebuilt if the pattern changes afterwards.
        if (parameters == null) {
            loadParameters();
        }
        return parameters;
    }
}
