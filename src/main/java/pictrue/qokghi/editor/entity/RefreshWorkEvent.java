package pictrue.qokghi.editor.entity;

/**
 * Posted when a new picture has been saved.
 */
public class RefreshWorkEvent {
}
