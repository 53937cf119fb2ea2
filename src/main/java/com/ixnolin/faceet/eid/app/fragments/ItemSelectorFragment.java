/*
 * Shows a list of items passed in the fragment arguments, optionally with a search box, and hands
 * the tapped item back to the shared EnrollmentViewModel before popping back. onCreate reads the
 * list, the searchable flag and the title, and onViewCreated binds the views, sets the action bar
 * title and fills the list. A text watcher built around this fragment is attached to the search
 * input. filterItems swaps in a new adapter over the matching items and shows or hides a not-found
 * panel. onItemClick routes the selected item to the city, province or address type value by its
 * runtime type.
 */
package com.ixnolin.faceet.eid.app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.telvotec.auth.AddressTypeItem;
import com.telvotec.auth.CityItem;
import com.telvotec.auth.EnrollmentViewModel;
import com.telvotec.auth.LabeledCode;
import com.ixnolin.faceet.eid.R;
import com.ixnolin.faceet.eid.app.activities.EIDBaseActivity;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class ItemSelectorFragment extends Fragment {

    public String title;
    public boolean searchable;
    public List items;
    public ConstraintLayout searchLayout;
    public ConstraintLayout notFoundLayout;
    public AppCompatEditText searchInput;
    public AppCompatImageView searchClearButton;
    public ListView itemsList;
    public EnrollmentViewModel viewModel;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requireArguments throws if the fragment was created without a bundle. The list is kept
        // raw, so any Serializable List whose elements render through toString fits.
        items = (List) requireArguments().getSerializable("ARG_ITEMS");
        searchable = requireArguments().getBoolean("ARG_SEARCHABLE");
        title = requireArguments().getString("ARG_TITLE");
    }

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_item_selector, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        bindViews(view);

        // The view model is scoped to the activity, so the selection written here is visible to
        // the screen that opened this selector.
        viewModel = new ViewModelProvider(requireActivity()).get(EnrollmentViewModel.class);

        // The full list is put into the adapter only on a fresh creation, not when the view is
        // rebuilt from saved state.
        if (savedInstanceState == null) {
            itemsList.setAdapter(
                    new ArrayAdapter(
                            requireContext(),
                            R.layout.list_view_item,
                            items
                    )
            );
        }
    }

    public void bindViews(View view) {
        itemsList = view.findViewById(R.id.items_list);
        searchInput = view.findViewById(R.id.search_input);
        searchLayout = view.findViewById(R.id.search_layout);
        notFoundLayout = view.findViewById(R.id.not_found_layout);

        searchClearButton = view.findViewById(R.id.search_clear_button);
        // Clearing the text fires the search input's text watcher, just as typing does.
        searchClearButton.setOnClickListener(v -> searchInput.setText(""));

        if (!searchable) {
            searchLayout.setVisibility(View.GONE);
        }

        // The cast assumes the host is an EIDBaseActivity. The title TextView belongs to the
        // activity's layout, not to this fragment's.
        EIDBaseActivity activity = (EIDBaseActivity) requireActivity();
        TextView title = activity.findViewById(R.id.action_bar_title);
        title.setText(this.title);

        itemsList.setOnItemClickListener(this::onItemClick);

        searchInput.addTextChangedListener(new ItemSelectorTextWatcher(this));
    }

    public void onItemClick(@NonNull AdapterView parent, @NonNull View view, int position, long id) {
        // Reads from the current adapter rather than from items, so after filtering the position
        // indexes into the filtered list.
        Object item = itemsList.getAdapter().getItem(position);
        // The instanceof checks run in this order and the first match wins. An item of none of
        // these types sets nothing, but the screen is still popped.
        if (item instanceof CityItem) {
            viewModel.cityLive.setValue((CityItem) item);
        } else if (item instanceof LabeledCode) {
            viewModel.provinceLive.setValue((LabeledCode) item);
        } else if (item instanceof AddressTypeItem) {
            viewModel.addressTypeLive.setValue((AddressTypeItem) item);
        }
        // Pops back to the screen that opened the selector.
        NavController navController = Navigation.findNavController(requireActivity(), R.id.fragment_container);
        navController.popBackStack();
    }

    public void filterItems(@NonNull String query) {
        // An empty query restores the full list and hides the not-found panel.
        if (query.isEmpty()) {
            itemsList.setAdapter(
                    new ArrayAdapter(
                            requireContext(),
                            R.layout.list_view_item,
                            items
                    )
            );
            notFoundLayout.setVisibility(View.GONE);
            return;
        }
        // Keeps items whose toString contains the query, ignoring case. For example, the query
        // "ab" keeps "Cab" and drops "Dog".
        List newItems = CollectionsKt.filter(
                items, item -> item.toString().toLowerCase().contains(query.toLowerCase())
        );
        itemsList.setAdapter(
                new ArrayAdapter(
                        requireContext(),
                        R.layout.list_view_item,
                        newItems
                )
        );
        // When at least one item matches, the panel is hidden, so an earlier no-match state is
        // cleared.
        if (newItems.isEmpty()) {
            notFoundLayout.setVisibility(View.VISIBLE);
        } else {
            notFoundLayout.setVisibility(View.GONE);
        }
    }
}
