package bellano.drawing;

/**
 * A point in drawing units.
 */
public class Coordinate {
public double x;
public double y;

public Coordinate(double x, double y) {
    this.x = x;
    this.y = y;
}
}
