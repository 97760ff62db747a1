/*
 * Infers Python types for App Engine code. The constructor registers return types: the listed
 * db.Model lookups return the model itself, Model.gql returns a GqlQuery over model instances
 * tagged with the model class, and fetch on a query reads that tag back to return a list of the
 * model. getReferenceType types assignment targets in files with the App Engine facet: request and
 * response attributes declared in webapp or webapp2 RequestHandler classes, ndb property
 * declarations mapped through PROPERTIES_TYPES, and values built by a method whose class sets a
 * data_type attribute.
 */
package com.jetbrains.appengine.model;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiReference;
import com.intellij.psi.util.QualifiedName;
import com.jetbrains.appengine.facet.AppEngineFacet;
import com.jetbrains.python.psi.PyCallExpression;
import com.jetbrains.python.psi.PyCallSiteExpression;
import com.jetbrains.python.psi.PyCallable;
import com.jetbrains.python.psi.PyClass;
import com.jetbrains.python.psi.PyExpression;
import com.jetbrains.python.psi.PyFunction;
import com.jetbrains.python.psi.PyPsiFacade;
import com.jetbrains.python.psi.PyTargetExpression;
import com.jetbrains.python.psi.PyTypedElement;
import com.jetbrains.python.psi.impl.PyBuiltinCache;
import com.jetbrains.python.psi.impl.PyCallExpressionHelper;
import com.jetbrains.python.psi.resolve.PyResolveContext;
import com.jetbrains.python.psi.types.PyClassType;
import com.jetbrains.python.psi.types.PyClassTypeImpl;
import com.jetbrains.python.psi.types.PyCollectionTypeImpl;
import com.jetbrains.python.psi.types.PyType;
import com.jetbrains.python.psi.types.PyTypeParser;
import com.jetbrains.python.psi.types.PyTypeProviderBase;
import com.jetbrains.python.psi.types.TypeEvalContext;

