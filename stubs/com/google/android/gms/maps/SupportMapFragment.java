// Stand-in for Google Play services' SupportMapFragment: these machines have no Play services, so
// the fragment shows an empty frame and its GoogleMap only keeps what is put on it.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.google.android.gms.tasks.TaskExecutors;

public class SupportMapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    // Hands over the map later, on the main thread, as the real one does.
    public void getMapAsync(OnMapReadyCallback callback) {
        TaskExecutors.MAIN_THREAD.execute(() -> callback.onMapReady(map));
    }
}
