package me.welretor.ui.user.profilev2;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import me.welretor.R;
import me.welretor.StateManager;
import me.welretor.model.User;
import me.welretor.ui.BaseFragment;
import me.welretor.views.CircularPersonView;

/**
 * Shows the profile of the user whose content Uri is its "ARGS" argument
 */
public class ProfileV2Fragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.profile_v2, container, false);
        // The signed-in user is the one user that the app keeps
        User user = StateManager.getUser(getContext());
        if (String.valueOf(user.getUserId()).equals(Uri.parse(getArguments().getString("ARGS")).getLastPathSegment())) {
            ((CircularPersonView) view.findViewById(R.id.profile_person)).setUserData(user, 1, "profile");
            ((TextView) view.findViewById(R.id.profile_name)).setText(user.getName());
        }
        return view;
    }
}
