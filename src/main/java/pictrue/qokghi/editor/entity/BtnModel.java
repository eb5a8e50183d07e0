package pictrue.qokghi.editor.entity;

/**
 * A banner entry: its image and two lines of text.
 */
public class BtnModel {
    public int img;
    public String title;
    public String description;
}
