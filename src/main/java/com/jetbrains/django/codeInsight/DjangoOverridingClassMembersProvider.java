/*
 * Adds Django-specific attributes to the HttpRequest type for completion and resolution.
 * getMembers returns nothing for invalid classes and classes outside a Django project. For either
 * qualified name of HttpRequest it returns the request properties. The GET, POST, REQUEST and
 * FILES query dictionaries are always included. user and session are added only when the module's
 * settings list the matching middleware, and each resolves to the request.user or request.session
 * assignment in that middleware's process_request.
 */
package com.jetbrains.django.codeInsight;

import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.psi.PsiElement;
import com.jetbrains.django.facet.DjangoFacet;
import com.jetbrains.python.codeInsight.PyCustomMember;
import com.jetbrains.python.psi.PyClass;
import com.jetbrains.python.psi.types.PyClassMembersProviderBase;
import com.jetbrains.python.psi.types.PyClassType;
import com.jetbrains.python.psi.types.PyOverridingClassMembersProvider;
import com.jetbrains.python.psi.types.TypeEvalContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class DjangoOverridingClassMembersProvider extends PyClassMembersProviderBase implements PyOverridingClassMembersProvider {

  @NotNull
  @Override
  public Collection<PyCustomMember> getMembers(PyClassType type, PsiElement location, TypeEvalContext context) {
    PyClass cls = type.getPyClass();
    // An invalid class, or one outside a Django project, gets no extra members.
    if (!cls.isValid() || !DjangoFacet.isInProject(cls)) {
      return Collections.emptyList();
    }

    if (isHttpRequestType(type)) {
      return getDjangoHttpRequestProperties(location);
    }
    return Collections.emptyList();
  }

  private static boolean isHttpRequestType(PyClassType type) {
    // Both the defining module path and the shorter django.http name are accepted, so a type
    // reported under either qualified name gets the members.
    return "django.http.request.HttpRequest".equals(type.getClassQName()) ||
           "django.http.HttpRequest".equals(type.getClassQName());
  }

  public Collection<PyCustomMember> getDjangoHttpRequestProperties(PsiElement element) {
    List<PyCustomMember> result = new ArrayList<>(Arrays.asList(
      queryDictMember("GET"),
      queryDictMember("POST"),
      queryDictMember("REQUEST"),
      queryDictMember("FILES")
    ));
    // With a null element there is no module to read settings from, so only the four query-dict
    // members are returned.
    if (element != null) {
      // Middleware entries are compared as full dotted strings against the settings list of the
      // element's module.
      final List<String> middleware = DjangoSettingsPy.getMiddleware(ModuleUtilCore.findModuleForPsiElement(element));
      if (middleware.contains("django.contrib.auth.middleware.AuthenticationMiddleware")) {
        result.add(
          new PyCustomMember(
            "user",
            "django.contrib.auth.models.User",
            true
          )
            .resolvesToClass("django.contrib.auth.middleware.AuthenticationMiddleware")
            .toFunction("process_request")
            .toAssignment("request.user"));
      }
      if (middleware.contains("django.contrib.sessions.middleware.SessionMiddleware")) {
        result.add(
          new PyCustomMember(
            "session",
            "django.contrib.sessions.backends.base.SessionBase",
            true
          )
            .resolvesToClass("django.contrib.sessions.middleware.SessionMiddleware")
            .toFunction("process_request")
            .toAssignment("request.session"));
      }
    }
    return result;
  }

  private static PyCustomMember queryDictMember(String name) {
    // Each query-dict member is typed as QueryDict and resolves to the class attribute of the same
    // name on WSGIRequest; it passes false for the flag where user and session pass true.
    return new PyCustomMember(name, "django.http.request.QueryDict", false)
    .resolvesToClass("django.core.handlers.wsgi.WSGIRequest")
    .toClassAttribute(name);
  }
}
