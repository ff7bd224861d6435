/*
 * Shows a grid of menu entries. The adapter inflates one menu resource into an empty Menu, chosen
 * by language code, default language and pro status. It copies each item's icon and title into a
 * list of AppSample. Each cell click looks up the same Menu item by its position and hands it to
 * MenuItemNavigator. The menu field links adapter and click handler: it is filled in the adapter
 * constructor, and the navigator is created in onCreateView, both before any click can happen.
 */
package app.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;

import utils.TimeFormatter;
import dralador.number.AppUtils;
import dralador.number.Entities;
import dralador.number.LocaleHelper;
import dralador.number.MenuItemNavigator;
import dralador.number.R;

import java.util.ArrayList;

public class AppGridFragment extends Fragment {

    /**
     * Created right after the adapter is set; only click handlers use it.
     */
    MenuItemNavigator launcher;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LocaleHelper.setLanguage(AppUtils.getDefaultLanguage(getContext()), getContext());
        ViewGroup rootView = (ViewGroup) inflater.inflate(
                R.layout.fragment_app_grid, container, false);
        rootView.setBackground(TimeFormatter.createGradientStart(rootView));
        GridView gridview = (GridView) rootView.findViewById(R.id.gridView1);
        gridview.setAdapter(new AppGridAdapter(getContext()));
        launcher = new MenuItemNavigator();
        return rootView;
    }

    /**
     * Written by the adapter constructor and read by each click, so the navigator receives the
     * MenuItem itself rather than the copied title and icon.
     */
    Menu menu;

    public class AppGridAdapter extends BaseAdapter {

        private Context context;
        private ArrayList samples;
        LayoutInflater inflater;

        public AppGridAdapter(Context c) {
            context = c;

            // collect titles and icons from the inflated menu resource
            PopupMenu popupMenu = new PopupMenu(getContext(), null);
            menu = popupMenu.getMenu();
            samples = new ArrayList();
            // The checks run in order. Language code en-GB wins over any default language, then
            // en, then ru, then pro status, else the blind menu. Example: code en-GB with default
            // language ru gets main_menu_aa.
            String languageCode = AppUtils.getLanguageCode(c);
            if (languageCode.equals("en-GB")) {
                getActivity().getMenuInflater().inflate(R.menu.main_menu_aa, menu);
            } else if (AppUtils.getDefaultLanguage(c).equals("en")) {
                getActivity().getMenuInflater().inflate(R.menu.main_menu_eng, menu);
            }
            else if (AppUtils.getDefaultLanguage(c).equals("ru")) {
                getActivity().getMenuInflater().inflate(R.menu.main_menu_ru, menu);
            }
            else if (AppUtils.isProUser(c)) {
                getActivity().getMenuInflater().inflate(2131689476, menu);
            } else {
                getActivity().getMenuInflater().inflate(R.menu.main_menu_aa_blind, menu);
            }
            // Keeps sample indexes equal to menu indexes; getView and the click handler rely on
            // this.
            for (int counter = 0; counter < menu.size(); counter++) {
                Entities.AppSample app = new Entities.AppSample();
                MenuItem item = menu.getItem(counter);
                app.imageDrw = item.getIcon();
                app.name =  item.getTitle().toString();
                samples.add(app);
            }
        }

        @Override
        public int getCount() {
            return samples.size();
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(int position, View contentView, ViewGroup parent) {

            // A recycled cell is reused as is; a new one is inflated only when none is given.
            if (contentView == null) {
                inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                contentView = inflater.inflate(
                        R.layout.item_app_sample, null, false
                );
            }
            ImageView imgView = contentView.findViewById(R.id.appImageV);
            TextView txtView = contentView.findViewById(R.id.appNameTx);
            // The position is stored on the cell at every bind, so a recycled cell resolves its
            // current position. The listener parses it back to pick the menu item, and exceptions
            // from lookup or launch are caught.
            contentView.setTag(R.id.appNameTx, position);

            View.OnClickListener launchIntent = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        String tag = v.getTag(R.id.appNameTx).toString();
                        launcher.handleMenuItem(getActivity(), menu.getItem(Integer.parseInt(tag)));
                    }
                    catch (Exception ex) {

                    }
                }
            };

            txtView.setText(((Entities.AppSample)samples.get(position)).name);
            imgView.setImageDrawable(((Entities.AppSample)samples.get(position)).imageDrw);
            contentView.setOnClickListener(launchIntent);
            return contentView;
        }
    }
}
