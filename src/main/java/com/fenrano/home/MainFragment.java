/*
 * Reads the saved folder-list JSON from preferences and turns it into a FolderList with Gson. It
 * then feeds the folders to a pager adapter, and the TabLayout takes its tab titles from that
 * adapter. A page change goes out through the Itemposition passed to the constructor.
 */
package com.fenrano.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.fenrano.R;
import com.fenrano.base.BaseFragment;
import com.fenrano.data.PreferenceUtil;
import com.fenrano.model.Folder;
import com.fenrano.model.FolderList;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;

import java.util.List;

/**
 * One page per saved folder, titled by the folder's name; every page change is reported to the
 * Itemposition.
 */
public class MainFragment extends BaseFragment {

    private final Itemposition itemposition;

    public MainFragment(Itemposition itemposition) {
        this.itemposition = itemposition;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        // Precondition: a folder-list JSON must already have been saved in preferences before this
        // view is created.
        FolderList folderList = new Gson().fromJson(PreferenceUtil.getInstance().getListFolder(), FolderList.class);
        List<Folder> folders = folderList.getResult().folders;
        ViewPager pager = view.findViewById(R.id.pager);
        // The child fragment manager is used because the pages are nested inside this fragment.
        // With this behaviour, only the page on screen is resumed.
        pager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager(),
                FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                // Called only when the adapter holds no saved fragment for this position, so each
                // call builds a fresh page from its Folder.
                return FolderFragment.newInstance(folders.get(position));
            }

            @Override
            public int getCount() {
                return folders.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // setupWithViewPager reads these titles to name the tabs.
                return folders.get(position).name;
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                itemposition.SelectedPosition(position);
            }
        });
        TabLayout tabs = view.findViewById(R.id.tabs);
        // Creates one tab per adapter page and keeps tab and page selection in step in both
        // directions.
        tabs.setupWithViewPager(pager);
    }
}
