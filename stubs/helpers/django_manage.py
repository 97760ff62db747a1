# Stand-in for the host's manage.py task runner. Arguments: <command> <parameters...> <working folder>.
import sys

from _manage_module import run_manage

if __name__ == "__main__":
    run_manage(sys.argv[-1], sys.argv[1:-1])
