/*
 * Hooks coverage measurement into Python run configurations. When a coverage runner starts,
 * patchCommandLine sets the coverage environment variables. It then picks either the bundled
 * coverage package or one the interpreter must already import. Finally it adds the coverage helper
 * to a "Coverage" parameter group with "run" and an omit pattern for the helpers folder.
 * attachToProcess gathers the results afterwards: for remote non-Docker interpreters it copies the
 * files back when the process ends; otherwise CoverageHelper does the work. If the import check
 * fails, the thrown exception offers links to install coverage or enable the bundled copy.
 */
package com.jetbrains.python.coverage;

import com.google.common.collect.Lists;
import com.intellij.coverage.CoverageDataManagerImpl;
import com.intellij.coverage.CoverageEngine;
import com.intellij.coverage.CoverageHelper;
import com.intellij.coverage.CoverageRunner;
import com.intellij.coverage.CoverageRunnerData;
import com.intellij.execution.ExecutionException;
import com.intellij.execution.Location;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.configurations.ParamsGroup;
import com.intellij.execution.configurations.RunConfigurationBase;
import com.intellij.execution.configurations.RunnerSettings;
import com.intellij.execution.process.ProcessAdapter;
import com.intellij.execution.process.ProcessEvent;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.InvalidDataException;
import com.intellij.openapi.util.WriteExternalException;
import com.intellij.psi.PsiElement;
import com.intellij.remote.RemoteProcessControl;
import com.intellij.util.PathMappingSettings;
import com.intellij.util.ui.UIUtil;
import com.jetbrains.django.run.DjangoServerRunConfiguration;
import com.jetbrains.python.PythonHelper;
import com.jetbrains.python.PythonHelpersLocator;
import com.jetbrains.python.packaging.PyPackageManagerUI;
import com.jetbrains.python.packaging.PyPackageUtil;
import com.jetbrains.python.packaging.PyRequirement;
import com.jetbrains.python.psi.resolve.QualifiedNameResolverImpl;
import com.jetbrains.python.remote.PyRemoteSdkAdditionalData;
import com.jetbrains.python.remote.PyRemoteSdkCredentials;
import com.jetbrains.python.remote.PythonRemoteInterpreterManager;
import com.jetbrains.python.run.AbstractPythonRunConfiguration;
import com.jetbrains.python.run.PythonRunConfigurationExtension;
import com.jetbrains.python.sdk.PythonSdkType;

