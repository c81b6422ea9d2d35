/*
 * Maps a one-based stored value to a zero-based ordinal: 1 gives 0 and 4 gives 3, while 0 would
 * give -1.
 */
package file.walk;

/**
 * Unboxed enum values: a value stands for the constant of ordinal value - 1 (the walk's direction
 * 1 is top-down, 2 bottom-up; the iterator's states are 1 to 4).
 */
public final class EnumOrdinals {
    public static int toIndex(int value) {
        return value - 1;
    }
}
