"""Stand-in for the SDK's memcache: a Client keeps its values in memory, for as long as the process runs (expiry times
are taken and not applied). As in the SDK, the module's functions (memcache.get(key), ...) are the public methods of a
Client that setup_client puts into the module."""


class Client(object):
    def __init__(self):
        self._values = {}

    def get(self, key):
        return self._values.get(key)

    def get_multi(self, keys, key_prefix=''):
        return dict((key, self._values[key_prefix + key]) for key in keys if key_prefix + key in self._values)

    def set(self, key, value, time=0):
        self._values[key] = value
        return True

    def set_multi(self, mapping, time=0, key_prefix=''):
        for key, value in mapping.items():
            self.set(key_prefix + key, value)
        return []

    def add(self, key, value, time=0):
        return key not in self._values and self.set(key, value)

    def replace(self, key, value, time=0):
        return key in self._values and self.set(key, value)

    def delete(self, key, seconds=0):
        return 2 if self._values.pop(key, None) is not None else 1

    def delete_multi(self, keys, seconds=0, key_prefix=''):
        return all([self.delete(key_prefix + key) == 2 for key in keys])

    def incr(self, key, delta=1, initial_value=None):
        if key not in self._values and initial_value is None:
            return None
        self._values[key] = self._values.get(key, initial_value) + delta
        return self._values[key]

    def decr(self, key, delta=1, initial_value=None):
        return self.incr(key, -delta, initial_value)

    def flush_all(self):
        self._values.clear()
        return True


def setup_client(client):
    for name in dir(client):
        if not name.startswith('_'):
            globals()[name] = getattr(client, name)


setup_client(Client())
