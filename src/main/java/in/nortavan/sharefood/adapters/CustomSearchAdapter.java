/*
 * Shows a list of strings in spinner_search_item_layout rows and narrows it through a Filter. The
 * full list stays in stringList, while tempStringsList holds what the rows display. getItem,
 * getCount and getView all read the displayed list, and filtering rebuilds it from the full one.
 * Only the last displayed row shows a footer. Taps on a row's text or footer pass the row's string
 * to the hosting Context, which must implement OnEventListener.
 */
package in.nortavan.sharefood.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.TextView;

import in.nortavan.sharefood.R;
import in.nortavan.sharefood.interfaces.OnEventListener;

import java.util.ArrayList;
import java.util.List;

public class CustomSearchAdapter extends ArrayAdapter<String> implements View.OnClickListener {
    private Context context;
    /**
     * Source for filtering, held by reference rather than copied.
     */
    private List<String> stringList = new ArrayList<>();
    private LayoutInflater inflater;
    /**
     * Final and refilled in place, so the Filter's anonymous class and the adapter keep working on
     * one list.
     */
    private final List<String> tempStringsList;
    private OnEventListener onEventListener;

    public CustomSearchAdapter(Context context, int resource, List<String> stringList) {
        super(context, resource, stringList);

        this.context = context;
        this.stringList = stringList;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        tempStringsList = new ArrayList<>();
        // Starts as a copy of every string, so all items show before any filtering.
        this.tempStringsList.addAll(this.stringList);
        onEventListener = (OnEventListener) context;
    }

    private class ViewHolder {
        private TextView searchTextView;
        private LinearLayout footerLL;

    }


    @Override
    public String getItem(int position) {
        return tempStringsList.get(position);
    }

    @Override
    public int getCount() {
        return tempStringsList.size();
    }

    public List<String> getStringList() {
        return stringList;
    }

    public void setStringList(List<String> stringList) {
        // Replaces the source and resets the displayed list to all of it, dropping any filter in
        // effect; the adapter is not notified here.
        this.stringList = stringList;
        this.tempStringsList.clear();
        this.tempStringsList.addAll(this.stringList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;

        String searchText = getItem(position);

        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.spinner_search_item_layout, parent, false);
            viewHolder.searchTextView = (TextView) convertView.findViewById(R.id.searchTextView);
            viewHolder.footerLL = (LinearLayout) convertView.findViewById(R.id.footerLL);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.searchTextView.setText(!TextUtils.isEmpty(searchText) ? searchText : "");
        viewHolder.searchTextView.setTag(searchText);

        viewHolder.footerLL.setVisibility(View.VISIBLE);
        // Only the last displayed row keeps the footer; every other row hides it, which also
        // clears the footer from a recycled row that showed it before.
        if (position == tempStringsList.size() - 1) {
            viewHolder.footerLL.setVisibility(View.VISIBLE);
        } else {
            viewHolder.footerLL.setVisibility(View.GONE);
        }
        // Text and footer both carry the row's string, which onClick forwards.
        viewHolder.footerLL.setTag(searchText);
        viewHolder.searchTextView.setTag(searchText);
        viewHolder.searchTextView.setOnClickListener(this);

        viewHolder.footerLL.setOnClickListener(this);

        return convertView;

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.searchTextView:
                // The tag is the row's string, handed over as an Object together with the id of
                // the view that was tapped.
                onEventListener.onEventListener(R.id.searchTextView, view.getTag());
                break;

            case R.id.footerLL:
                onEventListener.onEventListener(R.id.footerLL, view.getTag());
                break;

            default:
                break;
        }
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                FilterResults filterResults = new FilterResults();

                List<String> tempStrings = new ArrayList<String>();
                for (String s : stringList) {
                    if (s.trim().toLowerCase().contains(charSequence.toString().toLowerCase().trim()) || TextUtils.isEmpty(charSequence)) {
                        tempStrings.add(s);
                    }
                }

                filterResults.values = tempStrings;
                filterResults.count = tempStrings.size();

                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Called on the UI thread, where the displayed list is refilled in place and
                // notifyDataSetChanged redraws the rows; the empty placeholder entry shows as a
                // blank row.
                List<String> filteredStrings = (List<String>) filterResults.values;
                if (filteredStrings != null) {
                    tempStringsList.clear();
                    // an empty entry keeps the footer row visible when nothing matches
                    if (filteredStrings.size() == 0) {
                        tempStringsList.add("");
                    } else {
                        tempStringsList.addAll(filteredStrings);
                    }
                    notifyDataSetChanged();
                }
            }
        };
    }

}
