/*
 * Infers Python types for SQLAlchemy code so the IDE knows what model attributes, sessions,
 * engines and queries evaluate to. getReferenceType handles names: class-level Column assignments
 * go through getTypeFromReference and getTypeForClass to reach a Python value type, session-like
 * variables go through getSessionType, and functions go through getHybridPropertyType. getCallType
 * handles calls: generative methods, create_engine through getEngineType, and Session.query. Every
 * path returns null when its pattern does not match, and the three static lookup tables are filled
 * once in the static initializer.
 */
package com.jetbrains.sqlalchemy;

import com.google.common.collect.ImmutableMap;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiPolyVariantReference;
import com.intellij.psi.PsiReference;
import com.intellij.psi.util.QualifiedName;
import com.jetbrains.python.codeInsight.dataflow.scope.ScopeUtil;
import com.jetbrains.python.psi.LanguageLevel;
import com.jetbrains.python.psi.Property;
import com.jetbrains.python.psi.PyCallExpression;
import com.jetbrains.python.psi.PyCallSiteExpression;
import com.jetbrains.python.psi.PyCallable;
import com.jetbrains.python.psi.PyClass;
import com.jetbrains.python.psi.PyDecorator;
import com.jetbrains.python.psi.PyDecoratorList;
import com.jetbrains.python.psi.PyExpression;
import com.jetbrains.python.psi.PyFunction;
import com.jetbrains.python.psi.PyKeywordArgument;
import com.jetbrains.python.psi.PyQualifiedExpression;
import com.jetbrains.python.psi.PyReferenceExpression;
import com.jetbrains.python.psi.PyStringLiteralExpression;
import com.jetbrains.python.psi.PyTargetExpression;
import com.jetbrains.python.psi.impl.PyBuiltinCache;
import com.jetbrains.python.psi.resolve.PyResolveContext;
import com.jetbrains.python.psi.stubs.PyClassNameIndex;
import com.jetbrains.python.psi.types.PyClassType;
import com.jetbrains.python.psi.types.PyClassTypeImpl;
import com.jetbrains.python.psi.types.PyType;
import com.jetbrains.python.psi.types.PyTypeProviderBase;
import com.jetbrains.python.psi.types.TypeEvalContext;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SQLAlchemyTypeProvider extends PyTypeProviderBase {

  /**
   * Maps a SQLAlchemy column class name to the qualified name of a datetime-module class, looked
   * up by getTypeForClass through the class index.
   */
  private static final Map<String, String> datetimeTypes;
  /**
   * Maps a create_engine strategy string to the qualified name of the engine class it yields;
   * "plain" is also the default when no literal strategy is given.
   */
  private static final Map<String, String> engineStrategies;
  /**
   * Maps a column class name to a builtin type name that is resolved through the builtin cache
   * rather than the class index.
   */
  private static final Map<String, String> builtinTypes;

  static {
    datetimeTypes = ImmutableMap.<String, String>builder().
      put("Interval", "datetime.timedelta").
      put("DateTime", "datetime.datetime").
      put("Date", "datetime.date").
      put("Time", "datetime.time").
      build();

    engineStrategies = ImmutableMap.<String, String>builder().
      put("plain", "sqlalchemy.engine.base.Engine").
      put("threadlocal", "sqlalchemy.engine.threadlocal.TLEngine").
      put("mock", "sqlalchemy.engine.strategies.MockEngineStrategy.MockConnection").
      build();

    builtinTypes = ImmutableMap.<String, String>builder().
      put("Integer", "int").
      put("Numeric", "float").
      put("Boolean", "bool").
      build();
  }

  @Override
  public PyType getReferenceType(@NotNull PsiElement referenceTarget, TypeEvalContext context, @Nullable PsiElement anchor) {
    if (referenceTarget instanceof PyTargetExpression) {
      final PyTargetExpression expression = (PyTargetExpression)referenceTarget;
      // Only targets assigned in a class body are treated as columns; any other target can only
      // take the session branch below.
      if (ScopeUtil.getScopeOwner(referenceTarget) instanceof PyClass) {
        if (anchor instanceof PyQualifiedExpression) {
          final PyExpression qualifier = ((PyQualifiedExpression)anchor).getQualifier();
          if (qualifier != null) {
            final PyType qualifierType = context.getType(qualifier);
            // attribute accessed on the class itself
            if (qualifierType instanceof PyClassType && ((PyClassType)qualifierType).isDefinition()) {
              // Returning null here keeps the declared Column type for class-level access, so only
              // instance access such as obj.col gets the Python value type.
              return null;
            }
          }
        }
        final QualifiedName calleeName = expression.getCalleeName();
        // The callee name is compared as a whole string, so a qualified call such as
        // sa.Column(...) does not match and gets no inferred type.
        if (calleeName == null || !"Column".equals(calleeName.toString())) {
          return null;
        }
        final PyExpression assignedValue = expression.findAssignedValue();
        if (assignedValue != null) {
          final PyCallExpression.PyMarkedCallee callee = ((PyCallExpression)assignedValue).resolveCallee(PyResolveContext.noImplicits());

          // Resolving the callee confirms that the call really constructs SQLAlchemy's Column, not
          // some unrelated class that happens to be named Column.
          if (callee != null && "sqlalchemy.schema.Column.__init__".equals(callee.getCallable().getQualifiedName())) {
            final PyExpression[] arguments = ((PyCallExpression)assignedValue).getArguments();
            for (PyExpression argument : arguments) {
              // An explicit type_ keyword wins over any positional argument, whatever its position
              // in the call.
              if (argument instanceof PyKeywordArgument && "type_".equals(((PyKeywordArgument)argument).getKeyword())) {
                return getTypeFromReference(((PyKeywordArgument)argument).getValueExpression());
              }
            }
            // skip the optional column name
            int i = 0;
            if (arguments.length > 0 && arguments[0] instanceof PyStringLiteralExpression) {
              // For Column("id", Integer) the literal name makes i equal 1, so Integer is the type
              // argument; for Column(Integer) i stays 0.
              i++;
            }
            if (arguments.length > i) {
              return getTypeFromReference(arguments[i]);
            }
          }
        }
        return null;
      }
      final String name = expression.getName();
      // The match is case-insensitive and by substring, so names such as db_Session or session_a
      // both qualify.
      if (name != null && StringUtil.containsIgnoreCase(name, "session")) {
        return getSessionType(expression);
      }
    }
    else if (referenceTarget instanceof PyFunction) {
      return getHybridPropertyType((PyFunction)referenceTarget);
    }

    return null;
  }

  @Nullable
  private static PyType getHybridPropertyType(@NotNull PyFunction target) {
    final PyDecoratorList decoratorList = target.getDecoratorList();
    if (decoratorList != null) {
      final PyDecorator decorator = decoratorList.findDecorator("hybrid_property");
      // The hybrid_property class must be found in the index for either route to return a type;
      // without it the method always returns null.
      final PyClass pc = PyClassNameIndex.findClass("sqlalchemy.ext.hybrid.hybrid_property", target.getProject());
      if (decorator != null && pc != null) {
        return new PyClassTypeImpl(pc, false);
      }
      for (PyDecorator d : decoratorList.getDecorators()) {
        final QualifiedName qualifiedName = d.getQualifiedName();
        // Decorators such as @prop.setter or @prop.expression are only considered when their final
        // name ends with one of these accessor suffixes.
        if (qualifiedName == null || !(qualifiedName.endsWith("setter") || qualifiedName.endsWith("deleter")
                                       || qualifiedName.endsWith("getter") || qualifiedName.endsWith("expression")
                                       || qualifiedName.endsWith("comparator"))) {

          continue;
        }
        final PyCallExpression.PyMarkedCallee callee = d.resolveCallee(PyResolveContext.noImplicits());
        if (pc == null || callee == null) {
          continue;
        }
        final String calleeQualifiedName = callee.getCallable().getQualifiedName();
        // A prefix check is used because the resolved callable is a member of hybrid_property,
        // such as its setter method, and not the class itself.
        if (calleeQualifiedName != null && calleeQualifiedName.startsWith("sqlalchemy.ext.hybrid.hybrid_property")) {
          return new PyClassTypeImpl(pc, false);
        }
      }
    }
    return null;
  }

  /**
   * Handles the pattern Session = sessionmaker(...) followed by session = Session(), tracing from
   * the instance back through the factory variable to the sessionmaker call.
   */
  private static PyType getSessionType(PyTargetExpression expression) {
    final PyExpression assignedValue = expression.findAssignedValue();
    if (assignedValue instanceof PyCallExpression) {
      final PyExpression callee = ((PyCallExpression)assignedValue).getCallee();
      if (callee == null) {
        return null;
      }
      final PsiReference calleeReference = callee.getReference();
      if (calleeReference == null) {
        return null;
      }
      final PsiElement element = calleeReference.resolve();
      if (element instanceof PyTargetExpression) {
        final QualifiedName calleeName = ((PyTargetExpression)element).getCalleeName();
        if (calleeName != null && "sessionmaker".equals(calleeName.toString())) {
          final PyExpression makerValue = ((PyTargetExpression)element).findAssignedValue();
          if (makerValue instanceof PyCallExpression) {
            final PyCallExpression.PyMarkedCallee makerCallee =
              ((PyCallExpression)makerValue).resolveCallee(PyResolveContext.noImplicits());
            if (makerCallee != null && "sqlalchemy.orm.session.sessionmaker.__init__".equals(makerCallee.getCallable().getQualifiedName())) {
              PyExpression keywordArgument = ((PyCallExpression)makerValue).getKeywordArgument("class_");
              // A class_ keyword that is not a plain name reference, such as an attribute access,
              // is ignored and the default Session type is used.
              PsiElement classElement = (keywordArgument instanceof PyReferenceExpression) ? ((PyReferenceExpression) keywordArgument).getReference().resolve() : null;
              if (classElement instanceof PyClass) {
                return new PyClassTypeImpl((PyClass) classElement, false);
              }

              // Without a usable class_ argument the factory produces the standard Session class.
              PyClass pc = PyClassNameIndex.findClass("sqlalchemy.orm.session.Session", assignedValue.getProject());
              if (pc != null)
                 return new PyClassTypeImpl(pc, false);
            }
          }
        }
      }
    }
    return null;
  }

  @Nullable
  private static PyType getEngineType(PyCallExpression function) {
    // Recovers the engine class that create_engine builds from its strategy keyword.
    PyExpression strategyArg = function.getKeywordArgument("strategy");
    // A strategy given as a variable or expression cannot be read here, so it is treated like a
    // missing one: strategy="mock" gives MockConnection, while strategy=s gives Engine.
    final String strategy = strategyArg instanceof PyStringLiteralExpression ? ((PyStringLiteralExpression)strategyArg).getStringValue() : "plain";
    // An unknown literal strategy has no entry in the table and yields null.
    final String engineClassName = engineStrategies.get(strategy);
    if (engineClassName != null) {
      final PyClass pc = PyClassNameIndex.findClass(engineClassName, function.getProject());
      if (pc != null) {
        return new PyClassTypeImpl(pc, false);
      }
    }
    return null;
  }

  @Override
  public PyType getCallType(@NotNull PyFunction function, @Nullable PyCallSiteExpression callSite, @NotNull TypeEvalContext context) {

    PyDecoratorList decoratorList = function.getDecoratorList();
    if (decoratorList != null && function.getContainingClass() != null) {
      PyClass containingClass = function.getContainingClass();
      // A decorated function outside a class skips the decorator checks and goes on to the engine
      // and query checks.
      if (containingClass == null) {
        return null;
      }
      for (PyDecorator decorator : decoratorList.getDecorators()) {

        final QualifiedName decoratorName = decorator.getQualifiedName();
        // Methods decorated with SQLAlchemy's _generative return a modified copy of their own
        // object, so the call's type is the class that contains the method.
        if (decoratorName != null && "_generative".equals(decoratorName.toString())) {
          PyCallExpression.PyMarkedCallee callee = decorator.resolveCallee(PyResolveContext.noImplicits());
          if (callee != null &&
              ("sqlalchemy.sql.expression._generative".equals(callee.getCallable().getQualifiedName()) ||
               "sqlalchemy.orm.query._generative".equals(callee.getCallable().getQualifiedName()))) {
            return new PyClassTypeImpl(containingClass, false);
          }
        }
      }
    }

    if (callSite instanceof PyCallExpression) {
      PyCallExpression ce = (PyCallExpression)callSite;
      // The engine inference needs the concrete call expression to read its keyword arguments, so
      // it only runs when the call site is a PyCallExpression.
      if ("sqlalchemy.engine.create_engine".equals(function.getQualifiedName())) {
        return getEngineType(ce);
      }
    }

    // Session.query calls are given the Query type so chained query methods can be resolved; this
    // check needs no call site.
    if ("sqlalchemy.orm.session.Session.query".equals(function.getQualifiedName())) {
      PyClass pc = PyClassNameIndex.findClass("sqlalchemy.orm.query.Query", function.getProject());
      if (pc != null)
        return new PyClassTypeImpl(pc, false);
    }
    return null;
  }

  @Nullable
  private static PyType getTypeFromReference(PyExpression expression) {
    if (expression instanceof PyCallExpression) {
      // For String(50) only the callee String is kept, so an instance and a bare class are handled
      // alike.
      expression = ((PyCallExpression)expression).getCallee();
    }
    if (expression instanceof PyReferenceExpression) {
      final PsiPolyVariantReference reference = ((PyReferenceExpression)expression).getReference(PyResolveContext.noImplicits());
      if (reference == null) {
        return null;
      }
      PsiElement resolve = reference.resolve();
      if (resolve instanceof PyFunction) {
        // A reference that resolves to a function, such as a constructor, is replaced by its
        // containing class.
        resolve = ((PyFunction)resolve).getContainingClass();
      }
      if (resolve instanceof PyClass) {
        // The second argument lets the lookup reach base classes, so a column type that inherits
        // python_type is still covered.
        final Property pythonTypeProperty = ((PyClass)resolve).findProperty("python_type", true, null);
        if (pythonTypeProperty != null && pythonTypeProperty.getGetter().isDefined()) {
          final PyCallable callable = pythonTypeProperty.getGetter().value();
          if (callable instanceof PyFunction) {
            // The class that defines the python_type getter is used rather than the referenced
            // class, so a subclass inheriting Integer's getter maps like Integer.
            resolve = ((PyFunction)callable).getContainingClass();
            if (resolve == null) return null;
            return getTypeForClass((PyClass)resolve);
          }
        }
      }
    }
    return null;
  }

  @Nullable
  private static PyType getTypeForClass(PyClass pyClass) {
    final PyBuiltinCache cache = PyBuiltinCache.getInstance(pyClass);
    assert pyClass.getName() != null;
    if (pyClass.getName().equals("String")) {
      return cache.getStringType(LanguageLevel.forElement(pyClass));
    }
    if (pyClass.getName().equals("_Binary")) {
      return cache.getBytesType(LanguageLevel.forElement(pyClass));
    }
    // For DateTime this gives "datetime.datetime", which must be found in the index or the method
    // moves on to the builtin table.
    final String datetimeTypeName = datetimeTypes.get(pyClass.getName());
    if (datetimeTypeName != null) {
      final PyClass pc = PyClassNameIndex.findClass(datetimeTypeName, pyClass.getProject());
      if (pc != null) {
        return new PyClassTypeImpl(pc, false);
      }
    }
    final String builtinName = builtinTypes.get(pyClass.getName());
    if (builtinName != null) {
      // For Numeric the builtin name is "float", and the type comes from the builtin cache.
      return cache.getObjectType(builtinName);
    }
    return null;
  }
}
