/*
 * Short codes for partition roles, positions, levels, cores and directions, shared by implementing
 * classes such as MixedLayouter; values repeat across groups, so a code means something only
 * together with its group.
 */
package layout.orthogonal.mixed;

/**
 * Shared constant values of the mixed layout.
 */
public interface MixedConstants {
    short CORE = 0;
    short PARTITION_ONE_CORE = 1;
    short PARTITION_TWO_CORE = 2;
    short PARTITION_INPUT = 3;
    short PARTITION_OUTPUT = 4;

    short POSITION_FIRST = 0;
    short POSITION_SECOND = 1;
    short LEVEL_LOW = 0;
    short LEVEL_MIDDLE = 1;
    short LEVEL_HIGH = 2;

    short CORE_ONE = 0;
    short CORE_TWO = 1;
    short DIRECTION_NORTH = 0;
    short DIRECTION_EAST = 1;
    short DIRECTION_SOUTH = 2;
    short DIRECTION_WEST = 3;

}
