/*
 * Single-choice language list whose rows show only an icon, in either a selected or an unselected
 * layout. Tapping a row that isn't selected clears every model's flag and marks that one. It then
 * stores the language code, icon and rtl flag in the Settings preferences and restarts the hosting
 * activity with its own intent and no transition. The optional OnLanguageChangedListener hears
 * about every tap, whether the row was selected or not.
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

import androidx.recyclerview.widget.RecyclerView;

import com.galtetro.qibladirection.R;
import com.galtetro.qibladirection.classes.App;
import com.galtetro.qibladirection.models.LanguageModel;

import java.util.List;

public class IntroLanguagesAdapter extends RecyclerView.Adapter<IntroLanguagesAdapter.MyViewHolder> {

    public Context context;
    public List<LanguageModel> languages;

    /**
     * Optional; while it is null, taps are not reported.
     */
    public OnLanguageChangedListener onLanguageChangedListener;

    public interface OnLanguageChangedListener {
        void onLanguageChanged(List<LanguageModel> languages);
    }

    public void setOnLanguageChangedListener(OnLanguageChangedListener onLanguageChangedListener) {
        this.onLanguageChangedListener = onLanguageChangedListener;
    }

    public IntroLanguagesAdapter(Context context, List<LanguageModel> languages) {
        this.context = context;
        this.languages = languages;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        ViewGroup languageContainer, unselectedLayout, selectedLayout;
        ImageView languageIcon, selectedIcon;

        MyViewHolder(View itemView) {

            super(itemView);

            languageContainer = itemView.findViewById(R.id.rlLanguage);
            unselectedLayout = itemView.findViewById(R.id.llLanguage);
            selectedLayout = itemView.findViewById(R.id.llLanguageSelected);
            languageIcon = itemView.findViewById(R.id.imgLanguage);
            selectedIcon = itemView.findViewById(R.id.imgLanguageSelected);
        }
    }

    /**
     * Shows the selected layout, hides the unselected one and puts the model's icon in the
     * selected image.
     */
    public void selectLanguage(MyViewHolder languageHolder, LanguageModel languageModel) {
        languageHolder.unselectedLayout.setVisibility(View.GONE);
        languageHolder.selectedLayout.setVisibility(View.VISIBLE);
        languageHolder.selectedIcon.setImageResource(languageModel.getLanguageIcon());
    }

    private void deselectLanguage(MyViewHolder languageHolder, LanguageModel languageModel) {
        languageHolder.selectedLayout.setVisibility(View.GONE);
        languageHolder.unselectedLayout.setVisibility(View.VISIBLE);
        languageHolder.languageIcon.setImageResource(languageModel.getLanguageIcon());

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the application context from App rather than the parent's context.
        return new MyViewHolder(LayoutInflater.from(App.getContext())
                .inflate(R.layout.adapter_intro_language, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        // Opens the Settings file that the tap handler writes the chosen language into.
        final SharedPreferences pref = App.getContext().getSharedPreferences("Settings", Context.MODE_PRIVATE);
        final SharedPreferences.Editor edit = pref.edit();
        edit.apply();


        // The row's look follows the model's selected flag, so a rebound row shows whatever the
        // list currently holds.
        if (languages.get(position).isSelected())
            selectLanguage(holder, languages.get(position));
        else
            deselectLanguage(holder, languages.get(position));

        holder.languageContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!languages.get(position).isSelected()) {
                    selectLanguage(holder, languages.get(position));
                    // Clears flags only, not row views, and the next line re-marks the tapped
                    // model. With three languages and the first selected, tapping the third leaves
                    // only the third flagged.
                    deselectLanguages();
                    languages.get(position).setSelected(true);
                    // The three keys are written together and applied asynchronously, before the
                    // activity restarts below.
                    edit.putString("languageCode", languages.get(position).getLanguageCode())
                            .putInt("languageIcon", languages.get(position).getLanguageIcon())
                            .putBoolean("rtl", languages.get(position).isRtl())
                            .apply();
                    // context is cast to Activity, so it must be one. A null context skips the
                    // restart, but the saved choice is kept.
                    if (context != null) {
                        // Relaunches with the activity's own intent, so the new screen starts with
                        // the same extras. The no-animation flag and overridePendingTransition(0,
                        // 0) after finish keep the swap from showing a transition.
                        Intent intent = ((Activity) context).getIntent();
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        ((Activity) context).finish();
                        ((Activity) context).overridePendingTransition(0, 0);
                        ((Activity) context).startActivity(intent);
                    }

                }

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
     * Sets every model's selected flag to false without notifying the adapter.
     */
    public void deselectLanguages() {
        for (int i = 0; i < languages.size(); i++) {
            languages.get(i).setSelected(false);
        }
    }
}
