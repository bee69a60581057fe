SCALE = {"cm": 1, "m": 100}


def format_area(value, unit="cm"):
    return f"{value:.2f} {unit}2"
