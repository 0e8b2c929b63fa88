/*
 * Holds a path together with a start index and an end index, read back through static accessors.
 * The private constructor takes the end index before the start index.
 */
package layout.router.polyline;

import app.layout.path.Path;

class PathRange {
    private final Path path;
    private final int startIndex;
    private final int endIndex;

    private PathRange(Path path2, int endIndex2, int startIndex2) {
        this.path = path2;
        this.endIndex = endIndex2;
        this.startIndex = startIndex2;
    }

    static Path getPath(PathRange o) {
        return o.path;
    }

    static int getStartIndex(PathRange o) {
        return o.startIndex;
    }

    static int getEndIndex(PathRange o) {
        return o.endIndex;
    }
}
