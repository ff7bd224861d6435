/*
 * Shows a list of ArtStyle entries in a RecyclerView. Each row has the style name, a sample image
 * loaded through Glide, and a border that marks the one selected style. The selection lives in
 * selectedStyle. bind compares each row's style text against it. selectStyle and setSelectedStyle
 * repaint the rows currently attached to the given RecyclerView by walking its children. A tap
 * saves the style name under the "selectedStyle" key through AppUtils.saveString, then reports the
 * choice if the Context implements StyleSelectionListener.
 */
package app.gallery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import dralador.number.AppUtils;
import dralador.number.R;
import dralador.number.basegpt.model.ArtStyle;

import java.util.List;

public class ArtStyleAdapter extends RecyclerView.Adapter {
    private Context context;
    private List styles;
    private LayoutInflater inflater;
    /**
     * Shared by every row: bind reads it to choose a border, while selectStyle and
     * setSelectedStyle write it.
     */
    ArtStyle selectedStyle;
    /**
     * The list this adapter feeds; clearSelection and setSelectedStyle repaint its attached
     * children directly instead of rebinding, and both stop early when it is null.
     */
    private RecyclerView recyclerView;
    private StyleSelectionListener listener;

    public ArtStyleAdapter(Context context, RecyclerView recyclerView, List styles) {
        this.context = context;
        this.styles = styles;
        this.inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        this.recyclerView = recyclerView;

        // The listener comes only from the Context; if the Context does not implement the
        // interface, taps still select and save but nothing is notified.
        if(context instanceof StyleSelectionListener) {
            listener = (StyleSelectionListener) context;
        }
    }

    private void loadSampleImage(String imageUrl, ImageView imageView) {
        Glide.with(context).load(imageUrl).into(imageView);
    }

    public ArtStyle getSelectedStyle() {
        return selectedStyle;
    }
    
    private StyleViewHolder boundHolder;

    public void bindStyle(StyleViewHolder styleViewHolder, int position) {
        boundHolder = styleViewHolder;
        styleViewHolder.bind((ArtStyle) styles.get(position));
    }


    @Override
    public int getItemCount() {
        return styles.size();
    }
    
    @Override
    public long getItemId(int position) {
        // Ids come from each element's hashCode, so two elements with equal hash codes report the
        // same id.
        return styles.get(position).hashCode();
    }


    public class StyleViewHolder extends RecyclerView.ViewHolder {

        public StyleViewHolder(View itemView) {
            super(itemView);
        }

        public void bind(ArtStyle artStyle) {
            TextView name = itemView.findViewById(R.id.styleName);
            name.setText(artStyle.getStyle());
            loadSampleImage(artStyle.getImageSampleUrl(), (ImageView) itemView.findViewById(R.id.styleImage));

            // Styles match by their style text, not object identity; both branches set a
            // background because a recycled row may still carry another style's border.
            if(selectedStyle!=null&&artStyle.getStyle().equals(selectedStyle.getStyle())) {
                itemView.setBackgroundResource(R.drawable.selected_border);

            } else {
                itemView.setBackgroundResource(R.drawable.unselected_border);
            }

            // Set click listener
            itemView.setOnClickListener(v -> selectStyle(artStyle, v));
        }

        private void selectStyle(ArtStyle artStyle, View view) {
            // Remove selection from previous view
            clearSelection();

            // Add selection to current view
            view.setBackgroundResource(R.drawable.selected_border);
            // The tapped view was painted after clearSelection reset every attached row; the
            // selection is then kept in memory and persisted by its style name only.
            selectedStyle = artStyle;
            AppUtils.saveString(context, "selectedStyle", artStyle.getStyle());

            // Notify the listener, if any
            if (listener!=null) {
                listener.onStyleSelected(artStyle);
            }
        }
    }

    @Override
    public StyleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated unattached (false) because RecyclerView attaches it itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_style, parent, false);
        return new StyleViewHolder(view);
    }

    public interface StyleSelectionListener {
        void onStyleSelected(ArtStyle artStyle);
    }
    


    /**
     * Touches only views attached right now; rows off screen get their border from bind when
     * rebound, and selectedStyle is left as it is.
     */
    public void clearSelection() {
        if(recyclerView==null) {
            return;
        }
        for(int i=0;i < recyclerView.getChildCount();i++){
            recyclerView.getChildAt(i).setBackgroundResource(R.drawable.unselected_border);
        }
    }

    /**
     * A null argument keeps the previous selection. Otherwise the style is stored first so later
     * binds match it, then the first attached row whose styleName text equals its name gets the
     * selected border.
     */
    public void setSelectedStyle(ArtStyle artStyle) {
        if(artStyle==null) {
            return;
        }
        selectedStyle = artStyle;
        clearSelection();

        if(recyclerView==null) {
            return;
        }

        for(int i=0;i < recyclerView.getChildCount();i++){
            View view = recyclerView.getChildAt(i);
            TextView txtView = view.findViewById(R.id.styleName);

            if(txtView!=null&&txtView.getText().toString().equals(artStyle.getStyle())) {
                view.setBackgroundResource(R.drawable.selected_border);
                break;
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindStyle((StyleViewHolder) holder, position);
    }
}
