/*
 * Supplies the view for a fragment that shows the fragment_subscription layout and adds no logic
 * or state of its own.
 */
package com.vellania.geet.audio.subscriptionfragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.vellania.geet.R;

public class MusicSubscriptionFragment extends Fragment {

    public String TAG = MusicSubscriptionFragment.class.getSimpleName();


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Passing false for attachToRoot leaves the new view detached, since the fragment
        // framework adds the returned view to the container itself.
        View view = inflater.inflate(R.layout.fragment_subscription, container, false);
        return view;
    }

}
