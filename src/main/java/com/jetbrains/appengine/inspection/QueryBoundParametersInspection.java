/*
 * Flags GQL queries, injected into Python string literals, whose bound parameters do not match the
 * arguments of the enclosing Python call. The visitor reacts only to GqlQuery elements. From each
 * one it finds the Python literal that hosts it and the nearest call around that literal, then
 * passes the call's argument expressions to checkArguments. That method sorts the query's
 * parameter names into numeric (positional) and other (keyword) sets. It then runs a count check,
 * reports a mix of both kinds, or compares keyword names with the passed names through
 * checkKeywordArguments and checkUnpassedNames.
 */
package com.jetbrains.appengine.inspection;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.lang.injection.InjectedLanguageManager;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiLanguageInjectionHost;
import com.intellij.psi.util.PsiTreeUtil;
import com.jetbrains.appengine.lang.gql.psi.GqlQuery;
import com.jetbrains.appengine.ui.AppEngineBundle;
import com.jetbrains.appengine.util.AppEngineUtil;
import com.jetbrains.appengine.util.PythonUtil;
import com.jetbrains.python.psi.PyArgumentList;
import com.jetbrains.python.psi.PyCallExpression;
import com.jetbrains.python.psi.PyDictLiteralExpression;
import com.jetbrains.python.psi.PyExpression;
import com.jetbrains.python.psi.PyStringLiteralExpression;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

public class QueryBoundParametersInspection extends AppEngineInspection
{
    @Nls
    @NotNull
    public String getDisplayName()
    {
        // The text comes from the plugin's message bundle; a null lookup throws instead of
        // returning.
        String msg = AppEngineBundle.message("query-bound-param-inspection-name");
        if (msg == null)
        {
            throw new IllegalStateException(String.format("@NotNull method %s.%s must not return null",
                    "com/jetbrains/appengine/inspection/QueryBoundParametersInspection", "getDisplayName"));
        }
        return msg;
    }

    @Override
    @NotNull
    public String getShortName()
    {
        if ("Query_bound_parameters" == null)
        {
            throw new IllegalStateException(String.format("@NotNull method %s.%s must not return null",
                    "com/jetbrains/appengine/inspection/QueryBoundParametersInspection", "getShortName"));
        }
        return "Query_bound_parameters";
    }

    @Override
    @NotNull
    public PsiElementVisitor buildVisitor(@NotNull ProblemsHolder holder, boolean isOnTheFly)
    {
        if (holder == null)
        {
            throw new IllegalArgumentException(String.format("Argument for @NotNull parameter '%s' of %s.%s must not be null",
                    "holder", "com/jetbrains/appengine/inspection/QueryBoundParametersInspection", "buildVisitor"));
        }
        QueryParametersVisitor visitor = new QueryParametersVisitor(holder);
        if (visitor == null)
        {
            throw new IllegalStateException(String.format("@NotNull method %s.%s must not return null",
                    "com/jetbrains/appengine/inspection/QueryBoundParametersInspection", "buildVisitor"));
        }
        return visitor;
    }

    /**
     * Holds no state besides the holder, so each GqlQuery is checked on its own.
     */
    private static class QueryParametersVisitor extends PsiElementVisitor
    {
        private final ProblemsHolder holder;

        private QueryParametersVisitor(ProblemsHolder holder)
        {
            this.holder = holder;
        }

        @Override
        public void visitElement(PsiElement element)
        {
            if ((element instanceof GqlQuery))
            {
                GqlQuery query = (GqlQuery)element;
                // The query is injected text; its host is the Python element that carries it, and
                // the host is null when the query is not injected anywhere.
                PsiLanguageInjectionHost host = InjectedLanguageManager.getInstance(query.getProject()).getInjectionHost(query);
                if ((host != null) && ((host instanceof PyStringLiteralExpression)) &&
                        (AppEngineUtil.isGql((PyStringLiteralExpression)host)))
                {
                    // Nearest enclosing call, e.g. for `f("SELECT * WHERE a = :1", x)` this is the
                    // call to f, whatever f resolves to.
                    PyCallExpression call = PsiTreeUtil.getParentOfType(host, PyCallExpression.class);
                    if (call != null)
                    {
                        PyArgumentList args = call.getArgumentList();
                        if (args != null) {
                            // The checks below treat args[0] as the query string itself, so bound
                            // values start at index 1.
                            checkArguments(query, args.getArguments());
                        }
                    }
                }
            }
        }

