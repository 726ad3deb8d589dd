/*
 * Lists video templates sorted by their order value in a vertical RecyclerView. A template click
 * opens its details, and the history button opens the history screen with type 1. The list comes
 * from TemplateManager when the view is created. The fragment registers as TemplateManager's
 * listener in onViewCreated and clears it in onDestroyView, so updates that arrive while the view
 * exists are re-sorted and pushed into the adapter.
 */
package com.welvodex.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.MenuProvider;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.gallery.TemplateAdapter;

import com.welvodex.manager.TemplateManager;
import com.welvodex.model.Template;

import databinding.FragmentVidyfyBinding;

import logging.Logger;

import app.res_ids.ViewIds;

import java.util.Comparator;
import java.util.List;

/**
 * Shows list of templates for video generation
 */
public class VidyfyFrag extends Fragment implements TemplateAdapter.TemplateClickListener, TemplateManager.TemplatesListener {
    private final String TAG = "VidyfyFrag";
    
    private FragmentVidyfyBinding binding;
    private TemplateAdapter adapter;
    
    /**
     * Sorted in place by getOrder; the same list object is handed to the adapter.
     */
    private List<Template> templates;
    
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.debug(TAG, "onCreateView");
        templates = TemplateManager.getInstance().getTemplates();
        // Sorting happens before setupRecyclerView, so the adapter receives the list already
        // ordered; example: orders 3, 1, 2 become 1, 2, 3.
        templates.sort(Comparator.comparingInt(Template::getOrder));
        binding = FragmentVidyfyBinding.inflate(inflater, container, false);
        
        setupRecyclerView();
        
        // Action button - navigate to history
        binding.historyButton.setOnClickListener(v -> onBrowseClick(v));
        
        return binding.getRoot();
    }
    
    /**
     * Handle browse button click - navigate to history
     */
    private void onBrowseClick(View v) {
        NavController navController = NavHostFragment.findNavController(this);
        VidyfyFragDirections.ActionVidyfyToHistoryFrag action = 
                VidyfyFragDirections.actionVidyfyToHistory(1);
        navController.navigate(action);
    }
    
    private void setupRecyclerView() {
        adapter = new TemplateAdapter(this, templates);
        
        // LinearLayoutManager with only a context lays items out vertically.
        binding.templateList.setLayoutManager(new LinearLayoutManager(getContext()));
        binding.templateList.setAdapter(adapter);
    }
    
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        
        // Add menu provider
        requireActivity().addMenuProvider(new MenuProvider() {
            @Override
            public boolean onMenuItemSelected(MenuItem menuItem) {
                return false;
            }

            @Override
            public void onCreateMenu(Menu menu, MenuInflater menuInflater) {
                MenuItem settingsItem = menu.findItem(ViewIds.menuSettings);
                if (settingsItem != null) {
                    settingsItem.setVisible(false);
                }
                MenuItem filterItem = menu.findItem(ViewIds.menuFilter);
                if (filterItem != null) {
                    filterItem.setVisible(false);
                }
            }
        }, getViewLifecycleOwner(), Lifecycle.State.RESUMED);

        TemplateManager tm = TemplateManager.getInstance();
        // Registration happens after onCreateView has built the adapter, which onTemplatesUpdated
        // needs.
        tm.setListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        AppCompatActivity activity = (AppCompatActivity) getActivity();
        ActionBar ab = activity.getSupportActionBar();
        if (ab != null) {
            // The bar is hidden on every resume; VidyfyDetailsFrag shows it again when its view is
            // created.
            ab.hide();
        }
    }

    @Override
    public void onDestroyView() {
        // The listener is cleared before binding and adapter are set to null; onTemplatesUpdated
        // also checks both.
        TemplateManager.getInstance().setListener(null);
        binding = null;
        adapter = null;
        super.onDestroyView();
    }

    @Override
    public void onTemplateClick(Template template) {
        // Navigate to template details
        NavController navController = NavHostFragment.findNavController(this);
        VidyfyFragDirections.ActionVidyfyToDetails action =
                VidyfyFragDirections.actionVidyfyToDetails(template);
        navController.navigate(action);
    }

    @Override
    public void onTemplatesUpdated(List<Template> templates) {
        Logger.debug(TAG, "Templates updated from API: " + templates.size());

        // Updates that arrive while the view is gone are dropped; the next onCreateView reads the
        // list from getTemplates again.
        if (binding != null && adapter != null) {
            this.templates = templates;
            this.templates.sort(Comparator.comparingInt(Template::getOrder));
            adapter.setTemplates(this.templates);
        }
    }

}
