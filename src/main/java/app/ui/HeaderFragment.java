/*
 * Shows the settings header page. It inflates with the chosen locale, then uses the gradient
 * background in dark mode and the white_two color otherwise. It pads the top by 200 raw pixels, so
 * the visual gap varies with screen density, and lets SettingsPanel bind the settings controls.
 * The resume and visibility overrides only call the superclass.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import utils.TimeFormatter;
import dralador.number.AppUtils;
import dralador.number.LocaleHelper;
import dralador.number.R;
import settings.SettingsPanel;

public class HeaderFragment extends Fragment {

    ViewGroup  rootView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LocaleHelper.setLanguage(AppUtils.getDefaultLanguage(getContext()), getContext());
        rootView = (ViewGroup) inflater.inflate(
                R.layout.fragment_header, container, false);
        if (AppUtils.isDarkMode(getContext())) {
            rootView.setBackground(TimeFormatter.createGradientStart(rootView));
        }
        else
        {
            rootView.setBackgroundColor(getResources().getColor(R.color.white_two));
        }
        rootView.setPadding(0, 200, 0, 0);
        new SettingsPanel().bindSettings(rootView, getContext(), getActivity());
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }
}
