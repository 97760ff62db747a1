/*
 * Reads a parsed GQL query's direct PSI children to report the entity kind named in FROM, the
 * comparison and ancestor conditions under WHERE, the ORDER BY properties and the names of bound
 * parameters. WHERE conditions are gathered by walking the clause's children and descending into
 * AND nodes, so nested conjunctions flatten into one list in source order. Parameter names then
 * come from a second recursive walk over the subtree of each condition found. No state is kept, so
 * each call reads the tree again.
 */
package com.jetbrains.appengine.lang.gql.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.jetbrains.appengine.lang.gql.psi.GqlAncestor;
import com.jetbrains.appengine.lang.gql.psi.GqlAnd;
import com.jetbrains.appengine.lang.gql.psi.GqlBinding;
import com.jetbrains.appengine.lang.gql.psi.GqlCompare;
import com.jetbrains.appengine.lang.gql.psi.GqlElement;
import com.jetbrains.appengine.lang.gql.psi.GqlEntityClassName;
import com.jetbrains.appengine.lang.gql.psi.GqlFrom;
import com.jetbrains.appengine.lang.gql.psi.GqlOrder;
import com.jetbrains.appengine.lang.gql.psi.GqlQuery;
import com.jetbrains.appengine.lang.gql.psi.GqlWhere;
import com.jetbrains.appengine.lang.gql.psi.SortOrder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GqlQueryImpl extends GqlElementImpl implements GqlQuery
{
	public GqlQueryImpl(@NotNull final ASTNode astNode)
	{
		super(astNode);
	}

	@Nullable
	@Override
	public String getKind()
	{
		// Only a direct FROM child counts, and inside it only a direct entity class name; a query
		// lacking either gives null.
		final GqlFrom from = PsiTreeUtil.getChildOfType(this, GqlFrom.class);
		if(from != null)
		{
			final GqlEntityClassName entityName = PsiTreeUtil.getChildOfType(from, GqlEntityClassName.class);
			if(entityName != null)
			{
				return entityName.getText();
			}
		}
		return null;
	}

	@Override
	public boolean hasAncestor()
	{
		// Builds the whole ancestor list just to test it, so this is true when any ANCESTOR
		// condition appears under WHERE, even inside an AND.
		return !findAncestors().isEmpty();
	}

	@NotNull
	private List<GqlAncestor> findAncestors()
	{
		final GqlWhere where = PsiTreeUtil.getChildOfType(this, GqlWhere.class);
		// A query without WHERE passes null here, which collectInstances turns into an empty list.
		return collectInstances(where, GqlAncestor.class);
	}

	@Override
	public List<GqlCompare> getConditions()
	{
		final GqlWhere where = PsiTreeUtil.getChildOfType(this, GqlWhere.class);
		return collectInstances(where, GqlCompare.class);
	}

	/**
	 * Walks siblings from the first child and searches AND nodes recursively instead of matching
	 * them, so for WHERE a = 1 AND b = 2 AND ANCESTOR IS k, asking for compares returns the two
	 * compares in order whatever the AND nesting; other non-matching children are skipped without
	 * descending.
	 */
	@NotNull
	private static <T extends GqlElement> List<T> collectInstances(@Nullable PsiElement parent, Class<T> aClass)
	{
		final List<T> result = new ArrayList<>();

		if(parent != null)
		{
			PsiElement child = parent.getFirstChild();
			while(child != null)
			{
				if(child instanceof GqlAnd)
				{
					result.addAll(collectInstances(child, aClass));
				}
				else if(aClass.isInstance(child))
				{
					result.add(aClass.cast(child));
				}
				child = child.getNextSibling();
			}
		}

		return result;
	}

	@NotNull
	@Override
	public List<Pair<String, SortOrder>> getOrders()
	{
		final GqlOrder orderBy = getOrderBy();
		// Without ORDER BY an empty list is returned, never null.
		return orderBy != null? orderBy.getProperties() : Collections.<Pair<String, SortOrder>>emptyList();
	}

	@Nullable
	@Override
	public GqlOrder getOrderBy()
	{
		return PsiTreeUtil.getChildOfType(this, GqlOrder.class);
	}

	@Override
	public Set<String> getParameterNames()
	{
		// A set, so a name bound in two conditions is kept once.
		final Set<String> result = new HashSet<>();
		for(GqlCompare compare : getConditions())
		{
			collectParameterNames(compare, result);
		}
		for(GqlAncestor ancestor : findAncestors())
		{
			collectParameterNames(ancestor, result);
		}
		return result;
	}

	private static void collectParameterNames(GqlElement element, Set<String> result)
	{
		// Descends through nested GqlElement children so deeply placed bindings are found, does
		// not search inside a binding itself, skips other children, and drops bindings whose name
		// is null or empty.
		for(PsiElement child : element.getChildren())
		{
			if(child instanceof GqlBinding)
			{
				final String paramName = ((GqlBinding) child).getParameterName();
				if(!StringUtil.isEmpty(paramName))
				{
					result.add(paramName);
				}
			}
			else if(child instanceof GqlElement)
			{
				collectParameterNames((GqlElement) child, result);
			}
		}
	}
}
