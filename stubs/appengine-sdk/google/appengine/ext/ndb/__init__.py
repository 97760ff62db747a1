"""Stand-in for the SDK's ndb package: its models and properties (from its model module)."""
from google.appengine.ext.ndb.model import Model, Property, IntegerProperty, FloatProperty, BooleanProperty, TextProperty, StringProperty, DateTimeProperty
