/*
 * Created reflectively for Django commands that extend NoArgsCommand; adds nothing to BaseCommand.
 */
package com.jetbrains.django.manage.deperecated;

class NoArgsCommand extends BaseCommand {
    public NoArgsCommand(String name, String helpText) {
        super(name, helpText);
    }
}
