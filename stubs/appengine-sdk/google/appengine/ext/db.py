"""Stand-in for the SDK's db: models, properties and GQL queries, over entities kept in memory (no datastore behind
them): put() stores an entity under its model's kind, and a query's fetch() gives the stored entities of the kind
named after FROM, in the order they were put (its conditions and ordering are not applied)."""
import re

_entities = {}


class Model(object):
    def __init__(self, **values):
        self.__dict__.update(values)

    def put(self):
        stored = _entities.setdefault(type(self).__name__, [])
        if self not in stored:
            stored.append(self)


class GqlQuery(object):
    def __init__(self, query_string, *args, **kwds):
        self.query_string, self.args, self.kwds = query_string, args, kwds

    def fetch(self, limit):
        kind = re.search(r"\bFROM\s+(\w+)", self.query_string, re.IGNORECASE)
        return list(_entities.get(kind.group(1), []) if kind else [])[:limit]


def StringProperty(*args, **kwargs):
    return None


IntegerProperty = DateTimeProperty = StringProperty
