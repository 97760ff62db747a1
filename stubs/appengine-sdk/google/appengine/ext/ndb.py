"""Stand-in for the SDK's ndb: models and properties, with no datastore behind them."""


class Model(object):
    def __init__(self, **values):
        self.__dict__.update(values)


def StringProperty(*args, **kwargs):
    return None


IntegerProperty = DateTimeProperty = TextProperty = StringProperty
