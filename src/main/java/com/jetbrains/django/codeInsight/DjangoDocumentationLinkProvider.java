/*
 * Builds a link into the online Django documentation for an element, based on the module that
 * contains it. The shortest importable dotted name of the element's file is tested against the
 * prefix table in order. The first prefix that matches supplies the page path, and the Django
 * version found for the element is placed into the URL. An element gets no link when its file has
 * no importable name or when no prefix matches.
 */
package com.jetbrains.django.codeInsight;

import com.google.common.collect.ImmutableMap;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.QualifiedName;
import com.jetbrains.django.util.DjangoUtil;
import com.jetbrains.python.documentation.PythonDocumentationLinkProvider;
import com.jetbrains.python.psi.resolve.QualifiedNameFinder;

import java.util.Map;

public class DjangoDocumentationLinkProvider implements PythonDocumentationLinkProvider {
  /**
   * ImmutableMap keeps insertion order, and the lookup takes the first key that is a prefix. A
   * narrower prefix is chosen only when it comes before a broader one that also matches, so each
   * narrower key with a page of its own is listed before the broader keys that hold it. For
   * example, a module under django.contrib.gis.utils gets ref/contrib/gis/utils, not
   * ref/contrib/gis/index. Keys must be unique or build() throws; several keys may share a page.
   */
  private static Map<String, String> urlPathsByPrefix = ImmutableMap.<String, String>builder()
    .put("django.contrib.webdesign", "ref/contrib/webdesign")
    .put("django.contrib.gis.utils.geoip", "ref/contrib/gis/geoip")
    .put("django.contrib.comments.forms", "ref/contrib/comments/forms")
    .put("django.template.response", "ref/template-response")
    .put("django.contrib.flatpages", "ref/contrib/flatpages")
    .put("django.views.decorators.gzip", "topics/http/decorators")
    .put("django.views.decorators.http", "topics/http/decorators")
    .put("django.views.decorators.vary", "topics/http/decorators")
    .put("django.contrib.sitemaps", "ref/contrib/sitemaps")
    .put("django.contrib.comments.signals", "ref/contrib/comments/signals")
    .put("django.forms.forms", "ref/forms/api")
    .put("django.core.paginator", "topics/pagination")
    .put("django.db.transaction", "topics/db/transactions")
    .put("django.core.validators", "ref/validators")
    .put("django.contrib.redirects", "ref/contrib/redirects")
    .put("django.contrib.databrowse", "ref/contrib/databrowse")
    .put("django.shortcuts", "topics/http/shortcuts")
    .put("django.db.models.fields", "ref/models/fields")
    .put("django.conf.urls.defaults", "topics/http/urls")
    .put("django.core.urlresolvers", "topics/http/urls")
    .put("django.views.i18n", "topics/i18n/internationalization")
    .put("django.contrib.syndication", "ref/contrib/syndication")
    .put("django.contrib.formtools.wizard", "ref/contrib/formtools/form-wizard")
    .put("django.contrib.markup", "ref/contrib/markup")
    .put("django.contrib.admindocs", "ref/contrib/admin/admindocs")
    .put("django.contrib.gis.feeds", "ref/contrib/gis/feeds")
    .put("django.contrib.gis.utils.layermapping", "ref/contrib/gis/layermapping")
    .put("django.contrib.comments.models", "ref/contrib/comments/models")
    .put("django.utils.log", "topics/logging")
    .put("django.contrib.humanize", "ref/contrib/humanize")
    .put("django.contrib.auth.middleware", "ref/middleware")
    .put("django.contrib.messages.middleware", "ref/middleware")
    .put("django.contrib.messages", "ref/contrib/messages")
    .put("django.contrib.sessions.middleware", "ref/middleware")
    .put("django.middleware", "ref/middleware")
    .put("django.middleware.cache", "ref/middleware")
    .put("django.middleware.common", "ref/middleware")
    .put("django.middleware.csrf", "ref/middleware")
    .put("django.middleware.doc", "ref/middleware")
    .put("django.middleware.gzip", "ref/middleware")
    .put("django.middleware.http", "ref/middleware")
    .put("django.middleware.locale", "ref/middleware")
    .put("django.middleware.transaction", "ref/middleware")
    .put("django.views.generic", "ref/generic-views")
    .put("django.contrib.sessions", "topics/http/sessions")
    .put("django.contrib.admin", "ref/contrib/admin/index")
    .put("django.contrib.gis.utils.ogrinspect", "ref/contrib/gis/ogrinspect")
    .put("django.contrib.gis.utils", "ref/contrib/gis/utils")
    .put("django.forms.models", "topics/forms/modelforms")
    .put("django.contrib.contenttypes", "ref/contrib/contenttypes")
    .put("django.forms.fields", "ref/forms/fields")
    .put("django.contrib.localflavor", "ref/contrib/localflavor")
    .put("django.utils", "ref/utils")
    .put("django.contrib.gis.measure", "ref/contrib/gis/measure")
    .put("django.contrib.gis.admin", "ref/contrib/gis/admin")
    .put("django.contrib.gis.db.models", "ref/contrib/gis/model-api")
    .put("django.dispatch", "topics/signals")
    .put("django.contrib.staticfiles", "ref/contrib/staticfiles")
    .put("django.contrib.formtools.preview", "ref/contrib/formtools/form-preview")
    .put("django.core.files.storage", "ref/files/storage")
    .put("django.core.mail", "topics/email")
    .put("django.core.files", "ref/files/index")
    .put("django.core.exceptions", "ref/exceptions")
    .put("django.http", "ref/request-response")
    .put("django.contrib.gis.geos", "ref/contrib/gis/geos")
    .put("django.core.signals", "ref/signals")
    .put("django.db.backends", "ref/signals")
    .put("django.db.models.signals", "ref/signals")
    .put("django.db.models", "topics/db/models")
    .put("django.db", "topics/db/index")
    .put("django.test.signals", "ref/signals")
    .put("django.test", "topics/testing")
    .put("django.contrib.auth.backends", "ref/authbackends")
    .put("django.contrib.auth", "topics/auth")
    .put("django.contrib.gis.gdal", "ref/contrib/gis/gdal")
    .put("django.contrib.gis", "ref/contrib/gis/index")
    .put("django.contrib.sites", "ref/contrib/sites")
    .put("django.contrib.comments.moderation", "ref/contrib/comments/moderation")
    .put("django.contrib.comments", "ref/contrib/comments/index")
    .put("django.forms.widgets", "ref/forms/widgets")
    .build();

