/*
 * Stand-in for the game's C++ engine: the Java side calls it through native methods, which the
 * shadows beside this file answer. Each call is printed with its arguments and kept in order.
 */
package stubs.engine;

import java.util.ArrayList;
import java.util.List;

public final class GameEngine {
    private static final List<String> calls = new ArrayList<>();

    private GameEngine() {
    }

    static synchronized void called(String name, Object... args) {
        StringBuilder line = new StringBuilder(name).append('(');
        for (int i = 0; i < args.length; i++) {
            line.append(i == 0 ? "" : ", ").append(args[i]);
        }
        String call = line.append(')').toString();
        System.out.println("[engine] " + call);
        calls.add(call);
    }

    /** The calls the game received so far, e.g. "nativeGetCreditsTotal(5)". */
    public static synchronized List<String> calls() {
        return new ArrayList<>(calls);
    }

    public static synchronized void clear() {
        calls.clear();
    }
}
