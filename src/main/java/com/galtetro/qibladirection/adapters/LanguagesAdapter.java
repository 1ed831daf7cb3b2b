/*
 * Single-choice language list whose rows show an icon and the language name, in either a selected
 * or an unselected layout. A tap on an unselected row clears every model's flag, marks the tapped
 * one and stores its code, icon and rtl flag in the Settings preferences. It then finishes the
 * hosting activity and starts it again from its own intent without animation. Any registered
 * OnLanguageChangedListener is called after every tap, including taps on the row already selected.
 */
package com.galtetro.qibladirection.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galtetro.qibladirection.R;
import com.galtetro.qibladirection.models.LanguageModel;

import java.util.List;

public class LanguagesAdapter extends RecyclerView.Adapter<LanguagesAdapter.MyViewHolder> {

    /**
     * The tap handler casts this to Activity to finish and relaunch that screen.
     */
    public Context context;
    public List<LanguageModel> languages;

    /**
     * Set through setOnLanguageChangedListener; while it is null, taps go unreported.
     */
    public OnLanguageChangedListener onLanguageChangedListener;

    public interface OnLanguageChangedListener {
        void onLanguageChanged(List<LanguageModel> languages);
    }

    public void setOnLanguageChangedListener(OnLanguageChangedListener onLanguageChangedListener) {
        this.onLanguageChangedListener = onLanguageChangedListener;
    }

    public LanguagesAdapter(Context context, List<LanguageModel> languages) {
        this.context = context;
        this.languages = languages;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        ViewGroup languageContainer, unselectedLayout, selectedLayout;
        ImageView languageIcon, selectedIcon;
        TextView languageName, selectedLanguageName;

        MyViewHolder(View itemView) {

            super(itemView);

            languageContainer = itemView.findViewById(R.id.rlLanguage);
            unselectedLayout = itemView.findViewById(R.id.llLanguage);
            selectedLayout = itemView.findViewById(R.id.llLanguageSelected);
            languageIcon = itemView.findViewById(R.id.imgLanguage);
            selectedIcon = itemView.findViewById(R.id.imgLanguageSelected);
            languageName = itemView.findViewById(R.id.txtLanguage);
            selectedLanguageName = itemView.findViewById(R.id.txtLanguageSelected);
        }
    }

    /**
     * The selected layout takes the icon and name; the unselected layout is hidden and its views
     * are not updated.
     */
    public void selectLanguage(MyViewHolder languageHolder, LanguageModel languageModel) {
        languageHolder.unselectedLayout.setVisibility(View.GONE);
        languageHolder.selectedLayout.setVisibility(View.VISIBLE);
        languageHolder.selectedIcon.setImageResource(languageModel.getLanguageIcon());
        languageHolder.selectedLanguageName.setText(languageModel.getLanguage());
    }

    /**
     * Mirror of selectLanguage for the unselected layout.
     */
    private void deselectLanguage(MyViewHolder languageHolder, LanguageModel languageModel) {
        languageHolder.selectedLayout.setVisibility(View.GONE);
        languageHolder.unselectedLayout.setVisibility(View.VISIBLE);
        languageHolder.languageIcon.setImageResource(languageModel.getLanguageIcon());
        languageHolder.languageName.setText(languageModel.getLanguage());

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent's context, while the Settings file is opened through the
        // constructor's context.
        return new MyViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_language, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        final SharedPreferences pref = context.getSharedPreferences("Settings", context.MODE_PRIVATE);
        final SharedPreferences.Editor edit = pref.edit();
        edit.apply();


        // The model's selected flag alone picks the layout for this row.
        if (languages.get(position).isSelected())
            selectLanguage(holder, languages.get(position));
        else
            deselectLanguage(holder, languages.get(position));

        holder.languageContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!languages.get(position).isSelected()) {
                    selectLanguage(holder, languages.get(position));
                    // Clearing all flags before setting the tapped one leaves exactly one model
                    // selected. Tapping row 2 of four when row 0 was selected ends with only row 2
                    // flagged.
                    deselectLanguages();
                    languages.get(position).setSelected(true);
                    // languageCode, languageIcon and rtl are written in one apply, which saves
                    // them asynchronously.
                    edit.putString("languageCode", languages.get(position).getLanguageCode())
                            .putInt("languageIcon", languages.get(position).getLanguageIcon())
                            .putBoolean("rtl", languages.get(position).isRtl())
                            .apply();
                    // The activity restarts with its current intent. The no-animation flag plus
                    // overridePendingTransition(0, 0) after finish hides both the exit and the
                    // entry transitions.
                    Intent intent = ((Activity) context).getIntent();
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    ((Activity) context).finish();
                    ((Activity) context).overridePendingTransition(0, 0);
                    ((Activity) context).startActivity(intent);

                }

                // Fires for every tap and hands over the whole list, whose flags now mark the
                // current choice.
                if (onLanguageChangedListener != null)
                    onLanguageChangedListener.onLanguageChanged(languages);

            }
        });

    }

    @Override
    public int getItemCount() {
        return languages.size();
    }

    /**
     * Clears flags on the models only; no rows are redrawn here.
     */
    public void deselectLanguages() {
        for (int i = 0; i < languages.size(); i++) {
            languages.get(i).setSelected(false);
        }
    }
}
