/*
 * RecyclerView adapter over a list of AhahItem for the names grid. Each row is inflated from
 * row_ahah, and its three text views are found once in the ViewHolder. Binding fills those views
 * from the item at that position. It also attaches a click listener that starts
 * DetailsAhahActivity with the whole item as the DETAIL_AHAH extra. The list is read as given, so
 * changes to it show only after the adapter is notified.
 */
package core.compass.app.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galtetro.qibladirection.R;
import com.galtetro.qibladirection.activities.DetailsAhahActivity;

import core.compass.app.models.AhahItem;

import java.util.ArrayList;

/**
 * Cells of the names grid: number, Arabic and transliteration. A tap opens the name's details.
 */
public class AhahAdapter extends RecyclerView.Adapter<AhahAdapter.ViewHolder> {
    public Context context;
    /**
     * Held as the caller's list; binding and getItemCount read it directly.
     */
    public ArrayList<AhahItem> items;
    /**
     * The caller's array, kept as handed over.
     */
    public String[] checkedNames;

    public AhahAdapter(Context context, ArrayList<AhahItem> items, String[] checkedNames) {
        this.context = context;
        this.items = items;
        this.checkedNames = checkedNames;
    }

    /**
     * Caches the three text views so that binding does not repeat findViewById for every row.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView idText, arabicText, englishText;

        ViewHolder(View itemView) {
            super(itemView);
            idText = itemView.findViewById(R.id.tv_id);
            arabicText = itemView.findViewById(R.id.tv_ar);
            englishText = itemView.findViewById(R.id.tv_en);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent only supplies
        // the layout params.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.row_ahah, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Captured by the listener below. Rebinding replaces that listener, so a tap opens the
        // item most recently bound to this row.
        final AhahItem item = items.get(position);
        // "" makes the int text rather than a resource id.
        holder.idText.setText(item.id + "");
        holder.arabicText.setText(item.arabic);
        holder.englishText.setText(item.english);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, DetailsAhahActivity.class);
                // AhahItem is Serializable, so the whole item travels as a Serializable extra.
                intent.putExtra("DETAIL_AHAH", item);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
