/*
 * Every logging method here has an empty body, so calls to it do nothing.
 */
package pool;

public final class Logger {

    public static void info(String message) {
    }

    public static void infoValue(String message, Object value) {
    }

    public static void infoValues(String message, Object value1, Object value2, Object value3) {
    }

    public static void flush() {
    }

}
