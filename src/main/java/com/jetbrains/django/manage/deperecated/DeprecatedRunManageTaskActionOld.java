/*
 * Shows a searchable popup of Django management commands for a module and runs the one chosen. The
 * module comes from the event when it has the Django facet, otherwise from the project's Django
 * module; the command list comes from ManageTaskActions. Running is deferred through invokeLater,
 * and whether Shift+Enter closed the popup is passed on as showOptions.
 */
package com.jetbrains.django.manage.deperecated;

import com.intellij.ide.actions.GotoActionBase;
import com.intellij.ide.util.gotoByName.ChooseByNamePopup;
import com.intellij.ide.util.gotoByName.ChooseByNamePopupComponent;
import com.intellij.ide.util.gotoByName.ListChooseByNameModel;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.LangDataKeys;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.jetbrains.django.facet.DjangoFacet;
import com.jetbrains.django.ui.DjangoBundle;
import com.jetbrains.django.util.DjangoUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DeprecatedRunManageTaskActionOld extends GotoActionBase {
    @Override
    protected void gotoActionPerformed(final AnActionEvent e) {
        Presentation presentation = DjangoUtil.updateDjangoRequiredAction(e);
        // Checks that the action's Django requirements hold; this only takes effect with
        // assertions enabled.
        assert presentation.isEnabled() && presentation.isVisible() : "Django requirements for action are not satisfied";

        Project project = e.getData(CommonDataKeys.PROJECT);
        if (project == null) return;
        final Module module = getModuleWithDjango(e, project);
        if (module == null) return;

        final ChooseByNamePopup popup = ChooseByNamePopup.createPopup(project,
                new ListChooseByNameModel(project,
                        DjangoBundle.message("django.popup.prompt.text"),
                        DjangoBundle.message("django.popup.find.not.found"),
                        ManageTaskActions.getInstance().getCommands(module)
                ),
                getPsiContext(e));

        // Lists all commands before the user types anything.
        popup.setShowListForEmptyPattern(true);
        popup.invoke(new ChooseByNamePopupComponent.Callback() {
            @Override
            public void onClose() {
                // Clears the inherited myInAction marker only while it names this class, leaving
                // any other action's value in place.
                if (DeprecatedRunManageTaskActionOld.class.equals(myInAction)) {
                    myInAction = null;
                }
            }

            @Override
            public void elementChosen(final Object element) {
                // Read while the choice is handled, Shift+Enter becomes the showOptions flag of
                // execute.
                final boolean enterPressed = popup.isClosedByShiftEnter();
                final BaseCommand action = (BaseCommand)element;
                if (action != null) {
                    // NON_MODAL makes the command run later, once no modal dialog is showing.
                    ApplicationManager.getApplication().invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            // Null options let the command gather its own parameters, as
                            // DjangoTestTask does.
                            action.execute(module, null, enterPressed);
                        }
                    }, ModalityState.NON_MODAL);
                }
            }
        }, ModalityState.current(), false);
    }

    @Nullable
    private static Module getModuleWithDjango(@NotNull AnActionEvent e, @NotNull Project project) {
        Module module = e.getData(LangDataKeys.MODULE);
        // A module from the event is used only if it has the Django facet; otherwise the
        // project-wide lookup decides, and its null result ends the action.
        if (module != null && DjangoFacet.isPresent(module))
            return module;
        module = DjangoUtil.getDjangoModule(project);
        return module;
    }
}
