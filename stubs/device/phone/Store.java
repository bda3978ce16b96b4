// Phone stand-in (a device is not rebuilt; compiled for the tests and the start only): the SIM
// phonebook (content://icc/adn) and the contacts store (ContactsContract) of the phone, in one
// SQLite database that answers each query as the app writes it.
package phone;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class Store extends ContentProvider {
    private static final UriMatcher TABLES = new UriMatcher(UriMatcher.NO_MATCH);
    private static final String[] NAMES = {"adn", "contacts", "phones"};

    static {
        TABLES.addURI("icc", "adn", 0);
        TABLES.addURI("com.android.contacts", "contacts", 1);
        TABLES.addURI("com.android.contacts", "data/phones", 2);
    }

    private final SQLiteDatabase db = SQLiteDatabase.create(null);

    @Override
    public boolean onCreate() {
        db.execSQL("CREATE TABLE adn (name TEXT, number TEXT)");
        db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY, display_name TEXT, has_phone_number INTEGER)");
        db.execSQL("CREATE TABLE phones (_id INTEGER PRIMARY KEY, contact_id INTEGER, data1 TEXT)");
        return true;
    }

    void addSimContact(String name, String number) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("number", number);
        db.insert("adn", null, values);
    }

    void addContact(String name, String... numbers) {
        ContentValues values = new ContentValues();
        values.put("display_name", name);
        values.put("has_phone_number", numbers.length > 0 ? 1 : 0);
        long id = db.insert("contacts", null, values);
        for (String number : numbers) {
            values = new ContentValues();
            values.put("contact_id", id);
            values.put("data1", number);
            db.insert("phones", null, values);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int table = TABLES.match(uri);
        // A URI other than these three, such as one that ends in a contact's row id, gives null
        // here, while the contacts provider answers it.
        return table < 0 ? null : db.query(NAMES[table], projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("read only");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read only");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read only");
    }
}
