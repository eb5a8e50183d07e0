/*
 * Shows a grid or list of image URLs loaded by Glide into the item_picture layout. ic_empty is
 * shown while each image loads.
 */
package pictrue.qokghi.editor.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.gmnzpni.haugieo.ahao.R;

public class PictureAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public PictureAdapter() {
        super(R.layout.item_picture);
    }

    @Override
    protected void convert(BaseViewHolder helper, String url) {
        // Same Glide binding as HomeAdapter, with ic_empty as the placeholder.
        Glide.with(getContext()).load(url).placeholder(R.mipmap.ic_empty).into((ImageView) helper.findView(R.id.img));
    }
}
