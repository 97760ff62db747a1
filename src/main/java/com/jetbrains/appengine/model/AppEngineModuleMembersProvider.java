/*
 * Supplies extra members for the memcache module: each public method of the module's top-level
 * Client class is offered as a bound function, so names used on the module can resolve to the
 * client's methods. getMembersByQName builds the list and stores it per module file, and
 * getMembers returns a stored list before falling back to the base lookup. Both reads and writes
 * of the cache hold its lock.
 */
package com.jetbrains.appengine.model;

import com.intellij.util.containers.WeakHashMap;
import com.jetbrains.python.codeInsight.PyCustomMember;
import com.jetbrains.python.psi.PyClass;
import com.jetbrains.python.psi.PyFile;
import com.jetbrains.python.psi.PyFunction;
import com.jetbrains.python.psi.impl.PyBoundFunction;
import com.jetbrains.python.psi.resolve.PointInImport;
import com.jetbrains.python.psi.types.PyModuleMembersProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

public class AppEngineModuleMembersProvider extends PyModuleMembersProvider
{
	/**
	 * Weak keys let an entry go once its module file is no longer referenced elsewhere.
	 */
	private final WeakHashMap<PyFile, Collection<PyCustomMember>> membersCache = new WeakHashMap<PyFile, Collection<PyCustomMember>>();

	@Override
	public Collection<PyCustomMember> getMembers(PyFile module, PointInImport point)
	{
		//Avoid race condition between get & put
		synchronized(membersCache)
		{
			final Collection<PyCustomMember> cache = membersCache.get(module);
			if(cache != null)
			{
				return cache;
			}
		}
		// Cache miss: the base lookup is expected to reach getMembersByQName, which fills the
		// cache.
		return super.getMembers(module, point);
	}

	@Override
	protected Collection<PyCustomMember> getMembersByQName(PyFile module, String qName)
	{
		if("google.appengine.api.memcache".equals(qName))
		{
			// Stored even when empty, so a later getMembers call for this module finds the empty
			// list and does not rebuild it.
			final Collection<PyCustomMember> members = buildClientMembers(module);
			//Avoid race condition between get & put
			synchronized(membersCache)
			{
				membersCache.put(module, members);
			}
			return members;
		}
		return Collections.emptyList();
	}

	private static Collection<PyCustomMember> buildClientMembers(PyFile module)
	{
		final PyClass methodsProvider = module.findTopLevelClass("Client");
		if(methodsProvider != null)
		{
			final Collection<PyCustomMember> members = new ArrayList<PyCustomMember>();
			final PyFunction[] methods = methodsProvider.getMethods();
			for(PyFunction f : methods)
			{
				final String name = f.getName();
				// Underscore names are treated as private and skipped, as are methods without a
				// name.
				if(name != null && !name.startsWith("_"))
				{
					members.add(new PyCustomMember(name, new PyBoundFunction(f)));
				}
			}
			return members;
		}
		// No Client class means no extra members.
		return Collections.emptyList();
	}
}
