# Stand-in for the host's coverage runner: coverage.py's command line ("run ...", "xml ..."); the data file is
# COVERAGE_FILE. Imports the bundled coverage.py if it is on the path, else the interpreter's.
import sys

from coverage.cmdline import main

if __name__ == "__main__":
    sys.exit(main())
