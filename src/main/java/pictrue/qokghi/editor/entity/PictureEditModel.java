package pictrue.qokghi.editor.entity;

import com.gmnzpni.haugieo.ahao.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One tool of the picture editor's menu, with its normal and selected icon.
 */
public class PictureEditModel {
    private final int norRes;
    private final int selRes;

    public PictureEditModel(int norRes, int selRes) {
        this.norRes = norRes;
        this.selRes = selRes;
    }

    /**
     * The tools in PictureEditActivity's order: filter, graffiti, adjust, frame, text.
     */
    public static List<PictureEditModel> loadData() {
        return new ArrayList<>(Arrays.asList(new PictureEditModel(R.mipmap.ic_edit_filter_nor, R.mipmap.ic_edit_filter_sel),
                new PictureEditModel(R.mipmap.ic_edit_graffiti_nor, R.mipmap.ic_edit_graffiti_sel),
                new PictureEditModel(R.mipmap.ic_edit_adjust_nor, R.mipmap.ic_edit_adjust_sel),
                new PictureEditModel(R.mipmap.ic_edit_frame_nor, R.mipmap.ic_edit_frame_sel),
                new PictureEditModel(R.mipmap.ic_edit_text_nor, R.mipmap.ic_edit_text_sel)));
    }

    public int getNorRes() {
        return norRes;
    }

    public int getSelRes() {
        return selRes;
    }
}
