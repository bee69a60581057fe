"""Shapes and their units."""
from .shapes import *

DEFAULT_UNIT = "cm"
