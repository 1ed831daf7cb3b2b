/*
 * Shows each Theme as a row with its name and compass image, and reports taps by position to the
 * PositionClickListener given at construction. Rows are inflated from row_comass_theme and their
 * views are cached in ViewHolder.
 */
package com.galtetro.qibladirection.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.galtetro.qibladirection.R;
import com.galtetro.qibladirection.models.Theme;

import java.util.ArrayList;

public class CompassThemeApdater extends RecyclerView.Adapter<CompassThemeApdater.ViewHolder> {

    public final PositionClickListener listener;
    private Context context;
    private ArrayList<Theme> themes;

    /**
     * Receives the index into the themes list of the tapped row.
     */
    public interface PositionClickListener {
        void itemClicked(int position);
    }

    public CompassThemeApdater(Context context, ArrayList<Theme> themes, PositionClickListener listener) {

        this.context = context;
        this.themes = themes;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.row_comass_theme, parent, false);
        return new ViewHolder(view);

    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        Theme theme = themes.get(position);
        holder.tvCompass.setText(theme.getName());
        // getImageCompass holds a drawable resource id, which is resolved through ContextCompat
        // against the adapter's context.
        holder.imgCompass.setImageDrawable(ContextCompat.getDrawable(context, theme.getImageCompass()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports the position captured when this row was bound.
                listener.itemClicked(position);

            }
        });


    }

    @Override
    public int getItemCount() {
        // The row count follows the list passed in, which is eight for the list
        // CompassThemeActivity builds.
        return themes.size();
    }

    /**
     * Looks up the image and text views once per inflated row, so binding only sets their content.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvCompass;
        private ImageView imgCompass;

        public ViewHolder(View itemView) {
            super(itemView);

            imgCompass = itemView.findViewById(R.id.img_compass);
            tvCompass = itemView.findViewById(R.id.tv_compass);
        }
    }
}
