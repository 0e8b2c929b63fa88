/*
 * Exposes a path as a PortCandidate together with its point count.
 */
package app.layout;

public interface EdgePath {
	PortCandidate getPath();
	
	int getPointCount();
}
