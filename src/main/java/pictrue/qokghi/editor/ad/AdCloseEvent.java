package pictrue.qokghi.editor.ad;

/**
 * Posted when an ad closes; the owner recorded in AdActivity.currentAdOwner continues.
 */
public class AdCloseEvent {
}
