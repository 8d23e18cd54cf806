/*
 * Binds three parallel lists (drawable resource ids, titles and descriptions) into RecyclerView
 * rows, with one row per index. The row count comes from the first list alone, and the other two
 * are read at the same position. Each row is inflated from a layout, and its three child views are
 * looked up once, when its holder is built.
 */
package app.benefits;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torrator.scannerplus.R;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;

import kotlin.Triple;

public final class BenefitsAdapter extends RecyclerView.Adapter {

    /**
     * The three lists are matched by index, so row n shows the nth entry of each.
     */
    public Triple<? extends ArrayList<Integer>, ? extends ArrayList<String>, ? extends ArrayList<String>> images;

    public final Context context;

    public BenefitsAdapter(Triple<? extends ArrayList<Integer>, ? extends ArrayList<String>, ? extends ArrayList<String>> images, Context context) {
        this.images = images;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // Only the first list sets the count, so a shorter title or info list makes
        // onBindViewHolder throw IndexOutOfBoundsException.
        return images.getFirst().size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns a BenefitsViewHolder.
        BenefitsViewHolder holder2 = (BenefitsViewHolder) holder;
        int image = images.getFirst().get(position);
        String title = images.getSecond().get(position);
        String info = images.getThird().get(position);
        // The stored integer is a drawable resource id, resolved against the adapter's context.
        holder2.image.setImageDrawable(ContextCompat.getDrawable(context, image));
        holder2.title.setText(title);
        holder2.info.setText(info);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_benefits_item, parent, false);
        return new BenefitsViewHolder(inflate);
    }

    public final class BenefitsViewHolder extends RecyclerView.ViewHolder {
        public final ImageView image;
        public final TextView title;
        public final TextView info;

        public BenefitsViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.row_benefit_image);
            title = view.findViewById(R.id.row_benefit_title);
            info = view.findViewById(R.id.row_benefit_info);
        }
    }
}
