/*
 * Resolves a property name in a GQL query to a field of the model the query targets, and offers
 * that model's mapped fields for completion. The kind comes from the enclosing query's FROM
 * clause; when FROM gives none and the query sits inside a Python string literal, the entity class
 * tied to that string is used instead. Both paths then look the kind up through the model manager,
 * and a missing query, kind or model yields no target and no variants.
 */
package com.jetbrains.appengine.lang.gql.ref;

import com.intellij.lang.injection.InjectedLanguageManager;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiLanguageInjectionHost;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ArrayUtil;
import com.jetbrains.appengine.lang.gql.psi.GqlProperty;
import com.jetbrains.appengine.lang.gql.psi.GqlQuery;
import com.jetbrains.appengine.model.ModelManager;
import com.jetbrains.appengine.util.AppEngineUtil;
import com.jetbrains.python.psi.PyClass;
import com.jetbrains.python.psi.PyStringLiteralExpression;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GqlPropertyReference extends GqlReferenceBase
{

	public GqlPropertyReference(final GqlProperty element)
	{
		super(element);
	}

	@Override
	public PsiElement resolve()
	{
		final String kind = getEntityName();
		final String name = ((GqlProperty)myElement).getPropertyName();
		// Either name missing leaves nothing to match, so the model lookup is skipped.
		if(StringUtil.isEmpty(kind) || StringUtil.isEmpty(name))
		{
			return null;
		}
		final PyClass pyClass = getManager().findModel(kind);
		return pyClass != null ? ModelManager.findField(pyClass, name) : null;
	}

	@NotNull
	@Override
	public Object[] getVariants()
	{
		final String kind = getEntityName();
		if(!StringUtil.isEmpty(kind))
		{
			final PyClass pyClass = getManager().findModel(kind);
			if(pyClass != null)
			{
				return ModelManager.getMappedFields(pyClass).toArray();
			}
		}
		// An empty array rather than null when no kind or model is found.
		return ArrayUtil.EMPTY_OBJECT_ARRAY;
	}

	@Nullable
	private String getEntityName()
	{
		final GqlQuery query = PsiTreeUtil.getParentOfType(myElement, GqlQuery.class);
		if(query != null)
		{
			final String name = query.getKind();
			if(name != null)
			{
				return name;
			}
			// Fallback for queries written without FROM: the host Python string decides the model
			// class.
			final PsiLanguageInjectionHost host = InjectedLanguageManager.getInstance(myElement.getProject()).getInjectionHost(myElement);
			if(host != null && host instanceof PyStringLiteralExpression)
			{
				final PyClass pyClass = AppEngineUtil.getEntityClass((PyStringLiteralExpression)host);
				return pyClass != null ? pyClass.getName() : null;
			}
		}
		return null;
	}
}
