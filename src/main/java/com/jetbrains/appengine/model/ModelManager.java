/*
 * Answers model questions for one IDE module by searching the project's Python class name index. A
 * class is a model when it subclasses the Model class found in the google.appengine.ext.db module.
 * Its fields are the class attributes assigned a call to a db constructor whose name ends in
 * Property. The module is kept only to reach its project, and instances hold no other state, so
 * each call searches the index again.
 */
package com.jetbrains.appengine.model;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.jetbrains.appengine.util.PythonUtil;
import com.jetbrains.python.psi.PyCallExpression;
import com.jetbrains.python.psi.PyCallable;
import com.jetbrains.python.psi.PyClass;
import com.jetbrains.python.psi.PyExpression;
import com.jetbrains.python.psi.PyTargetExpression;
import com.jetbrains.python.psi.resolve.PyResolveContext;
import com.jetbrains.python.psi.stubs.PyClassNameIndex;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ModelManager {
    /**
     * Suffix that a db callee name must end with to count as a field, for example StringProperty.
     */
    private static final String propertySuffix = "Property";
    private final Module module;

    public ModelManager(@NotNull Module module) {
        this.module = module;
    }

    public Set<PyClass> getModels() {
        Set<PyClass> result = new HashSet<PyClass>();
        // Every class name key in the project index is visited, so the cost grows with the whole
        // project, not just with models.
        Collection<String> nameKeys = PyClassNameIndex.allKeys(getProject());
        final PyClass modelClass = getModelBaseClass();
        for (String nameKey : nameKeys) {
            Collection<PyClass> classes = findClassesByName(nameKey, false);
            for (PyClass pyClass : classes) {
                // The base Model class itself is excluded. If it cannot be found, isSubclassOf is
                // false for every class and the result is empty.
                if (pyClass != modelClass && isSubclassOf(pyClass, modelClass)) {
                    result.add(pyClass);
                }
            }
        }
        return result;
    }

    @Nullable
    public PyClass findModel(String name) {
        Collection<PyClass> pyClasses = findClassesByName(name, false);
        // When several classes share the name, the first in the index's iteration order wins.
        return !pyClasses.isEmpty() ? pyClasses.iterator().next() : null;
    }

    private PyClass getModelBaseClass() {
        // includeAll is true here, unlike the model lookups, so the base class can also be found
        // outside project sources.
        return findClassInModule("Model", "google.appengine.ext.db", true);
    }

    public boolean isModel(PyClass pyClass) {
        return isSubclassOf(pyClass, getModelBaseClass());
    }

    private static boolean isSubclassOf(PyClass pyClass, PyClass baseClass) {
        // A null class or a null base class yields false rather than an exception, so an
        // unresolved SDK makes every class a non-model.
        return pyClass != null && baseClass != null && pyClass.isSubclass(baseClass, null);
    }

    public static Set<String> getMappedFields(PyClass pyClass) {
        Set<String> result = new HashSet<String>();
        // Only class-level attributes are checked; attributes assigned inside methods never count
        // as fields.
        for (PyTargetExpression attr : pyClass.getClassAttributes()) {
            if (isDbPropertyCall(attr.findAssignedValue())) {
                result.add(attr.getName());
            }
        }
        return result;
    }

    @Nullable
    public static PsiElement findField(PyClass pyClass, String fieldName) {
        // Any class attribute with the name matches, even one not assigned a Property call, and
        // the first match is returned.
        for (PyTargetExpression attr : pyClass.getClassAttributes()) {
            if (fieldName.equals(attr.getName())) {
                return attr;
            }
        }
        return null;
    }

    private Collection<PyClass> findClassesByName(String modelName, boolean searchInPackages) {
        return PyClassNameIndex.find(modelName, getProject(), searchInPackages);
    }

    @Nullable
    private PyClass findClassInModule(String className, String moduleName, boolean includeAll) {
        Collection<PyClass> classes = findClassesByName(className, includeAll);
        for (PyClass aClass : classes) {
            final String pythonModule = PythonUtil.getPythonModule(aClass);
            // Both the class name and the module must match; a Model class in another module is
            // skipped.
            if (moduleName.equals(pythonModule)) {
                return aClass;
            }
        }
        return null;
    }

    public static ModelManager getInstance(@NotNull Module module) {
        return new ModelManager(module);
    }

    private Project getProject() {
        return module.getProject();
    }

    // True for calls to google.appengine.ext.db.*Property constructors
    private static boolean isDbPropertyCall(PyExpression expr) {
        // The instanceof test already rejects null; both cases mean the attribute has no call as
        // its value.
        if (expr == null || !(expr instanceof PyCallExpression)) {
            return false;
        }
        PyCallExpression call = (PyCallExpression) expr;
        // The callee is resolved without implicit resolution. An unresolved callee, or one defined
        // outside google.appengine.ext.db, is rejected.
        final PyCallable callable = call.resolveCalleeFunction(PyResolveContext.noImplicits());
        if (callable == null || !"google.appengine.ext.db".equals(PythonUtil.getPythonModule(callable))) {
            return false;
        }

        final String callName = PythonUtil.getCallName(call);
        // A call named StringProperty passes; a db call whose name lacks the suffix, such as Key,
        // does not.
        return callName != null && callName.endsWith(propertySuffix);
    }
}
