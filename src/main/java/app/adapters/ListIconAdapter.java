/*
 * Feeds a list with one row per icon, pairing icons[i] with labels[i] in the listview_item_icon
 * layout. The count comes from icons, so labels must be at least as long as icons or getView
 * throws. getItem returns null and every item id is 0.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import dralador.number.R;

public class ListIconAdapter extends BaseAdapter {

    Context context;
    int[] icons;
    String[] labels;
    LayoutInflater inflater;

    public ListIconAdapter(Context applicationContext, int[] icons, String[] labels) {
        this.context = applicationContext;
        this.icons = icons;
        this.labels = labels;
        inflater = (LayoutInflater.from(applicationContext));

    }

    @Override
    public int getCount() {
        return icons.length;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // The recycled convertView is ignored and a new row is inflated on every call, with no
        // parent, so layout params from the list are not applied.
        view = inflater.inflate(R.layout.listview_item_icon, null);
        ImageView icon = (ImageView) view.findViewById(R.id.icon);
        TextView label = (TextView) view.findViewById(R.id.label);
        icon.setImageResource(icons[i]);
        label.setText(labels[i]);
        return view;

    }
}
