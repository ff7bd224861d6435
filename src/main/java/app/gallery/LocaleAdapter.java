/*
 * Feeds a spinner with Locale items, each row showing the locale's language name from
 * getDisplayLanguage; a French locale shows "French" when the default locale is English. The
 * closed spinner and its drop-down rows share one row layout through getView.
 */
package app.gallery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import dralador.number.R;

import java.util.List;
import java.util.Locale;

public class LocaleAdapter extends ArrayAdapter {
    private final LayoutInflater inflater;
    private final List locales;

    public LocaleAdapter(Context context, List list) {
        super(context, R.layout.login_member_spinner, list);
        this.inflater = LayoutInflater.from(context);
        this.locales = list;
    }

    @Override
    public int getCount() {
        return this.locales.size();
    }

    @Override
    public Locale getItem(int i) {
        // The cast holds only if each list element is a Locale; otherwise getItem and getView
        // throw ClassCastException.
        return (Locale) this.locales.get(i);
    }

    @Override
    public long getItemId(int i) {
        return (long) i;
    }

    @Override
    public View getDropDownView(int i, View view, ViewGroup viewGroup) {
        return getView(i, view, viewGroup);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View view2;
        // Reuses a recycled row when one is given. Otherwise it inflates a new row without
        // attaching it, because the spinner attaches it.
        if (view == null) {
            view2 = this.inflater.inflate(R.layout.login_member_spinner, viewGroup, false);
        } else {
            view2 = view;
        }
        ((TextView) view2.findViewById(R.id.locale_name)).setText(((Locale) this.locales.get(i)).getDisplayLanguage());
        return view2;
    }
}
