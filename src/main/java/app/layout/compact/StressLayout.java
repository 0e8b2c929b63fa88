package app.layout.compact;

import app.layout.AbstractLayout;
import app.layout.GraphBounds;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.Node;
import app.graph.NodeCursor;
import app.layout.LayoutGraph;

/**
 * Spectral layout that places the nodes by two eigenvectors of the
 * weighted graph Laplacian.
 */
public class StressLayout extends AbstractLayout {

    /**
     * Set by initialize and cleared by reset, so both hold a value only while applyLayout runs.
     */
    private LayoutGraph graph;
    private int nodeCount;
    private double idealEdgeLength = 80;

    /**
     * Creates a new instance.
     */
    public StressLayout() {
    }

    /**
     * Returns the ideal edge length for this layout.
     * @return The ideal edge length.
     */
    public double getIdealEdgeLength() {
        return idealEdgeLength;
    }

    /**
     * Sets the ideal edge length for this layout.
     * @param idealEdgeLength The ideal edge length.
     */
    public void setIdealEdgeLength(double idealEdgeLength) {
        this.idealEdgeLength = idealEdgeLength;
    }

    /**
     * Every graph is accepted, including null or empty ones; applyLayout then returns without
     * changing anything.
     */
    public boolean canLayoutCore(LayoutGraph graph) {
        return true;
    }

    public void doLayoutCore(LayoutGraph data) {
        // Initialize
        if (!initialize(data)) {
            return;
        }

        // Create Laplacian
        float[] a = new float[nodeCount * (nodeCount + 1) / 2];
        // a holds the lower triangle packed row by row in n(n+1)/2 floats, so 4 nodes give 10
        // entries. Node indices must lie in 0..nodeCount-1.
        float[] b = new float[nodeCount];
        buildSystem(a, b);

        // Compute eigenvectors
        double[][] vv = computeEigenvectors(a, b);
        // Row 0 gives x and row 1 gives y, both indexed by node index.
        double[] xx = vv[0];
        double[] yy = vv[1];

        // Scale the solution so the average edge length matches the ideal edge length
        GraphBounds.prepare(data);
        // This value is kept when there are no edges, so an edgeless graph is scaled by
        // idealEdgeLength / 600.
        double averageEdgeLength = 600;
        double avg = 0;
        for (EdgeCursor ec = data.edges(); ec.ok(); ec.next()) {
            Edge e = ec.edge();
            int i = e.source().index();
            int j = e.target().index();
            double dx = xx[i] - xx[j];
            double dy = yy[i] - yy[j];
            avg += Math.sqrt(dx * dx + dy * dy);
        }
        if (data.edgeCount() > 0) {
            averageEdgeLength = avg / data.edgeCount();
        }
        // For example, an ideal of 80 and an average of 40 give s = 2. If all edge ends coincide,
        // the average is 0 and s stays 1.
        double s = averageEdgeLength > 0 ? idealEdgeLength / averageEdgeLength : 1;

        // Apply layout
        for (NodeCursor nc = data.nodes(); nc.ok(); nc.next()) {
            int i = nc.current().index();
            data.setLocation(nc.current(), xx[i] * s, yy[i] * s);
        }
        reset();
    }

    /**
     * Initializes the system.
     * @param graph The graph.
     * @return Flag indicating the graph is valid.
     */
    private boolean initialize(LayoutGraph graph) {
        // Returns false for null or for a graph without nodes, and no arrays are allocated then.
        if (graph == null || graph.nodeCount() < 1) {
            return false;
        }
        this.graph = graph;
        this.nodeCount = graph.nodeCount();
        return true;
    }

