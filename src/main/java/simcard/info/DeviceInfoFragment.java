package simcard.info;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DeviceInfoFragment extends Fragment {
    private MainActivity activity;
    private ClipboardManager clipboardManager;
    private InfoListAdapter adapter;
    /**
     * Shared by reference with the adapter, so it is only cleared and refilled, never reassigned.
     * A new list would leave the adapter showing the old one.
     */
    private List<InfoItem> items = new ArrayList<>();

    private void loadDeviceInfo() {
        // Clearing first lets refresh run any number of times without doubling rows.
        items.clear();

        items.add(new InfoItem("ID", Build.ID));
        items.add(new InfoItem("DISPLAY", Build.DISPLAY));
        items.add(new InfoItem("PRODUCT", Build.PRODUCT));
        items.add(new InfoItem("DEVICE", Build.DEVICE));
        items.add(new InfoItem("BOARD", Build.BOARD));

        items.add(new InfoItem("CPU_ABI", Build.CPU_ABI));
        items.add(new InfoItem("CPU_ABI2", Build.CPU_ABI2));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Each ABI array becomes one comma-separated value, e.g. {"arm64-v8a", "armeabi-v7a"}
            // gives "arm64-v8a, armeabi-v7a". An empty array gives an empty string.
            items.add(new InfoItem("SUPPORTED_32_BIT_ABIS", TextUtils.join(", ", Build.SUPPORTED_32_BIT_ABIS)));
            items.add(new InfoItem("SUPPORTED_64_BIT_ABIS", TextUtils.join(", ", Build.SUPPORTED_64_BIT_ABIS)));
            items.add(new InfoItem("SUPPORTED_ABIS", TextUtils.join(", ", Build.SUPPORTED_ABIS)));
        }

        items.add(new InfoItem("MANUFACTURER", Build.MANUFACTURER));
        items.add(new InfoItem("BRAND", Build.BRAND));
        items.add(new InfoItem("MODEL", Build.MODEL));
        items.add(new InfoItem("BOOTLOADER", Build.BOOTLOADER));
        items.add(new InfoItem("RADIO_VERSION", Build.getRadioVersion()));
        items.add(new InfoItem("HARDWARE", Build.HARDWARE));

        // No serial entry from Android 10 on
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                // From O through P the serial is read only when this check returns
                // PERMISSION_GRANTED. Otherwise the row stays with an empty value.
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                    items.add(new InfoItem("SERIAL", Build.getSerial()));
                } else {
                    items.add(new InfoItem("SERIAL", ""));
                }
            }
        } else {
            items.add(new InfoItem("SERIAL", Build.SERIAL));
        }

        items.add(new InfoItem("VERSION INCREMENTAL", Build.VERSION.INCREMENTAL));
        items.add(new InfoItem("VERSION RELEASE", Build.VERSION.RELEASE));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // These two fields exist only from M, hence the guard.
            items.add(new InfoItem("VERSION BASE_OS", Build.VERSION.BASE_OS));
            items.add(new InfoItem("VERSION SECURITY_PATCH", Build.VERSION.SECURITY_PATCH));
        }
        items.add(new InfoItem("VERSION SDK_INT", String.valueOf(Build.VERSION.SDK_INT)));
        items.add(new InfoItem("VERSION CODENAME", Build.VERSION.CODENAME));

        items.add(new InfoItem("TYPE", Build.TYPE));
        items.add(new InfoItem("TAGS", Build.TAGS));
        items.add(new InfoItem("FINGERPRINT", Build.FINGERPRINT));
        items.add(new InfoItem("USER", Build.USER));
        items.add(new InfoItem("HOST", Build.HOST));

        // Rows are shown in case-insensitive label order, so the add order above does not matter.
        Collections.sort(items, new DeviceItemComparator());
        adapter.notifyDataSetChanged();
    }

    private static class DeviceItemComparator implements Comparator<InfoItem> {
        public int compare(InfoItem left, InfoItem right) {
            // String.valueOf turns a null label into "null" instead of throwing. Equal labels keep
            // their add order, since Collections.sort is stable.
            return String.valueOf(left.getLabel()).compareToIgnoreCase(String.valueOf(right.getLabel()));
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (MainActivity) getActivity();
        if (activity != null) {
            // The adapter and clipboard stay null when getActivity() returns null.
            adapter = new InfoListAdapter(activity, items);
            clipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        }
        loadDeviceInfo();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_device_info, container, false);

        ListView listView = view.findViewById(R.id.listView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes items directly, which holds because the adapter draws from this
                // same list.
                final InfoItem item = items.get(position);
                // Without a clipboard service the tap does nothing and no toast appears.
                if (clipboardManager != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ClipData clipData = ClipData.newPlainText(item.getLabel(), item.getValue());
                            clipboardManager.setPrimaryClip(clipData);
                            Toast.makeText(activity, item.getLabel() + " copied to clipboard", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });

        return view;
    }

    public void refresh(){
        loadDeviceInfo();
    }
}
