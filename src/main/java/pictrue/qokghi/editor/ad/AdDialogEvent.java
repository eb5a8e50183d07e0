package pictrue.qokghi.editor.ad;

/**
 * Posted when an ad dialog closes.
 */
public class AdDialogEvent {
}
