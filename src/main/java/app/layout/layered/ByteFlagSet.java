/*
 * Keeps five independent byte states, each limited to 0, 1 or 2 (the values of STATE_NONE,
 * STATE_ONE and STATE_TWO). Every setter checks its value with isValidState and throws
 * IllegalArgumentException for anything else. The constructor fills all five fields through those
 * setters.
 */
package app.layout.layered;

public class ByteFlagSet {
    public static final byte STATE_NONE = 0;
    public static final byte STATE_ONE = 1;
    public static final byte STATE_TWO = 2;
    private byte stateA;
    private byte stateB;
    private byte stateC;
    private byte stateD;
    private byte stateE;

    /**
     * An invalid start value throws in setStateA, the first setter called, before any field is
     * written, so no partly initialised object is returned.
     */
    public ByteFlagSet(byte state) {
        this.setStateA(state);
        this.setStateB(state);
        this.setStateC(state);
        this.setStateE(state);
        this.setStateD(state);
    }

    public byte getStateB() {
        return this.stateB;
    }

    /**
     * Accepts exactly the three values of the public constants, so byte -1 or 3 fails, for
     * example.
     */
    private boolean isValidState(byte state) {
        return state == (byte) 1 || state == (byte) 0 || state == (byte) 2;
    }

    public void setStateB(byte state) {
        // The catch rethrows the same exception, so a rejected value leaves the field at its
        // previous value and reaches the caller unchanged.
        try {
            if (!this.isValidState(state)) {
                throw new IllegalArgumentException();
            }
        } catch (IllegalArgumentException e) {
            throw e;
        }
        this.stateB = state;
    }

    public byte getStateD() {
        return this.stateD;
    }

    public void setStateD(byte state) {
        try {
            if (!this.isValidState(state)) {
                throw new IllegalArgumentException();
            }
        } catch (IllegalArgumentException e) {
            throw e;
        }

        this.stateD = state;
    }

    public byte getStateC() {
        return this.stateC;
    }

    public void setStateC(byte state) {
        try {
            if (!this.isValidState(state)) {
                throw new IllegalArgumentException();
            }
        } catch (IllegalArgumentException e) {
            throw e;
        }
        this.stateC = state;
    }

    public byte getStateE() {
        return this.stateE;
    }

    public void setStateE(byte state) {
        try {
            if (!this.isValidState(state)) {
                throw new IllegalArgumentException();
            }
        } catch (IllegalArgumentException e) {
            throw e;
        }
        this.stateE = state;

    }

    public byte getStateA() {
        return this.stateA;
    }

    public void setStateA(byte state) {
        try {
            if (!this.isValidState(state)) {
                throw new IllegalArgumentException();
            }
        } catch (IllegalArgumentException e) {
            throw e;
        }
        this.stateA = state;
    }
}
