# Stand-in for the host's manage.py command-list provider: prints the commands of Django's command registry (with their
# options) as XML after the IDE's data marker. Run in the project root, with the settings module in the environment.
import os
import sys
from xml.sax.saxutils import escape, quoteattr

from _manage_module import ide_name


def option(action):
    nargs = action.nargs
    number = 0 if nargs == 0 else nargs if isinstance(nargs, int) else 1
    kind = "int" if action.type is int else "choices" if action.choices else "string"
    names = "".join("<%s>%s</%s>" % ("longNames" if name.startswith("--") else "shortNames", escape(name),
                                     "longNames" if name.startswith("--") else "shortNames")
                    for name in action.option_strings)
    choices = "".join("<choices>%s</choices>" % escape(str(choice)) for choice in (action.choices or []))
    return "<option help=%s numberOfArgs=\"%d\" type=\"%s\">%s%s</option>" % (
        quoteattr(action.help or ""), number, kind, names, choices)


def command(name, app):
    from django.core.management import BaseCommand, load_command_class
    instance = app if isinstance(app, BaseCommand) else load_command_class(app, name)
    parser = instance.create_parser("manage.py", name)
    actions = [a for a in parser._actions if a.dest != "help"]
    args = " ".join((a.metavar or a.dest) for a in actions if not a.option_strings)
    options = "".join(option(a) for a in actions if a.option_strings)
    return "<commandInfo name=%s args=%s help=%s>%s</commandInfo>" % (
        quoteattr(name), quoteattr(args), quoteattr(instance.help or ""), options)


def main():
    sys.path.insert(0, os.getcwd())
    import django
    django.setup()
    from django.core.management import get_commands
    commands = "".join(command(name, app) for name, app in sorted(get_commands().items()))
    sys.stdout.write('<?xml version="1.0" encoding="utf-8"?><!--jb %s data start--><commandInfo-array>%s</commandInfo-array>\n'
                     % (ide_name(), commands))


if __name__ == "__main__":
    main()
