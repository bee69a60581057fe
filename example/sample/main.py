import os.path as osp
from pkg.shapes import (Circle as C, describe)
from pkg import units

label: str
radius = 2.0
label = describe(C(radius))
print(label, units.SCALE, osp.sep)
