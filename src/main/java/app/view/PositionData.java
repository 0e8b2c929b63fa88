package app.view;

/**
 * Position data made by a {@link PositionStrategy}; only the strategy that made it reads it.
 */
interface PositionData {
}
