/*
 * Keeps, in a lazily created singleton, whether the player rated the game; evaluated starts as
 * false.
 */
package com.ads.sdk.core.manager.control;

/**
 * Whether the player rated the game.
 */
public class GameStateTracker {

    private static GameStateTracker instance = null;

    private boolean evaluated = false;

    private GameStateTracker() {
    }

    public static synchronized GameStateTracker getInstance() {
        if (instance == null) {
            instance = new GameStateTracker();
        }
        return instance;
    }

    public boolean isEvaluated() {
        return evaluated;
    }
}
