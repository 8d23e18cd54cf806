/*
 * Fills the signature screen's horizontal strip: a leading create row followed by one image row
 * per saved signature. getItemCount adds one for the create row, and getItemViewType marks it as
 * type 0. onCreateViewHolder and onBindViewHolder switch on that type to pick the layout and
 * holder. Taps go through the shared click listener classes, which receive this adapter and reach
 * the screen through its listener field. The signatures list is kept as passed in, not copied.
 */
package scanner.signature;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.documentdetail.callbacks.ClickListener;
import app.documentdetail.callbacks.MultiClickListener;
import app.link.RemoteConfig;
import app.room.Signature;

import com.bumptech.glide.Glide;
import com.torrator.scannerplus.R;

import java.util.List;

/**
 * The saved-signature strip of the signature screen: position 0 creates a new signature, position
 * n + 1 shows saved signature n; a tap on it places that signature on the current page.
 */
public final class SignatureChoicesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** What the signature screen does with a tap. */
    public interface SignatureSelectionListener {
        void onSignatureSelected(Signature signature, int position);

        /**
         * Fired only from the create row at position 0.
         */
        void onCreateRequested();
    }

    public final List<Signature> signatures;
    public final Context context;
    public final SignatureSelectionListener listener;

    public SignatureChoicesAdapter(List<Signature> signatures, Context context, SignatureSelectionListener listener) {
        this.signatures = signatures;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // One extra row for the create button, so with no saved signatures the count is 1 and the
        // create row still shows.
        return signatures.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is type 0 (create). Every later position is type 1, which matches the
        // minus-one offset in onBindViewHolder.
        return position == 0 ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Type 0 inflates the create row; any other type falls through to the signature row.
        if (viewType == 0) {
            return new CreateViewHolder(inflater.inflate(R.layout.row_signature_choice_create_item, parent, false));
        }
        return new SignatureViewHolder(inflater.inflate(R.layout.row_signature_choice_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CreateViewHolder) {
            CreateViewHolder createHolder = (CreateViewHolder) holder;
            // The label is read from remote config on every bind.
            createHolder.text.setText(RemoteConfig.getText("signatures_create_signature"));
            // Kind 9 of the shared click listener calls listener.onCreateRequested().
            createHolder.container.setOnClickListener(new ClickListener(this, 9));
            return;
        }
        // This cast holds because onCreateViewHolder only ever makes these two holder types.
        SignatureViewHolder signatureHolder = (SignatureViewHolder) holder;
        // Row 1 maps to index 0. For example, with 3 saved signatures, rows 1 to 3 read indices 0
        // to 2; position 0 never reaches here.
        Signature signature = signatures.get(position - 1);
        // The stored path is parsed as a Uri, and Glide loads it into the row's image view.
        Glide.with(context).load(Uri.parse(signature.getPath())).into(signatureHolder.image);
        // Kind 1 of the shared multi-purpose listener reports (signature, position - 1).
        signatureHolder.container.setOnClickListener(new MultiClickListener(this, position, signature, 1));
    }

    public static final class CreateViewHolder extends RecyclerView.ViewHolder {
        public final FrameLayout container;
        public final TextView text;

        public CreateViewHolder(View view) {
            super(view);
            // Both ids must exist in the create row layout; otherwise findViewById returns null
            // and binding fails.
            container = view.findViewById(R.id.row_signature_choice_create_container);
            text = view.findViewById(R.id.row_signature_choice_create_text);
        }
    }

    public static final class SignatureViewHolder extends RecyclerView.ViewHolder {
        public final FrameLayout container;
        public final ImageView image;

        public SignatureViewHolder(View view) {
            super(view);
            container = view.findViewById(R.id.row_signature_choice_container);
            image = view.findViewById(R.id.row_signature_choice_image);
        }
    }
}
