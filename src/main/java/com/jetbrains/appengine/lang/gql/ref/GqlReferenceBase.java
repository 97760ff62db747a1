package com.jetbrains.appengine.lang.gql.ref;

import com.intellij.lang.injection.InjectedLanguageManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtil;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiReferenceBase;
import com.jetbrains.appengine.lang.gql.psi.GqlElement;
import com.jetbrains.appengine.model.ModelManager;
import com.jetbrains.appengine.util.AppEngineUtil;

/**
 * Base of the references from GQL to datastore models.
 */
public abstract class GqlReferenceBase extends PsiReferenceBase<GqlElement>
{
	public GqlReferenceBase(final GqlElement element)
	{
		super(element);
	}

	/**
	 * The models of the module holding the file the query is written in (the Python file, for an
	 * injected query); else those of the project's first App Engine module.
	 */
	protected ModelManager getManager()
	{
		final PsiFile file = InjectedLanguageManager.getInstance(myElement.getProject()).getTopLevelFile(myElement);
		Module module = ModuleUtil.findModuleForPsiElement(file);
		if(module == null)
		{
			module = AppEngineUtil.getAppEngineModule(myElement.getProject());
		}
		return ModelManager.getInstance(module);
	}
}
