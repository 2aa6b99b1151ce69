/*
 * Subclass that adds nothing, so it behaves exactly like StartupIntentReceiver.
 */
package lu.ixtevo.pssu.androidclienttrackme;

public class StartupIntentReceiverApi11AtMost extends StartupIntentReceiver {

}
