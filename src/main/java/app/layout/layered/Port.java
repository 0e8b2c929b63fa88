package app.layout.layered;

/** A port of a graph view; no file shows its members. */
interface Port {
}
