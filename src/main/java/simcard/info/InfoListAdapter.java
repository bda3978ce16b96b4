package simcard.info;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class InfoListAdapter extends BaseAdapter {
    /**
     * This is the caller's list, not a copy. Its changes appear after notifyDataSetChanged.
     */
    private List<InfoItem> items;
    private final LayoutInflater inflater;

    InfoListAdapter(Context context, List<InfoItem> items) {
        this.items = items;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public InfoItem getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is the position, so it changes whenever the list is re-sorted.
        return i;
    }

    static class ViewHolder {
        TextView titleView;
        TextView valueView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder viewHolder;
        // Row views are looked up once per inflated row and kept in the tag; a recycled
        // convertView reuses them.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            view = inflater.inflate(R.layout.list_row, parent, false);
            viewHolder.titleView = view.findViewById(R.id.title);
            viewHolder.valueView = view.findViewById(R.id.value);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        InfoItem item = items.get(position);
        viewHolder.titleView.setText(item.getLabel());
        // A null value shows as empty text.
        viewHolder.valueView.setText(item.getValue());
        return view;
    }
}
