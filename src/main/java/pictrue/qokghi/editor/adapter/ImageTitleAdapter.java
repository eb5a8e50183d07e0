/*
 * Fills banner pages with BtnModel items, each showing a drawable, a title and a description. A
 * tap on a page's camera button reports that page's position to the outside listener held in
 * clickListener.
 */
package pictrue.qokghi.editor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.gmnzpni.haugieo.ahao.R;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.youth.banner.adapter.BannerAdapter;

import pictrue.qokghi.editor.entity.BtnModel;

public class ImageTitleAdapter extends BannerAdapter<BtnModel, ImageTitleAdapter.ImageTitleViewHolder> {
    /**
     * Must be assigned before any camera button is tapped, because dispatchItemClick calls it with
     * no null check.
     */
    public OnItemClickListener clickListener;

    protected ImageTitleAdapter() {
        // The banner starts with no data list here.
        super(null);
    }

    @Override
    public ImageTitleViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        // Passing false inflates with the parent's layout params but leaves attaching the view to
        // the banner.
        return new ImageTitleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.banner_image_title, parent, false));
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * An inner, non-static class, so each holder keeps a reference to its adapter.
     */
    class ImageTitleViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView title;
        public TextView description;
        public QMUIAlphaImageButton cameraButton;

        public ImageTitleViewHolder(@NonNull View itemView) {
            super(itemView);
            this.image = itemView.findViewById(R.id.img);
            this.title = itemView.findViewById(R.id.title);
            this.description = itemView.findViewById(R.id.des);
            this.cameraButton = itemView.findViewById(R.id.qib_camera);
        }
    }

    @Override
    public void onBindView(ImageTitleViewHolder holder, BtnModel data, final int position, int size) {
        // data.img is used as a drawable resource id, not as a URL.
        holder.image.setImageResource(data.img);
        holder.title.setText(data.title);
        holder.description.setText(data.description);
        // The listener is set again on every bind, so a recycled holder reports the position of
        // its latest bind.
        holder.cameraButton.setOnClickListener(v -> dispatchItemClick(position, v));
    }

    private void dispatchItemClick(int position, View v) {
        clickListener.onItemClick(position);
    }
}
