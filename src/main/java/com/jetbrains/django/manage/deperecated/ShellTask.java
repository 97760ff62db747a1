package com.jetbrains.django.manage.deperecated;

/**
 * Opens the Django shell (or the one named, e.g. dbshell): an interactive manage.py process.
 */
public class ShellTask extends BaseCommand {
    public ShellTask() {
        this("shell");
    }

    public ShellTask(final String name) {
        super(name);
    }
}
