/*
 * Checks for hardware, then a secure lock screen, then enrolled fingerprints, and stops at the
 * first one missing, reporting it through the callback. When all three pass, any earlier check is
 * cancelled. A new CancellationSignal is then stored in the static field, onAuthenticationStart
 * fires, and the system check begins. Each result callback tests its own signal, so a cancelled
 * check stays silent even if the system still reports back.
 */
package io.evvotec.game.eth.btc.util;

import android.app.KeyguardManager;
import android.content.Context;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.support.v4.os.CancellationSignal;

import io.evvotec.game.eth.btc.ApplicationLoader;

/**
 * Runs one fingerprint check at a time through the system fingerprint service. cancel() stops
 * the running check, and no callback of a cancelled check reaches its caller.
 */
public class FingerprintHelper {

    /**
     * A caller gets either one setup failure, or onAuthenticationStart followed by authentication
     * results.
     */
    public interface FingerprintCallback {
        // no fingerprint hardware
        void onSupportFailed();

        // the device has no secure lock screen
        void onInsecurity();

        // no fingerprint enrolled
        void onEnrollFailed();

        void onAuthenticationStart();

        void onAuthenticationError(int errMsgId, CharSequence errString);

        void onAuthenticationFailed();

        void onAuthenticationHelp(int helpMsgId, CharSequence helpString);

        void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result);
    }

    /**
     * The signal of the running check, or null when none runs; callFingerPrint and cancel both use
     * it.
     */
    private static CancellationSignal cancellationSignal;

    public static void callFingerPrint(final FingerprintCallback callback) {
        Context context = ApplicationLoader.applicationContext;
        FingerprintManagerCompat manager = FingerprintManagerCompat.from(context);
        if (!manager.isHardwareDetected()) {
            callback.onSupportFailed();
            return;
        }
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        if (keyguardManager == null || !keyguardManager.isKeyguardSecure()) {
            callback.onInsecurity();
            return;
        }
        if (!manager.hasEnrolledFingerprints()) {
            callback.onEnrollFailed();
            return;
        }
        // Cancelling first keeps at most one check live; the old check's callbacks then see their
        // signal cancelled and drop results.
        cancel();
        // The signal is held in a final local so the callbacks test their own check, not whatever
        // cancellationSignal points to later.
        final CancellationSignal signal = new CancellationSignal();
        cancellationSignal = signal;
        callback.onAuthenticationStart();
        manager.authenticate(null, 0, signal, new FingerprintManagerCompat.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errMsgId, CharSequence errString) {
                // An error the system sends after the check is cancelled is not passed to the
                // caller.
                if (!signal.isCanceled()) {
                    callback.onAuthenticationError(errMsgId, errString);
                }
            }

            @Override
            public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
                if (!signal.isCanceled()) {
                    callback.onAuthenticationHelp(helpMsgId, helpString);
                }
            }

            @Override
            public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
                if (!signal.isCanceled()) {
                    callback.onAuthenticationSucceeded(result);
                }
            }

            @Override
            public void onAuthenticationFailed() {
                if (!signal.isCanceled()) {
                    callback.onAuthenticationFailed();
                }
            }
        }, null);
    }

    /**
     * Does nothing when no check is running; clearing the field leaves the next callFingerPrint
     * nothing to cancel.
     */
    public static void cancel() {
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }
}
