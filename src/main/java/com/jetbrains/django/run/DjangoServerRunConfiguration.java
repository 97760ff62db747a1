/*
 * Holds the settings of a run configuration that starts a Django server and checks them before a
 * run. getValidModules and checkConfiguration accept only modules with a Django facet. getState
 * repeats the cheapest of those checks and then hands the configuration to
 * DjangoServerRunCommandLineState. readExternal and writeExternal store each setting as a named
 * field of an XML element. patchCommandLineFirst and patchCommandLineForBuildout adjust the
 * command line from the same fields that the getters and setters expose to the editor.
 */
package com.jetbrains.django.run;

import com.google.common.collect.Lists;
import com.google.common.net.HostAndPort;
import com.intellij.execution.ExecutionException;
import com.intellij.execution.Executor;
import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.configurations.RunProfileState;
import com.intellij.execution.configurations.RuntimeConfigurationError;
import com.intellij.execution.configurations.RuntimeConfigurationException;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.util.InvalidDataException;
import com.intellij.openapi.util.JDOMExternalizerUtil;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.openapi.util.WriteExternalException;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.PlatformUtils;
import com.jetbrains.django.facet.DjangoFacet;
import com.jetbrains.django.util.DjangoUtil;
import com.jetbrains.django.util.VirtualFileUtil;
import com.jetbrains.python.buildout.BuildoutFacet;
import com.jetbrains.python.psi.PyFile;
import com.jetbrains.python.psi.resolve.QualifiedNameResolverImpl;
import com.jetbrains.python.run.AbstractServerPythonRunConfiguration;
import com.jetbrains.python.run.PyRemoteProcessStarter;
import com.jetbrains.python.sdk.PySdkUtil;
import com.jetbrains.python.sdk.PythonSdkType;

import java.util.List;

import org.jdom.Element;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

