# Stand-in for the host's helper code: what the helpers share.
import os
import re
import runpy
import sys

SUFFIX = "_DJANGO_MANAGE_MODULE"


def manage_module():
    """The project's manage module, as the caller names it in the environment (else "manage")."""
    for name, value in os.environ.items():
        if name.endswith(SUFFIX):
            return value
    return "manage"


def ide_name():
    """The IDE's name, as the prefix of the caller's manage-module variable."""
    for name in os.environ:
        if name.endswith(SUFFIX):
            return name[:-len(SUFFIX)].lower()
    return ""


def run_manage(folder, args):
    """Runs the manage module in the folder as manage.py does, with the arguments."""
    if os.sep == "/":
        folder = re.sub(r"\\(.)", r"\1", folder)  # the caller escapes shell characters off Windows
    os.chdir(folder)
    sys.path.insert(0, folder)
    sys.argv = ["manage.py"] + args
    runpy.run_module(manage_module(), run_name="__main__", alter_sys=True)
