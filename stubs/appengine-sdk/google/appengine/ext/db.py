"""Stand-in for the SDK's db: models, properties and GQL queries, with no datastore behind them."""


class Model(object):
    def __init__(self, **values):
        self.__dict__.update(values)


class GqlQuery(object):
    def __init__(self, query_string, *args, **kwds):
        self.query_string, self.args, self.kwds = query_string, args, kwds

    def fetch(self, limit):
        return []


def StringProperty(*args, **kwargs):
    return None


IntegerProperty = DateTimeProperty = StringProperty