import java.util.Collections;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class AppEngineTypeProvider extends PyTypeProviderBase
{
	/**
	 * User-data key carrying the model class from the gql return type to the fetch callback;
	 * without it fetch cannot tell which model the list holds.
	 */
	public static Key<PyClass> MODEL_CLASS_KEY = Key.create("AppEngine.modelClassKey");
	/**
	 * Maps an ndb property class by qualified name to a type string read by PyTypeParser, so an
	 * IntegerProperty attribute is typed as long or int or bool.
	 */
	public static final Map<String, String> PROPERTIES_TYPES = new ImmutableMap.Builder<String, String>()
			.put("google.appengine.ext.ndb.model.IntegerProperty", "long or int or bool")
			.put("google.appengine.ext.ndb.model.FloatProperty", "float or long or int or bool")
			.put("google.appengine.ext.ndb.model.BooleanProperty", "bool")
			.put("google.appengine.ext.ndb.model.TextProperty", "str")
			.put("google.appengine.ext.ndb.model.StringProperty", "str")
			.put("google.appengine.ext.ndb.model.DateTimeProperty", "datetime.datetime").build();

	public AppEngineTypeProvider()
	{
		registerSelfReturnType("google.appengine.ext.db.Model",
				ImmutableSet.of("get", "get_by_id", "get_by_key_name", "get_or_insert"));
		registerReturnType("google.appengine.ext.db.Model", ImmutableSet.of("gql"), new ReturnTypeCallback()
		{
			@Override
			public PyType getType(@Nullable PyCallSiteExpression callSite, @Nullable PyType type,
					TypeEvalContext typeEvalContext)
			{
				// Here type is the class gql was called on; a null call site gives no type, as the
				// query type is built relative to it.
				if(type instanceof PyClassType && callSite != null)
				{
					final PyCollectionTypeImpl queryType = PyCollectionTypeImpl.createTypeByQName(callSite,
							"google.appengine.ext.db.GqlQuery", false, Collections.<PyType>singletonList(((PyClassType) type).toInstance()));
					if(queryType != null)
					{
						// Tags the query type so the fetch callback below can recover the model
						// class.
						return queryType.withUserData(MODEL_CLASS_KEY, ((PyClassType) type).getPyClass());
					}
				}
				return null;
			}
		});
		registerReturnType("google.appengine.ext.db._BaseQuery", ImmutableSet.of("fetch"), new ReturnTypeCallback()
		{
			@Override
			public PyType getType(@Nullable PyCallSiteExpression callSite, @Nullable PyType type, TypeEvalContext context)
			{
				if(type instanceof PyClassType)
				{
					// Only query types carrying the model-class tag get a list type; other
					// _BaseQuery results fall through to null.
					PyClass pyClass = ((PyClassType) type).getUserData(MODEL_CLASS_KEY);
					if(pyClass != null)
					{
						final PyClass listClass = PyBuiltinCache.getInstance(callSite).getClass("list");
						if (listClass != null)
						{
							// For Greeting.gql(...).fetch(10), the result is a list of Greeting
							// instances, the false flag marking instances rather than the class.
							return new PyCollectionTypeImpl(listClass, false, Collections.<PyType>singletonList(new PyClassTypeImpl(pyClass, false)));	
						}
					}
				}
				return null;
			}
		});
	}

	@Override
	public PyType getReferenceType(@NotNull PsiElement referenceTarget, TypeEvalContext context, @Nullable PsiElement anchor)
	{
		// Only assignment targets are typed here; anything else returns null so no type is
		// claimed.
		if(!(referenceTarget instanceof PyTargetExpression))
		{
			return null;
		}
		PsiFile psiFile = referenceTarget.getContainingFile();
		// Files outside an App Engine facet get no App Engine types.
		if (!AppEngineFacet.isPresent(psiFile))
		{
			return null;
		}
		final PyClass containingClass = ((PyTargetExpression) referenceTarget).getContainingClass();
		final String name = ((PyTargetExpression) referenceTarget).getName();
		if(containingClass != null && ("request".equals(name) || "response".equals(name)))
		{
			final String qName = containingClass.getQualifiedName();
			if(qName != null)
			{
				final QualifiedName qualifiedName = QualifiedName.fromDottedString(qName);
				if("RequestHandler".equals(qualifiedName.getLastComponent()))
				{
					final QualifiedName moduleName = qualifiedName.removeLastComponent();
					if((moduleName.toString().equals("webapp2")) || (moduleName.toString().equals("google.appengine.ext.webapp")))
					{
						// Capitalizing the attribute name gives the class: request in
						// webapp2.RequestHandler becomes webapp2.Request, response in
						// google.appengine.ext.webapp.RequestHandler becomes
						// google.appengine.ext.webapp.Response.
						final String requestClassName = moduleName + "." + StringUtil.capitalize(name);
						return PyClassTypeImpl.createTypeByQName(referenceTarget, requestClassName, false);
					}
				}
			}
		}

		// Otherwise the type comes from the value assigned to the target, which must be a call for
		// either rule below to apply.
		final PyExpression expression = ((PyTargetExpression) referenceTarget).findAssignedValue();
		if(expression instanceof PyCallExpression)
		{
			final PyCallExpression call = (PyCallExpression) expression;

			final PyClass calleeClass = PyCallExpressionHelper.resolveCalleeClass(call);
			if(calleeClass != null)
			{
				final String qName = calleeClass.getQualifiedName();
				// For count = ndb.IntegerProperty() with the callee class resolved to
				// google.appengine.ext.ndb.model.IntegerProperty, count is typed as long or int or
				// bool; a class not in the map falls through to the data_type rule.
				if(PROPERTIES_TYPES.containsKey(qName))
				{
					return PyTypeParser.getTypeByName(referenceTarget, PROPERTIES_TYPES.get(qName));
				}
			}

			// noImplicits limits resolution to explicit results, with types taken from the current
			// evaluation context.
			final PyCallable callable =
					call.resolveCalleeFunction(
							PyResolveContext.noImplicits().withTypeEvalContext(context)
					);

			if(callable != null)
			{
				final PyFunction method = callable.asMethod();
				if(method != null)
				{
					final PyClass cls = method.getContainingClass();
					if(cls != null)
					{
						// The class owning the called method, such as a constructor, may set
						// data_type; the false argument means only the class's own attribute
						// counts, not an inherited one.
						final PyTargetExpression attr = cls.findClassAttribute("data_type", false, null);
						if(attr != null)
						{
							final PyExpression assignedValue = attr.findAssignedValue();
							if(assignedValue != null)
							{
								final PsiReference reference = assignedValue.getReference();
								if(reference != null)
								{
									final PsiElement psiElement = reference.resolve();
									if(psiElement instanceof PyTypedElement)
									{
										final PyType type = context.getType((PyTypedElement) psiElement);
										if(type instanceof PyClassType)
										{
											// The resolved class is rebuilt as an instance type,
											// so data_type = SomeClass makes the target an
											// instance of SomeClass.
											return PyPsiFacade.getInstance(assignedValue.getProject()).createClassType(((PyClassType) type).getPyClass(), false);
										}
									}
								}
							}
						}
					}
				}
			}
		}

		return null;
	}
}
