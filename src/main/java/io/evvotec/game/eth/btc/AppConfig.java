/*
 * Holds one global, mutable debug flag, false unless some code sets it.
 */
package io.evvotec.game.eth.btc;

public class AppConfig {

    public static boolean debug = false;
}