        private void checkArguments(GqlQuery query, PyExpression[] args)
        {
            // A call with no arguments is skipped entirely, even for a query that uses keyword
            // parameters.
            if (args.length == 0) {
                return;
            }
            Set<String> names = query.getParameterNames();
            Set<Integer> positionalNames = new HashSet<Integer>();
            Set<String> keywordNames = new HashSet<String>();
            // numeric parameter names are positional, all others are named
            if (!names.isEmpty()) {
                for (String name : names)
                {
                    int index;
                    try
                    {
                        // Names such as "1" and "2" become positional indexes; a name like "title"
                        // fails to parse and counts as a keyword name.
                        index = Integer.parseInt(name);
                        positionalNames.add(index);
                    }
                    catch (NumberFormatException e)
                    {
                        keywordNames.add(name);
                    }
                }
            }
            if ((!positionalNames.isEmpty()) && (keywordNames.isEmpty()))
            {
                // Only the highest index matters. For positional {1, 3}, maxN is 3, so 4 arguments
                // are needed (query string plus three values), and a call with 3 arguments is
                // reported; a gap such as a missing :2 is not checked.
                int maxN = Collections.max(positionalNames);
                if (args.length < maxN + 1) {
                    this.holder.registerProblem(query, AppEngineBundle.message("query-param-error.incorrect-number", new Object[] { Integer.valueOf(maxN) }), new LocalQuickFix[0]);
                }
            }
            // A mix is only reported; neither the count nor the keyword check runs on it.
            if ((!positionalNames.isEmpty()) && (!keywordNames.isEmpty())) {
                this.holder.registerProblem(query, "Named and position parameters mix", new LocalQuickFix[0]);
            }
            // When the query has no parameters at all, both sets are empty and none of the three
            // branches reports anything.
            if ((positionalNames.isEmpty()) && (!keywordNames.isEmpty())) {
                checkKeywordArguments(query, args, keywordNames);
            }
        }

        private void checkKeywordArguments(GqlQuery query, PyExpression[] args, Set<String> keywordNames)
        {
            // Fewer than two arguments means only the query string was passed, so no keyword
            // values can be present.
            if (args.length < 2) {
                this.holder.registerProblem(query, AppEngineBundle.message("query-param-error.dict-expected", new Object[0]), new LocalQuickFix[0]);
            } else {
                // Exactly two arguments with a dict literal second: the dict's keys are the passed
                // names. For ":a, :b" with {"a": 1}, "b" is reported missing.
                if ((args.length == 2) && ((args[1] instanceof PyDictLiteralExpression)))
                {
                    Set<String> passedNames = PythonUtil.getKeyNames((PyDictLiteralExpression)args[1]);
                    checkUnpassedNames(query, keywordNames, passedNames);
                } else {
                    // Otherwise keyword arguments from index 1 on are compared.
                    Set<String> passedKeywordNames = PythonUtil.getArgumentNames(args, 1);
                    checkUnpassedNames(query, keywordNames, passedKeywordNames);
                }
            }
        }

        private void checkUnpassedNames(GqlQuery query, Set<String> expectedNames, Set<String> passedNames)
        {
            // Copied so the caller's set is not changed; the set difference leaves expected names
            // that were not passed, and extra passed names are never reported.
            Set<String> missingNames = new HashSet<String>(expectedNames);
            missingNames.removeAll(passedNames);
            if (!missingNames.isEmpty())
            {
                // Names come from a HashSet, so their order in the message is not fixed.
                String name = StringUtil.join(missingNames, ", ");
                this.holder.registerProblem(query, AppEngineBundle.message("query-param-error.named-not-passed", new Object[] { name }), new LocalQuickFix[0]);
            }
        }
    }
}
