"""Stand-in for the SDK's ndb model module: a model's properties keep its values (no datastore behind them)."""


class Property(object):
    def __init__(self, name=None, default=None, **options):
        self._name, self._default = name, default

    def __get__(self, entity, model_class):
        return self if entity is None else entity._values.get(self, self._default)

    def __set__(self, entity, value):
        entity._values[self] = value


class IntegerProperty(Property):
    pass


class FloatProperty(Property):
    pass


class BooleanProperty(Property):
    pass


class TextProperty(Property):
    pass


class StringProperty(Property):
    pass


class DateTimeProperty(Property):
    pass


class Model(object):
    def __init__(self, **values):
        self._values = {}
        for name, value in values.items():
            setattr(self, name, value)