import java.io.File;
import java.util.Collections;
import java.util.List;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import org.jdom.Element;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PythonCoverageRunConfigurationExtension extends PythonRunConfigurationExtension {
  private static final Logger LOG = Logger.getInstance(PythonCoverageRunConfigurationExtension.class.getName());
  private static final String SERIALIZATION_ID = "PythonCoverageRunConfigurationExtension";
  public final static String RUN_COVERAGE = "PYCHARM_RUN_COVERAGE";
  /**
   * Environment variable that carries the bundled coverage's path entry when the interpreter's own
   * coverage is used instead.
   */
  private static final String BUNDLED_COVERAGE_PATH = "BUNDLED_COVERAGE_PATH";
  /**
   * Set to "1" only for remote non-Docker interpreters, which get their results copied back in
   * attachToProcess.
   */
  private static final String CREATE_TEMP_COVERAGE_FILE = "CREATE_TEMP_COVERAGE_FILE";

  @NotNull
  @Override
  public String getSerializationId() {
    return SERIALIZATION_ID;
  }

  @Override
  protected String getEditorTitle() {
    return CoverageEngine.getEditorTitle();
  }

  @Override
  public void attachToProcess(@NotNull final AbstractPythonRunConfiguration configuration,
                              @NotNull final ProcessHandler handler,
                              @Nullable final RunnerSettings runnerSettings) {
    // Docker counts as remote, but it takes the local branch: patchCommandLine writes its coverage
    // file through a folder mapping, so no copy step is registered here.
    if (PythonSdkType.isRemote(configuration.getSdk()) && !PythonSdkType.isDocker(configuration.getSdk())) {
      final PythonRemoteInterpreterManager manager = PythonRemoteInterpreterManager.getInstance();
      if (manager != null) {
        // The suite is reset before the runner check below, so this also happens for remote runs
        // that are not coverage runs.
        CoverageHelper.resetCoverageSuit(configuration);
        // Only coverage runs get the termination listener that fetches data.
        if (!(runnerSettings instanceof CoverageRunnerData)) return;
        handler.addProcessListener(new ProcessAdapter() {
          @Override
          public void processTerminated(ProcessEvent event) {
            // The handler of a remote run supplies both the path mappings and the file mappings
            // used below.
            RemoteProcessControl remoteProcessControl = ((RemoteProcessControl)handler);
            final Sdk sdk = configuration.getSdk();
            PyRemoteSdkAdditionalData data = (PyRemoteSdkAdditionalData) sdk.getSdkAdditionalData();
            try {
              final PyRemoteSdkCredentials credentials = data.getRemoteSdkCredentials(false);
              CoverageRunner runner = CoverageRunner.getInstance(PyCoverageRunner.class);
              // The mapper is set before processing so that remote source paths in the gathered
              // data resolve to local files.
              runner.setPathMapper(remoteProcessControl.getMappingSettings());
              // Copying must finish before processGatheredCoverage, which reads the data from the
              // local side.
              manager.copyFromRemote(sdk, configuration.getProject(), credentials, remoteProcessControl.getFileMappings());
              CoverageDataManagerImpl.processGatheredCoverage(configuration);
            }
            catch (final Exception e) {
              UIUtil.invokeAndWaitIfNeeded(new Runnable() {
                @Override
                public void run() {
                  Messages.showErrorDialog(e.getMessage(), "Error Collecting Coverage Data");
                }
              });
            }
          }
        });
      } else {
        // A remote interpreter was chosen but no remote manager is available, so the run cannot
        // proceed.
        throw new PythonRemoteInterpreterManager.PyRemoteInterpreterRuntimeException();
      }
    }
    else {
      CoverageHelper.attachToProcess(configuration, handler, runnerSettings);
    }
  }

  @Override
  protected void readExternal(@NotNull AbstractPythonRunConfiguration runConfiguration, @NotNull Element element)
    throws InvalidDataException {
    CoverageHelper.doReadExternal(runConfiguration, element);
  }

  @Override
  protected void writeExternal(@NotNull AbstractPythonRunConfiguration runConfiguration, @NotNull Element element)
    throws WriteExternalException {
    CoverageHelper.doWriteExternal(runConfiguration, element);
  }

  @Nullable
  @Override
  protected <P extends AbstractPythonRunConfiguration> SettingsEditor<P> createEditor(@NotNull P configuration) {
    return null;
  }

  @Override
  protected boolean isApplicableFor(@NotNull AbstractPythonRunConfiguration configuration) {
    // Django server configurations never get this extension.
    return !(configuration instanceof DjangoServerRunConfiguration);
  }

  @Override
  protected boolean isEnabledFor(@NotNull AbstractPythonRunConfiguration applicableConfiguration, RunnerSettings runnerSettings) {
    // Missing runner settings count as enabled; any other runner kind disables the extension.
    return runnerSettings == null || runnerSettings instanceof CoverageRunnerData;
  }

  @Override
  protected void patchCommandLine(@NotNull AbstractPythonRunConfiguration configuration,
                                  @Nullable RunnerSettings runnerSettings,
                                  @NotNull GeneralCommandLine cmdLine,
                                  @NotNull String runnerId) throws ExecutionException {
    // Runs without coverage runner data leave the command line untouched.
    if (!(runnerSettings instanceof CoverageRunnerData)) return;

    final PyCoverageEnabledConfiguration coverageConfiguration = PyCoverageEnabledConfiguration.getFrom(configuration);
    assert coverageConfiguration != null;
    
    // Only the runner with id "PythonCover" is patched; other runners return before any
    // environment change.
    if (!"PythonCover".equals(runnerId)) {
      return;
    }

    // This is the local path; for Docker it is overwritten further down with the container path.
    PyCoverageUtil.addCoverageFileEnv(cmdLine, coverageConfiguration.getCoverageFilePath());
    PyCoverageUtil.addRunCoverageEnv(cmdLine);

    // Bundled mode puts the helper on PYTHONPATH. Otherwise the helper's path goes in
    // BUNDLED_COVERAGE_PATH and the interpreter must resolve coverage itself.
    if (isUseBundledCoverage(configuration)) {
      PythonHelper.COVERAGEPY.addToPythonPath(cmdLine.getEnvironment());
    }
    else {
      cmdLine.getEnvironment().put(BUNDLED_COVERAGE_PATH, PythonHelper.COVERAGEPY.getPythonPathEntry());

      // This check throws before any script parameters are added, so a failing launch leaves the
      // parameter group untouched.
      if (!isCoverageImportable(configuration.getModule(), configuration.getInterpreterPath())) {
        throw new CoverageNotImportableException(configuration.getProject(), configuration.getSdk());
      }
    }
    final ParamsGroup scriptParameters = cmdLine.getParametersList().getParamsGroup("Coverage");
    PythonHelper.COVERAGE.addToGroup(scriptParameters, cmdLine);
    scriptParameters.addParameter("run");
    // The pattern is the helpers root's absolute path followed by "*". For a root H it is
    // "--omit=H*", which leaves every file under H out of the report.
    scriptParameters.addParameter("--omit=" + PythonHelpersLocator.getHelpersRoot().getAbsolutePath() + "*");
    // Docker is tested first because a Docker SDK also passes isRemote.
    if (PythonSdkType.isDocker(configuration.getSdk())) {
      String path = coverageConfiguration.getCoverageFilePath();
      PathMappingSettings mappings = createPathMappings(path);
      cmdLine.putUserData(PythonRemoteInterpreterManager.ADDITIONAL_MAPPINGS, mappings);
      // The mapping converts the local file path to its container path, so the script writes into
      // the mapped folder.
      PyCoverageUtil.addCoverageFileEnv(cmdLine, mappings.convertToRemote(path));
    }
    else if (PythonSdkType.isRemote(configuration.getSdk())) {
      // A remote interpreter only gets the temp-file flag here; the data is copied back by the
      // listener in attachToProcess.
      cmdLine.getEnvironment().put(CREATE_TEMP_COVERAGE_FILE, "1");
    }
  }

  /**
   * Maps the coverage file's parent folder to a fixed container folder. A file F in folder D
   * becomes /opt/.pycharm_coverage/F.
   */
  private PathMappingSettings createPathMappings(String path) {
    PathMappingSettings mapping = new PathMappingSettings();
    mapping.add(new PathMappingSettings.PathMapping(new File(path).getParent(), "/opt/.pycharm_coverage"));
    return mapping;
  }

  /**
   * The message carries link targets INSTALL and ENABLE, which hyperlinkUpdate matches against the
   * event description.
   */
  private static class CoverageNotImportableException extends ExecutionException implements HyperlinkListener {
    private static final String INSTALL_LINK = "INSTALL";
    private static final String ENABLE_LINK = "ENABLE";
    private final Project myProject;
    private Sdk mySdk;

    private CoverageNotImportableException(Project project, Sdk sdk) {
      // The install link appears only when package management is enabled for the SDK; the enable
      // link is always present.
      super("Coverage is not importable in this environment. " +
            (PyPackageUtil.packageManagementEnabled(sdk) ?
             "Please <a href=\"" + INSTALL_LINK + "\">install coverage.py</a>" : "Please install coverage.py") +
            " to selected interpreter or <a href=\"" + ENABLE_LINK + "\">enable</a> 'Use bundled coverage' in Settings | Coverage");
      myProject = project;
      mySdk = sdk;
    }

    @Override
    public void hyperlinkUpdate(HyperlinkEvent hyperlinkEvent) {
      // Only clicks act; hover events are ignored.
      if (hyperlinkEvent.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
        if (INSTALL_LINK.equals(hyperlinkEvent.getDescription())) {
          installCoveragePy(myProject, mySdk);
        }
        else if (ENABLE_LINK.equals(hyperlinkEvent.getDescription())) {
          enableBundledCoverage(myProject);
        }
      }
    }
  }

  private static void enableBundledCoverage(Project project) {
    // After this, isUseBundledCoverage returns true, so the next patch takes the bundled branch
    // and skips the import check.
    PyCoverageOptionsProvider.getInstance(project).setUseBundledCoveragePy(true);
  }

  private static void installCoveragePy(Project project, Sdk sdk) {
    // The listener does nothing on start or finish, so the outcome of the install is not handled
    // here.
    PyPackageManagerUI ui = new PyPackageManagerUI(project, sdk, new PyPackageManagerUI.Listener() {
      @Override
      public void started() {
      }

      @Override
      public void finished(List<ExecutionException> exceptions) {
      }
    });
    // Installs the unversioned "coverage" requirement with no extra installer arguments.
    ui.install(Lists.newArrayList(new PyRequirement("coverage")), Collections.<String>emptyList());
  }

  private static boolean isUseBundledCoverage(AbstractPythonRunConfiguration configuration) {
    return PyCoverageOptionsProvider.getInstance(configuration.getProject()).isUseBundledCoveragePy();
  }

  @Override
  public void validateConfiguration(@NotNull AbstractPythonRunConfiguration configuration, boolean isExecution) throws Exception {
    // No coverage-specific validation is done, so configuration checks never fail here.
    return;
  }

  private static boolean isCoverageImportable(final @Nullable Module module, @Nullable String executable) {
    // The SDK is looked up by interpreter path. A missing SDK or module counts as not importable,
    // which makes patchCommandLine throw.
    final Sdk sdk = PythonSdkType.findSdkByPath(executable);
    if (sdk == null || module == null) return false;
    // Resolves the qualified name "coverage" from the module against the SDK; a single match is
    // enough to count as importable.
    final List<PsiElement> results = new QualifiedNameResolverImpl("coverage").fromModule(module).withSdk(sdk).resultsAsList();
    return results.size() > 0;
  }

  /**
   * Configurations created from a location get no coverage defaults.
   */
  @Override
  protected void extendCreatedConfiguration(@NotNull AbstractPythonRunConfiguration configuration, @NotNull Location location) {
  }

  @Override
  protected void extendTemplateConfiguration(@NotNull AbstractPythonRunConfiguration configuration) {
    final PyCoverageEnabledConfiguration coverageConfiguration = PyCoverageEnabledConfiguration.getFrom(configuration);
    // Every template is expected to carry coverage settings attached to the configuration.
    LOG.assertTrue(coverageConfiguration != null);
    // Configurations created from the template track test folders and use the Python coverage
    // runner by default.
    coverageConfiguration.setTrackTestFolders(true);
    coverageConfiguration.setCoverageRunner(CoverageRunner.getInstance(PyCoverageRunner.class));
  }
}
