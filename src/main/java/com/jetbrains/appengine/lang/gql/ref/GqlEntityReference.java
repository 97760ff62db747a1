/*
 * Links an entity class name in a GQL query to the Python model class of that name through the
 * base reference's model manager, and offers the names of all known models for completion.
 */
package com.jetbrains.appengine.lang.gql.ref;

import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.jetbrains.appengine.lang.gql.psi.GqlEntityClassName;
import com.jetbrains.python.psi.PyClass;

import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class GqlEntityReference extends GqlReferenceBase
{
	public GqlEntityReference(final GqlEntityClassName property)
	{
		super(property);
	}

	@Override
	public PsiElement resolve()
	{
		final String entityName = myElement.getText();
		// An empty name skips the lookup and resolves to nothing.
		return !StringUtil.isEmpty(entityName) ? getManager().findModel(entityName) : null;
	}

	@NotNull
	@Override
	public Object[] getVariants()
	{
		// A set, so models sharing a name appear once among the variants.
		final Set<String> result = new HashSet<>();

		for(PyClass pyClass : getManager().getModels())
		{
			result.add(pyClass.getName());
		}
		return result.toArray();
	}
}
