"""Stand-in for the SDK's db: models, properties and GQL queries, over entities kept in memory (no datastore behind
them). put() stores an entity under its model's kind and gives its key, (kind, id or key name); get, get_by_id,
get_by_key_name and get_or_insert find stored entities by key; a query's fetch() gives the stored entities of the kind
named after FROM, in the order they were put (its conditions and ordering are not applied)."""
import collections
import re

from google.appengine.ext.ndb import model

_entities = collections.defaultdict(collections.OrderedDict)


class Property(model.Property):
    def __init__(self, verbose_name=None, name=None, default=None, **options):
        model.Property.__init__(self, name, default)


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


class Model(model.Model):
    def __init__(self, key_name=None, **values):
        model.Model.__init__(self, **values)
        self._key_name, self._key = key_name, None

    def put(self):
        stored = _entities[type(self).__name__]
        if self._key is None:
            self._key = (type(self).__name__, self._key_name or len(stored) + 1)
        stored[self._key[1]] = self
        return self._key

    def key(self):
        return self._key

    @classmethod
    def get(cls, keys):
        found = [_entities[kind].get(id_or_name) for kind, id_or_name in (keys if isinstance(keys, list) else [keys])]
        return found if isinstance(keys, list) else found[0]

    @classmethod
    def get_by_id(cls, ids):
        return cls.get([(cls.__name__, i) for i in ids] if isinstance(ids, list) else (cls.__name__, ids))

    @classmethod
    def get_by_key_name(cls, key_names):
        return cls.get_by_id(key_names)

    @classmethod
    def get_or_insert(cls, key_name, **values):
        return cls.get_by_key_name(key_name) or cls.get(cls(key_name, **values).put())

    @classmethod
    def gql(cls, query_string, *args, **kwds):
        return GqlQuery("SELECT * FROM %s %s" % (cls.__name__, query_string), *args, **kwds)


class _BaseQuery(object):
    def __init__(self, kind):
        self._kind = kind

    def fetch(self, limit, offset=0):
        return list(_entities[self._kind].values())[offset:offset + limit]


class GqlQuery(_BaseQuery):
    def __init__(self, query_string, *args, **kwds):
        kind = re.search(r"\bFROM\s+(\w+)", query_string, re.IGNORECASE)
        _BaseQuery.__init__(self, kind and kind.group(1))
