/*
 * Binds a list of Contact objects to rows showing name and phone number. It reuses recycled row
 * views through a ViewHolder cached in each view's tag.
 */
package simcard.info;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class ContactAdapter extends BaseAdapter {
    /**
     * The caller's list is kept by reference, not copied, so rows added or cleared by its owner
     * show up after notifyDataSetChanged.
     */
    private List<Contact> contacts;
    private final LayoutInflater inflater;

    public ContactAdapter(Context context, List<Contact> contacts) {
        this.contacts = contacts;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public Contact getItem(int position) {
        return contacts.get(position);
    }

    @Override
    public int getCount() {
        return contacts.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an item's id changes when rows before it are added or
        // removed.
        return position;
    }

    /**
     * Caches the row's two text views so findViewById runs once per inflated row, not on every
     * bind.
     */
    static class ViewHolder {
        TextView nameView;
        TextView phoneView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A null convertView means no recycled row is available: inflate one, look up its views
        // once and store the holder as the tag; a reused row reads the holder back from its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.contact_list_row, parent, false);

            holder.nameView = convertView.findViewById(R.id.name);
            holder.phoneView = convertView.findViewById(R.id.phone_number);

            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }

        Contact contact = contacts.get(position);
        holder.nameView.setText(contact.getName());
        holder.phoneView.setText(contact.getPhoneNumber());

        return convertView;
    }
}
