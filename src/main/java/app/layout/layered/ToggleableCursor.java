/*
 * Adds a boolean flag setter and withInfo to EdgeInfo. SequenceConstraint implements withInfo by
 * storing the given info on its leading or trailing end.
 */
package app.layout.layered;

import app.layout.LayoutInfo;

interface ToggleableCursor extends EdgeInfo {
    void setFlag(boolean flag);

    EdgeInfo withInfo(boolean first, LayoutInfo info);
}
