/*
 * Holds string constants for Django-related code: dotted Python paths of Django classes and
 * functions, bare attribute, method and argument names, keys of Django settings, and names of
 * project files and directories. The class has no state and cannot be instantiated. Every member
 * is a static final String set from a literal, so each is a compile-time constant that Java copies
 * into the classes that read it. A changed value therefore only reaches those callers once they
 * are recompiled.
 */
package com.jetbrains.django;

import org.jetbrains.annotations.NonNls;

public class DjangoNames {

  /**
   * The private constructor blocks instances, so the constants are only reachable through the
   * class name.
   */
  private DjangoNames() {
  }
  
  @Deprecated @NonNls public static final String FUNC_NAME_INCLUDE = "include";
  @Deprecated @NonNls public static final String FUNC_FQN_INCLUDE = "django.conf.urls.include";


  /**
   * A bare method name with no module path, unlike the dotted names in the signatures section
   * below.
   */
  public static final String FUNC_AS_VIEW = "as_view";

  public static final String FUNC_GET_CONTEXT_DATA = "get_context_data";

  @NonNls public static final String FUNC_TO_PYTHON = "to_python";

  @NonNls public static final String GET_OBJECT_OR_404 = "get_object_or_404";

  /**
   * The name of the module-level list a Django URLconf defines.
   */
  @NonNls public static final String URLPATTERNS = "urlpatterns";

  // settings per se

  @NonNls public static final String LAZY_SETTINGS_CLASS = "django.conf.LazySettings";

  /**
   * Settings constants hold the upper-case names exactly as they are written in a settings module,
   * and Python matches them case-sensitively.
   */
  public static final String TEMPLATE_DIRS_SETTING = "TEMPLATE_DIRS";
  
  public static final String MEDIA_ROOT_SETTING = "MEDIA_ROOT";
  public static final String MEDIA_URL = "MEDIA_URL";

  public static final String STATIC_ROOT_SETTING = "STATIC_ROOT";
  public static final String STATIC_URL = "STATIC_URL";

  public static final String TEMPLATE_LOADERS_SETTING = "TEMPLATE_LOADERS";
  
  public static final String MIDDLEWARE_CLASSES_SETTING = "MIDDLEWARE_CLASSES";

  public static final String AUTHENTICATION_BACKENDS_SETTING = "AUTHENTICATION_BACKENDS";
  
  public static final String INSTALLED_APPS_SETTING = "INSTALLED_APPS";
  
  public static final String TEMPLATE_CONTEXT_PROCESSORS_SETTING = "TEMPLATE_CONTEXT_PROCESSORS";
  
  public static final String FILE_UPLOAD_HANDLERS_SETTING = "FILE_UPLOAD_HANDLERS";
  
  public static final String STATICFILES_FINDERS_SETTING = "STATICFILES_FINDERS";

  /**
   * DATABASES maps each alias to a dictionary. The keys that follow are keys inside those
   * dictionaries, not top-level settings.
   */
  public static final String DATABASES_SETTING = "DATABASES";
  public static final String DATABASE_ENGINE_SETTING = "ENGINE";
  /**
   * A top-level setting name, unlike ENGINE just above, which sits nested in a DATABASES entry.
   */
  public static final String DATABASE_ENGINE_SETTING_11 = "DATABASE_ENGINE";
  @NonNls public static final String DATABASE_NAME_SETTING = "NAME";
  @NonNls public static final String DATABASE_HOST_SETTING = "HOST";
  @NonNls public static final String DATABASE_PORT_SETTING = "PORT";
  @NonNls public static final String DATABASE_USER_SETTING = "USER";
  @NonNls public static final String DATABASE_PASSWORD_SETTING = "PASSWORD";

  public static final String STATICFILES_DIRS_SETTING = "STATICFILES_DIRS";

  public static final String TEST_RUNNER_SETTING = "TEST_RUNNER";

  // signatures
  public static final String VIEW_CLASS = "django.views.generic.base.View";
  /**
   * Fully qualified names: the dotted module path followed by the class name.
   */
  public static final String TEMPLATE_RESPONSE_MIXIN = "django.views.generic.base.TemplateResponseMixin";
  public static final String MULTIPLE_OBJECTS_TEMPLATE_RESPONSE_MIXIN = "django.views.generic.list.MultipleObjectTemplateResponseMixin";
  public static final String SINGLE_OBJECTS_TEMPLATE_RESPONSE_MIXIN = "django.views.generic.detail.SingleObjectTemplateResponseMixin";
  
  /**
   * Two loaders in the same module: the first path ends in a function and the second in a class.
   */
  @NonNls public static final String APP_DIRS_LOADER_FUNC = "django.template.loaders.app_directories.load_template_source";
  @NonNls public static final String APP_DIRS_LOADER_CLASS = "django.template.loaders.app_directories.Loader";
  @NonNls public static final String FILE_SYSTEM_DIRECTORIES_LOADER_CLASS = "django.template.loaders.filesystem.Loader";
  @NonNls public static final String FOREIGN_KEY_LONG = "django.db.models.fields.related.ForeignKey";
  @NonNls public static final String ONE_TO_ONE_FIELD_LONG = "django.db.models.fields.related.OneToOneField";
  @NonNls public static final String MANY_TO_MANY_FIELD_LONG = "django.db.models.fields.related.ManyToManyField";
  @NonNls public static final String FILE_FIELD = "django.db.models.fields.files.FileField";
  @NonNls public static final String IMAGE_FIELD = "django.db.models.fields.files.ImageField";
  @NonNls public static final String FIELD_FILE = "django.db.models.fields.files.FieldFile";
  @NonNls public static final String IMAGE_FIELD_FILE = "django.db.models.fields.files.ImageFieldFile";

