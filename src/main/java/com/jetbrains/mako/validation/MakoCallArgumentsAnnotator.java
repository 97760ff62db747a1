/*
 * Checks each Mako call against the definition its reference resolves to. Both checks only act
 * when that target is a MakoFunction; for any other target they report nothing. One check warns on
 * arguments the function does not declare, and the other warns on required parameters the call
 * leaves out.
 */
package com.jetbrains.mako.validation;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.util.containers.HashSet;
import com.jetbrains.mako.MakoTokenTypes;
import com.jetbrains.mako.psi.impl.MakoCall;
import com.jetbrains.mako.psi.impl.MakoFunction;
import com.jetbrains.mako.psi.impl.MakoTagAttribute;
import com.jetbrains.python.PyBundle;
import com.jetbrains.python.psi.PyNamedParameter;
import com.jetbrains.python.psi.PyParameter;
import com.jetbrains.python.psi.PyParameterList;

import java.util.Set;

public class MakoCallArgumentsAnnotator extends MakoAnnotator {
    @Override
    public void visitMakoCall(MakoCall call) {
        checkUnfilledParameters(call);
        checkUnexpectedArguments(call);
    }


    /**
     * Example: for a function declared as (x, y=2), an argument named z gets a warning placed on
     * that argument, while arguments x and y pass.
     */
    private void checkUnexpectedArguments(MakoCall call) {
        PsiElement call_definition = call.getReference().resolve();
        if (call_definition instanceof MakoFunction) {
            PyParameterList parameter_list = ((MakoFunction) call_definition).getParameterList();

            // A function with *args or **kwargs can take any argument name, so this check stops
            // here.
            if (parameter_list.hasKeywordContainer() || parameter_list.hasPositionalContainer()) {
                return;
            }
            PyParameter[] declared_parameters = parameter_list.getParameters();
            Set<String> unmatched_parameters = new HashSet<String>();
            for (PyParameter pyParameter : declared_parameters) {
                unmatched_parameters.add(pyParameter.getName());
            }

            MakoTagAttribute[] arguments = call.getArguments();
            for (MakoTagAttribute argument : arguments) {
                if (!unmatched_parameters.contains(argument.getName())) {
                    getHolder().createWarningAnnotation(argument, PyBundle.message("INSP.unexpected.arg"));
                }
            }
        }
    }


    /**
     * Required here means having no default value and not being a *args or **kwargs container. The
     * set keeps each missing name once. For (x, y=2) called with only y, x is reported.
     */
    private void checkUnfilledParameters(MakoCall call) {
        PsiElement call_definition = call.getReference().resolve();
        Set<String> unmatched_parameters = new HashSet<String>();
        if (call_definition instanceof MakoFunction) {
            PyParameterList parameter_list = ((MakoFunction) call_definition).getParameterList();
            PyParameter[] declared_parameters = parameter_list.getParameters();
            Set<String> passed_parameters = call.getArgumentsNames();
            for (PyParameter parameter : declared_parameters) {
                if (parameter.hasDefaultValue()) {
                    continue;
                }

                if (parameter instanceof PyNamedParameter && (((PyNamedParameter)parameter).isKeywordContainer() || ((PyNamedParameter)parameter).isPositionalContainer())) {
                    continue;
                }

                String name = parameter.getName();
                if (!passed_parameters.contains(name)) {
                    unmatched_parameters.add(name);
                }
            }
        }

        // All these warnings go on the call's TAG_END token; if the call has no such token,
        // missing parameters are not reported at all.
        ASTNode call_end = call.getNode().findChildByType(MakoTokenTypes.TAG_END);
        if (call_end != null) {
            for (String p : unmatched_parameters) {
                getHolder().createWarningAnnotation(call_end, PyBundle.message("INSP.parameter.$0.unfilled", p));
            }
        }
    }
}
