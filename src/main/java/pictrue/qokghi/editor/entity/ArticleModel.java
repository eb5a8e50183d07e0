package pictrue.qokghi.editor.entity;

import java.io.Serializable;

/**
 * An article page: its title and the path of its HTML file.
 */
public class ArticleModel implements Serializable {
    public String title;
    public String filePath;
}
