package unnamed;

/**
 * Log levels in Android's order; a level keeps its own messages and those above it.
 */
public enum LogLevel {
    V, D, I, W, E
}