  @Override
  public String getExternalDocumentationUrl(PsiElement element, PsiElement originalElement) {
    // The name comes from the containing file and not from the element, so every element in one
    // module maps to the same page.
    QualifiedName importPath = QualifiedNameFinder.findShortestImportableQName(element.getContainingFile());
    if (importPath != null) {
      // This is a linear scan on every call, and each key is parsed again each time. A new key
      // goes into the table above in the position that gives it the right priority.
      for (Map.Entry<String, String> entry : urlPathsByPrefix.entrySet()) {
        // Matching compares whole dotted components, so the key django.db matches django.db.models
        // but would not match a module named django.dbx, as a plain string prefix test would.
        QualifiedName prefix = QualifiedName.fromDottedString(entry.getKey());
        // Example: for django.db.models.query, the keys django.db.models.fields and
        // django.db.models.signals fail, and django.db.models matches before django.db does,
        // giving topics/db/models.
        if (importPath.matchesPrefix(prefix)) {
          // The version is looked up only after a match is found. The lookup uses originalElement
          // and falls back to element when originalElement is null.
          final String version = DjangoUtil.getDjangoVersion(originalElement != null ? originalElement : element);
          return "http://docs.djangoproject.com/en/" + version + "/" + entry.getValue();
        }
      }
    }
    // null tells the caller that no link exists for this element.
    return null;
  }

  @Override
  public String getExternalDocumentationRoot(Sdk sdk) {
    // The root is fixed and ignores both the SDK argument and the Django version.
    return "http://docs.djangoproject.com/";
  }
}