  public static final String MODEL_CLASS = "django.db.models.base.Model";
  /**
   * A bare attribute name, not the qualified class path in MODEL_CLASS above.
   */
  public static final String MODEL_FIELD = "model";
  public static final String MODEL_BASE_CLASS = "django.db.models.base.ModelBase";
  public static final String MANAGER_CLASS = "django.db.models.manager.Manager";
  public static final String QUERYSET_CLASS = "django.db.models.query.QuerySet";
  public static final String FIELD_CLASS = "django.db.models.fields.Field";

  /**
   * The short class name, where QUERYSET_CLASS holds the full dotted path of a class with the same
   * name.
   */
  public static final String QUERYSET = "QuerySet";

  public static final String TEMPLATE_NAME = "template_name";
  public static final String TEMPLATE_NAME_SUFFIX = "template_name_suffix";
  public static final String PREFIX = "prefix";
  public static final String DIRECT_METHOD = "direct_to_template";
  public static final String RENDER_METHOD = "render_to_response";
  public static final String DJANGO_SHORTCUTS_RENDER = "django.shortcuts.render";
  public static final String TEMPLATE = "template";
  public static final String CONTEXT_OBJECT_NAME = "context_object_name";
  /**
   * Differs from TEMPLATE only in case, and Python names are case-sensitive, so the two never
   * match each other.
   */
  public static final String TEMPLATE_UPPERCASE = "TEMPLATE";
  public static final String TEMPLATE_RESPONSE = "TemplateResponse";
  public static final String SIMPLE_TEMPLATE_RESPONSE = "SimpleTemplateResponse";
  public static final String DJANGO_INCLUSION_TAG = "django.template.base.inclusion_tag";

  public static final String EXTRA_CONTEXT = "extra_context";

  public static final String RELATED_NAME = "related_name";

  public static final String ROOT_URLCONF_SETTING = "ROOT_URLCONF";

  public static final String OBJECTS_FIELD = "objects";

  private static final String SITE_PACKAGES_BIN_DIR = "site-packages/django/bin";
  private static final String LIB_SITE_PACKAGES_BIN_DIR = "Lib/site-packages/django/bin";
  
  /**
   * File names carry the .py extension, while MODELS_DIR has none because it names a directory.
   */
  public static final String URLS_FILE = "urls.py";
  public static final String VIEWS_FILE = "views.py";
  public static final String MODELS_FILE = "models.py";
  public static final String MODELS_DIR = "models";
  public static final String MANAGE_FILE = "manage.py";
  public static final String SETTINGS_FILE = "settings.py";
  /**
   * Django reads the environment variable with this name to locate the settings module.
   */
  public static final String SETTINGS_MODULE = "DJANGO_SETTINGS_MODULE";
  public static final String MANAGE_MODULE = "PYCHARM_DJANGO_MANAGE_MODULE";
  public static final String META = "Meta";
  public static final String DJANGO_HTTP_REQUEST = "django.http.request.HttpRequest";
  /**
   * Two dotted paths ending in HttpRequest: one with the request submodule and one without it.
   */
  public static final String DJANGO_HTTP_REQUEST_OLD = "django.http.HttpRequest";
  @NonNls public static final String QUERYDICT_CLASS = "django.http.request.QueryDict";
  public static final String VIEWS = "views";
  public static final String AUTH_MIDDLEWARE = "django.contrib.auth.middleware.AuthenticationMiddleware";
  public static final String AUTH_USER = "django.contrib.auth.models.User";
  public static final String SESSION_MIDDLEWARE = "django.contrib.sessions.middleware.SessionMiddleware";
  public static final String SESSION_BASE = "django.contrib.sessions.backends.base.SessionBase";
  public static final String WSGI_REQUEST = "django.core.handlers.wsgi.WSGIRequest";
  
  /**
   * Dotted paths of test runner classes, the kind of value the TEST_RUNNER setting holds.
   */
  public static final String DJANGO_NOSE_RUNNER = "django_nose.NoseTestSuiteRunner";
  public static final String TEST_SUITE_RUNNER = "django.test.simple.DjangoTestSuiteRunner";
  public static final String DISCOVER_RUNNER = "discover_runner.DiscoverRunner";

  public static final String DJANGO_PAGINATOR = "django.core.paginator.Paginator";
  public static final String DJANGO_PAGE = "django.core.paginator.Page";

  /**
   * Bare names, one for a method and one for an attribute, with no module path.
   */
  public static final String AS_MANAGER = "as_manager";
  public static final String QUERYSET_ONLY = "queryset_only";
}