public class DjangoServerRunConfiguration extends AbstractServerPythonRunConfiguration<DjangoServerRunConfiguration> {

/**
 * Field names under which each setting is saved in the XML element. Renaming one means values
 * saved under the old name are no longer found on read.
 */
@NonNls private static final String PORT_KEY = "port";
@NonNls private static final String HOST_KEY = "host";
@NonNls private static final String ADDITIONAL_OPTIONS_KEY = "additionalOptions";
@NonNls private static final String BROWSER_URL_KEY = "browserUrl";
@NonNls private static final String RUN_TEST_SERVER_KEY = "runTestServer";
@NonNls private static final String RUN_NO_RELOAD_KEY = "runNoReload";
@NonNls private static final String USE_CUSTOM_RUN_COMMAND_KEY = "useCustomRunCommand";
@NonNls private static final String CUSTOM_RUN_COMMAND_KEY = "customRunCommand";

/**
 * Null means no port. Then writeExternal omits the field, checkConfiguration skips the range check
 * and patchCommandLineFirst attaches no host and port. A new configuration starts at 8000.
 */
private Integer myPort = 8000;
private String myHost = "";
private String myAdditionalOptions = "";
/**
 * Null rather than empty stands for no browser URL, and readExternal turns an empty stored value
 * back into null.
 */
private String myBrowserUrl = null;
private boolean myRunTestServer = false;
private boolean myRunNoReload = false;
/**
 * When true, customRunCommand must hold non-blank text. Both getState and checkConfiguration
 * reject a blank one.
 */
private boolean useCustomRunCommand = false;
private String customRunCommand = "";

public DjangoServerRunConfiguration(Project project, ConfigurationFactory configurationFactory) {
  super(project, configurationFactory);
  setUnbufferedEnv();
}

@Override
public List<Module> getValidModules() {
  List<Module> result = Lists.newArrayList();
  for (Module module : super.getValidModules()) {
    if (DjangoFacet.isPresent(module)) {
      result.add(module);
    }
  }
  return result;
}

@Override
public RunProfileState getState(@NotNull final Executor executor, @NotNull ExecutionEnvironment env) throws ExecutionException {
  // Repeats the module and custom-command checks so a run started without validation still fails
  // with an ExecutionException. Port range, project root and Django importability are checked only
  // in checkConfiguration.
  final Module module = getConfigurationModule().getModule();
  if (module == null || !DjangoFacet.isPresent(module)) throw new ExecutionException("Please select Django module");
  if (isUseCustomRunCommand() && getCustomRunCommand().trim().isEmpty()) throw new ExecutionException("Please specify run command");
  return new DjangoServerRunCommandLineState(this, env);
}

@Override
protected SettingsEditor<DjangoServerRunConfiguration> createConfigurationEditor() {
  return new DjangoServerRunConfigurationEditor(this);
}

@Override
public void readExternal(Element element) throws InvalidDataException {
  // The base class reads its own fields first. A missing or empty port becomes null, not 8000,
  // which matches writeExternal skipping a null port. Non-numeric port text makes parseInt throw
  // NumberFormatException.
  super.readExternal(element);
  final String portString = JDOMExternalizerUtil.readField(element, PORT_KEY);
  Integer port = null;
  if (!StringUtil.isEmpty(portString)) {
    port = Integer.parseInt(portString);
  }
  myPort = port;
  // Host and additional options are stored exactly as returned, with no fallback to an empty
  // string.
  myHost = JDOMExternalizerUtil.readField(element, HOST_KEY);
  myAdditionalOptions = JDOMExternalizerUtil.readField(element, ADDITIONAL_OPTIONS_KEY);
  String browserUrl = JDOMExternalizerUtil.readField(element, BROWSER_URL_KEY);
  // A missing or empty flag stays false. Otherwise parseBoolean gives true only for "true" in any
  // letter case, so "yes" reads as false.
  boolean runTestServer = false;
  String runTestServerStr = JDOMExternalizerUtil.readField(element, RUN_TEST_SERVER_KEY);
  if (!StringUtil.isEmpty(runTestServerStr)) {
    runTestServer = Boolean.parseBoolean(runTestServerStr);
  }
  myRunTestServer = runTestServer;
  boolean runNoReload = false;
  String runNoReloadStr = JDOMExternalizerUtil.readField(element, RUN_NO_RELOAD_KEY);
  if (!StringUtil.isEmpty(runNoReloadStr)) {
    runNoReload = Boolean.parseBoolean(runNoReloadStr);
  }
  myRunNoReload = runNoReload;
  // Collapses an empty URL to null: a stored "" reads back as null.
  myBrowserUrl = browserUrl != null && browserUrl.length() > 0 ? browserUrl : null;

  customRunCommand = JDOMExternalizerUtil.readField(element, CUSTOM_RUN_COMMAND_KEY);
  // Boolean.parseBoolean returns false for null, so a configuration saved without this field has
  // the custom command switched off.
  useCustomRunCommand = Boolean.parseBoolean(JDOMExternalizerUtil.readField(element, USE_CUSTOM_RUN_COMMAND_KEY));
}

@Override
public void writeExternal(Element element) throws WriteExternalException {
  super.writeExternal(element);
  // Writes the port only when set, so a null port round-trips through readExternal as null.
  if (myPort != null) {
    JDOMExternalizerUtil.writeField(element, PORT_KEY, Integer.toString(myPort));
  }
  JDOMExternalizerUtil.writeField(element, HOST_KEY, myHost);
  JDOMExternalizerUtil.writeField(element, ADDITIONAL_OPTIONS_KEY, myAdditionalOptions);
  JDOMExternalizerUtil.writeField(element, BROWSER_URL_KEY, myBrowserUrl);
  JDOMExternalizerUtil.writeField(element, RUN_TEST_SERVER_KEY, Boolean.toString(myRunTestServer));
  JDOMExternalizerUtil.writeField(element, RUN_NO_RELOAD_KEY, Boolean.toString(myRunNoReload));
  JDOMExternalizerUtil.writeField(element, USE_CUSTOM_RUN_COMMAND_KEY, Boolean.toString(useCustomRunCommand));
  JDOMExternalizerUtil.writeField(element, CUSTOM_RUN_COMMAND_KEY, customRunCommand);
}

@Override
protected void patchCommandLineFirst(GeneralCommandLine commandLine, String helpersPath) {
  if (!StringUtil.isNotEmpty(myHost)) return;
  if (myPort == null) return;
  commandLine.putUserData(PyRemoteProcessStarter.WEB_SERVER_HOST_AND_PORT, HostAndPort.fromParts(myHost, myPort));
}

@Override
protected void patchCommandLineForBuildout(GeneralCommandLine cmd, String helpersPath) {
  // With no module or no buildout facet, the command line is left unchanged.
  final Module module = getModule();
  if (module == null) return;
  final BuildoutFacet facet = BuildoutFacet.getInstance(module);
  if (facet != null) {
    facet.patchCommandLineForBuildout(cmd);
  }
}

@Override
public void checkConfiguration() throws RuntimeConfigurationException {
  final Module module = getConfigurationModule().getModule();
  if (module == null || !DjangoFacet.isPresent(module)) {
    if (!PlatformUtils.isPyCharm()) {
      throw new RuntimeConfigurationError("Please select Django module");
    }
    RuntimeConfigurationError cfe = new RuntimeConfigurationError("Please enable Django support for the project");
    cfe.setQuickFix(new EditDjangoSettingsFix(getProject()));
    throw cfe;
  }
  if (isUseCustomRunCommand() && getCustomRunCommand().trim().isEmpty()) throw new RuntimeConfigurationError("Please specify run command");
  // A port of 70000 or -1 fails here, and a null port passes.
  if (getPort() != null && (getPort() < 0 || getPort() > 65535)) {
    throw new RuntimeConfigurationError("Port number is not within acceptable range (0-65535)");
  }
  // A missing root path is an error. A configured path that cannot be found is also
  // an error.
  final String path = DjangoUtil.getProjectRoot(module);
  if (path == null || VirtualFileUtil.findFile(path) == null) {
    final RuntimeConfigurationError cfe = new RuntimeConfigurationError("Django project root not configured");
    if (PlatformUtils.isPyCharm()) cfe.setQuickFix(new EditDjangoSettingsFix(getProject()));
    throw cfe;
  }

  // A remote interpreter ends validation here, so importability is tested only for local
  // interpreters.
  if (isRemoteSdkSelected(getInterpreterPath())) return;

  if (!DjangoUtil.isDjangoAvailable(module, getInterpreterPath())) {
    throw new RuntimeConfigurationError("Django is not importable in this environment");
  }
}

/**
 * True only when an SDK is found for the interpreter path, a module is selected, the system is
 * Unix, and django.utils.autoreload resolves to a file with the length tested below. Any other
 * case returns false.
 */
public boolean isDjango13OnUnix() {
  Module module = getConfigurationModule().getModule();
  Sdk sdk = PythonSdkType.findSdkByPath(getInterpreterPath());

  if (sdk != null) {
    if (module != null && SystemInfo.isUnix) {
      final PyFile autoreloadFile = new QualifiedNameResolverImpl("django.utils.autoreload").fromModule(module).withSdk(sdk).firstResultOfType(PyFile.class);
      // the autoreload module of this Django version is recognized by its exact source length
      return autoreloadFile != null && autoreloadFile.getText().length() == 4623;
    }
  }
  return false;
}

/**
 * Static so it can be called with just an interpreter path. It resolves the SDK by that path and
 * lets PySdkUtil decide whether it is remote.
 */
public static boolean isRemoteSdkSelected(final String interpreterPath) {
  final Sdk sdk = PythonSdkType.findSdkByPath(interpreterPath);
  return PySdkUtil.isRemote(sdk);
}

public boolean isRunNoReload() {
  return myRunNoReload;
}

public void setRunNoReload(boolean runNoReload) {
  myRunNoReload = runNoReload;
}

public Integer getPort() {
  return myPort;
}

/**
 * Accepts null and any integer; out-of-range ports are caught only by checkConfiguration.
 */
public void setPort(Integer port) {
  myPort = port;
}

public String getHost() {
  return myHost;
}

public void setHost(String host) {
  myHost = host;
}

public String getAdditionalOptions() {
  return myAdditionalOptions;
}

public void setAdditionalOptions(String value) {
  myAdditionalOptions = value;
}

public String getBrowserUrl() {
  return myBrowserUrl;
}

public void setBrowserUrl(String browserUrl) {
  myBrowserUrl = browserUrl;
}

public boolean isRunTestServer() {
  return myRunTestServer;
}

public void setRunTestServer(boolean runTestServer) {
  myRunTestServer = runTestServer;
}

/**
 * Read by getState and checkConfiguration together with getCustomRunCommand. Setting it true while
 * the command is blank makes both reject the configuration.
 */
public boolean isUseCustomRunCommand() {
  return useCustomRunCommand;
}

public void setUseCustomRunCommand(boolean useCustomRunCommand) {
  this.useCustomRunCommand = useCustomRunCommand;
}

public String getCustomRunCommand() {
  return customRunCommand;
}

public void setCustomRunCommand(String customRunCommand) {
  this.customRunCommand = customRunCommand;
}

}
