/*
 * Configures a Spinner from a map of string attributes. apply installs a new StringSpinnerAdapter
 * with no items, sets gravity, text color and text size from map entries, then fillItems splits an
 * items entry into rows and selects the first. The adapter keeps its own item list, which drives
 * getCount, getItem and findIndex, while getView styles each row's text1 TextView. fillItems casts
 * spinner.getAdapter() to StringSpinnerAdapter, so it must run after the adapter is installed.
 */
package app.util;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welririx.App;
import com.welririx.abtest.sdk.R;
import com.welririx.easyclick.StringDecryptor;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SpinnerBinder implements ViewStyler {


    public static class StringSpinnerAdapter extends ArrayAdapter {

        /**
         * Kept apart from ArrayAdapter's own storage; as a CopyOnWriteArrayList, its iterators see
         * a snapshot and never throw ConcurrentModificationException.
         */
        List<String> items = new CopyOnWriteArrayList<>();
        int textColor = Color.DKGRAY;
        private int textSize;
        private int textSizeUnit;
        private int gravity;

        public StringSpinnerAdapter(@NonNull Context context, int resource, @NonNull String[] objects) {
            super(context, resource, objects);
            if (objects != null)
                items.addAll(Arrays.asList(objects));
        }

        @Override
        public void clear() {
            // Clears only this class's list and notifies observers; ArrayAdapter's own storage is
            // left as is.
            items.clear();
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return getItemAt(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            // The row layout must contain android.R.id.text1. Gravity is 0 until setGravity is
            // called, and a size of zero or less keeps the layout's own text size.
            View view = super.getView(position, convertView, parent);
            TextView tv = view.findViewById(android.R.id.text1);
            tv.setTextColor(textColor);
            tv.setGravity(gravity);
            if (textSize > 0)
                tv.setTextSize(textSizeUnit, textSize);
            return view;
        }

        public int findIndex(@Nullable String item) {
            return items.indexOf(item);
        }

        public void setTextColor(int textColor) {
            this.textColor = textColor;
        }

        public void setTextSize(int unit, float textSize) {
        }

        public void setGravity(int gravity) {
            this.gravity = gravity;
        }

        public String getItemAt(int index) {
            return items.get(index);
        }


        public void addItem(String one) {

            items.add(one);
            notifyDataSetChanged();
        }
    }

    /**
     * Returns without change when the key is missing, its value is null or empty, or the split
     * yields no parts, which can happen because split drops trailing empty strings. Parts are
     * appended after any existing rows, then the first row is selected.
     */
    public static void fillItems(HashMap<String, String> map, Spinner spinner) {
        if (!map.containsKey(StringDecryptor.decrypt(""))) return;

        String itemsStr = map.get(StringDecryptor.decrypt(""));
        if (TextUtils.isEmpty(itemsStr))
            return;
        String[] items = itemsStr.split(StringDecryptor.decrypt(""));
        if (items.length <= 0)
            return;
        StringSpinnerAdapter adapter = (StringSpinnerAdapter) spinner.getAdapter();
        for (String one : items) {
            adapter.addItem(one);
        }
        spinner.setSelection(0);
    }


    /**
     * The color is set only when the value starts with the decrypted prefix; Color.parseColor
     * throws IllegalArgumentException for a malformed value.
     */
    public static void applyTextColor(HashMap<String, String> map, StringSpinnerAdapter adapter) {
        if (map.containsKey(StringDecryptor.decrypt(""))) {
            String strColor = map.get(StringDecryptor.decrypt(""));
            if (strColor.startsWith(StringDecryptor.decrypt("")))
                adapter.setTextColor(Color.parseColor(strColor));
        }
    }

    public static void applyGravity(HashMap<String, String> map, StringSpinnerAdapter adapter) {
        if (!map.containsKey(StringDecryptor.decrypt(""))) return;
        int gravity;
        String gravityStr = map.get(StringDecryptor.decrypt(""));
        // A value containing the separator is split into several tokens for GravityParser.parse;
        // otherwise the whole value is passed as a single token.
        if (gravityStr.contains(StringDecryptor.decrypt(""))) {
            String[] array = gravityStr.split(StringDecryptor.decrypt(""));
            gravity = GravityParser.parse(array);
        } else
            gravity = GravityParser.parse(new String[]{gravityStr});
        adapter.setGravity(gravity);
    }

    public static void applyTextSize(HashMap<String, String> map, StringSpinnerAdapter adapter) {
        if (map.containsKey(StringDecryptor.decrypt(""))) {
            String textSizeStr = map.get(StringDecryptor.decrypt(""));
            float textSize = ResourceUtils.parseDpValue(textSizeStr);
            // A parsed size of zero or less falls back to 12, while the unit comes from the raw
            // string via getUnitType.
            if (textSize <= 0) textSize = 12;

            int textSizeUnit = ResourceUtils.getUnitType(textSizeStr);
            adapter.setTextSize(textSizeUnit, textSize);
        }

    }

    /**
     * The view must be a Spinner. Styling runs before fillItems, and each call replaces any
     * previous adapter together with its rows.
     */
    @Override
    public void apply(HashMap<String, String> map, View view) {
        Spinner spinner = (Spinner) view;
        StringSpinnerAdapter adapter = new StringSpinnerAdapter(App.getContext(), R.layout.spinner_list_item2, new String[]{});
        adapter.setDropDownViewResource(R.layout.d_spinner_list_item2);
        spinner.setAdapter(adapter);
        applyGravity(map, adapter);
        applyTextColor(map, adapter);
        applyTextSize(map, adapter);

        fillItems(map, spinner);
    }
}
