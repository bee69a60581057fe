import math
from . import units


class Shape:
    count = 0

    def __init__(self, name, unit=None):
        self.name = name
        if unit:
            self.unit = unit
        Shape.count = Shape.count + 1

    def area(self) -> float:
        return 0.0


class Circle(Shape):
    def __init__(self, radius):
        super().__init__("circle")
        self.radius = radius

    def area(self):
        return math.pi * self.radius ** 2


def describe(shape: Shape) -> str:
    return f"{shape.name}: {units.format_area(shape.area())}"
