/*
 * Tracks connections on a port candidate: connections starts equal to initialConnections and
 * getPointCount reports it. The copy constructor starts from the other entry's initialConnections,
 * not its current count, so a copy is reset.
 */
package app.layout;

final class PortCandidateEntry implements EdgePath {
        PortCandidate candidate;
        int initialConnections;
        int connections;

        PortCandidateEntry(PortCandidate candidate, int connections) {
            super();
            this.candidate = candidate;
            this.initialConnections = connections;
            this.connections = connections;
        }

        public PortCandidateEntry(PortCandidateEntry that) {
            this(that.candidate, that.initialConnections);
        }

        public int getPointCount() {
            return this.connections;
        }

        public PortCandidate getPath() {
            return this.candidate;
        }

        public String toString() {
            return "PortCandidateSet.Entry(candidate=" + this.candidate + ", connections=" + this.connections + ')';
        }
    }
