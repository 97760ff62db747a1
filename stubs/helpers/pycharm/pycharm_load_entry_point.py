# Stand-in for the host's helper: runs the console script PYCHARM_EP_NAME of the distribution PYCHARM_EP_DIST.
import os
import sys
from importlib.metadata import distribution

name = os.environ['PYCHARM_EP_NAME']
entry_point = [e for e in distribution(os.environ['PYCHARM_EP_DIST']).entry_points if e.name == name][0]
sys.argv[0] = name
sys.exit(entry_point.load()())
