package pictrue.qokghi.editor.adapter;

import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.gmnzpni.haugieo.ahao.R;

public class HomeAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    @Override
    protected void convert(@NonNull BaseViewHolder helper, String url) {
        // Binding into the ImageView makes Glide replace any earlier request on a recycled row.
        // ic_launcher is the placeholder of each request.
        Glide.with(getContext()).load(url).placeholder(R.mipmap.ic_launcher).into((ImageView) helper.findView(R.id.img));
    }

    protected HomeAdapter() {
        super(R.layout.item_picture);
    }
}
