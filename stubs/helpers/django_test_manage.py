# Stand-in for the host's Django test runner. Arguments: test <options...> <test specs...> <manage.py folder>.
# Runs manage.py test and reports each test as TeamCity service messages, located as django_testid://<test id>.
import sys
import unittest

from _manage_module import run_manage


def escape(value):
    value = str(value)
    for char, replacement in (("|", "||"), ("'", "|'"), ("\n", "|n"), ("\r", "|r"), ("[", "|["), ("]", "|]")):
        value = value.replace(char, replacement)
    return value


def message(kind, **attributes):
    text = " ".join("%s='%s'" % (key, escape(value)) for key, value in attributes.items())
    sys.stdout.write("##teamcity[%s %s]\n" % (kind, text))
    sys.stdout.flush()


def patch(result_class):
    start, success, failure, error, skip = (result_class.startTest, result_class.addSuccess, result_class.addFailure,
                                            result_class.addError, result_class.addSkip)

    def name(test):
        return test.id().split(".")[-1]

    def start_test(self, test):
        message("testStarted", name=name(test), locationHint="django_testid://" + test.id())
        start(self, test)

    def finish(test):
        message("testFinished", name=name(test))

    def add_success(self, test):
        success(self, test)
        finish(test)

    def add_failure(self, test, err):
        failure(self, test, err)
        message("testFailed", name=name(test), message=str(err[1]), details=self._exc_info_to_string(err, test))
        finish(test)

    def add_error(self, test, err):
        error(self, test, err)
        message("testFailed", name=name(test), message=str(err[1]), details=self._exc_info_to_string(err, test), error="true")
        finish(test)

    def add_skip(self, test, reason):
        skip(self, test, reason)
        message("testIgnored", name=name(test), message=reason)
        finish(test)

    result_class.startTest, result_class.addSuccess, result_class.addFailure = start_test, add_success, add_failure
    result_class.addError, result_class.addSkip = add_error, add_skip


if __name__ == "__main__":
    patch(unittest.TextTestResult)
    run_manage(sys.argv[-1], sys.argv[1:-1])
