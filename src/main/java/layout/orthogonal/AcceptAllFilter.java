/*
 * Predicate that accepts every object; it is created only through the package tag constructor.
 */
package layout.orthogonal;

import app.util.Predicate;

class AcceptAllFilter implements Predicate {

    public boolean test(Object o) {
        return true;
    }

    private AcceptAllFilter() {
        super();
    }

    AcceptAllFilter(PrivateAccessTag tag) {
        this();
    }
}
