package com.fenrano.base;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

public class BaseActivity extends AppCompatActivity {

    /**
     * Shows the fragment in the container and keeps the previous content on the back stack, so a
     * back press returns to it.
     */
    public void replaceFragment(int containerId, Fragment fragment) {
        // The null back-stack name means entries can only be popped in order, never by name.
        getSupportFragmentManager().beginTransaction()
                .replace(containerId, fragment)
                .addToBackStack(null)
                .commit();
    }
}
