/*
 * Shows SIM or phone contacts in two lists, one per source, and copies a tapped contact's number
 * to the clipboard. A radio group picks the source. loadContacts checks READ_CONTACTS, clears that
 * source's shared list and starts a ContactLoadTask, whose background read fills a fresh list that
 * is appended to the shared one when the task finishes. onCreate must run before onCreateView,
 * because the list views take the adapters that onCreate builds. MainActivity calls
 * loadSelectedContacts once the permission is granted.
 */
package simcard.info;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class ContactsFragment extends Fragment {

    /**
     * Reads one contact source off the main thread into a list of its own. Only onPostExecute, on
     * the main thread, moves it into the list its adapter shares and notifies the adapter; a
     * cancelled task never gets there.
     */
    private class ContactLoadTask extends AsyncTask<Integer, Void, List<Contact>> {

        /**
         * Held weakly so that a pending task does not keep the activity alive. Both UI callbacks
         * skip their work when it is gone or finishing.
         */
        private WeakReference<MainActivity> activityRef;
        private ProgressBar progressBar;
        private LinearLayout emptyView;
        private ContactAdapter adapter;
        private List<Contact> contacts;

        ContactLoadTask(MainActivity activity, ContactAdapter adapter, List<Contact> contacts, ProgressBar progressBar, LinearLayout emptyView) {
            activityRef = new WeakReference<>(activity);
            this.progressBar = progressBar;
            this.emptyView = emptyView;
            this.adapter = adapter;
            this.contacts = contacts;
        }

        @Override
        protected List<Contact> doInBackground(Integer... sources) {
            List<Contact> loaded = new ArrayList<>();
            // Source 0 reads the SIM. Any other value reads the phone's contacts provider,
            // matching the codes loadContacts passes to execute.
            if (sources[0] == 0)
                readSimContacts(loaded);
            else
                readPhoneContacts(loaded);
            return loaded;
        }

        @Override
        protected void onPostExecute(List<Contact> result) {
            super.onPostExecute(result);
            MainActivity activity = activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                progressBar.setVisibility(View.GONE);
                // Appends rather than replaces. loadContacts cleared this list before starting the
                // task, so the result lands in an empty list.
                contacts.addAll(result);
                adapter.notifyDataSetChanged();
                // Checked after notifying, so the empty layout appears only when the finished load
                // added nothing, for example zero SIM rows giving a count of 0.
                if (adapter.getCount() <= 0)
                    emptyView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            MainActivity activity = activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                progressBar.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Orders contacts by name ignoring case. For example "alice" sorts before "Bob", even though
     * 'B' has a lower character code than 'a'.
     */
    private static class NameComparator implements Comparator<Contact> {
        @Override
        public int compare(Contact contact1, Contact contact2) {
            // Through String.valueOf, a null name compares as the text "null" instead of reaching
            // compareToIgnoreCase as null.
            String name1 = String.valueOf(contact1.getName());
            String name2 = String.valueOf(contact2.getName());
            return name1.compareToIgnoreCase(name2);
        }
    }

    /**
     * Each adapter wraps the list of the same source below. Tasks, progress bars, empty layouts
     * and message views come in the same SIM/phone pairs.
     */
    private ContactAdapter simAdapter, phoneAdapter;
    private MainActivity activity;
    private List<Contact> simContacts = new ArrayList<>();
    private List<Contact> phoneContacts = new ArrayList<>();
    private ClipboardManager clipboardManager;
    private ProgressBar simProgressBar, phoneProgressBar;
    /**
     * The last task started for each source, kept so that a newer load of that source can cancel
     * it.
     */
    private ContactLoadTask simLoadTask, phoneLoadTask;
    private LinearLayout noSimContactLayout, noPhoneContactLayout;
    private TextView simMessageView, phoneMessageView;
    private RadioGroup contactSourceGroup;
    private RelativeLayout phoneContactsContainer, simContactsContainer;

    /**
     * Appends every SIM record to contacts, then sorts it by name. Runs on the task's background
     * thread.
     */
    private void readSimContacts(List<Contact> contacts) {
        // Rows come from the SIM contacts provider URI. A null or empty cursor adds nothing, but
        // the sort still runs.
        Uri simUri = Uri.parse("content://icc/adn");
        Cursor cursor = activity.getContentResolver().query(simUri,
                null, null,null,null);
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                String simName = cursor.getString(cursor.getColumnIndex("name"));
                String simNumber = cursor.getString(cursor.getColumnIndex("number"));

                if(simNumber != null && !simNumber.equals("")) {
                    // Strips every non-digit, so "+44 20-7946" becomes "44207946".
                    simNumber = simNumber.replaceAll("\\D", "");
                    simNumber = simNumber.replaceAll("&","");

                }

                if(simName != null && !simName.equals("")) {
                    // Removes every '|' from the name. A null or empty name is left as it is.
                    simName = simName.replace("|", "");
                }


                Contact contact = new Contact();
                // String.valueOf stores a null name or number as the text "null".
                contact.setName(String.valueOf(simName));
                contact.setPhoneNumber(String.valueOf(simNumber));
                contacts.add(contact);
            }
        }
        // Closed after the loop whether or not any row was read.
        if (cursor != null)
            cursor.close();
        // Sorting here, on the background thread, means onPostExecute only has to append an
        // already ordered list.
        Collections.sort(contacts, new NameComparator());
    }

    private void loadSimContacts() {
        loadContacts(0);
    }

    /**
     * Starts a load of one source (0 SIM, 1 phone) when READ_CONTACTS is held. Before Android M
     * the permission is treated as granted.
     */
    private void loadContacts(int source) {

        boolean allowed;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            allowed = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_CONTACTS)
                    == PackageManager.PERMISSION_GRANTED;
        else
            allowed = true; // All permissions are granted at install time.
        if (allowed) {
            // Both messages go back to their no-contacts text, so an empty layout that
            // onPostExecute later shows says the list is empty rather than asking for access.
            simMessageView.setText(R.string.no_sim_contact);
            phoneMessageView.setText(R.string.no_phone_contact);
            noSimContactLayout.setVisibility(View.GONE);
            noPhoneContactLayout.setVisibility(View.GONE);

            if (source == 0) {
                // A task for this source that is still running is cancelled, so its onPostExecute
                // never runs and cannot add stale rows on top of the new load.
                if (simLoadTask != null && simLoadTask.getStatus() != AsyncTask.Status.FINISHED)
                    simLoadTask.cancel(true);
                // Cleared and notified at once so the old rows disappear while the new read is in
                // progress.
                simContacts.clear();
                simAdapter.notifyDataSetChanged();
                // A new task every time, since an AsyncTask instance can be executed only once.
                simLoadTask = new ContactLoadTask(activity, simAdapter, simContacts, simProgressBar, noSimContactLayout);
                simLoadTask.execute(source);
            }
            else {
                if (phoneLoadTask != null && phoneLoadTask.getStatus() != AsyncTask.Status.FINISHED)
                    phoneLoadTask.cancel(true);
                phoneContacts.clear();
                phoneAdapter.notifyDataSetChanged();
                phoneLoadTask = new ContactLoadTask(activity, phoneAdapter, phoneContacts, phoneProgressBar, noPhoneContactLayout);
                phoneLoadTask.execute(source);
            }
        }
        else {
            // Without the permission no task starts, and both empty layouts show the
            // request-access text whichever source was asked for.
            simMessageView.setText(R.string.allow_access_to_sim_contacts);
            phoneMessageView.setText(R.string.allow_access_to_phone_contacts);
            noSimContactLayout.setVisibility(View.VISIBLE);
            noPhoneContactLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Appends one Contact for each distinct number of each provider contact, plus one row without
     * a number for a contact that has none, then sorts by name. Runs on the task's background
     * thread.
     */
    private void readPhoneContacts(List<Contact> contacts) {
        ContentResolver contentResolver = activity.getContentResolver();
        String projection[] = {ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.HAS_PHONE_NUMBER};
        // Rows are ordered by display name ignoring case. The list is sorted again with
        // NameComparator at the end.
        String orderBy = ContactsContract.Contacts.DISPLAY_NAME + " COLLATE NOCASE ASC";
        Cursor cursor = contentResolver.query(ContactsContract.Contacts.CONTENT_URI, projection, null, null, orderBy);
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                String id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

                // HAS_PHONE_NUMBER is read as a string and parsed. A value above zero triggers a
                // second query for that contact's numbers.
                if (Integer.parseInt(cursor.getString(
                        cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))) > 0) {

                    // One extra query per such contact, filtered by CONTACT_ID with this contact's
                    // id bound as the argument.
                    Cursor pCursor = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                            new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER },
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{ id }, null);
                    // Serves as a set of numbers already added for this contact only. It is
                    // recreated for each contact, so two contacts can still share a number.
                    HashMap<String, String> seenNumbers = new HashMap<>();
                    if (pCursor != null && pCursor.moveToNext()) {
                        do {
                            String phoneNo = pCursor.getString(pCursor.getColumnIndex(
                                    ContactsContract.CommonDataKinds.Phone.NUMBER));
                            // The dedup key ignores spaces. "555 0100" and "5550100" both give
                            // "5550100", so only the first is added, keeping its original
                            // formatting.
                            String key = phoneNo.replaceAll(" ", "");
                            if (!seenNumbers.containsKey(key)) {
                                seenNumbers.put(key, "");
                                Contact contact = new Contact();
                                contact.setId(id);
                                contact.setName(name);
                                contact.setPhoneNumber(phoneNo);
                                contacts.add(contact);
                            }
                        } while (pCursor.moveToNext());
                    }

                    if (pCursor != null) {
                        pCursor.close();
                    }
                }
                else {
                    // A contact without a number still gets a row, with id and name but no phone
                    // number set.
                    Contact contact = new Contact();
                    contact.setId(id);
                    contact.setName(name);
                    contacts.add(contact);
                }
            }
        }

        if (cursor != null)
            cursor.close();
        Collections.sort(contacts, new NameComparator());
    }

    /**
     * Maps the checked radio button to a source code. With neither button checked, source stays -1
     * and nothing loads.
     */
    void loadSelectedContacts() {
        int source = -1;
        int checkedRadioId = contactSourceGroup.getCheckedRadioButtonId();
        switch (checkedRadioId) {
            case R.id.rbPhone:
                source = 1;
                break;
            case R.id.rbSim:
                source = 0;
                break;
        }
        if (source != -1) {
            loadContacts(source);
        }
    }

    /**
     * Adapters are built over the same list objects the load tasks fill when they end. If
     * getActivity() returns null, the adapters and the clipboard stay null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if ((activity = (MainActivity) getActivity()) != null) {
            simAdapter = new ContactAdapter(activity, simContacts);
            phoneAdapter = new ContactAdapter(activity, phoneContacts);
            clipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_contacts, container, false);


        simContactsContainer = rootView.findViewById(R.id.simContactsContainer);
        simProgressBar = rootView.findViewById(R.id.simProgressBar);
        noSimContactLayout = rootView.findViewById(R.id.no_sim_contact);
        noPhoneContactLayout = rootView.findViewById(R.id.no_phone_contact);
        simMessageView = rootView.findViewById(R.id.tv_sim_message);
        phoneMessageView = rootView.findViewById(R.id.tv_phone_message);

        ListView simContactListView = rootView.findViewById(R.id.simListView);
        simContactListView.setAdapter(simAdapter);
        simContactListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes the same list the adapter shows, so the copied contact is the
                // tapped row.
                final Contact contact = simContacts.get(i);
                // Nothing is copied when onCreate found no activity and left clipboardManager
                // null.
                if (clipboardManager != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The contact's name becomes the clip label and the phone number
                            // becomes the copied text.
                            ClipData clipData = ClipData.newPlainText(contact.getName(), contact.getPhoneNumber());
                            clipboardManager.setPrimaryClip(clipData);
                            Toast.makeText(activity, contact.getPhoneNumber() + " copied to clipboard", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });

        phoneContactsContainer = rootView.findViewById(R.id.phoneContactsContainer);
        phoneProgressBar = rootView.findViewById(R.id.phoneProgressBar);

        ListView phoneContactListView = rootView.findViewById(R.id.phoneListView);
        phoneContactListView.setAdapter(phoneAdapter);
        phoneContactListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Same copy behaviour as the SIM list, over phoneContacts.
                final Contact contact = phoneContacts.get(i);
                if (clipboardManager != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ClipData clipData = ClipData.newPlainText(contact.getName(), contact.getPhoneNumber());
                            clipboardManager.setPrimaryClip(clipData);
                            Toast.makeText(activity, contact.getPhoneNumber() + " copied to clipboard", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });

        contactSourceGroup = rootView.findViewById(R.id.rbGroup);
        contactSourceGroup
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup radioGroup, int i) {
                        // Each switch shows one container, hides the other and reloads that source
                        // from scratch, so switching back drops the earlier rows.
                        switch (i) {
                            case R.id.rbPhone:
                                simContactsContainer.setVisibility(View.GONE);
                                phoneContactsContainer.setVisibility(View.VISIBLE);
                                loadContacts(1);
                                break;
                            case R.id.rbSim:
                                phoneContactsContainer.setVisibility(View.GONE);
                                simContactsContainer.setVisibility(View.VISIBLE);
                                loadContacts(0);
                                break;
                            default:
                                break;
                        }
                    }
                });

        // The first load reads the SIM source without consulting the radio group.
        loadSimContacts();
        return rootView;
    }
}
