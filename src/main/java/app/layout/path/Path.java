package app.layout.path;

/** A path as PathRange of the polyline router holds it; no file shows more of it. */
public class Path {
}