    /**
     * Builds the packed lower-triangular Laplacian and the node weights.
     */
    private void buildSystem(float[] a, float[] b) {
        // For each node
        for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
            // Each node writes only its own diagonal entry and its own weight. Off-diagonal
            // entries are accumulated from the edge lists of both endpoints.
            Node node = nc.current();
            int i = node.index();

            // Set A' according to adjacencies
            float degree = 0;
            // The entry for row p and column q < p sits at q + p(p+1)/2, so p = 3 and q = 1 give
            // 7. Self-loops (p == q) are skipped and add nothing to the degree. Parallel edges
            // subtract again.
            for (Edge e = node.firstInEdge(); e != null; e = e.nextInEdge()) {
                int p = e.source().index();
                int q = i;
                if (q < p) {
                    degree++;
                    a[q + p * (p + 1) / 2] -= 0.5f;
                } else if (q > p) {
                    degree++;
                    a[p + q * (q + 1) / 2] -= 0.5f;
                }
            }
            for (Edge e = node.firstOutEdge(); e != null; e = e.nextOutEdge()) {
                int p = e.target().index();
                int q = i;
                if (q < p) {
                    degree++;
                    a[q + p * (p + 1) / 2] -= 0.5f;
                } else if (q > p) {
                    degree++;
                    a[p + q * (q + 1) / 2] -= 0.5f;
                }
            }

            // Set the diagonal
            a[i + i * (i + 1) / 2] = degree;

            // Set b
            b[i] = 1 + node.degree() / 3;
        }
    }

    /**
     * Computes the eigenvectors.
     * @param a Symmetric matrix.
     * @param b Weight vector.
     * @return The two eigenvectors, divided by the square roots of the weights.
     */
    private double[][] computeEigenvectors(float[] a, float[] b) {
        // Compute c
        float[] sb = new float[b.length];
        // These square roots divide c here and the result at the end, so every weight must be
        // positive.
        for (int i = sb.length - 1; i >= 0; i--) {
            sb[i] = (float) Math.sqrt(b[i]);
        }
        float[] c = new float[a.length];
        // c = B^-1/2 A B^-1/2 with B = diag(b), kept in the same packed layout. k walks row i,
        // columns 0..i.
        for (int i = 0, k = 0, n = b.length; i < n; i++) {
            for (int j = 0; j <= i; j++, k++) {
                c[k] = a[k] / (sb[i] * sb[j]);
            }
        }

        // Compute the value to add to C's diagonal
        float diagAdd = 0;
        // The largest row sum of the diagonal plus the absolute off-diagonal entries bounds every
        // eigenvalue of c. k is the start of row i, i(i+1)/2, because it grows by the new i after
        // each increment. Entries below the diagonal in column i are read from later rows.
        for (int i = 0, n = b.length, k = 0; i < n; i++, k += i) {
            float sum = 0;
            for (int j = 0; j < i; j++) {
                sum += Math.abs(c[k + j]);
            }
            sum += c[k + i];
            for (int j = i + 1; j < n; j++) {
                sum += Math.abs(c[i + j * (j + 1) / 2]);
            }
            if (sum > diagAdd) {
                diagAdd = sum;
            }
        }

        // Form -C + diagAdd I
        for (int i = 0, k = 0, n = b.length; i < n; i++) {
            // The shift makes the smallest eigenvalues of c the largest of this matrix, and power
            // iteration converges to the largest. Because diagAdd bounds the spectrum, no
            // eigenvalue of the result is negative.
            for (int j = 0; j < i; j++, k++) {
                c[k] = -c[k];
            }
            c[k] = diagAdd - c[k];
            k++;
        }

        // The normalized square roots of the weights form the eigenvector
        // of the trivial eigenvalue, which the iterations below project out.
        double[] sbb = new double[b.length];
        for (int i = sbb.length - 1; i >= 0; i--) {
            sbb[i] = sb[i];
        }
        double sn = 0;
        for (int i = sbb.length - 1; i >= 0; i--) {
            sn += sbb[i] * sbb[i];
        }
        sn = 1 / Math.sqrt(sn);
        for (int i = sbb.length - 1; i >= 0; i--) {
            sbb[i] *= sn;
        }

        // Generate random initial approximation to the first eigenvector
        double[] y = new double[b.length];
        for (int i = b.length - 1; i >= 0; i--) {
            // A random start with positive entries is almost never orthogonal to the wanted
            // eigenvector.
            y[i] = sb[i] * Math.abs(Math.random());
        }
        double rn = 0;
        for (int i = b.length - 1; i >= 0; i--) {
            rn += y[i] * y[i];
        }
        rn = 1 / Math.sqrt(rn);
        for (int i = b.length - 1; i >= 0; i--) {
            y[i] *= rn;
        }
        double[] yOld = new double[b.length];
        double[] z = new double[b.length];

        // Use deflated power iteration to get the first eigenvector
        // orthogonal to the trivial one
        int iter = 1000;
        double beta;
        do {
            // Compute yOld and make the iterates orthogonal
            System.arraycopy(y, 0, yOld, 0, b.length);
            // Rounding brings back the component along sbb, so it is removed again on every pass.
            beta = 0;
            for (int i = b.length - 1; i >= 0; i--) {
                beta += sbb[i] * y[i];
            }
            for (int i = b.length - 1; i >= 0; i--) {
                y[i] = y[i] - sbb[i] * beta;
            }
            System.arraycopy(y, 0, z, 0, b.length);

            // Calculate the next iterate of y and scale it to unit length
            float yn = 0;
            // Multiplies the packed symmetric matrix by z. Row i starts at k = i(i+1)/2. After the
            // row part p is k + i + 1, so p += i lands on entry (i+1, i), and p += j + 1 steps
            // down column i. For three nodes and i = 0 the reads are c[0], c[1], c[3].
            for (int i = 0, k = 0; i < b.length; i++) {
                k += i;
                int p = k;
                float tmp = 0;
                for (int j = 0; j <= i; j++, p++) {
                    tmp += z[j] * c[p];
                }
                p += i;
                for (int j = i + 1; j < b.length; j++) {
                    tmp += z[j] * c[p];
                    p += j + 1;
                }
                y[i] = tmp;
                yn += tmp * tmp;
            }
            double scale = 1 / Math.sqrt(yn);
            beta = 0;
            for (int i = b.length - 1; i >= 0; i--) {
                y[i] *= scale;
                // beta is reused as the dot product with the previous iterate for the convergence
                // test.
                beta += y[i] * yOld[i];
            }
        } while ((1 - beta) > 1E-07 && iter-- > 0);

        // Use deflated power iteration to get the second eigenvector
        // orthogonal to the trivial and the first one
        double[] yOrig = y;
        // yOrig keeps the first eigenvector, and y gets a fresh random start.
        y = new double[b.length];
        for (int i = b.length - 1; i >= 0; i--) {
            y[i] = sb[i] * Math.abs(Math.random());
        }
        rn = 0;
        for (int i = b.length - 1; i >= 0; i--) {
            rn += y[i] * y[i];
        }
        rn = 1 / Math.sqrt(rn);
        for (int i = b.length - 1; i >= 0; i--) {
            y[i] *= rn;
        }
        iter = 1000;
        do {
            // Compute yOld and make the iterates orthogonal
            System.arraycopy(y, 0, yOld, 0, b.length);
            beta = 0;
            for (int i = b.length - 1; i >= 0; i--) {
                beta += sbb[i] * y[i];
            }
            double betap = 0;
            for (int i = b.length - 1; i >= 0; i--) {
                betap += yOrig[i] * y[i];
            }
            for (int i = b.length - 1; i >= 0; i--) {
                // Both projections use dot products taken before subtracting. This removes the
                // trivial and the first eigenvector directions together.
                y[i] -= sbb[i] * beta + yOrig[i] * betap;
            }
            System.arraycopy(y, 0, z, 0, b.length);

            // Calculate the next iterate of y and scale it to unit length
            float yn = 0;
            for (int i = 0, k = 0; i < b.length; i++) {
                k += i;
                int p = k;
                float tmp = 0;
                for (int j = 0; j <= i; j++, p++) {
                    tmp += z[j] * c[p];
                }
                p += i;
                for (int j = i + 1; j < b.length; j++) {
                    tmp += z[j] * c[p];
                    p += j + 1;
                }
                y[i] = tmp;
                yn += tmp * tmp;
            }
            double scale = 1 / Math.sqrt(yn);
            beta = 0;
            for (int i = b.length - 1; i >= 0; i--) {
                y[i] *= scale;
                beta += y[i] * yOld[i];
            }
        } while ((1 - beta) > 1E-07 && iter-- > 0);

        // Extract final eigenvectors
        for (int i = b.length - 1; i >= 0; i--) {
            // Dividing by sqrt(b) turns eigenvectors of c into solutions of A x = λ B x. yOrig is
            // changed in place and returned as x.
            yOrig[i] /= sb[i];
            y[i] /= sb[i];
        }
        return new double[][] { yOrig, y };
    }

    /**
     * Resets the algorithm state.
     */
    private void reset() {
        // Drops the graph reference so that no graph is held between runs.
        this.graph = null;
        this.nodeCount = 0;
    }
}
