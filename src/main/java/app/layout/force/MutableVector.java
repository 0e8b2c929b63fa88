/*
 * A writable counterpart of Point3D whose setters and adders change the vector's coordinates, so
 * force models can accumulate into one instance and return it.
 */
package app.layout.force;

/**
 * A vector which can be modified.
 */
public interface MutableVector extends Point3D {
    void reset();

    void set(Point3D point);
    void set(double X, double Y, double Z);
    void setScaled(Point3D point, double factor);

    void normalize();
    void setX(double X);
    void setY(double Y);
    void setZ(double Z);
    void addX(double X);
    void addY(double Y);
    void add(double X, double Y, double Z);
    void scale(double factor);
}
