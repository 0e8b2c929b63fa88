/*
 * Sweep-line entry tied to a SweepEvent, ordered by position and then by type so that, at one
 * coordinate, entries of type 4 precede those of type 3.
 */
package layout.orthogonal;

import app.util.Comparisons;

class Endpoint extends SweepEntry {
    private final SweepEvent event;
    
    Endpoint(byte type, double position, SweepEvent event) {
        super(type, position);

        this.event = event;
    }

    SweepEvent getEvent() {
        return event;
    }

    /**
     * Positions decide first; ties between equal types, or involving a type other than 3 or 4,
     * compare as 0. Example: type 4 at 5.0 against type 3 at 5.0 returns -1.
     */
    public int compareTo(Object obj) {
        SweepEntry endpoint = (SweepEntry) obj;

        int cmp = Comparisons.compare(getPosition(), endpoint.getPosition());

        if (cmp != 0) {
            return cmp;
        }

        // at equal positions an end (4) comes before a start (3)
        switch (getType()) {
            case 3: {
                switch (endpoint.getType()) {
                    case 3: {
                        return 0;
                    }
                    case 4: {
                        return 1;
                    }
                }
            }
            break;
            case 4: {
                switch (endpoint.getType()) {
                    case 3: {
                        return -1;
                    }
                    case 4: {
                        return 0;
                    }
                }
            }
            break;
        }

        return 0;
    }

    public String toString() {
        // Only type 3 prints as Start; every other type prints as End.
        return new StringBuffer().append("x = ").append(getPosition()).append(", type = ").append(getType() == 3 ? "Start" : "End").toString();
    }
}
